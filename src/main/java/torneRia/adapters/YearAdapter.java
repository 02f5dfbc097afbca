/*
 * RecyclerView adapter with 100 rows listing years up to the current one, oldest first, each
 * tagged with its zero-based position.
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

import torneRia.helpers.Constants;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.ViewHolder> {

    Context mContext;
    private LayoutInflater mInflater;
    Calendar mCalendar;
    int numOfYears = 100;

    public YearAdapter(Context context) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mCalendar = Calendar.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = mInflater.inflate(R.layout.item_picker_year, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        // The current year Y is read on each bind, so position 0 shows Y-99 and position 99 shows
        // Y; the field mCalendar is not involved.
        holder.textView.setText((year-99+position)+"");
        holder.textView.setTag(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;


        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            // Text color comes from the dateColor setting as a hex string without '#'.
            textView.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("dateColor")));
        }
    }

    @Override
    public int getItemCount() {
        return numOfYears;
    }
}
