/*
 * Creates a new user account on the global server's "/users" endpoint in the background and tells
 * the register screen the outcome. set() stores the User and starts the task. doInBackground sends
 * name, last name, email as username, and the password passed through Md5Encrypt.md5.
 * onPostExecute stores the returned id on AppDelegate's current user and then calls userSet(),
 * userAlreadyRegistered() or userSetFailed().
 */
package co.alrilix.si.corn.set;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.util.Md5Encrypt;
import co.alrilix.si.corn.view.RegisterViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUser extends AsyncTask<String, Void, String> {

    // Instantiate App Delegate Singleton
    AppDelegate appDelegate = AppDelegate.getInstance();
    User user;
    Context mContext;
    Md5Encrypt md5Encrypt = new Md5Encrypt();
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;

    public void set(Context context, User user){
        this.user = user;
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        this.execute();
    }

    @Override
    protected String doInBackground(String... params) {
        String url = appDelegate.getDefaultGlobalUrl() + "/users";
        Log.d("URL ", url);

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject jUser = new JSONObject();

        try {
            jUser.put("name",user.getName());
            jUser.put("lastname", user.getLastName());
            // The email serves as the username on the server.
            jUser.put("username", user.getEmail());
            // The password goes through Md5Encrypt.md5 before it is sent.
            jUser.put("password", md5Encrypt.md5(user.getPassword()));
        } catch (JSONException e) {

        }

        return httpDataHandler.PostHTTPData(url, jUser, AppDelegate.getPostMethod());
    }

    @Override
    protected void onPostExecute(String result){

        // String.valueOf writes "null" for a null reply instead of throwing.
        Log.d("SET USER STREAM", String.valueOf(result));
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing or non-object "data" throws JSONException and ends in userSetFailed().
                JSONObject jUser = json.getJSONObject("data");
                if (jUser != null){
                    // If the user has already been registered before, it returns null for the id
                    if (!jUser.isNull("id")){
                        // The id is read as a string and parsed, so an id of 42 becomes "42" and
                        // then 42. This needs AppDelegate to already hold a current user.
                        appDelegate.getCurrentUser().setUserId(Integer.parseInt(jUser.getString("id")));
                        // Check to ensure the activity is running

                        if (RegisterViewController.getActivityInstance() != null){
                            RegisterViewController.getActivityInstance().userSet();
                        }

                    } else {
                        if (RegisterViewController.getActivityInstance() != null){
                            RegisterViewController.getActivityInstance().userAlreadyRegistered();
                        }
                    }
                } else {
                    if (RegisterViewController.getActivityInstance() != null){
                        RegisterViewController.getActivityInstance().userSetFailed();
                    }
                }
            } catch (JSONException e) {
                if (RegisterViewController.getActivityInstance() != null){
                    RegisterViewController.getActivityInstance().userSetFailed();
                }
                e.printStackTrace();
            }

        } else {
            if (RegisterViewController.getActivityInstance() != null){
                RegisterViewController.getActivityInstance().userSetFailed();
            }
        }
    }
}
