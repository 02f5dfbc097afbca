/*
 * RecyclerView adapter with one row per day of a given month, each labelled with its weekday name
 * and ordinal day, such as "Monday 1st" in an English locale. The constructor and both setters
 * recompute the row count as the calendar's actual maximum day for the stored month and year.
 * Binding moves the shared calendar to each row's day to read its weekday.
 */
package torneRia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torneRia.R;

import java.util.Calendar;
import java.util.Locale;

import torneRia.helpers.Constants;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.ViewHolder> {

    Context mContext;
    private LayoutInflater mInflater;
    Calendar mCalendar;
    int currentMonth;
    int currentYear;
    int numOfDaysInMonth;

    public int getCurrentMonth() {
        return currentMonth;
    }

    /**
     * Recomputes the day count with the stored year; day 1 is set first so a new month cannot roll
     * over, e.g. from the 31st into a 30-day month.
     */
    public void setCurrentMonth(int currentMonth) {

        this.currentMonth = currentMonth;
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.MONTH, currentMonth);
        mCalendar.set(Calendar.YEAR, currentYear);
        numOfDaysInMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int getCurrentYear() {
        return currentYear;
    }

    /**
     * Same recomputation with the stored month: February gives 29 rows in a leap year and 28
     * otherwise.
     */
    public void setCurrentYear(int currentYear) {
        this.currentYear = currentYear;
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.MONTH, currentMonth);
        mCalendar.set(Calendar.YEAR, currentYear);
        numOfDaysInMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public DayAdapter(Context context, int month, int year) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        currentMonth = month;
        currentYear = year;
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.YEAR, year);
        numOfDaysInMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public DayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
        View view = mInflater.inflate(R.layout.item_picker_day, parent, false);
        return new DayAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayAdapter.ViewHolder holder, final int position) {
        // Positions are zero-based, so position 0 is day 1; the calendar keeps the month and year
        // from the constructor or last setter.
        mCalendar.set(Calendar.DAY_OF_MONTH, position+1);
        String dayLongName = mCalendar.getDisplayName(
                
                Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        holder.textView.setText(dayLongName+" "+ordinal(position+1));
        // The tag holds the zero-based position, not the day number.
        holder.textView.setTag(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;


        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            // dateColor is read as a hex string without the leading '#'; Color.parseColor throws
            // if it is not a valid color.
            textView.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("dateColor")));
        }
    }

    /**
     * The day with its English ordinal suffix: 1st, 2nd, 3rd, 4th, 11th, 12th, 13th, 21st, 22nd.
     */
    public static String ordinal(int day) {
        // The 11, 12 and 13 checks cover only those exact values, which is enough for days up to
        // 31.
        if (day % 10 == 1 && day != 11) return day + "st";
        if (day % 10 == 2 && day != 12) return day + "nd";
        if (day % 10 == 3 && day != 13) return day + "rd";
        return day + "th";
    }

    @Override
    public int getItemCount() {
        return numOfDaysInMonth;
    }
}
