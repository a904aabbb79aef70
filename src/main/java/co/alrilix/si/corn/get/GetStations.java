/*
 * Fetches the weather station list in the background and turns each JSON entry into a Station with
 * its City and WeatherSource. The body is parsed on the UI thread in onPostExecute. A parsed list
 * replaces AppDelegate's shared station list, and the add-field and edit-field screens are told if
 * they are open. A null body leaves the shared list untouched, and no screen is told in either
 * case.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.City;
import co.alrilix.si.corn.model.Station;
import co.alrilix.si.corn.model.WeatherSource;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.AddFieldViewController;
import co.alrilix.si.corn.view.EditFieldViewController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests weather stations
 */
public class GetStations extends AsyncTask<String, Integer, String> {

    /**
     * The shared store whose station list onPostExecute replaces or, on error, puts back.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    ArrayList<Station> array;
    Context mContext;


    /**
     * Makes request
     * @param context the context of the application
     */
    public void get(Context context){
        // An AsyncTask can only be executed once, so every request needs a new GetStations.
        mContext = context;
        execute("");
    }

    @Override
    protected String doInBackground(String... urls) {
        // Stations come from the weather base URL, not the app URL that the field and soil
        // requests use.
        String url = appDelegate.getDefaultWeatherUrl() + "/stations";
        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPData(url);
    }

    // process the returned data
    @Override
    protected void onPostExecute(String result) {
        // On a null body nothing changes and no screen is notified.
        if (result != null) {
            // This keeps a reference to the current list so the catch below can put it back.
            ArrayList<Station> stations = appDelegate.getStations();
            try {

                JSONObject jsonObject = new JSONObject(result);

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                if (jsonArray != null){
                    // The list is replaced only after a "data" array was found. A failed request,
                    // or an entry that can't be read, keeps the stations loaded earlier.
                    appDelegate.setStations(new ArrayList<Station>());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        Station station = new Station();

                        // The id arrives as a string and is parsed to an int. A non-numeric id
                        // throws, and the catch puts the earlier list back.
                        station.setStationId(Integer.parseInt(obj.getString("id")));
                        station.setName(obj.getString("name"));
                        // getDouble throws if "lat", "lng" or "elevation" is missing or not
                        // numeric, which has the same effect.
                        station.setLatitude(obj.getDouble("lat"));
                        station.setLongitude(obj.getDouble("lng"));
                        station.setElevation(obj.getDouble("elevation"));

                        // getJSONObject throws if "city" is missing or null. That ends the loop,
                        // and the list loaded earlier is put back.
                        JSONObject objCity = obj.getJSONObject("city");

                        if (objCity != null){
                            City city = new City();

                            city.setCityId(Integer.parseInt(objCity.getString("id")));
                            city.setName(objCity.getString("name"));
                            // Latitude and longitude of the city are optional. When either key is
                            // absent or JSON null, the city keeps its default for that field.
                            if (!objCity.isNull("lat")){
                                city.setLatitude(objCity.getDouble("lat"));
                            }
                            if (!objCity.isNull("lng")){
                                city.setLongitude(objCity.getDouble("lng"));
                            }

                            station.setCity(city);
                        }

                        // Like "city", a missing or null "source" throws here and ends the whole
                        // load.
                        JSONObject objSource = obj.getJSONObject("source");

                        if (objSource != null){
                            WeatherSource weatherSource = new WeatherSource();

                            weatherSource.setWsourceId(Integer.parseInt(objSource.getString("id")));
                            weatherSource.setName(objSource.getString("name"));

                            // Abbreviation and address are optional in the same way as the city
                            // coordinates.
                            if (!objSource.isNull("abbreviation")){
                                weatherSource.setAbbrv(objSource.getString("abbreviation"));
                            }
                            if (!objSource.isNull("address")){
                                weatherSource.setAddress(objSource.getString("address"));
                            }

                            station.setWsource(weatherSource);
                        }

                        // Entries are added in response order, so the index always matches the
                        // station's position in the shared list.
                        station.setIndex(i);

                        appDelegate.getStations().add(station);
                    }
                    // Every entry was read, so a failure from here on keeps them.
                    stations = appDelegate.getStations();

                    // notify that data has been received
                    if (AddFieldViewController.getActivityInstance() != null){
                        // Callbacks go only to screens whose static instance is set. Screens that
                        // aren't open pick the list up from AppDelegate later.
                        AddFieldViewController.getActivityInstance().stationsLoaded();
                    }

                    // notify that data has been received
                    if (EditFieldViewController.getActivityInstance() != null){
                        EditFieldViewController.getActivityInstance().stationsLoaded();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Reached on any exception. The list kept in stations is put back, and no screen
                // is told.
                appDelegate.setStations(stations);
            }
        }
    }

}
