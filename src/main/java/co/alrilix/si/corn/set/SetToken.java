/*
 * Registers a push notification token for the current user with the app server's "/tokens"
 * endpoint in the background. set() stores the Token and starts the task; doInBackground builds
 * the JSON body and posts it. onPostExecute only logs when the reply contains "data" and tells no
 * screen about the outcome.
 */
package co.alrilix.si.corn.set;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import co.alrilix.si.corn.model.Token;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.util.Md5Encrypt;

import org.json.JSONException;
import org.json.JSONObject;

public class SetToken extends AsyncTask<String, Void, String> {

    // Instantiate App Delegate Singleton
    AppDelegate appDelegate = AppDelegate.getInstance();
    Token token;
    Context mContext;
    Md5Encrypt md5Encrypt = new Md5Encrypt();
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;

    /**
     * The context is used only to build the helper objects; execute() must be called on the UI
     * thread.
     */
    public void set(Context context, Token token){
        this.token = token;
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        this.execute();
    }

    @Override
    protected String doInBackground(String... params) {
        String url = appDelegate.getDefaultAppUrl() + "/tokens";
        Log.d("URL ", url);

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject jToken = new JSONObject();

        try {
            jToken.put("language", token.getLanguage());
            jToken.put("languageUser", token.getLanguageUser());
            jToken.put("token", token.getToken());
            jToken.put("platform", token.getPlatform());
            // The current user must already be set on AppDelegate, or this line fails in the
            // background thread.
            jToken.put("userId",appDelegate.getCurrentUser().getUserId());
        } catch (JSONException e) {

        }

        Log.d("TOKEN", token.getToken());

        return httpDataHandler.PostHTTPData(url, jToken, AppDelegate.getPostMethod());
    }

    @Override
    protected void onPostExecute(String result){

        // A null or unparsable reply ends silently, apart from a stack trace for parse errors.
        try {
            if (result != null){
                JSONObject json = new JSONObject(result);
                if (json.has("data")){
                    Log.d("TOKEN NOTIFICATION", token.getToken());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
