/*
 * Keeps one shared audio controller: a SoundPool for short effects and a looping MediaPlayer for
 * background music. initSoundPool must run before loadSounds, which records each resource with its
 * pool sound ID in a list. The play, pause, resume and stop methods look sounds up in that list by
 * resource ID and act on the stream IDs stored on each entry. Separate on/off flags decide whether
 * effects play and whether music starts. Activities call onPauseActivity and onResumeActivity, so
 * music pauses one second after leaving unless a resume arrives first; releaseSoundManager frees
 * both players.
 */
package torneRia.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.TypedValue;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;

import java.util.ArrayList;

/**
 * The SoundManager class takes care of loading sounds into memory, playing, pausing and stopping sounds/songs at the right time.
 */
public class SoundManager {
    /**
     * Single shared instance; it keeps the Context passed to the first getInstance call.
     */
    private static SoundManager soundManager;
    /**
     * Scale of the logarithmic volume curve in setBackgroundMusicVolume; slider values are mapped
     * onto 0..100.
     */
    private static final int MAX_VOLUME = 100;

    /**
     * Music-stream volume and its maximum, read only below API 21 and only when the pool is built.
     */
    private float curVolume;
    private float maxVolume;
    /**
     * Per-channel gain passed to every SoundPool.play call. It is fixed when the pool is built: 1
     * on API 21 and above, otherwise current over maximum music volume.
     */
    private float leftVolume;
    private float rightVolume;
    private float backgroundMusicVolume = -1; // hold default value for bg music

    private SoundPool mSoundPool;
    private MediaPlayer mMediaPlayer; // background music

    private AudioManager mAudioManager;
    // holds information about played sound/songs, to track it memory
    private ArrayList<Sound> listOfSounds;
    private Context context;
    // holds state does user have sound on/off
    private boolean isSoundOn = true;
    // holds state does user have music on/off
    private boolean isBackgroundMusicOn = true;

    /**
     * Set once the music player is prepared; resumeBackgroundMusic starts music only when this is
     * true.
     */
    private boolean isBackgroundMusicLoaded = false;

    /**
     * Set by resumeBackgroundMusic and cleared by onPauseActivity; while it is set, the delayed
     * pauseBackgroundMusic does nothing.
     */
    private boolean isResumedCalled = false;

    private SoundManager(Context context) {
        this.context = context;
    }


    /* Create a static instance if non-existant and returns single instance of SoundManager class*/
    public static SoundManager getInstance(Context context) {
        if (soundManager == null) {
            // Later calls return this instance and ignore their context argument.
            soundManager = new SoundManager(context);
        }
        return soundManager;
    }

    /**
     * Initialize sound pool
     *
     * @param soundPoolSize maximum number of effects sound playing at the same time.
     */
    public void initSoundPool(int soundPoolSize) {
        buildSoundPool(soundPoolSize);
    }

