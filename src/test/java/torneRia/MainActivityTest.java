/*
 * Robolectric tests that drive MainActivity as a user would. They cover start-up and the loading
 * overlay, the start interstitial across launches, storing and re-showing birth dates, the day
 * picker's limits, the count-up with its sounds and message, and sharing the picture. startApp,
 * calculate and today are also used by DatePickersTest. startApp idles the main looper long enough
 * for the overlay, and calculate idles past the three-second count-up. Preferences written during
 * a test carry over to a second startApp in the same test.
 */
package torneRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.torneRia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import torneRia.helpers.Constants;
import torneRia.helpers.PreferencesManager;
import torneRia.helpers.ShareImageCreator;
import torneRia.helpers.SoundManager;
import torneRia.models.Calculation;
import torneRia.models.LoveMessage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void runAsyncTasksAtOnce() {
        // With the inline executor, an AsyncTask's background work runs at once on the calling
        // thread, leaving only its main-thread callbacks for the looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** Starts MainActivity as the launcher does and lets the loading overlay run out. */
    static MainActivity startApp() {
        // setup runs create, start, post-create, resume and visible, as a normal launch does.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Eight seconds of looper time lets delayed main-thread work, such as hiding the loading
        // overlay, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        return activity;
    }

    @Test
    public void startLoadsSettingsAndMessagesAndHidesTheOverlay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View overlay = activity.findViewById(R.id.loadingContainer);
        // Checked before idling, the overlay is still shown; it goes only once delayed work runs.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.GONE, overlay.getVisibility());

        assertEquals("NO", Constants.getInstance().getValue("showStartInterstitialOnFirstLunch"));
        // parseColor throws on a malformed value, so these lines fail the test unless each setting
        // is a valid hex colour.
        Color.parseColor("#" + Constants.getInstance().getValue("dateColor"));
        Color.parseColor("#" + Constants.getInstance().getValue("percentColor"));
        // Every percentage that a calculation can give has its message.
        for (int percent = 0; percent <= 100; percent++) {
            boolean found = false;
            for (LoveMessage message : Constants.getInstance().mLoveMessages) {
                // A percentage passes when any message covers it with a non-empty title and text;
                // 0 to 100 is the whole range calculate can give.
                found |= message.getStart() <= percent && percent <= message.getEnd() && !message.getTitle().isEmpty() && !message.getMessage().isEmpty();
            }
            assertTrue("no message for " + percent, found);
        }
    }

    /** Makes Calendar.getInstance() give noon of the given day, on this thread, until closed. */
    static MockedStatic<Calendar> today(final int year, final int month, final int day) {
        // CALLS_REAL_METHODS keeps every other static Calendar method real; only getInstance is
        // replaced.
        MockedStatic<Calendar> calendar = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS);
        // Each call builds a new calendar, so code that moves one instance cannot change the next.
        calendar.when(Calendar::getInstance).thenAnswer(invocation -> new GregorianCalendar(year, month, day, 12, 0));
        return calendar;
    }

    @Test
    public void closingTwoOpenScreensReleasesTheSoundsWithoutACrash() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // The test passes if neither full teardown throws; the first screen is finished and
        // destroyed while the second is still open.
        first.get().finish();
        first.pause().stop().destroy();
        second.get().finish();
        second.pause().stop().destroy();
    }

    @Test
    public void startInterstitialIsAskedForFromTheSecondLaunchOn() {
        startApp();
        // The first launch must not request the interstitial; ShadowLog.clear then drops its log
        // entries, so only the second launch is checked.
        assertFalse(interstitialAsked());
        ShadowLog.clear();
        startApp();
        assertTrue(interstitialAsked());
    }

    private static boolean interstitialAsked() {
        // The request is detected through the log: any message under CMSMain's tag that starts
        // with showStartInterstitial counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CMSMain.TAG)) {
            if (item.msg.startsWith("showStartInterstitial")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void birthDatesAreStoredPerSideAndShownAgain() {
        MainActivity activity = startApp();
        chooseDate(activity, R.id.firstPersonDate, 1990, 4, 15);
        chooseDate(activity, R.id.secondPersonDate, 2001, 11, 28);

        PreferencesManager preferences = PreferencesManager.getInstance(activity);
        assertEquals("1990", preferences.getStringValue("firstPersonYearValue", null));
        // The month is stored as picked, 0-based: "4" here while the label shows 5.
        assertEquals("4", preferences.getStringValue("firstPersonMonthValue", null));
        assertEquals("15", preferences.getStringValue("firstPersonDayValue", null));
        assertEquals("2001", preferences.getStringValue("secondPersonYearValue", null));
        assertEquals("11", preferences.getStringValue("secondPersonMonthValue", null));
        assertEquals("28", preferences.getStringValue("secondPersonDayValue", null));
        assertEquals("15.5.1990", ((TextView) activity.findViewById(R.id.firstPersonDate)).getText().toString());
        assertEquals("28.12.2001", ((TextView) activity.findViewById(R.id.secondPersonDate)).getText().toString());

        // Reopening each field must put the pickers back on that side's stored date, with the day
        // picker one below the day of the month; pressing choose closes the dialog again.
        assertPickers(activity, R.id.firstPersonDate, 1990, 4, 15);
        assertPickers(activity, R.id.secondPersonDate, 2001, 11, 28);

        // A new start shows the stored dates in their fields.
        MainActivity restarted = startApp();
        // The second start reads the stored preferences and fills the label.
        assertEquals("15.5.1990", ((TextView) restarted.findViewById(R.id.firstPersonDate)).getText().toString());
    }

    @Test
    public void dayPickerKeepsToTheChosenMonthOnTheLastDayOfAMonth() {
        // With today mocked as 31 January, a calendar only moved to February would roll into
        // March; the limits below show that the pickers keep to the chosen month.
        try (MockedStatic<Calendar> january31 = today(2025, Calendar.JANUARY, 31)) {
            MainActivity activity = startApp();
            chooseDate(activity, R.id.firstPersonDate, 2023, 1, 28);
            activity.findViewById(R.id.firstPersonDate).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            NumberPicker day = activity.findViewById(R.id.day);
            // The day picker is 0-based: February 2023 ends at 27.
            assertEquals(27, day.getMaxValue());
            // Month 2 is March, with 31 days, so the top day is 30. Back in February it is 27
            // again, and in 2024 it is 28.
            turn(activity, R.id.month, 2);
            assertEquals(30, day.getMaxValue());
            turn(activity, R.id.month, 1);
            assertEquals(27, day.getMaxValue());
            turn(activity, R.id.year, 2024);
            assertEquals(28, day.getMaxValue());
        }
    }

    /** Turns a picker to a value as a swipe does, which calls its listener. */
    private static void turn(MainActivity activity, int picker, int value) {
        NumberPicker numberPicker = activity.findViewById(picker);
        int oldValue = numberPicker.getValue();
        // NumberPicker.setValue does not call its OnValueChangeListener, so the listener is
        // fetched from the shadow and called with the old and new values.
        numberPicker.setValue(value);
        shadowOf(numberPicker).getOnValueChangeListener().onValueChange(numberPicker, oldValue, value);
    }

    private static void chooseDate(MainActivity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a date field must show the dialog view before the pickers are set.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dateDialog).getVisibility());
        ((NumberPicker) activity.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) activity.findViewById(R.id.month)).setValue(month);
        ((NumberPicker) activity.findViewById(R.id.day)).setValue(day - 1);
        // The day picker counts from 0, hence day - 1 just above; pressing choose must hide the
        // dialog.
        activity.findViewById(R.id.chooseBtn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.dateDialog).getVisibility());
    }

    private static void assertPickers(MainActivity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(year, ((NumberPicker) activity.findViewById(R.id.year)).getValue());
        assertEquals(month, ((NumberPicker) activity.findViewById(R.id.month)).getValue());
        assertEquals(day - 1, ((NumberPicker) activity.findViewById(R.id.day)).getValue());
        activity.findViewById(R.id.chooseBtn).performClick();
    }

    @Test
    public void calculationGivesTheSamePercentageAndItsMessage() throws Exception {
        MainActivity activity = startApp();
        ((TextView) activity.findViewById(R.id.firstPersonName)).setText("Ana");
        ((TextView) activity.findViewById(R.id.secondPersonName)).setText("Marko");
        int percent = calculate(activity);
        assertTrue(percent >= 0 && percent <= 100);
        assertEquals(percent + "%", ((TextView) activity.findViewById(R.id.percentText)).getText().toString());
        // Finds the covering message independently of the activity's lookup, to compare title and
        // text.
        LoveMessage message = null;
        for (LoveMessage candidate : Constants.getInstance().mLoveMessages) {
            if (candidate.getStart() <= percent && percent <= candidate.getEnd()) {
                message = candidate;
            }
        }
        assertEquals(message.getTitle(), ((TextView) activity.findViewById(R.id.messageTitle)).getText().toString());
        assertEquals(message.getMessage(), ((TextView) activity.findViewById(R.id.messageText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.messageContainer).getVisibility());

        // The same names and dates must give the same percentage again.
        assertEquals(percent, calculate(activity));
    }

    /** Taps Calculate and runs the count-up; checks the sounds on the way and returns the result. */
    static int calculate(MainActivity activity) throws Exception {
        // The pool is read by reflection from the private mSoundPool field, and its record of
        // played sounds is cleared so earlier click sounds do not count.
        Field poolField = SoundManager.class.getDeclaredField("mSoundPool");
        poolField.setAccessible(true);
        SoundPool pool = (SoundPool) poolField.get(SoundManager.getInstance(activity));
        shadowOf(pool).clearPlayed();

        activity.findViewById(R.id.calculateBtn).performClick();
        // Right after the tap the count is running: the loop flag is set, the water sound has
        // played and the win sound has not.
        assertTrue(activity.loopSoundPlayed);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.water_filling_01));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.win3));
        // Four seconds is past the 3000 ms animation, so its end listener has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.loopSoundPlayed);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.win3));
        String shown = ((TextView) activity.findViewById(R.id.percentText)).getText().toString();
        // Drops the trailing % from text such as "57%" before parsing.
        return Integer.parseInt(shown.substring(0, shown.length() - 1));
    }

    /**
     * Native graphics mode renders and compresses real bitmaps, so the shared file holds a
     * decodable PNG.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareStartsAChooserWithThePicture() throws Exception {
        MainActivity activity = startApp();
        ((TextView) activity.findViewById(R.id.firstPersonName)).setText("Ana");
        ((TextView) activity.findViewById(R.id.secondPersonName)).setText("Marko");
        calculate(activity);
        View shareBtn = activity.findViewById(R.id.shareBtn);
        assertEquals(View.VISIBLE, shareBtn.getVisibility());

        shareBtn.performClick();
        // The tap disables the button through imageCreateStart; idling lets the picture finish,
        // and imageCreateFinish enables the button and starts the chooser.
        assertFalse(shareBtn.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shareBtn.isEnabled());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI, as FileProvider gives, not a file path.
        assertEquals("content", uri.getScheme());

        BitmapFactory.Options options = new BitmapFactory.Options();
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // Decoding bounds only reads the header, giving size and MIME type without loading
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/png", options.outMimeType);
        Bitmap share2 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share2);
        // The shared picture has the size of the share2 background.
        assertEquals(share2.getWidth(), options.outWidth);
        assertEquals(share2.getHeight(), options.outHeight);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareFiguresAreDrawnAtTheirDesignWidth() {
        MainActivity activity = startApp();
        Calculation calculation = new Calculation();
        calculation.firstPersonSex = Constants.MALE;
        calculation.secondPersonSex = Constants.FEMALE;
        final Bitmap[] created = new Bitmap[1];
        ShareImageCreator creator = new ShareImageCreator(activity, calculation);
        creator.setMyInstance(new ShareImageCreator.ShareImageCreatorInterface() {
            public void imageCreateFinish(Bitmap bitmap) {
                created[0] = bitmap;
            }

            public void imageCreateStart() {
            }
        });
        // No name or message bitmaps are given, which leaves only the background and the two
        // figures to check.
        creator.startCreate(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap picture = created[0];
        assertNotNull(picture);

        // On the 1200-wide design each figure is 170 wide, 150 in from its edge, 35 down.
        int width = picture.getWidth();
        int male = pixel(activity, R.drawable.male_left);
        int female = pixel(activity, R.drawable.female_right);
        int background = pixel(activity, R.drawable.share2);
        // Each point is scaled from the 1200-wide design to the real width. 235 = 150 + 170 / 2 is
        // the left figure's centre, and 965 = 1200 - 150 - 85 is the right one's.
        assertEquals(male, picture.getPixel(width * 235 / 1200, width * 155 / 1200));
        assertEquals(female, picture.getPixel(width * 965 / 1200, width * 155 / 1200));
        // Drawn at its native width, a figure would reach these points too.
        assertEquals(background, picture.getPixel(width * 400 / 1200, width * 390 / 1200));
        assertEquals(background, picture.getPixel(width * 800 / 1200, width * 390 / 1200));
    }

    /** The colour at the centre of a placeholder picture. */
    private static int pixel(MainActivity activity, int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawable);
        // Only the centre pixel is compared, so the drawable's size does not matter.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
