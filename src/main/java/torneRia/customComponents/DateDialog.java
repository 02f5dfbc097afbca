/*
 * Runs a three-wheel date picker (day, month, year) placed inside an existing root view. The
 * constructor restores the saved birth date of the person chosen by MainActivity.currentSide from
 * PreferencesManager, or today's day and month fifteen years back, then sets wheel ranges,
 * formatters, listeners and colors. Initial wheel values are applied later in an AsyncTask's
 * onPostExecute. Month and year changes resize the day wheel to the new month length, and the
 * choose button reports the date through DatePickerInterface and hides the root.
 */
package torneRia.customComponents;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.torneRia.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

import torneRia.MainActivity;
import torneRia.adapters.DayAdapter;
import torneRia.helpers.PreferencesManager;

public class DateDialog {

    private NumberPicker day, month, year;
    private ImageView chooseBtn;
    private LinearLayout head;
    private LinearLayout pickerContainer;
    View rootView;
    /**
     * Current selection: currMonth is a zero-based Calendar month and currDay is zero-based, one
     * below the day of month.
     */
    int currYear;
    int currMonth;
    int currDay;
    int positionYear;
    int positionMonth;
    int positionDay;
    /**
     * Shared with every DayFormatter, which moves it to each day it formats.
     */
    Calendar mCalendar;
    boolean firstInit = true;

    private DatePickerInterface myInstance;


