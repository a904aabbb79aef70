/*
 * Deletes one field on the server in the background and reports the outcome to the edit-field
 * screen if it is still open. delete stores the field and context, then starts the task.
 * doInBackground sends an empty JSON body to /fields/<id> with the delete method. onPostExecute
 * calls fieldDeleted when the response parses as a JSON object, and fieldDeleteFailed on a null or
 * unparsable response.
 */
package co.alrilix.si.corn.delete;

import android.content.Context;
import android.os.AsyncTask;

import co.alrilix.si.corn.model.Field;
import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.util.DateMethods;
import co.alrilix.si.corn.util.HTTPDataHandler;
import co.alrilix.si.corn.view.EditFieldViewController;

import org.json.JSONObject;

public class DeleteField extends AsyncTask<String, Integer, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();

    Field field;
    Context mContext;
    DateMethods dateMethods;

    /**
     * Call at most once per instance, because a second execute on the same AsyncTask throws
     * IllegalStateException.
     */
    public void delete(Context context, Field fieldSelected) {

        field = fieldSelected;
        mContext = context;
        dateMethods = new DateMethods(mContext);
        execute();

    }

    @Override
    protected String doInBackground(String... params) {

        HTTPDataHandler httpDataHandler = new HTTPDataHandler();

        JSONObject jsonObject = new JSONObject();

        String response = httpDataHandler.PostHTTPData(appDelegate.getDefaultAppUrl() + "/fields/"
                + field.getFieldId(), jsonObject, AppDelegate.getDeleteMethod());

        return response;

    }

    @Override
    protected void onPostExecute(String result) {

        if (result != null) {

            try {

                // Parsing only checks that the response is a JSON object; its contents are not
                // read, so any object body counts as success.
                JSONObject jsonObject = new JSONObject(result);

                // The screen is looked up through its static getter, and the result is dropped if
                // that screen has closed during the request.
                if (EditFieldViewController.getActivityInstance() != null) {

                    EditFieldViewController.getActivityInstance().fieldDeleted();

                }

            } catch (Exception e) {

                e.printStackTrace();

                if (EditFieldViewController.getActivityInstance() != null) {

                    EditFieldViewController.getActivityInstance().fieldDeleteFailed();

                }

            }

        } else {

            if (EditFieldViewController.getActivityInstance() != null) {

                EditFieldViewController.getActivityInstance().fieldDeleteFailed();

            }

        }

    }
}
