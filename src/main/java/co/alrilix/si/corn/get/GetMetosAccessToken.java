/*
 * get stores the code and starts the task. doInBackground builds the request from the code and any
 * stored refresh token and downloads the body. onPostExecute parses the body on the main thread,
 * writes the tokens and notifies screens. Success goes to the login, add-field and edit-field
 * screens, but failure goes only to the login screen. In each case a screen is told only when its
 * static instance is non-null.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.AddFieldViewController;
import co.alrilix.si.corn.view.EditFieldViewController;
import co.alrilix.si.corn.view.MetosLoginViewController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges an authorization code for Metos tokens and stores them on getCurrentUser().
 */
public class GetMetosAccessToken extends AsyncTask<String, Void, String> {

    Context mContext;
    DateMethods dateMethods;
    /**
     * The code is joined into the path exactly as given, with no encoding.
     */
    String code;

    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * An AsyncTask executes only once, so each exchange needs a new instance.
     */
    public void get(Context context, String code) {
        this.mContext = context;
        this.dateMethods = new DateMethods(this.mContext);
        this.code = code;

        this.execute("");
    }

    @Override
    protected String doInBackground(String... params) {
        String metosAccessTokenURL;

        // getCurrentUser() must be non-null here. The refresh token is added as an extra path segment
        // only when it is not blank.
        if(appDelegate.getCurrentUser().getMetosRefreshToken() == null || appDelegate.getCurrentUser().getMetosRefreshToken().trim().isEmpty()) {
            // Without a refresh token the path ends with the code, as in
            // base/sensors/access/token/CODE. With one, a further segment holding the token
            // follows.
            metosAccessTokenURL = appDelegate.getDefaultWeatherUrl()+"/sensors/access/token/"+code;
        }
        else {
            metosAccessTokenURL = appDelegate.getDefaultWeatherUrl()+"/sensors/access/token/"+code+"/"+appDelegate.getCurrentUser().getMetosRefreshToken();
        }

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        return httpDataHandler.GetHTTPData(metosAccessTokenURL);
    }


    @Override
    protected void onPostExecute(String stream) {
        if(stream != null) {
            // A non-null body lacking the text "access_token", e.g. an error message, fails like
            // a null one.
            if (stream.contains("access_token")) {
                try {
                    JSONObject jsonObject_response = new JSONObject(stream);
                    JSONObject jsonObject = jsonObject_response.getJSONObject("data");

                    if (jsonObject != null) {
                        // Both keys must be present and non-null for anything to be stored;
                        // otherwise the load fails below instead of reporting success.
                        if (!jsonObject.isNull("access_token") && !jsonObject.isNull("refresh_token")) {
                            String metosToken = jsonObject.getString("access_token");

                            if (!metosToken.trim().isEmpty()) {
                                // Every occurrence of "Bearer " is removed, so "Bearer abc" is
                                // stored as "abc". A blank access token is not stored, yet the
                                // success callbacks below still run.
                                metosToken = metosToken.replace("Bearer ", "");
                                if (appDelegate.getCurrentUser() != null) {
                                    appDelegate.getCurrentUser().setMetosToken(metosToken);
                                }
                            }

                            String metosRefreshToken = jsonObject.getString("refresh_token");

                            // A non-blank refresh token is stored unchanged. It is what
                            // doInBackground appends to the path on the next request.
                            if (!metosRefreshToken.trim().isEmpty()) {
                               if(appDelegate.getCurrentUser() != null) {
                                   appDelegate.getCurrentUser().setMetosRefreshToken(metosRefreshToken);
                               }
                            }
                        }
                        else {
                            throw new JSONException("No access or refresh token");
                        }
                    }

                    // Reached only after a successful parse. Each of the three screens is checked
                    // on its own, and every non-null one gets the callback.
                    if(MetosLoginViewController.getActivityInstance() != null) {
                        MetosLoginViewController.getActivityInstance().metosAccessTokenLoaded();
                    }

                    if (AddFieldViewController.getActivityInstance() != null) {
                        AddFieldViewController.getActivityInstance().metosAccessTokenLoaded();
                    }

                    if (EditFieldViewController.getActivityInstance() != null) {
                        EditFieldViewController.getActivityInstance().metosAccessTokenLoaded();
                    }
                } catch (JSONException e) {
                    // A missing "data" object or token, or malformed JSON, ends up here.
                    e.printStackTrace();

                    if(MetosLoginViewController.getActivityInstance() != null) {
                        MetosLoginViewController.getActivityInstance().metosAccessTokenLoadFailed();
                    }
                }
            }
            else {
                // This uses the same failure callback as a null body. The add-field and edit-field
                // screens are never told of failures.
                if(MetosLoginViewController.getActivityInstance() != null) {
                    MetosLoginViewController.getActivityInstance().metosAccessTokenLoadFailed();
                }
            }
        }
        else {
            if(MetosLoginViewController.getActivityInstance() != null) {
                MetosLoginViewController.getActivityInstance().metosAccessTokenLoadFailed();
            }
        }
    }

}
