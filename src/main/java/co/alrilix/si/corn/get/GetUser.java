/*
 * Signs a user into the global service and, on success, makes them the app's user and starts
 * loading their linked accounts. get() keeps the user and runs the task with the email and
 * password, which doInBackground posts as "username" and "password" to the default global URL plus
 * "/authorization". onPostExecute takes data.token from the reply, reads the user id from the
 * decoded token, stores the token and calls appDelegate.setUser before chaining GetUserAccess. The
 * LoginViewController activity, when registered, hears userLoaded, userNotFound or userFailed.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.util.JWTDecode;
import co.alrilix.si.corn.util.Md5Encrypt;
import co.alrilix.si.corn.view.LoginViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUser extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    User user;

    Md5Encrypt md5Encrypt = new Md5Encrypt();

    public GetUser(){

    }

    public void get(Context context, User user, Boolean isAutomaticLogin){
        mContext = context;
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        this.user = user;
        execute(user.getEmail(), user.getPassword());
    }

    @Override
    protected String doInBackground(String... params) {

        String url = appDelegate.getDefaultGlobalUrl();
        url = url + "/authorization";

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject credentials = new JSONObject();
        try {
            credentials.put("username", params[0]);
            credentials.put("password", params[1]);
        } catch (JSONException e) {}

        return httpDataHandler.PostHTTPData(url, credentials, AppDelegate.getPostMethod());
    }

    @Override
    protected void onPostExecute(String data) {
        // the response carries the auth token, so only its size is logged
        Log.d("GET USER STREAM", data == null ? "null" : "length " + data.length());
        if(data != null) {
            try {
                JSONObject result = new JSONObject(data);
                // A missing or non-object "data" throws and is reported as userFailed; a present
                // "data" that is empty or has a null token gives userNotFound.
                JSONObject object = result.getJSONObject("data");
                if(object != null && object.length() > 0 && !object.isNull("token")){
                    String token = object.getString("token");
                    // The decoded text is parsed as JSON and must hold an integer "id"; e.g.
                    // {"id":"42"} or {"id":42} both set user id 42.
                    String dataString = JWTDecode.decoded(token);
                    JSONObject jsonObject = new JSONObject(dataString);

                    user.setUserId(Integer.parseInt(jsonObject.getString("id")));
                    user.setAuthToken("BEARER " + token);
                    appDelegate.setUser(user);
                    //load the user's linked accounts
                    new GetUserAccess().get(mContext, appDelegate.getCurrentUser());

                    if(LoginViewController.getActivityInstance() != null){
                        LoginViewController.getActivityInstance().userLoaded();
                    }

                } else{
                    if(LoginViewController.getActivityInstance() != null){
                        LoginViewController.getActivityInstance().userNotFound();
                    }
                }
            } catch (JSONException e) {
                if(LoginViewController.getActivityInstance() != null){
                    LoginViewController.getActivityInstance().userFailed();
                }
                e.printStackTrace();
            } catch (Exception e) {
                if(LoginViewController.getActivityInstance() != null){
                    LoginViewController.getActivityInstance().userNotFound();
                }
                e.printStackTrace();
            }
        } else{
            // No reply at all counts as a failure, not as an unknown user.
            if(LoginViewController.getActivityInstance() != null){
                LoginViewController.getActivityInstance().userFailed();
            }
        }
    }
}
