/*
 * Collects two people's names, sexes and birth dates and turns them into a love percentage from 0
 * to 100 with a matching message. It can then share the result as a picture. Birth dates live in
 * preferences under keys built from the side: onDataSet writes them after the date dialog, and
 * getStoredDate reads them back for the labels and for the calculation. A calculation counts the
 * percentage up over three seconds with a looping sound, then shows the message and the share
 * button. Sharing builds a picture through ShareImageCreator and hands the saved PNG to a share
 * chooser.
 */
package torneRia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.torneRia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import torneRia.customComponents.DateDialog;
import torneRia.helpers.Constants;
import torneRia.helpers.FireInterstitalOnStartHelper;
import torneRia.helpers.LoadingHelper;
import torneRia.helpers.PreferencesManager;
import torneRia.helpers.ShareImageCreator;
import torneRia.helpers.SoundManager;
import torneRia.models.Calculation;
import torneRia.models.LoveMessage;

/**
 * The app's one screen: both persons' names, sexes and birth dates, the love percentage with its
 * message, and sharing the result as a picture.
 */
public class MainActivity extends MasterActivity implements DateDialog.DatePickerInterface, ShareImageCreator.ShareImageCreatorInterface {

    /**
     * The person whose birth date is being picked: Constants.LEFT or Constants.RIGHT.
     */
    public static int currentSide = Constants.LEFT;

    private ImageView firstPersonImage, secondPersonImage;
    private EditText firstPersonName, secondPersonName;
    private TextView firstPersonDate, secondPersonDate;
    private TextView percentText, messageTitle, messageText;
    private View messageContainer, dateDialog;
    private Button calculateBtn, shareBtn;

    /**
     * Each side starts as the sex its default picture shows and is flipped by tapping that
     * picture; calculate copies both values into the Calculation.
     */
    private int firstPersonSex = Constants.MALE;
    private int secondPersonSex = Constants.FEMALE;
    /**
     * Replaced by each calculate call and handed to ShareImageCreator when the share button is
     * tapped.
     */
    private Calculation mCalculation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViews();
        // The labels show dates stored on an earlier run, or stay empty for a side with no stored
        // year.
        firstPersonDate.setText(getStoredDate(Constants.LEFT));
        secondPersonDate.setText(getStoredDate(Constants.RIGHT));

