/*
 * Loads a user's linked weather and sensor accounts with a GET to the default weather URL plus
 * "/useraccess/" and the user id. get() records the user and starts the task with one empty
 * argument, since the URL is built from the stored user; onPostExecute walks the reply's "data"
 * array on the main thread. Each field is written only when present and non-null, so values
 * already on the current user remain for any source or field the reply leaves out.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.User;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.ConversionMethods;
import co.alrilix.si.corn.util.DescriptionMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the accounts linked to a user and copies each source's account, token and refresh token
 * onto appDelegate.getCurrentUser(). No screen is notified of the result.
 */
public class GetUserAccess extends AsyncTask<String, Void, String> {

    private static AppDelegate appDelegate = AppDelegate.getInstance();
    private Context mContext;
    private DescriptionMethods descriptionMethods;
    private ConversionMethods conversionMethods;
    /**
     * Supplies only the user id. Results are written to appDelegate.getCurrentUser(), not to this
     * object.
     */
    private User mUser;

    public GetUserAccess() {

    }

    public void get(Context context, User user) {
        mContext = context;
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        mUser = user;
        execute("");
    }

    @Override
    protected String doInBackground(String... params) {
        String url = appDelegate.getDefaultWeatherUrl();
        // The user id must already be set, as GetUser does before starting this task; e.g. id 42
        // gives the weather URL followed by "/useraccess/42".
        url = url + "/useraccess/" + mUser.getUserId();

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();
        return httpDataHandler.GetHTTPData(url);
    }

    @Override
    protected void onPostExecute(String data) {
        if (data != null) {
            try {
                JSONObject userObject = new JSONObject(data);
                // A reply without a "data" array throws here, and nothing is written.
                JSONArray jsonArray = userObject.getJSONArray("data");
                if (jsonArray != null) {
                    // Entries apply in order, so when two share a sourceId the later one's fields
                    // overwrite the earlier one's.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // An entry with no integer sourceId throws and ends the loop; entries
                        // already applied keep their values.
                        int sourceId = object.getInt("sourceId");

                        // Source ids other than 4, 5, 7 and 9 match no case and are skipped.
                        switch (sourceId) {
                            case 4: //Trellis
                                // isNull is true both for an absent key and for a JSON null, so
                                // either case leaves the existing value in place.
                                if (!object.isNull("account")) {
                                    appDelegate.getCurrentUser().setTrellisEmail(object.getString("account"));
                                }
                                if (!object.isNull("token")) {
                                    appDelegate.getCurrentUser().setTrellisToken(object.getString("token"));
                                }
                                if (!object.isNull("rToken")) {
                                    appDelegate.getCurrentUser().setTrellisRefreshToken(object.getString("rToken"));
                                }
                                break;

                            case 5: //Metos
                                if (!object.isNull("account")) {
                                    appDelegate.getCurrentUser().setMetosAccount(object.getString("account"));
                                }
                                if (!object.isNull("token")) {
                                    appDelegate.getCurrentUser().setMetosToken(object.getString("token"));
                                }
                                if (!object.isNull("rToken")) {
                                    appDelegate.getCurrentUser().setMetosRefreshToken(object.getString("rToken"));
                                }
                                break;

                            // Here "account" holds the Davis API key and "token" the API secret;
                            // any rToken is not read.
                            case 7: //DavisWeather
                                if (!object.isNull("account")) {
                                    appDelegate.getCurrentUser().setDavisApiKey(object.getString("account"));
                                }
                                if (!object.isNull("token")) {
                                    appDelegate.getCurrentUser().setDavisApiSecret(object.getString("token"));
                                }
                                break;

                            // For Onset, "rToken" carries the Onset user id rather than a refresh
                            // token.
                            case 9: //Onset
                                if (!object.isNull("account")) {
                                    appDelegate.getCurrentUser().setOnSetClientId(object.getString("account"));
                                }
                                if (!object.isNull("token")) {
                                    appDelegate.getCurrentUser().setOnSetClientSecret(object.getString("token"));
                                }
                                if (!object.isNull("rToken")) {
                                    appDelegate.getCurrentUser().setOnSetUserId(object.getString("rToken"));
                                }
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                // A failed load is only printed, leaving the current user with whatever values it
                // held.
                e.printStackTrace();
            }
        }
    }
}
