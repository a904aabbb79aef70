package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.DetailViewController;

import org.json.JSONObject;

/**
 * Requests the Scheduled Report to be sent
 */
public class GetScheduleReport extends AsyncTask<String, Integer, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    Field field;
    Boolean sent = false;

    /**
     * Makes request
     * @param context the context of the application
     * @param field the field to send the report for
     */
    public void get(Context context, Field field){
        mContext = context;
        this.field = field;
        // An AsyncTask instance can be executed only once, so each report request needs a new
        // GetScheduleReport.
        execute("");
    }

    @Override
    protected String doInBackground(String... urls) {
        // The field id is appended to the path as is. For example, id 42 gives "/reports/field/42"
        // under the app URL.
        String url = appDelegate.getDefaultAppUrl() + "/reports/field/" + field.getFieldId();
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPData(url);
    }

    // process the returned data
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                // A null result counts as a failed send, and so does a malformed body or one
                // without a "data" object, which throws here.
                JSONObject jsonObject = new JSONObject(result);

                JSONObject jsonDataObject = jsonObject.getJSONObject("data");

                if (jsonDataObject != null){
                     // notify that the report has been sent
                        if (DetailViewController.getActivityInstance() != null){
                            DetailViewController.getActivityInstance().scheduleReportSent();
                        }
                } else {
                    // request failed

                    // notify that the report could not be sent
                    if (DetailViewController.getActivityInstance() != null){
                        DetailViewController.getActivityInstance().scheduleReportSentFailed();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                // notify that the report could not be sent
                if (DetailViewController.getActivityInstance() != null){
                    DetailViewController.getActivityInstance().scheduleReportSentFailed();
                }
            }
        } else {
            // notify that the report could not be sent
            if (DetailViewController.getActivityInstance() != null){
                DetailViewController.getActivityInstance().scheduleReportSentFailed();
            }
        }
    }

}
