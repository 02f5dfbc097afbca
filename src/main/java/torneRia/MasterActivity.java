/*
 * Base activity that, on creation, fills the shared Constants store from the settings and
 * love-message parsers and prepares a sound pool of three raw sounds through the SoundManager
 * singleton. Its lifecycle callbacks then pause, resume and, once the activity is finishing,
 * release that pool. A static helper renders any view into a standalone Bitmap through the view's
 * drawing cache.
 */
package torneRia;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSFragmentActivity;
import com.torneRia.R;

import torneRia.helpers.Constants;
import torneRia.helpers.SoundManager;
import torneRia.parsers.LoveMessageParser;
import torneRia.parsers.SettingsParser;

public class MasterActivity extends CMSFragmentActivity {


    RelativeLayout adView;

    public boolean isPause = false;
    protected boolean loopSoundPlayed = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data is parsed before sounds are set up, so subclasses calling super.onCreate can read
        // Constants straight after it returns.
        parseData();
        initSounds();

    }

    private void initSounds() {
        // The pool is initialised with 3 before the three raw sounds below are loaded, and sound
        // is then switched on.
        SoundManager.getInstance(getApplicationContext()).initSoundPool(3);
        SoundManager.getInstance(getApplicationContext()).loadSounds(R.raw.click1, R.raw.water_filling_01, R.raw.win3);
        SoundManager.getInstance(getApplicationContext()).setSoundState(true);
    }

    public void parseData() {
        // Both parsers run only while the settings collection is empty, so once settings are
        // present later activities skip them; a settings failure is only logged and the message
        // parser still runs.
        if (Constants.getInstance().settings.size() == 0) {
            SettingsParser sp = new SettingsParser(this);
            try {
                sp.loadSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LoveMessageParser lmp = new LoveMessageParser(this);
            try {
                lmp.loadMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        SoundManager.getInstance(this).onResumeActivity();

    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // Only the water-filling sound is paused by id before the manager's general pause
        // handling.
        SoundManager.getInstance(this).pauseSounds(R.raw.water_filling_01);
        SoundManager.getInstance(this).onPauseActivity();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Release only when finishing, so a stop caused by moving to the background keeps the
        // shared pool for the next onResume.
        if (isFinishing()) {
            SoundManager.getInstance(MasterActivity.this).releaseSoundManager();
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Returns a copy of the view's drawing cache, or null with an error log when the cache cannot
     * be built.
     */
    @Nullable
    public static Bitmap getViewBitmap(final View v) {
        // Clear focus to avoid drawing blinking cursor in EditText
        v.clearFocus();

        // Clear pressed state to avoid drawing pressed buttons
        v.setPressed(false);

        // Saved so the caching flag can be put back after the capture.
        final boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        final int color = v.getDrawingCacheBackgroundColor();
        try {
            v.setDrawingCacheBackgroundColor(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A non-zero old background means any existing cache used that color, so it is dropped and
        // rebuilt with background 0.
        if (color != 0) {
            v.destroyDrawingCache();
        }

        v.buildDrawingCache();
        final Bitmap cacheBitmap = v.getDrawingCache();
        Bitmap bitmap;
        if (cacheBitmap == null) {
            Log.e("TAG", "failed getViewBitmap(" + v + ")", new RuntimeException());
            bitmap = null;
        } else {
            // createBitmap copies the cache, so the result stays valid after destroyDrawingCache;
            // the saved flag and color are restored on this path only.
            bitmap = Bitmap.createBitmap(cacheBitmap);
            v.destroyDrawingCache();
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
        }
        return bitmap;
    }



}
