/*
 * Logs a user into Trellis in the background and, on success, stores the credentials and the
 * returned token on appDelegate.getCurrentUser(). get() keeps the context and user, then execute()
 * hands the email and password to doInBackground, which posts them as JSON to the default Trellis
 * URL plus "/login". onPostExecute gets the reply on the main thread and tells the
 * TrellisLoginViewController activity, if one is registered, userLoaded, userNotFound or
 * userLoadFailed. An instance can run only once, since AsyncTask rejects a second execute().
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.TrellisLoginViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTrellisUser extends AsyncTask <String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    User user;

    public GetTrellisUser(){

    }

    public void get(Context context, User user){
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        this.user = user;
        // The order matters: doInBackground reads params[0] as the email and params[1] as the
        // password.
        execute(user.getTrellisEmail(), user.getTrellisPassword());
    }

    @Override
    protected String doInBackground(String... params) {
        String url = appDelegate.getDefaultTrellisUrl();
        url = url + "/login";

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject credentials = new JSONObject();
        try {
            credentials.put("email", params[0]);
            credentials.put("password", params[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return httpDataHandler.PostHTTPData(url, credentials, AppDelegate.getPostMethod());
    }

    @Override
    protected void onPostExecute(String data) {
        if(data != null) {
            try {
                // A plain text test picks the branch before any parsing: a reply containing
                // "token" in quotes is parsed, any other non-empty reply means an unknown user,
                // and an empty or whitespace-only one means a failure; e.g. {"error":"bad login"}
                // gives userNotFound.
                if (data.trim().contains("\"token\"")) {
                    JSONObject object = new JSONObject(data);
                    // getString throws when "token" appears only as a value and not as a key,
                    // which reaches the catch and reports userLoadFailed.
                    String token = object.getString("token");

                    if (token != null) {
                        // Credentials are copied onto the app-wide current user, not the user
                        // passed to get(), and only once a token has come back.
                        appDelegate.getCurrentUser().setTrellisEmail(user.getTrellisEmail());
                        appDelegate.getCurrentUser().setTrellisPassword(user.getTrellisPassword());

                        //save the token
                        appDelegate.getCurrentUser().setTrellisToken(token);
                        // The activity is looked up at callback time because the login screen may
                        // have closed during the request; with none registered, the result is
                        // dropped.
                        if (TrellisLoginViewController.getActivityInstance() != null) {
                            TrellisLoginViewController.getActivityInstance().userLoaded();
                        }
                    } else {
                        if (TrellisLoginViewController.getActivityInstance() != null) {
                            TrellisLoginViewController.getActivityInstance().userLoadFailed();
                        }
                    }

                } else if(!data.trim().isEmpty()){
                    if(TrellisLoginViewController.getActivityInstance() != null){
                        TrellisLoginViewController.getActivityInstance().userNotFound();
                    }
                } else if(data.trim().isEmpty()){
                    if (TrellisLoginViewController.getActivityInstance() != null) {
                        TrellisLoginViewController.getActivityInstance().userLoadFailed();
                    }
                }

            } catch (JSONException e) {
                if (TrellisLoginViewController.getActivityInstance() != null) {
                    TrellisLoginViewController.getActivityInstance().userLoadFailed();
                }
                e.printStackTrace();
            }
        } else{
            if(TrellisLoginViewController.getActivityInstance() != null){
                TrellisLoginViewController.getActivityInstance().userLoadFailed();
            }
        }
    }
}
