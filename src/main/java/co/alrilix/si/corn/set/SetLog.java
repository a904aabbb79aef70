/*
 * Sends one usage log entry to the global server's "/logs" endpoint in the background. set()
 * stores the LogData and starts the task, and doInBackground turns its fields into JSON and posts
 * it. There is no onPostExecute, so the reply is dropped.
 */
package co.alrilix.si.corn.set;

import android.os.AsyncTask;

import co.alrilix.si.corn.model.LogData;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.HTTPDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLog extends AsyncTask<String, Void, String> {

    // Instantiate App Delegate Singleton
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * This default object is replaced by the one passed to set().
     */
    LogData logData = new LogData();

    public void set(LogData logData){
        this.logData = logData;
        this.execute();
    }

    @Override
    protected String doInBackground(String... params) {
        String url =  appDelegate.getDefaultGlobalUrl() + "/logs";

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        JSONObject jsonLog = new JSONObject();

        Integer uiId = 0;

        // A null content id is sent as 0, so "itemId" is always a number.
        uiId = (logData.getContentId() != null ? logData.getContentId(): 0);

        try {
            jsonLog.put("itemId", uiId);
            jsonLog.put("device", logData.getDevice());
            jsonLog.put("languageUser", logData.getLanguageUser());
            jsonLog.put("os", logData.getOs());
            jsonLog.put("type", logData.getType());
            jsonLog.put("platform", logData.getPlatform());
            // A missing user is sent as an explicit JSON null, so the key is always present.
            jsonLog.put("userId", (logData.getUser() == null ? JSONObject.NULL : logData.getUser()));
            // The app name is a fixed value, the same for every log entry.
            jsonLog.put("app", "SI_Corn");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return httpDataHandler.PostHTTPData(url, jsonLog, AppDelegate.getPostMethod());
    }
}
