package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.SoilType;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.AddFieldViewController;
import co.alrilix.si.corn.view.EditFieldViewController;
import co.alrilix.si.corn.view.SelectFieldLocationViewController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests soil types
 */
public class GetSoilTypes extends AsyncTask<String, Integer, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;


    /**
     * Makes request
     * @param context the context of the application
     */
    public void get(Context context){
        mContext = context;
        // An AsyncTask instance can be executed only once, so each load needs a new GetSoilTypes.
        execute("");
    }

    @Override
    protected String doInBackground(String... urls) {
        String url = appDelegate.getDefaultAppUrl() + "/soiltypes";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPData(url);
    }

    // process the returned data
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            ArrayList<SoilType> soilTypes = appDelegate.getSoilTypes();
            try {

                JSONObject jsonObject = new JSONObject(result);

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                if (jsonArray != null){
                    // The shared list is replaced only after the body parsed and held a "data"
                    // array, so a failed request keeps the soil types loaded earlier. An error
                    // partway through the loop puts the earlier list back.
                    appDelegate.setSoilTypes(new ArrayList<SoilType>());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        SoilType soilType = new SoilType();

                        // getString also accepts a numeric id. An id that is not a whole number
                        // makes parseInt throw, which ends the loop.
                        soilType.setSoilId(Integer.parseInt(obj.getString("id")));
                        soilType.setName(obj.getString("name"));
                        soilType.setFieldCapacity(obj.getDouble("fieldCapacity"));
                        soilType.setWiltingPoint(obj.getDouble("wiltingPoint"));
                        soilType.setMinRootDepth(obj.getDouble("minRootDepth"));
                        soilType.setMaxRootDepth(obj.getDouble("maxRootDepth"));
                        soilType.setDefRootDepth(obj.getDouble("defRootDepth"));

                        // Swhc is derived here, not read from the response. For example, field
                        // capacity 0.30 minus wilting point 0.12 gives 0.18.
                        soilType.setSwhc(soilType.getFieldCapacity()-soilType.getWiltingPoint());

                        // The index is the position in the server's order. It matches the position
                        // in the shared list because entries are appended in loop order.
                        soilType.setIndex(i);

                        appDelegate.getSoilTypes().add(soilType);
                    }
                    // Every entry was read, so a failure from here on keeps them.
                    soilTypes = appDelegate.getSoilTypes();

                    // notify that data has been received
                    if (SelectFieldLocationViewController.getActivityInstance() != null){
                        SelectFieldLocationViewController.getActivityInstance().soilTypesLoaded();
                    }

                    // notify that data has been received
                    if (AddFieldViewController.getActivityInstance() != null){
                        AddFieldViewController.getActivityInstance().soilTypesLoaded();
                    }

                    // notify that data has been received
                    if (EditFieldViewController.getActivityInstance() != null){
                        EditFieldViewController.getActivityInstance().soilTypesLoaded();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                appDelegate.setSoilTypes(soilTypes);
            }
        }
    }

}
