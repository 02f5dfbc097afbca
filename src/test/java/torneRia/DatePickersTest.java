/*
 * Robolectric tests for picking dates. One test checks that DatePickerFragment opens on the stored
 * date of the current side, or on a default when none is stored. The other checks that the day,
 * month and year adapters bind the right rows while "today" is fixed. Each test starts
 * MainActivity through MainActivityTest.startApp so settings and preferences are loaded.
 * RecyclerViews are measured and laid out by hand at a fixed size, so rows exist without a window.
 */
package torneRia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import torneRia.adapters.DayAdapter;
import torneRia.adapters.MonthAdapter;
import torneRia.adapters.YearAdapter;
import torneRia.helpers.Constants;
import torneRia.helpers.DatePickerFragment;

@RunWith(RobolectricTestRunner.class)
public class DatePickersTest {

    @Test
    public void datePickerFragmentOpensOnTheStoredDateAndHandsOnTheChosenOne() {
        MainActivity activity = MainActivityTest.startApp();
        MainActivity.currentSide = Constants.LEFT;
        // Stores 15 May 1990 for the left side; the month is 0-based, so the picker must show
        // month 4.
        activity.onDataSet(1990, 4, 15);

        final int[] chosen = new int[3];
        DatePickerDialog dialog = showFragment(activity, new DatePickerFragment.DatePickerInterface() {
            public void onDataSet(DatePicker view, int year, int month, int day) {
                chosen[0] = year;
                chosen[1] = month;
                chosen[2] = day;
            }
        });
        DatePicker picker = dialog.getDatePicker();
        assertEquals(1990, picker.getYear());
        assertEquals(4, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());
        // 29 February 2000 is a valid leap day, so the listener should receive it unchanged.
        picker.updateDate(2000, 1, 29);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's result goes through the main looper, which is drained before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, chosen[0]);
        assertEquals(1, chosen[1]);
        assertEquals(29, chosen[2]);

        // Nothing stored for the second person: today, 15 years back.
        MainActivity.currentSide = Constants.RIGHT;
        Calendar today = Calendar.getInstance();
        // No listener is set because this dialog is only inspected, not confirmed.
        picker = showFragment(activity, null).getDatePicker();
        assertEquals(today.get(Calendar.YEAR) - 15, picker.getYear());
        assertEquals(today.get(Calendar.MONTH), picker.getMonth());
    }

    private static DatePickerDialog showFragment(MainActivity activity, DatePickerFragment.DatePickerInterface listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setMyInstance(listener);
        fragment.show(activity.getSupportFragmentManager(), "datePicker");
        // Commits the show transaction at once so that getDialog returns the created
        // DatePickerDialog.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (DatePickerDialog) fragment.getDialog();
    }

    @Test
    public void adaptersBindTheirRowsInTheDateColor() {
        MainActivity activity = MainActivityTest.startApp();
        int dateColor = Color.parseColor("#" + Constants.getInstance().getValue("dateColor"));

        // On the 31st, February must not roll over into March.
        try (MockedStatic<Calendar> january31 = MainActivityTest.today(2025, Calendar.JANUARY, 31)) {
            // Month 1 is February, since months are 0-based; 2024 is a leap year, so there are 29
            // rows, and the first and last are both Thursdays.
            RecyclerView days = bind(activity, new DayAdapter(activity, 1, 2024));
            assertEquals(29, days.getChildCount());
            assertEquals("Thursday 1st", rowText(days, 0));
            assertEquals("Thursday 29th", rowText(days, 28));
            assertEquals(dateColor, ((TextView) days.getChildAt(0)).getCurrentTextColor());
            // The day count follows later changes of month and year: February 2023 has 28 days and
            // February 2024 has 29.
            DayAdapter adapter = new DayAdapter(activity, 0, 2023);
            adapter.setCurrentMonth(1);
            assertEquals(28, adapter.getItemCount());
            adapter.setCurrentYear(2024);
            assertEquals(29, adapter.getItemCount());

            RecyclerView months = bind(activity, new MonthAdapter(activity));
            assertEquals(12, months.getChildCount());
            assertEquals("January", rowText(months, 0));
            assertEquals("February", rowText(months, 1));
            assertEquals("December", rowText(months, 11));
        }

        // Outside the mock, so the years end at the real current year: 100 rows, from thisYear -
        // 99 to thisYear.
        RecyclerView years = bind(activity, new YearAdapter(activity));
        assertEquals(100, years.getAdapter().getItemCount());
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(String.valueOf(thisYear - 99), rowText(years, 0));
        // The last year may lie beyond the laid-out rows, so the list is scrolled to position 99
        // and laid out again before its last child is read.
        years.scrollToPosition(99);
        layout(years);
        assertEquals(String.valueOf(thisYear), ((TextView) years.getChildAt(years.getChildCount() - 1)).getText().toString());
    }

    private static RecyclerView bind(MainActivity activity, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        layout(recyclerView);
        return recyclerView;
    }

    private static void layout(RecyclerView recyclerView) {
        // An exact 480 by 4000 pixel size gives the list a bounded area to lay rows into; without
        // measure and layout it would have no children.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
    }

    private static String rowText(RecyclerView recyclerView, int position) {
        // The child index equals the adapter position only while the list is unscrolled.
        return ((TextView) recyclerView.getChildAt(position)).getText().toString();
    }
}
