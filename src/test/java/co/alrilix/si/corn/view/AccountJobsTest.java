/*
 * Covers account work against the ReplacementServer: sign-in with push-token registration,
 * automatic sign-in from saved credentials, the login form's error messages, password recovery,
 * registration and sign-out. login() starts the Fields screen with no session, which is expected
 * to hand over to the login screen. shows() polls until the newest dialog carries a given message.
 * The credential keys checked are read from the default shared preferences through prefs().
 */
package co.alrilix.si.corn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import co.alrilix.si.corn.Jobs;
import co.alrilix.si.corn.R;
import co.alrilix.si.corn.util.AppDelegate;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = Jobs.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits until the latest dialog shows that message. */
    static void shows(String message) {
        // String.valueOf turns a missing message into "null" instead of throwing, so polling can
        // continue while a dialog without a message is showing.
        Jobs.waitFor(message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    static LoginViewController login() {
        // FieldsViewController is built through setup. With no signed-in user it is expected to
        // start LoginViewController, which Jobs.next returns.
        return Jobs.next(Robolectric.buildActivity(FieldsViewController.class).setup().get(), LoginViewController.class);
    }

    @Test
    public void signsInAndLoadsTheUsersFields() throws Exception {
        FieldsViewController fields = Jobs.signIn();
        assertEquals(Integer.valueOf(1), AppDelegate.getInstance().getCurrentUser().getUserId());
        assertTrue(fields.findViewById(R.id.list) != null);
        // The push token is posted after sign-in. The wait holds until exactly one has arrived,
        // and that token must match the Firebase token and belong to user 1.
        Jobs.waitFor("the push token", () -> server.getTokens().size() == 1);
        JSONObject token = server.getTokens().get(0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token.getString("token"));
        assertEquals(1, token.getInt("userId"));

        // The next start signs in by itself from the saved credentials.
        AppDelegate.setInstance(null);
        // Clearing the AppDelegate instance acts like a new start of the app, and pointAppAt is
        // called again on that new state before the login screen is built.
        server.pointAppAt();
        LoginViewController login = login();
        // The login screen finishing without any typing shows that it signed in from the saved
        // credentials.
        Jobs.waitFor("automatic sign-in", login::isFinishing);
        assertEquals(Integer.valueOf(1), AppDelegate.getInstance().getCurrentUser().getUserId());
    }

    @Test
    public void refusesAWrongPasswordAndAnEmptyOrInvalidEmail() {
        LoginViewController login = login();
        ListView list = login.findViewById(R.id.list);
        // Row 1 holds the email and row 2 the password; each later check retypes only the field
        // that changes.
        Jobs.type(list, 1, Jobs.EMAIL);
        Jobs.type(list, 2, "wrong");
        Jobs.menu(login, R.id.action_sign_in);
        shows(string(R.string.user_not_found));

        Jobs.type(list, 1, "");
        Jobs.type(list, 2, Jobs.PASSWORD);
        Jobs.menu(login, R.id.action_sign_in);
        shows(string(R.string.please_type_email));

        // An address with no dot after the @ is refused as invalid rather than as empty.
        Jobs.type(list, 1, "grower@example");
        Jobs.menu(login, R.id.action_sign_in);
        shows(string(R.string.type_valid_email));
        assertFalse(login.isFinishing());
    }

    @Test
    public void sendsThePasswordRecoveryEmail() {
        LoginViewController login = login();
        for (String email : new String[]{Jobs.EMAIL, "nobody@example.com"}) {
            // Row 4 opens a dialog whose view is the email input. Jobs.EMAIL gets the sent message
            // with the address inside it, and any other address gets the mismatch message.
            Jobs.tap(login.findViewById(R.id.list), 4);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(email);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shows(email.equals(Jobs.EMAIL) ? string(R.string.email_was_sent) + " " + email + ". "
                    + string(R.string.please_check_your_inbox) : string(R.string.email_doesnt_match));
        }
    }

    @Test
    public void createsAnAccountThatSignsIn() {
        LoginViewController login = login();
        // Row 5 opens registration, where rows 1, 2, 4, 5 and 6 take the first name, last name,
        // email, password and the retyped password.
        Jobs.tap(login.findViewById(R.id.list), 5);
        RegisterViewController register = Jobs.next(login, RegisterViewController.class);
        ListView list = register.findViewById(R.id.list);
        Jobs.type(list, 1, "Ana");
        Jobs.type(list, 2, "Silva");
        Jobs.type(list, 4, Jobs.EMAIL);
        Jobs.type(list, 5, "maize");
        list.setSelection(6); // scrolls the retype row into view
        Jobs.type(list, 6, "maiz");
        Jobs.menu(register, R.id.action_save);
        shows(string(R.string.password_doesnt_match));

        Jobs.type(list, 6, "maize");
        // Once the passwords match, Jobs.EMAIL is refused as already registered, and a new address
        // then goes through.
        Jobs.menu(register, R.id.action_save);
        shows(string(R.string.user_already_registered));

        Jobs.type(list, 4, "ana@example.com");
        Jobs.menu(register, R.id.action_save);
        // Both screens must finish, so a successful registration also closes the login screen and
        // signs the new user in as id 2.
        Jobs.waitFor("registration and sign-in", () -> register.isFinishing() && login.isFinishing());
        assertEquals(Integer.valueOf(2), AppDelegate.getInstance().getCurrentUser().getUserId());
        assertEquals("ana@example.com", prefs().getString("kSecAttrService", ""));
    }

    @Test
    public void signsOutBackToLogin() {
        FieldsViewController fields = Jobs.signIn();
        Jobs.menu(fields, R.id.action_sign_out);
        // Confirms the sign-out dialog. Idling the main looper then runs whatever the click posted
        // before the login screen is looked up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoginViewController login = Jobs.next(fields, LoginViewController.class);
        // After sign-out the email row is expected to keep the last email, while hasLoginKey
        // becomes false and kSecValueData is emptied.
        EditText email = (EditText) ((ListView) login.findViewById(R.id.list)).getChildAt(1).findViewById(R.id.main_text);
        assertEquals(Jobs.EMAIL, email.getText().toString());
        assertFalse(prefs().getBoolean("hasLoginKey", true));
        assertEquals("", prefs().getString("kSecValueData", null));
        // the usage log tells who signed out
        JSONObject[] log = new JSONObject[1];
        // A one-element array lets the lambda keep the entry it found, because a lambda cannot
        // assign a local variable.
        Jobs.waitFor("the sign-out log", () -> (log[0] = server.getLogs().stream()
                .filter(l -> "S_o".equals(l.optString("type"))).findFirst().orElse(null)) != null);
        // opt returns the number as parsed from the log, and it must equal 1, the user who signed
        // out.
        assertEquals(1, log[0].opt("userId"));
    }
}
