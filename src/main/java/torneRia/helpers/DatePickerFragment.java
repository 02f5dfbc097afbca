/*
 * Shows a date picker dialog that starts at the stored birth date of whichever person is currently
 * selected, and passes the chosen date on to a registered listener. onCreateDialog reads
 * MainActivity.currentSide to choose the first or second person's preference keys. onDateSet
 * forwards the result through DatePickerInterface, which must be set beforehand with
 * setMyInstance.
 */
package torneRia.helpers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

import torneRia.MainActivity;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private DatePickerInterface myInstance;

    public interface DatePickerInterface {
        void onDataSet(DatePicker view, int year, int month, int day);
    }

    public void setMyInstance(DatePickerInterface myInstance) {
        this.myInstance = myInstance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the stored date, or today's date fifteen years back if none is stored
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog;
        // LEFT selects the first person's keys; any other side value falls through to the second
        // person's keys.
        if (MainActivity.currentSide == Constants.LEFT) {
            // Values are stored as strings and parsed back, so a stored value that is not a number
            // makes Integer.valueOf throw. With nothing stored, the year defaults to the current
            // year minus 15, and month and day to today's. The month is zero-based, as both
            // Calendar and DatePickerDialog use it.
            int year = Integer.valueOf(PreferencesManager.getInstance(getContext()).getStringValue("firstPersonYearValue", String.valueOf(c.get(Calendar.YEAR) - 15)));
            int month = Integer.valueOf(PreferencesManager.getInstance(getContext()).getStringValue("firstPersonMonthValue", String.valueOf(c.get(Calendar.MONTH))));
            int day = Integer.valueOf(PreferencesManager.getInstance(getContext()).getStringValue("firstPersonDayValue", String.valueOf(c.get(Calendar.DAY_OF_MONTH))));
            dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        } else {
            int year = Integer.valueOf(PreferencesManager.getInstance(getContext()).getStringValue("secondPersonYearValue", String.valueOf(c.get(Calendar.YEAR) - 15)));
            int month = Integer.valueOf(PreferencesManager.getInstance(getContext()).getStringValue("secondPersonMonthValue", String.valueOf(c.get(Calendar.MONTH))));
            int day = Integer.valueOf(PreferencesManager.getInstance(getContext()).getStringValue("secondPersonDayValue", String.valueOf(c.get(Calendar.DAY_OF_MONTH))));
            dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        }

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // With no listener registered, the chosen date is dropped; the month handed on stays
        // zero-based.
        if(myInstance != null){
            myInstance.onDataSet(view,year,month,day);
        }
    }
}
