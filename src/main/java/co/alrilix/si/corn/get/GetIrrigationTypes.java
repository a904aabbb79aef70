/*
 * Downloads the irrigation types on a background thread, parses each entry into an IrrigationType
 * and stores the list in AppDelegate. get starts the task, and onPostExecute parses the body on
 * the main thread. It then notifies each of three field screens whose static instance is non-null.
 * A null body changes nothing and notifies no screen.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.IrrigationType;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.AddFieldViewController;
import co.alrilix.si.corn.view.EditFieldViewController;
import co.alrilix.si.corn.view.SelectFieldLocationViewController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetIrrigationTypes extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * An AsyncTask executes only once, so each load needs a new GetIrrigationTypes.
     */
    public void get(Context context) {
        this.mContext = context;

        this.execute("");
    }

    @Override
    protected String doInBackground(String... params) {
        // The path is fixed and appended to the app's default base URL, and no parameters are
        // sent.
        String irrigationTypesURL = appDelegate.getDefaultAppUrl() + "/irrigationtypes";

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        return httpDataHandler.GetHTTPData(irrigationTypesURL);
    }

    @Override
    protected void onPostExecute(String stream) {
        if (stream != null) {
            // The current list is kept so that the catch block can put it back.
            ArrayList<IrrigationType> irrigationTypes = appDelegate.getIrrigationTypes();
            try {
                JSONObject jsonObject_response = new JSONObject(stream);
                JSONArray jsonArray = jsonObject_response.getJSONArray("data");

                if (jsonArray != null) {
                    // The list is replaced before parsing. A failure mid-loop puts the earlier
                    // list back, and no screen is notified.
                    appDelegate.setIrrigationTypes(new ArrayList<IrrigationType>());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        IrrigationType irrigationType = new IrrigationType();
                        // The id arrives as a string. A non-numeric value throws
                        // NumberFormatException, which the catch below handles.
                        irrigationType.setIrrTypeId(Integer.parseInt(jsonObject.getString("id")));
                        irrigationType.setName((jsonObject.getString("name")));
                        irrigationType.setDescr(jsonObject.getString("description"));
                        // The rate and efficiency fields are read without null checks, so each
                        // must be present and numeric.
                        irrigationType.setMinRate(jsonObject.getDouble("minRate"));
                        irrigationType.setMaxRate(jsonObject.getDouble("maxRate"));
                        irrigationType.setDefRate(jsonObject.getDouble("defRate"));
                        irrigationType.setRateUnit(jsonObject.getString("rateUnit"));
                        irrigationType.setMinEf(jsonObject.getDouble("minEf"));
                        irrigationType.setMaxEf(jsonObject.getDouble("maxEf"));
                        irrigationType.setDefEf(jsonObject.getDouble("defEf"));

                        // The three pressure-time fields are optional. isNull is true for an
                        // absent key as well as a JSON null, and either one skips the setter.
                        if (!jsonObject.isNull("minPressTime")) {
                            irrigationType.setMinPressTime(jsonObject.getDouble("minPressTime"));
                        }

                        if (!jsonObject.isNull("maxPressTime")) {
                            irrigationType.setMaxPressTime(jsonObject.getDouble("maxPressTime"));
                        }

                        if (!jsonObject.isNull("defPressTime")) {
                            irrigationType.setDefPressTime(jsonObject.getDouble("defPressTime"));
                        }

                        // The index records the entry's position in the response, starting at 0.
                        irrigationType.setIndex(i);

                        appDelegate.getIrrigationTypes().add(irrigationType);
                    }
                    // Every entry was read, so a failure from here on keeps them.
                    irrigationTypes = appDelegate.getIrrigationTypes();

                    // Screens are notified only after the whole list is built. Each screen is
                    // checked on its own, so several can be notified in one run.
                    if (SelectFieldLocationViewController.getActivityInstance() != null) {
                        SelectFieldLocationViewController.getActivityInstance().irrigationTypesLoaded();
                    }

                    if (AddFieldViewController.getActivityInstance() != null) {
                        AddFieldViewController.getActivityInstance().irrigationTypesLoaded();
                    }

                    if (EditFieldViewController.getActivityInstance() != null) {
                        EditFieldViewController.getActivityInstance().irrigationTypesLoaded();
                    }
                }
            } catch (Exception e) {
                // Catches every exception type alike. The stored list then becomes whatever
                // irrigationTypes holds at that point.
                e.printStackTrace();
                appDelegate.setIrrigationTypes(irrigationTypes);
            }
        }
    }
}