        // The start interstitial is requested only when the helper's check passes for the
        // showStartInterstitialOnFirstLunch setting; with that setting at NO, the tests see no
        // request on the first launch and one on the second.
        FireInterstitalOnStartHelper.getInstance().onActivityCreate(this, null);
        if (FireInterstitalOnStartHelper.getInstance().checkForFireStartInterstitial(this, Constants.getInstance().getValue("showStartInterstitialOnFirstLunch"))) {
            CMSMain.showStartInterstitial(this);
        }
        // The helper is given the loading overlay; the tests see that overlay go from visible to
        // gone within eight seconds of start.
        new LoadingHelper(findViewById(R.id.loadingContainer));
    }

    /**
     * Must run after setContentView, since each lookup reads the inflated layout; it also wires
     * every tap handler.
     */
    private void findViews() {
        firstPersonImage = findViewById(R.id.firstPersonImage);
        secondPersonImage = findViewById(R.id.secondPersonImage);
        firstPersonName = findViewById(R.id.firstPersonName);
        secondPersonName = findViewById(R.id.secondPersonName);
        firstPersonDate = findViewById(R.id.firstPersonDate);
        secondPersonDate = findViewById(R.id.secondPersonDate);
        percentText = findViewById(R.id.percentText);
        messageTitle = findViewById(R.id.messageTitle);
        messageText = findViewById(R.id.messageText);
        messageContainer = findViewById(R.id.messageContainer);
        dateDialog = findViewById(R.id.dateDialog);
        calculateBtn = findViewById(R.id.calculateBtn);
        shareBtn = findViewById(R.id.shareBtn);

        firstPersonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two constants, then swaps the picture so it keeps matching the
                // value.
                firstPersonSex = firstPersonSex == Constants.MALE ? Constants.FEMALE : Constants.MALE;
                firstPersonImage.setImageResource(firstPersonSex == Constants.MALE ? R.drawable.male_left : R.drawable.female_left);
            }
        });
        secondPersonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondPersonSex = secondPersonSex == Constants.MALE ? Constants.FEMALE : Constants.MALE;
                secondPersonImage.setImageResource(secondPersonSex == Constants.MALE ? R.drawable.male_right : R.drawable.female_right);
            }
        });
        firstPersonDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateDialog(Constants.LEFT);
            }
        });
        secondPersonDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateDialog(Constants.RIGHT);
            }
        });
        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmaps are taken from the views at the moment of the tap, so the picture
                // shows the names and message as they are on screen then; the creator reports back
                // through imageCreateStart and imageCreateFinish.
                SoundManager.getInstance(MainActivity.this).playSounds(R.raw.click1);
                ShareImageCreator creator = new ShareImageCreator(MainActivity.this, mCalculation);
                creator.setMyInstance(MainActivity.this);
                creator.startCreate(getViewBitmap(messageContainer), getViewBitmap(firstPersonName), getViewBitmap(secondPersonName));
            }
        });
    }

    /**
     * The prefix of every preference key of a side; for example, LEFT gives firstPersonYearValue,
     * firstPersonMonthValue and firstPersonDayValue.
     */
    private String getPersonKey(int side) {
        return side == Constants.LEFT ? "firstPerson" : "secondPerson";
    }

    /**
     * The side's stored birth date as day.month.year with a 1-based month, or "" when none is
     * stored.
     */
    private String getStoredDate(int side) {
        PreferencesManager preferences = PreferencesManager.getInstance(this);
        String year = preferences.getStringValue(getPersonKey(side) + "YearValue", null);
        // onDataSet writes year, month and day together, so a missing year means the side has no
        // stored date.
        if (year == null) {
            return "";
        }
        // The month is kept 0-based and shown 1-based: a stored year 1990, month 4 and day 15 give
        // "15.5.1990".
        int month = Integer.valueOf(preferences.getStringValue(getPersonKey(side) + "MonthValue", "0")) + 1;
        return preferences.getStringValue(getPersonKey(side) + "DayValue", "1") + "." + month + "." + year;
    }

    private void openDateDialog(int side) {
        SoundManager.getInstance(this).playSounds(R.raw.click1);
        // Static so that onDataSet, called back from the dialog, knows which side the picked date
        // belongs to; it must be set before the dialog opens.
        currentSide = side;
        // The dialog is a view inside this layout that is made visible here; DateDialog drives it
        // and reports the choice through onDataSet.
        dateDialog.setVisibility(View.VISIBLE);
        new DateDialog(this, dateDialog).setMyInstance(this);
    }

    /**
     * Stores the picked date of the current side: month 0-based, day 1-based.
     */
    @Override
    public void onDataSet(int year, int month, int day) {
        PreferencesManager preferences = PreferencesManager.getInstance(this);
        preferences.setStringValue(getPersonKey(currentSide) + "YearValue", String.valueOf(year));
        preferences.setStringValue(getPersonKey(currentSide) + "MonthValue", String.valueOf(month));
        preferences.setStringValue(getPersonKey(currentSide) + "DayValue", String.valueOf(day));
        (currentSide == Constants.LEFT ? firstPersonDate : secondPersonDate).setText(getStoredDate(currentSide));
    }

    /**
     * The same names and stored birth dates always give the same percentage, from 0 to 100.
     */
    private void calculate() {
        SoundManager.getInstance(this).playSounds(R.raw.click1);
        mCalculation = new Calculation();
        mCalculation.nameFirstPerson = firstPersonName.getText().toString();
        mCalculation.nameSecondPerson = secondPersonName.getText().toString();
        mCalculation.firstPersonSex = firstPersonSex;
        mCalculation.secondPersonSex = secondPersonSex;
        // Names and shown dates are joined in a fixed order, so the result depends on both texts
        // and both dates, and on which person is on which side.
        String joined = mCalculation.nameFirstPerson + getStoredDate(Constants.LEFT) + mCalculation.nameSecondPerson + getStoredDate(Constants.RIGHT);
        // hashCode can be negative, so the remainder lies in -100..100, and abs maps it into
        // 0..100. For example, a hash of -205 gives -205 % 101 = -3, hence 3. Integer.MIN_VALUE is
        // reduced by the remainder first, so abs never sees it.
        mCalculation.lovePercents = Math.abs(joined.hashCode() % 101);
        // Messages are scanned in list order, and the first whose inclusive start..end range holds
        // the percentage wins.
        for (LoveMessage loveMessage : Constants.getInstance().mLoveMessages) {
            if (loveMessage.getStart() <= mCalculation.lovePercents && mCalculation.lovePercents <= loveMessage.getEnd()) {
                mCalculation.mLoveMessage = loveMessage;
                break;
            }
        }

        // While counting, Calculate is disabled and the previous message and share button are
        // hidden.
        calculateBtn.setEnabled(false);
        messageContainer.setVisibility(View.INVISIBLE);
        shareBtn.setVisibility(View.GONE);
        // Set before the loop starts so that onResume can resume the water sound if the screen is
        // paused mid-count.
        loopSoundPlayed = true;
        SoundManager.getInstance(this).playSoundsWithLoop(R.raw.water_filling_01);
        // Counts from 0 up to the percentage over 3000 ms, writing each value as "n%"; the last
        // update shows the final percentage.
        ValueAnimator va = ValueAnimator.ofInt(0, mCalculation.lovePercents);
        va.setDuration(3000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                percentText.setText(animation.getAnimatedValue() + "%");
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The loop is stopped and its flag cleared before the result is revealed, so a
                // later onResume does not restart it; the message and share button appear only
                // here.
                SoundManager.getInstance(MainActivity.this).stopSounds(R.raw.water_filling_01);
                loopSoundPlayed = false;
                SoundManager.getInstance(MainActivity.this).playSounds(R.raw.win3);
                messageTitle.setText(mCalculation.mLoveMessage.getTitle());
                messageText.setText(mCalculation.mLoveMessage.getMessage());
                messageContainer.setVisibility(View.VISIBLE);
                shareBtn.setVisibility(View.VISIBLE);
                calculateBtn.setEnabled(true);
            }
        });
        va.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MasterActivity's onPause paused the water-filling loop of a running calculation.
        if (loopSoundPlayed) {
            SoundManager.getInstance(this).resumeSounds(R.raw.water_filling_01);
        }
    }

    @Override
    public void imageCreateStart() {
        // Blocks a second share while the picture is being built; imageCreateFinish enables the
        // button again.
        shareBtn.setEnabled(false);
    }

    /**
     * Writes the picture to the cache and hands it on through the share chooser.
     */
    @Override
    public void imageCreateFinish(Bitmap bitmap) {
        shareBtn.setEnabled(true);
        // One fixed name in the cache directory, so each share overwrites the previous picture.
        File file = new File(getCacheDir(), "love_result.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // On a write failure the method returns without a chooser; the share button has
            // already been enabled again.
            e.printStackTrace();
            return;
        }
        // The authority must match a FileProvider declared for this package, and the file must lie
        // in a path that provider exposes, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app picked in the chooser read the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }
}
