/*
 * RecyclerView adapter with twelve rows, one per month, each showing the locale's full month name
 * and tagged with its zero-based month index. A single calendar pinned to day 1 is moved to each
 * row's month while binding.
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

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> {

    Context mContext;
    private LayoutInflater mInflater;
    Calendar mCalendar;
    int numOfMonths = 12;

    public MonthAdapter(Context context) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mCalendar = Calendar.getInstance();
        // Pinning the day to 1 keeps later month changes from overflowing, e.g. the 31st moved
        // into February would land in March.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
        View view = mInflater.inflate(R.layout.item_picker_month, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Calendar months are zero-based, so position 0 is January and 11 is December.
        mCalendar.set(Calendar.MONTH, position);
        String monthLongName = mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        holder.textView.setText(monthLongName);
        holder.textView.setTag(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;


        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            // Row text color comes from the dateColor setting, with '#' added in front.
            textView.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("dateColor")));
        }
    }

    @Override
    public int getItemCount() {
        return numOfMonths;
    }
}
