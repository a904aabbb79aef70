/*
 * Sends a user's rain and irrigation amounts for one schedule to the server as a JSON PUT in the
 * background and reports the outcome to the screens that are open. edit stores the schedule and
 * both values, then starts the task. doInBackground puts both values, with the selected field's
 * id, into the body for /schedules/rainirr/<scheduleId>. onPostExecute counts any response that
 * parses as a JSON object as success.
 */
package co.alrilix.si.corn.edit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import co.alrilix.si.corn.model.Schedule;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.DetailViewController;
import co.alrilix.si.corn.view.SchedulesViewController;
import co.alrilix.si.corn.view.SeeDetailsViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRainIrrigationSchedule extends AsyncTask<String, Integer, String> {

    private static final String TAG = "EditRainIrrigationSched";

    AppDelegate appDelegate = AppDelegate.getInstance();

    Schedule schedule;
    Double rainUser;
    Double irrUser;
    Context mContext;
    DateMethods dateMethods;

    /**
     * Call once per instance, because a second execute on the same task throws
     * IllegalStateException.
     */
    public void edit(Context context, Schedule scheduleEditing, Double rainOffset, Double irrigationUserRate) {

        schedule = scheduleEditing;
        rainUser = rainOffset;
        irrUser = irrigationUserRate;
        mContext = context;
        dateMethods = new DateMethods(mContext);
        execute();

    }

    @Override
    protected String doInBackground(String... params) {

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        JSONObject jsonObject = new JSONObject();

        String url = appDelegate.getDefaultAppUrl() + "/schedules/rainirr/"
                + schedule.getScheduleId();

        try {

            // fieldId comes from the field selected in AppDelegate, not from the schedule, so a
            // field must be selected before this task runs.
            jsonObject.put("fieldId", appDelegate.getFieldSelected().getFieldId());
            // A null Double is passed to put as a Java null, which removes the key. For example,
            // rainOffset null with irrigationUserRate 0.5 sends only fieldId and irrUser.
            jsonObject.put("rainUser", rainUser);
            jsonObject.put("irrUser", irrUser);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response = httpDataHandler.PostHTTPData(url, jsonObject, AppDelegate.getPutMethod());

        return response;

    }

    @Override
    protected void onPostExecute(String result) {

        // Logs the whole raw response at debug level.
        Log.d(TAG, "onPostExecute called - " + result);

        if (result != null) {

            try {

                JSONObject jsonObject = new JSONObject(result);

                // On success, the shared flag for where field detail was opened picks the
                // schedules list or the detail screen; the see-details screen is told in either
                // case.
                if (appDelegate.getFieldDetailFromSchedules()) {

                    if (SchedulesViewController.getActivityInstance() != null) {

                        SchedulesViewController.getActivityInstance().rainIrrigationUpdated();

                    }

                } else {

                    if (DetailViewController.getActivityInstance() != null) {

                        DetailViewController.getActivityInstance().rainIrrigationUpdated();

                    }

                }

                if (SeeDetailsViewController.getActivityInstance() != null) {

                    SeeDetailsViewController.getActivityInstance().rainIrrigationUpdated();

                }

            } catch (Exception e) {

                // On failure all three screens are told, whatever the flag, each only if present.
                // This catch also runs when a success callback throws.
                e.printStackTrace();

                if (DetailViewController.getActivityInstance() != null) {

                    DetailViewController.getActivityInstance().rainIrrigationUpdateFailed();

                }

                if (SeeDetailsViewController.getActivityInstance() != null) {

                    SeeDetailsViewController.getActivityInstance().rainIrrigationUpdateFailed();

                }

                if (SchedulesViewController.getActivityInstance() != null) {

                    SchedulesViewController.getActivityInstance().rainIrrigationUpdateFailed();

                }

            }

        } else {

            if (DetailViewController.getActivityInstance() != null) {

                DetailViewController.getActivityInstance().rainIrrigationUpdateFailed();

            }

            if (SeeDetailsViewController.getActivityInstance() != null) {

                SeeDetailsViewController.getActivityInstance().rainIrrigationUpdateFailed();

            }

            if (SchedulesViewController.getActivityInstance() != null) {

                SchedulesViewController.getActivityInstance().rainIrrigationUpdateFailed();

            }

        }

    }
}
