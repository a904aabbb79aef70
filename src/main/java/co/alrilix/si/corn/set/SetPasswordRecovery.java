/*
 * Requests a password recovery email for a username in the background and reports the outcome to
 * the login screen. set() stores the email and starts the task. doInBackground sends it to
 * "/users/recover/password" with AppDelegate's PUT method. onPostExecute reads "data.sent" and
 * calls userPasswordRecoverySuccess(email), emailNotFound() or userFailed().
 */
package co.alrilix.si.corn.set;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.util.Md5Encrypt;
import co.alrilix.si.corn.view.LoginViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordRecovery extends AsyncTask<String, Void, String> {

    // Instantiate App Delegate Singleton
    AppDelegate appDelegate = AppDelegate.getInstance();
    String email;
    Context mContext;
    Md5Encrypt md5Encrypt = new Md5Encrypt();
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;

    public void set(Context context, String email){
        this.email = email;
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        this.execute();
    }

    @Override
    protected String doInBackground(String... params) {
        String url = appDelegate.getDefaultGlobalUrl() + "/users/recover/password";

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject jsonRecovery = new JSONObject();

        try {
            // The email is sent under the key "username".
            jsonRecovery.put("username",email);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return httpDataHandler.PostHTTPData(url, jsonRecovery, AppDelegate.getPutMethod());
    }

    @Override
    protected void onPostExecute(String result){

        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing or non-object "data" throws JSONException here, which ends in
                // userFailed().
                JSONObject jUser = json.getJSONObject("data");

                if (jUser != null){
                    // A missing "sent" key also throws and ends in userFailed(); "sent": false
                    // leads to emailNotFound().
                    Boolean emailSent = jUser.getBoolean("sent");

                    if ((emailSent != null) && (emailSent)) {
                        if (LoginViewController.getActivityInstance() != null){
                            // The email is passed back so the screen can show which address the
                            // message went to.
                            LoginViewController.getActivityInstance().userPasswordRecoverySuccess(email);
                        }
                    } else {
                        if (LoginViewController.getActivityInstance() != null){
                            LoginViewController.getActivityInstance().emailNotFound();
                        }
                    }
                }

            } catch (JSONException e) {
                if (LoginViewController.getActivityInstance() != null){
                    LoginViewController.getActivityInstance().userFailed();
                }
                e.printStackTrace();
            }

        } else {
            if (LoginViewController.getActivityInstance() != null){
                LoginViewController.getActivityInstance().userFailed();
            }
        }
    }
}