    /**
     * The day wheel is zero-based, so its max is the month length minus 1, e.g. 27 for a 28-day
     * February; NumberPicker clamps a current day above the new max, and the new formatter
     * relabels the weekdays.
     */
    NumberPicker.OnValueChangeListener monthOnValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            currMonth = newVal;
            Calendar calendar = Calendar.getInstance();
            // Day 1 is set before month and year so the calendar cannot roll over from a longer
            // month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, currMonth);
            calendar.set(Calendar.YEAR, currYear);
            day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)-1);

            day.setFormatter(new DayFormatter());
            day.setValue(day.getValue());
            day.invalidate();
        }
    };
    /**
     * Same resize for a new year, which matters for February: max 28 in leap years and 27
     * otherwise.
     */
    NumberPicker.OnValueChangeListener yearOnValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            currYear = newVal;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, currMonth);
            calendar.set(Calendar.YEAR, currYear);
            day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)-1);
            day.setFormatter(new DayFormatter());
            day.setValue(day.getValue());
            day.invalidate();
        }
    };
    NumberPicker.OnValueChangeListener dayOnValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            // Records the zero-based day the user turned to.
            currDay = newVal;
            day.setValue(day.getValue());
        }
    };
    Context mContext;


    private void findViews() {
        head = (LinearLayout) findViewById(R.id.head);
        pickerContainer = (LinearLayout) findViewById(R.id.pickerContainer);
        day = (NumberPicker) findViewById(R.id.day);
        month = (NumberPicker) findViewById(R.id.month);
        year = (NumberPicker) findViewById(R.id.year);
        chooseBtn = (ImageView) findViewById(R.id.chooseBtn);
    }

    /**
     * Looks views up in rootView, so rootView must be assigned before findViews, as the
     * constructor does.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    private Context getContext() {
        return mContext;
    }

    public DateDialog(Context context, View root) {
        this.mContext = context;
        this.rootView = root;
        Calendar c = Calendar.getInstance();

        if (MainActivity.currentSide == 1) {
            currYear = Integer.valueOf(PreferencesManager.getInstance(getContext()).getStringValue("firstPersonYearValue", String.valueOf(c.get(Calendar.YEAR)-15)));
            currMonth = Integer.valueOf(PreferencesManager.getInstance(getContext()).getStringValue("firstPersonMonthValue", String.valueOf(c.get(Calendar.MONTH))));
            // The stored day is one-based, so 1 is subtracted for the zero-based wheel;
            // Integer.valueOf throws NumberFormatException if a stored value is not a number.
            currDay = Integer.valueOf(PreferencesManager.getInstance(getContext()).getStringValue("firstPersonDayValue", String.valueOf(c.get(Calendar.DAY_OF_MONTH))))-1;
        } else {
            currYear = Integer.valueOf(PreferencesManager.getInstance(getContext()).getStringValue("secondPersonYearValue", String.valueOf(c.get(Calendar.YEAR)-15)));
            currMonth = Integer.valueOf(PreferencesManager.getInstance(getContext()).getStringValue("secondPersonMonthValue", String.valueOf(c.get(Calendar.MONTH))));
            currDay = Integer.valueOf(PreferencesManager.getInstance(getContext()).getStringValue("secondPersonDayValue", String.valueOf(c.get(Calendar.DAY_OF_MONTH))))-1;
        }

        findViews();
        // An empty click listener makes the root clickable, so taps on it do not reach views
        // underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.MONTH, currMonth);
        mCalendar.set(Calendar.YEAR, currYear);

        day.setFormatter(new DayFormatter());
        day.invalidate();
        // The max is the month length minus 1 because wheel values are zero-based; the minimum
        // stays at NumberPicker's default of 0.
        day.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)-1);
        month.setFormatter(new MonthFormatter());
        month.invalidate();
        // Calendar.JANUARY to Calendar.DECEMBER is the range 0 to 11.
        month.setMaxValue(Calendar.DECEMBER);
        month.setMinValue(Calendar.JANUARY);
        // Years run from 101 years ago up to last year, so the default of fifteen years back lies
        // inside the range.
        year.setMaxValue((c.get(Calendar.YEAR)-1));
        year.setMinValue((c.get(Calendar.YEAR)-101));
        month.setOnValueChangedListener(monthOnValueChangeListener);
        day.setOnValueChangedListener(dayOnValueChangeListener);
        year.setOnValueChangedListener(yearOnValueChangeListener);
        setNumberPickerTextColor(day, Color.WHITE);
        setDividerColor(day, Color.TRANSPARENT);

        setNumberPickerTextColor(month, Color.WHITE);
        setDividerColor(month, Color.TRANSPARENT);

        setNumberPickerTextColor(year, Color.WHITE);
        setDividerColor(year, Color.TRANSPARENT);
        chooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myInstance!= null) {
                    // Adds 1 back, so the callback gets a one-based day with a zero-based month.
                    myInstance.onDataSet(year.getValue(),month.getValue(),day.getValue()+1);
                }
                rootView.setVisibility(View.GONE);
            }
        });
        positionDay = currDay;
        // Either way the task sets the wheel values on the main thread in onPostExecute, after
        // this constructor has set the ranges that NumberPicker clamps values to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    (Void[]) null);
        } else {
            new InitTask().execute((Void) null);
        }
    }


    public void setMyInstance(DatePickerInterface t) {
        myInstance = t;
    }

    /**
     * Formats a zero-based month as its full name in the default locale; a fresh calendar at day 1
     * avoids rollover.
     */
    class MonthFormatter implements NumberPicker.Formatter {
        @Override
        public String format(int value) {
            Calendar monthCal = Calendar.getInstance();
            monthCal.set(Calendar.DAY_OF_MONTH, 1);
            monthCal.set(Calendar.MONTH, value);
            return monthCal.getDisplayName(
                    Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        }
    }

    /**
     * Labels wheel value v as the weekday of day v+1 in currMonth and currYear plus its ordinal
     * from DayAdapter.ordinal; the listeners update those fields before installing a new
     * formatter.
     */
    class DayFormatter implements NumberPicker.Formatter {
        @Override
        public String format(int value) {
            mCalendar.set(Calendar.DAY_OF_MONTH, value+1);
            mCalendar.set(Calendar.MONTH, currMonth);
            mCalendar.set(Calendar.YEAR, currYear);
            String dayLongName = mCalendar.getDisplayName(
                    Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            return dayLongName+" "+DayAdapter.ordinal(value+1);
        }
    }

    /**
     * Sets the wheel paint through the private field mSelectorWheelPaint by reflection and the
     * inner EditText's text color, returning true at the first EditText child; returns false when
     * there is none or the reflection throws one of the caught exceptions.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                }
                catch(NoSuchFieldException e){
                    Log.w("NumberPickerTextColor", e);
                }
                catch(IllegalAccessException e){
                    Log.w("NumberPickerTextColor", e);
                }
                catch(IllegalArgumentException e){
                    Log.w("NumberPickerTextColor", e);
                }
            }
        }
        return false;
    }



    /**
     * Replaces the private mSelectionDivider drawable by reflection with a flat ColorDrawable, so
     * passing transparent hides the selection lines; it stops at the first match and does nothing
     * if the field is absent.
     */
    private void setDividerColor(NumberPicker picker, int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Receives the chosen date with a zero-based month and a one-based day.
     */
    public interface DatePickerInterface {
        void onDataSet(int year, int month, int day);
    }

    boolean isDragging = false;

    /**
     * Its background step does nothing; onPostExecute applies the restored values on the main
     * thread.
     */
    public class InitTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Setting values in code does not fire the change listeners, so the day wheel keeps
            // the range the constructor computed from the same month and year.
            day.setValue(currDay);
            month.setValue(currMonth);
            year.setValue(currYear);
        }

        @Override
        protected void onCancelled() {
        }
    }

}
