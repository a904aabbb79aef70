/*
 * Exchanges a Metos refresh token for a new access and refresh token through a GET to the default
 * weather URL plus "/sensors/refresh/token/" and the token. get() keeps the context and token and
 * starts the task; doInBackground runs the request, and onPostExecute parses the reply's "data"
 * object on the main thread. Non-blank tokens are saved on the current user when one exists. The
 * add-field and edit-field screens, each checked on its own, are told of success or failure, so
 * both may hear the same result.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.AddFieldViewController;
import co.alrilix.si.corn.view.EditFieldViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshMetosToken extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    DateMethods dateMethods;
    String token;

    public RefreshMetosToken(){

    }

    public void get(Context context, String token) {
        this.mContext = context;
        this.dateMethods = new DateMethods(mContext);
        this.token = token;
        // The argument is not read; the URL is built from the stored token.
        execute("");
    }

    @Override
    protected String doInBackground(String... params) {
        String url = appDelegate.getDefaultWeatherUrl();
        url = url + "/sensors/refresh/token/" + token;

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPData(url);
    }

    @Override
    protected void onPostExecute(String data) {
        if (data != null) {
            // A non-null reply without "access_token" anywhere in its text, e.g. an expired
            // refresh token's message, fails like a null one.
            if (data.contains("access_token")) {
                try {
                    JSONObject userObject = new JSONObject(data);
                    JSONObject jsonObject = userObject.getJSONObject("data");
                    if(jsonObject != null){
                        // Both keys must be present and non-null; if either is missing, the thrown
                        // exception sends control to the failure reports and neither token is
                        // saved.
                        if(!jsonObject.isNull("access_token") && !jsonObject.isNull("refresh_token")){
                            String access = jsonObject.getString("access_token");
                            // A blank access token is skipped without failing, and success is
                            // still reported.
                            if (!access.trim().isEmpty()) {
                                // Every "Bearer " occurrence is removed, so "Bearer abc123" is
                                // stored as "abc123"; other casings such as "bearer " are kept.
                                access = access.replace("Bearer ", "");
                                // With no current user both tokens are dropped, yet the screens
                                // are still told of success.
                                if(appDelegate.getCurrentUser() != null){
                                    appDelegate.getCurrentUser().setMetosToken(access);
                                }
                            }


                            // The refresh token is stored as received, with no prefix removed.
                            String refresh = jsonObject.getString("refresh_token");
                            if (!refresh.trim().isEmpty()) {
                                if(appDelegate.getCurrentUser() != null){
                                    appDelegate.getCurrentUser().setMetosRefreshToken(refresh);
                                }
                            }
                        }
                        else {
                            throw new JSONException("No access or refresh token");
                        }
                    }

                    // Success is reported once parsing finishes. Whichever of the two screens is
                    // open gets told.
                    if (AddFieldViewController.getActivityInstance() != null) {
                        AddFieldViewController.getActivityInstance().refreshMetosAccessTokenLoaded();
                    }

                    if (EditFieldViewController.getActivityInstance() != null) {
                        EditFieldViewController.getActivityInstance().refreshMetosAccessTokenLoaded();
                    }

                } catch (JSONException e) {
                    // A missing "data" object or token, or malformed JSON, ends up here.
                    e.printStackTrace();
                    if (AddFieldViewController.getActivityInstance() != null) {
                        AddFieldViewController.getActivityInstance().refreshMetosAccessTokenLoadFailed();
                    }

                    if (EditFieldViewController.getActivityInstance() != null) {
                        EditFieldViewController.getActivityInstance().refreshMetosAccessTokenLoadFailed();
                    }
                }
            } else {
                if (AddFieldViewController.getActivityInstance() != null) {
                    AddFieldViewController.getActivityInstance().refreshMetosAccessTokenLoadFailed();
                }

                if (EditFieldViewController.getActivityInstance() != null) {
                    EditFieldViewController.getActivityInstance().refreshMetosAccessTokenLoadFailed();
                }
            }
        } else {
            // A missing reply reaches the same failure calls as a parse error.
            if (AddFieldViewController.getActivityInstance() != null) {
                AddFieldViewController.getActivityInstance().refreshMetosAccessTokenLoadFailed();
            }

            if (EditFieldViewController.getActivityInstance() != null) {
                EditFieldViewController.getActivityInstance().refreshMetosAccessTokenLoadFailed();
            }
        }
    }
}
