/*
 * Loads the current user's notifications on a background thread and groups them into sections by
 * field and date. doInBackground downloads the list for the user id. onPostExecute, on the main
 * thread, rebuilds both AppDelegate lists, parses each entry and passes it to
 * setSectionNotifications, which files it into the section list. The notifications screen then
 * gets a loaded, empty or failed callback when its static instance is non-null.
 */
package co.alrilix.si.corn.get;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.model.NotificationSection;
import co.alrilix.si.corn.model.Notifications;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.NotificationsViewController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNotifications extends AsyncTask<String, Integer, String> {

    Context mContext;
    DateMethods dateMethods;

    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * An AsyncTask executes only once, so each load needs a new instance. dateMethods must be set
     * before onPostExecute parses dates.
     */
    public void get(Context context) {
        this.mContext = context;
        this.dateMethods = new DateMethods(this.mContext);

        this.execute("");
    }

    @Override
    protected String doInBackground(String... params) {
        // getCurrentUser() must be non-null when the task runs.
        String notificationsURL = appDelegate.getDefaultAppUrl() + "/notifications/user/" + appDelegate.getCurrentUser().getUserId();

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        return httpDataHandler.GetHTTPData(notificationsURL);
    }

    @Override
    protected void onPostExecute(String stream) {
        if (stream != null) {
            try {
                JSONObject jsonObject_response = new JSONObject(stream);
                JSONArray jsonArray = jsonObject_response.getJSONArray("data");

                // Both lists are replaced on every answer, so an empty array clears earlier ones.
                appDelegate.setSectionNotifications(new ArrayList<NotificationSection>());
                appDelegate.setNotifications(new ArrayList<Notifications>());
                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Notifications notification = new Notifications();
                        notification.setNotificationId(jsonObject.getString("id"));
                        // Dates are parsed with the ISO format from AppDelegate. The section
                        // grouping compares these parsed values.
                        notification.setDate(dateMethods.stringToDate(jsonObject.getString("date"), appDelegate.getDateFormatISO()));
                        notification.setMessage(jsonObject.getString("description"));
                        notification.setType(jsonObject.getString("type"));

                        // The "field" object is required. If it is absent, getJSONObject throws
                        // and the whole load ends in notificationsFailed. Its id arrives as a
                        // string and is parsed to an int.
                        JSONObject fieldObject = jsonObject.getJSONObject("field");
                        if (fieldObject != null) {
                            Field field = new Field();
                            field.setFieldId(Integer.parseInt(fieldObject.getString("id")));
                            field.setName(fieldObject.getString("name"));
                            notification.setField(field);
                        }

                        notification.setType(jsonObject.getString("type"));

                        // The index is the entry's position in the response array.
                        notification.setIndex(i);

                        // Each entry is grouped before being added to the flat list, so sections
                        // follow response order.
                        setSectionNotifications(notification);

                        appDelegate.getNotifications().add(notification);
                    }
                }

                // The section count is non-zero exactly when at least one entry was parsed, since
                // every entry either joins or creates a section.
                if (appDelegate.getSectionNotifications().size() > 0) {
                    if (NotificationsViewController.getActivityInstance() != null) {
                        NotificationsViewController.getActivityInstance().notificationsLoaded();
                    }
                } else {
                    if (NotificationsViewController.getActivityInstance() != null) {
                        NotificationsViewController.getActivityInstance().noNotifications();
                    }
                }
            } catch (Exception e) {
                // Any exception lands here, including a non-numeric field id. The lists may
                // already hold the entries parsed before the failure.
                e.printStackTrace();

                if (NotificationsViewController.getActivityInstance() != null) {
                    NotificationsViewController.getActivityInstance().notificationsFailed();
                }
            }
        } else {
            if (NotificationsViewController.getActivityInstance() != null) {
                NotificationsViewController.getActivityInstance().notificationsFailed();
            }
        }
    }

    /**
     * Files one notification into the section whose field id and date both equal its own, or else
     * appends a new section. A section is created only when none matches, so this keeps at most
     * one section per field and date, in order of first appearance. A new section whose date
     * already appears earlier is marked not to show its date. For example, A (field 1, date D), B
     * (field 2, D) and C (field 1, D) give two sections: [A, C] showing D, and [B] with its date
     * hidden.
     */
    public void setSectionNotifications(Notifications notification) {
        if (appDelegate.getSectionNotifications().size() > 0) {
            Integer index = 0;

            Boolean sectionFound = false;
            Boolean sameDateFound = false;

            for (int i = 0; i < appDelegate.getSectionNotifications().size(); i++) {
                NotificationSection notificationSection = appDelegate.getSectionNotifications().get(i);

                // Matching uses equals on the parsed dates, so entries at different times never
                // share a section. getField() must be non-null on both sides.
                if (notificationSection.getField().getFieldId().equals(notification.getField().getFieldId()) && notificationSection.getDate().equals(notification.getDate())) {
                    sectionFound = true;

                    notificationSection.getNotifications().add(notification);

                    // index always equals i here, so this writes the same section back into its
                    // own slot.
                    appDelegate.getSectionNotifications().set(index, notificationSection);
                }

                // This check runs for every section, matched or not, so any earlier section with
                // this date hides the new section's date.
                if (notificationSection.getDate().equals(notification.getDate())) {
                    sameDateFound = true;
                }

                index++;
            }

            if (!sectionFound) {
                NotificationSection notificationSection = new NotificationSection();
                notificationSection.setDate(notification.getDate());
                notificationSection.setField(notification.getField());

                notificationSection.getNotifications().add(notification);

                if (sameDateFound) {
                    notificationSection.setShouldShowDate(false);
                }

                appDelegate.getSectionNotifications().add(notificationSection);
            }
        } else {
            NotificationSection notificationSection = new NotificationSection();
            notificationSection.setDate(notification.getDate());
            notificationSection.setField(notification.getField());

            notificationSection.getNotifications().add(notification);

            appDelegate.getSectionNotifications().add(notificationSection);
        }
    }
}