    /**
     * Init sound pool depend on api version.
     * AudioAttributes and SoundPool.Builder only work on api 21 and above,
     * so if we are running on api 21 and above it use these classes, else it use depricated methods
     *
     * @param soundPoolSize
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool buildSoundPool(int soundPoolSize) {

        // Builds only once, so a second initSoundPool keeps the existing pool, its size and its
        // loaded sounds. The sound list is created together with the pool.
        if (mSoundPool == null) {
            listOfSounds = new ArrayList<Sound>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(
                        AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
                mSoundPool = new SoundPool.Builder().setMaxStreams(soundPoolSize).setAudioAttributes(audioAttributes).build();

                rightVolume = 1f;
                leftVolume = 1f;
            } else {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Example: a music stream at 7 of 15 gives about 0.47 for both channels. Later
                // changes to the system volume do not update it.
                leftVolume = rightVolume = curVolume / maxVolume;
                mSoundPool = new SoundPool(soundPoolSize, AudioManager.STREAM_MUSIC, 0);
            }
            // The listener does nothing, so load completion is not tracked; a sound counts as
            // loaded as soon as load has returned an ID.
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                }
            });
        }
        return mSoundPool;
    }

    public void setBackgroundMusicVolume(float volume) {
        // Has no effect until loadBackgroundMusic has created a player.
        if (mMediaPlayer != null) {
            // Maps the 0..1 slider value onto a logarithmic gain, so equal steps sound roughly
            // equal. For example, 0.5 rounds to 50, and 1 - ln(50)/ln(100) ≈ 0.15. Values of 0.99
            // and 1 both give full gain, as ln(0) would be negative infinity. A value of 0 gives a
            // gain of exactly 0.
            float actualVolume = (float) (1 - (Math.log(Math.max(1, MAX_VOLUME - Math.round(volume * MAX_VOLUME))) / Math.log(MAX_VOLUME)));
            mMediaPlayer.setVolume(actualVolume, actualVolume);
        }
    }

    /**
     * @param backgroundMusicResID main background song sound
     */
    public void loadBackgroundMusic(final int backgroundMusicResID, final boolean startImmediatelyAfterLoad, float volume) {
        backgroundMusicVolume = volume;
        // Releases any earlier player before replacing it. MediaPlayer.create returns null on
        // failure, and then the next line throws.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(context, backgroundMusicResID);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Music loops until it is paused or released; stopBackgroundMusic only rewinds it.
        mMediaPlayer.setLooping(true);
        setBackgroundMusicVolume(volume);
        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                isBackgroundMusicLoaded = true;
                // Starts only if requested and music is switched on; otherwise it waits for
                // playBackgroundMusic, setBackgroundMusicState(true) or resumeBackgroundMusic.
                if (startImmediatelyAfterLoad && isBackgroundMusicOn)
                    mMediaPlayer.start();
            }
        };
        mMediaPlayer.setOnPreparedListener(onPreparedListener);
        // MediaPlayer.create returns the player already prepared, so the listener is called here.
        onPreparedListener.onPrepared(mMediaPlayer);
    }


    /**
     * @param arrayResourcesID holds all resources id for sound effects
     */
    public void loadSounds(int... arrayResourcesID) {
        // initSoundPool must run first, because the pool and the list are used directly. Resources
        // already in the list are skipped, so an ID given twice is loaded once.
        for (int resourceID : arrayResourcesID) {
            if (!isSoundLoaded(resourceID))
                soundManager.listOfSounds.add(new Sound(resourceID, soundManager.mSoundPool.load(soundManager.context, resourceID, 1)));
        }
    }


    /**
     * Set state of playing background music
     *
     * @param playMusic true it means music will keep playing
     */
    public void setBackgroundMusicState(boolean playMusic) {
        isBackgroundMusicOn = playMusic;
        // Applies the flag at once: true starts a paused or not yet started player, and false
        // pauses it without rewinding.
        if (isBackgroundMusicOn) {
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } else {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }


    /**
     * Affects only later playSounds, playSoundsWithLoop and resumeSounds calls; streams already
     * playing go on.
     */
    public void setSoundState(boolean state) {
        isSoundOn = state;
    }

    public boolean isSoundOn() {
        return isSoundOn;
    }

    public boolean isBackgroundMusicOn() {
        return isBackgroundMusicOn;
    }

    public boolean isBackgroundMusicLoaded(int resID) {
        // resID is not checked, so this is true for any ID once any music has been prepared and
        // the player has not been released.
        return (mMediaPlayer != null && isBackgroundMusicLoaded);
    }

    public boolean isSoundLoaded(int resID) {
        Sound currentSound = getSoundByResID(resID);
        // True only when the resource is in the list with a sound ID above -1, the default in
        // Sound.
        return currentSound != null && currentSound.soundID > -1;
    }

    private void showMessage(CharSequence message) {
        // The toast appears only when this library check returns false.
        if (!CMSHelperFunctions.checkFromGooglePlay(this.context)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    private boolean soundNotLoaded(int resID) {
        if (!CMSHelperFunctions.checkFromGooglePlay(this.context)) {
            TypedValue theValue = new TypedValue();
            // Resolves the resource's string value, which for a file resource is its path, so the
            // toast names the missing sound.
            context.getResources().getValue(resID, theValue, true);
            Toast.makeText(context, Html.fromHtml("<big>Ton<br/>****<big>") + theValue.string.toString() + Html.fromHtml("****<br><big><b>nije loadovan</b></big>"), Toast.LENGTH_LONG).show();
        }
        // Always false, so a caller's result becomes false once any requested ID is missing and
        // stays false for the rest of that call.
        return false;
    }

    public void playBackgroundMusic() {

        try {
            if (mMediaPlayer != null) {
                if (!mMediaPlayer.isPlaying()) {
                    // Starts regardless of isBackgroundMusicOn. An IllegalStateException from the
                    // player is shown as a toast instead of being thrown.
                    mMediaPlayer.start();
                }
            }
        } catch (IllegalStateException ex) {
            showMessage(Html.fromHtml("<big>Greska:<br/>****") + ex.getMessage() + Html.fromHtml("****<br></big>"));
        }
    }


    public boolean playSounds(int... arrayResourcesID) {
        boolean isSoundPlayed = true;
        // With effects off nothing plays, and the call returns true.
        if (isSoundOn) {
            for (int resourceID : arrayResourcesID) {
                if (isSoundLoaded(resourceID)) {
                    Sound currentSound = getSoundByResID(resourceID);
                    // Plays at priority 1, with no loop, at normal rate. The returned stream ID is
                    // kept so stop, pause and resume can reach this playback, and each call adds
                    // another ID.
                    currentSound.streamID.add(mSoundPool.play(currentSound.soundID, leftVolume, rightVolume, 1, 0, 1));
                } else {
                    isSoundPlayed = soundNotLoaded(resourceID);
                }
            }
        }
        return isSoundPlayed;
    }

    public boolean playSoundsWithLoop(int... arrayResourcesID) {
        boolean isSoundPlayed = true;
        if (isSoundOn) {
            for (int resourceID : arrayResourcesID) {
                if (isSoundLoaded(resourceID)) {
                    Sound currentSound = getSoundByResID(resourceID);
                    // Loop value -1 repeats the sound until stopSounds stops the stream.
                    currentSound.streamID.add(mSoundPool.play(currentSound.soundID, leftVolume, rightVolume, 1, -1, 1));
                } else {
                    isSoundPlayed = soundNotLoaded(resourceID);
                }
            }
        }
        return isSoundPlayed;
    }

    public void stopBackgroundMusic() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    // Paused and rewound, not stopped: a stopped player cannot start again
                    // without being prepared anew.
                    mMediaPlayer.pause();
                    mMediaPlayer.seekTo(0);
                }
            }
        } catch (IllegalStateException ex) {
            showMessage(Html.fromHtml("<big>Greska:<br/>****") + ex.getMessage() + Html.fromHtml("****<br></big>"));
        }
    }

    public boolean stopSounds(int... arrayResourcesID) {
        boolean isSoundStopped = true;

        // Not gated by isSoundOn, so streams can still be stopped after effects are turned off.
        for (int resourceID : arrayResourcesID) {
            if (isSoundLoaded(resourceID)) {
                Sound currentSound = getSoundByResID(resourceID);
                for (int i = 0; i < currentSound.streamID.size(); i++) {
                    mSoundPool.stop(currentSound.streamID.get(i));
                }
                // Stopped stream IDs are dropped here, whereas pauseSounds keeps them so that
                // resumeSounds can continue them.
                currentSound.streamID.clear();
            } else {
                isSoundStopped = soundNotLoaded(resourceID);
            }
        }
        return isSoundStopped;
    }

    private Sound getSoundByResID(int resID) {
        // Linear search by resource ID that returns the first match, or null when the pool was
        // never built or has been released.
        if (soundManager.listOfSounds != null && soundManager.listOfSounds.size() > 0) {
            for (int i = 0; i < soundManager.listOfSounds.size(); i++) {
                if (soundManager.listOfSounds.get(i).resID == resID)
                    return soundManager.listOfSounds.get(i);
            }
        }
        return null;
    }

    public void pauseBackgroundMusic() {
        // Skipped when a resume ran after the last onPauseActivity, which keeps music running
        // across an activity switch.
        if (!isResumedCalled) {
            try {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                }
            } catch (IllegalStateException ex) {
                showMessage(Html.fromHtml("<big>Greska:<br/>****") + ex.getMessage() + Html.fromHtml("****<br></big>"));
            }

        }
    }

    public boolean pauseSounds(int... arrayResourcesID) {
        boolean isSoundPaused = true;

        for (int soundResourcesID : arrayResourcesID) {
            if (isSoundLoaded(soundResourcesID)) {
                Sound currentSound = getSoundByResID(soundResourcesID);
                for (int i = 0; i < currentSound.streamID.size(); i++) {
                    mSoundPool.pause(currentSound.streamID.get(i));
                }
            } else {
                isSoundPaused = soundNotLoaded(soundResourcesID);
            }
        }
        return isSoundPaused;
    }

    public void resumeBackgroundMusic() {
        isResumedCalled = true;
        try {
            if (mMediaPlayer != null) {
                // Unlike playBackgroundMusic, this respects both the music switch and the loaded
                // flag.
                if (!mMediaPlayer.isPlaying() && isBackgroundMusicOn && isBackgroundMusicLoaded) {
                    mMediaPlayer.start();
                }
            }
        } catch (IllegalStateException ex) {
            showMessage(Html.fromHtml("<big>Greska:<br/>****") + ex.getMessage() + Html.fromHtml("****<br></big>"));
        }
    }

    public boolean resumeSounds(int... soundResourcesID) {
        boolean isSoundResumed = true;
        // With effects off no stream resumes, and true is returned.
        if (isSoundOn) {

            for (int soundResourcesId : soundResourcesID) {
                if (isSoundLoaded(soundResourcesId)) {
                    Sound currentSound = getSoundByResID(soundResourcesId);
                    for (int i = 0; i < currentSound.streamID.size(); i++) {
                        mSoundPool.resume(currentSound.streamID.get(i));
                    }
                } else {
                    isSoundResumed = soundNotLoaded(soundResourcesId);
                }
            }
        }
        return isSoundResumed;
    }


    /**
     * Free all Sound/SoundPool object to avoid memory consumed by sound objects
     */
    public void releaseSoundManager() {
        // Stops and then releases the player, so loadBackgroundMusic is needed before music can
        // play again.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        // listOfSounds and mSoundPool are null until initSoundPool has run since the last release.
        if (listOfSounds != null) {
            for (int i = 0; i < listOfSounds.size(); i++) {
                mSoundPool.unload(listOfSounds.get(i).soundID);
            }
            listOfSounds.clear();
        }

        if (mSoundPool != null) {
            mSoundPool.release();
        }
        // After release, initSoundPool and loadSounds must run again; the singleton and its on/off
        // flags remain.
        mSoundPool = null;
        listOfSounds = null;
    }

    /***
     * handle background music on activity change
     */
    public void onResumeActivity() {
        resumeBackgroundMusic();
    }

    public void onPauseActivity() {
        isResumedCalled = false;
        // Example: a pause at 0 ms and the next activity's resume at 300 ms set isResumedCalled,
        // so the pause at 1000 ms is skipped and the music does not stop. With no resume, the
        // music pauses after one second.
        CountDownTimer timer = new CountDownTimer(1000, 100) {


            // The ticks every 100 ms are ignored; only the finish acts.
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                pauseBackgroundMusic();
            }
        };
        timer.start();
    }

    /**
     * One entry per loaded resource, holding its resource ID, the pool sound ID from
     * SoundPool.load, and the stream IDs of each play since the last stopSounds.
     */
    class Sound {
        int resID;
        int soundID = -1;
        ArrayList<Integer> streamID;

        public Sound(int resourceID, int soundID) {
            this.resID = resourceID;
            this.soundID = soundID;
            streamID = new ArrayList<>();
        }
    }


}
