/*
 * Sends one user's access settings for a chosen data source to the weather service as a JSON POST
 * on a background thread. edit stores the context, user, source id and active flag in fields and
 * then starts the task. doInBackground reads those fields, picks the matching credential triple
 * from the user, builds the body and returns the server's reply as the task result. An AsyncTask
 * instance runs only once, so each instance serves a single edit call.
 */
package co.alrilix.si.corn.edit;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserAccess extends AsyncTask<String, Integer, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();

    Context           mContext;
    DateMethods       dateMethods;
    DescriptionMethods descriptionMethods;

    User               mUser;
    Integer            mSourceId;
    Boolean            mActive;

    // constructor//
    public EditUserAccess() {
    } //

    // store the access data and start the upload
    public void edit(Context context, User user, Integer sourceId, Boolean active) {

        // set the context
        mContext            = context;
        dateMethods         = new DateMethods(mContext);
        descriptionMethods  = new DescriptionMethods(mContext);

        // set the user
        this.mUser           = user;
        // These fields must be set before execute because doInBackground reads them on the worker
        // thread, and sourceId must not be null because the switch unboxes it.
        this.mSourceId       = sourceId;
        this.mActive         = active;

        // run the task
        execute();
    }

    protected String doInBackground(String... params) {

        String url;

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        // rest call to url
        url = appDelegate.getDefaultWeatherUrl() + "/useraccess";

        JSONObject jsonAccess = new JSONObject();

        // Each source fills these three slots differently: source 7 has no refresh value, and
        // source 9 puts a third user value into the refresh slot.
        String account = "";
        String accessToken = "";
        String refreshToken = "";

        // pick the credentials of the selected source
        switch (mSourceId){

            case 4:
                account         = mUser.getTrellisEmail();
                accessToken     = mUser.getTrellisToken();
                refreshToken    = mUser.getTrellisRefreshToken();
                break;

            case 5:
                account         = mUser.getMetosAccount();
                accessToken     = mUser.getMetosToken();
                refreshToken    = mUser.getMetosRefreshToken();
                break;

            case 7:
                account         = mUser.getDavisApiKey();
                accessToken     = mUser.getDavisApiSecret();
                refreshToken    = null;
                break;

            case 9:
                account         = mUser.getOnSetClientId();
                accessToken     = mUser.getOnSetClientSecret();
                refreshToken    = mUser.getOnSetUserId();
                break;

            // Unknown source ids send empty strings, which the blank checks below turn into JSON
            // null, so the request still goes out with only userId, sourceId and active carrying
            // values.
            default:
                account         = "";
                accessToken     = "";
                refreshToken    = "";
                break;
        }

        try {

            jsonAccess.put("userId",            mUser.getUserId());
            jsonAccess.put("sourceId",          mSourceId);
            // Blank or whitespace-only values become JSONObject.NULL so the key is still sent, as
            // null; putting a Java null would remove the key instead. For source 7, rToken is
            // therefore sent as null.
            jsonAccess.put("account",           account == null || account.trim().isEmpty() ? JSONObject.NULL : account);
            jsonAccess.put("token",             accessToken == null || accessToken.trim().isEmpty() ? JSONObject.NULL : accessToken);
            jsonAccess.put("rToken",            refreshToken == null || refreshToken.trim().isEmpty() ? JSONObject.NULL : refreshToken);
            jsonAccess.put("active",            mActive);

        } catch (JSONException e) {
            // If a put fails, the request is still posted with whichever keys were added before
            // the failure.
            e.printStackTrace();
        }

        return httpDataHandler.PostHTTPData(url, jsonAccess, AppDelegate.getPostMethod());
    }
}
