/*
 * Provides two date-picker dialog fragments that choose a field's planting date, one for the
 * add-field screen and one for the edit-field screen. Both work on the temporary field held by the
 * AppDelegate singleton. onCreateDialog opens the picker on that field's planting date and limits
 * the choice to the span from January 1 of the previous year to the current moment. onDateSet
 * writes the picked day back into the field and then asks the matching screen's live activity, if
 * there is one, to refresh through setNewTime.
 */
package co.alrilix.si.corn.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import co.alrilix.si.corn.view.AddFieldViewController;
import co.alrilix.si.corn.view.EditFieldViewController;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class PickerMethods {
    /**
     * Shared AppDelegate singleton, fetched once when the class loads; both fragments read and
     * replace the planting date of its temporary field, so getTempField must return a field before
     * either dialog opens or is answered.
     */
    static AppDelegate appDelegate = AppDelegate.getInstance();

    Context mContext;

    public PickerMethods(Context context) {
        this.mContext = context;
        new DateMethods(mContext);
    }

    // Date picker
    public static class DatePickerPlantingDateFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        /**
         * Builds a holo-light date dialog that starts on the stored planting date, or on today
         * when none is stored.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Setting the default locale affects the whole process, not just this dialog, so later
            // default-locale formatting elsewhere in the app also uses English.
            Locale.setDefault(Locale.ENGLISH);
            Integer thisYear = new GregorianCalendar().get(Calendar.YEAR);

            Calendar maxDate = Calendar.getInstance();

            int curYear = Calendar.getInstance().get(Calendar.YEAR);
            Integer gotoYear = thisYear + 1, gotoMonth = 11, gotoDay = 31;
            // Earliest selectable day: step back one year, then set day 1 of that year; opening
            // the dialog at any time in year Y gives January 1 of Y-1.
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -1);
            minDate.set(Calendar.DAY_OF_YEAR, 1);
            // The hour, minute, second and millisecond are set to their calendar minimums so the
            // lower bound falls at the start of that day instead of at the current clock time.
            int min_hour = minDate.getMinimum(Calendar.HOUR_OF_DAY);
            int min_min = minDate.getMinimum(Calendar.MINUTE);
            int min_sec = minDate.getMinimum(Calendar.SECOND);
            int min_mil = minDate.getMinimum(Calendar.MILLISECOND);
            minDate.set(Calendar.HOUR_OF_DAY, min_hour);
            minDate.set(Calendar.MINUTE, min_min);
            minDate.set(Calendar.SECOND, min_sec);
            minDate.set(Calendar.MILLISECOND, min_mil);
            maxDate.set(gotoYear, gotoMonth, gotoDay);

            int max_hour = maxDate.getMaximum(Calendar.HOUR_OF_DAY);
            int max_min = maxDate.getMaximum(Calendar.MINUTE);
            int max_sec = maxDate.getMaximum(Calendar.SECOND);
            int max_mil = maxDate.getMaximum(Calendar.MILLISECOND);
            maxDate.set(Calendar.HOUR_OF_DAY, max_hour);
            maxDate.set(Calendar.MINUTE, max_min);
            maxDate.set(Calendar.SECOND, max_sec);
            maxDate.set(Calendar.MILLISECOND, max_mil);

            // Initial selection is today, replaced by the temporary field's planting date when one
            // is stored.
            final Calendar c = Calendar.getInstance();

            if (appDelegate.getTempField().getPlantingDate() != null) {
                c.setTime(appDelegate.getTempField().getPlantingDate());
            }
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    DatePickerDialog.THEME_HOLO_LIGHT, this, mYear, mMonth, mDay);
            Date date = new Date();
            // The upper bound is the current instant, so days after today cannot be chosen.
            dialog.getDatePicker().setMaxDate(date.getTime());
            dialog.getDatePicker().setMinDate(minDate.getTime().getTime());
            return dialog;

        }

        /**
         * Writes the picked day into the temporary field's planting date; month arrives zero-based
         * from the picker and goes straight into Calendar.MONTH, which uses the same numbering.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar cal = Calendar.getInstance();
            // With an existing planting date, its time of day is kept and only year, month and day
            // change; otherwise the time of day comes from the current moment.
            if (appDelegate.getTempField().getPlantingDate() != null) {
                cal.setTime(appDelegate.getTempField().getPlantingDate());
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);

                appDelegate.getTempField().setPlantingDate(cal.getTime());
            } else {
                cal.setTime(new Date());
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);

                appDelegate.getTempField().setPlantingDate(cal.getTime());
            }
            // The add-field screen is refreshed only when its static activity instance is present;
            // otherwise the stored date changes and no screen is told.
            if (AddFieldViewController.getActivityInstance() != null) {
                AddFieldViewController.getActivityInstance().setNewTime();
            }

        }
    }

    /**
     * Same bounds, initial selection and write-back rules as the planting-date fragment above, for
     * use from the edit-field screen; only the screen notified after a pick differs.
     */
    public static class DatePickerEditPlantingDateFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Locale.setDefault(Locale.ENGLISH);
            Integer thisYear = new GregorianCalendar().get(Calendar.YEAR);

            Calendar maxDate = Calendar.getInstance();

            int curYear = Calendar.getInstance().get(Calendar.YEAR);
            Integer gotoYear = thisYear + 1, gotoMonth = 11, gotoDay = 31;
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -1);
            minDate.set(Calendar.DAY_OF_YEAR, 1);
            int min_hour = minDate.getMinimum(Calendar.HOUR_OF_DAY);
            int min_min = minDate.getMinimum(Calendar.MINUTE);
            int min_sec = minDate.getMinimum(Calendar.SECOND);
            int min_mil = minDate.getMinimum(Calendar.MILLISECOND);
            minDate.set(Calendar.HOUR_OF_DAY, min_hour);
            minDate.set(Calendar.MINUTE, min_min);
            minDate.set(Calendar.SECOND, min_sec);
            minDate.set(Calendar.MILLISECOND, min_mil);
            maxDate.set(gotoYear, gotoMonth, gotoDay);

            int max_hour = maxDate.getMaximum(Calendar.HOUR_OF_DAY);
            int max_min = maxDate.getMaximum(Calendar.MINUTE);
            int max_sec = maxDate.getMaximum(Calendar.SECOND);
            int max_mil = maxDate.getMaximum(Calendar.MILLISECOND);
            maxDate.set(Calendar.HOUR_OF_DAY, max_hour);
            maxDate.set(Calendar.MINUTE, max_min);
            maxDate.set(Calendar.SECOND, max_sec);
            maxDate.set(Calendar.MILLISECOND, max_mil);

            final Calendar c = Calendar.getInstance();

            if (appDelegate.getTempField().getPlantingDate() != null) {
                c.setTime(appDelegate.getTempField().getPlantingDate());
            }
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    DatePickerDialog.THEME_HOLO_LIGHT, this, mYear, mMonth, mDay);
            Date date = new Date();
            dialog.getDatePicker().setMaxDate(date.getTime());
            dialog.getDatePicker().setMinDate(minDate.getTime().getTime());
            return dialog;

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar cal = Calendar.getInstance();
            if (appDelegate.getTempField().getPlantingDate() != null) {
                cal.setTime(appDelegate.getTempField().getPlantingDate());
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);

                appDelegate.getTempField().setPlantingDate(cal.getTime());
            } else {
                cal.setTime(new Date());
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);

                appDelegate.getTempField().setPlantingDate(cal.getTime());
            }
            // Notifies the edit-field screen instead of the add-field screen, under the same
            // presence check.
            if (EditFieldViewController.getActivityInstance() != null) {
                EditFieldViewController.getActivityInstance().setNewTime();
            }

        }
    }

}
