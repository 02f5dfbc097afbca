/*
 * Drives a timed loading overlay that fills a progress bar over seven seconds, runs it to full,
 * then fades the overlay out and hides it. The constructor finds the bar and the background image
 * inside the given layout. It fills the background with a splash drawable scaled to cover the
 * screen, or with translucent black, and then starts a CountDownTimer. The timer calls hideLoading
 * at its end, or a caller can call it sooner; it cancels the timer, completes the bar in 300 ms,
 * fades the container and releases the bitmap. CMSMain is told when loading starts and when it is
 * hidden.
 */
package torneRia.helpers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.torneRia.R;

public class LoadingHelper {
    private ProgressBar progressBar;
    private RelativeLayout loadingContainerR;
    private ImageView loadingBackGroundPreview;
    private Context mContext;
    private Bitmap bmp;

    private CountDownTimer loadingTimer;
    private int pStatus = 0;
    /**
     * Total length of the countdown and the progress bar maximum, in milliseconds; loadingTick is
     * both the timer interval and the step added to the bar on each tick.
     */
    private int loadingDuration = 7000;
    private int loadingTick = 20;

    /**
     * Screen size in pixels, set by getScreenSizeInPixels and shared by all instances.
     */
    public static float WIDTH;
    public static float HEIGHT;

    private boolean isHiding = false;

    public LoadingHelper(RelativeLayout loadingRelativeLayout) {
        CMSMain.loadingStarted();
        init(loadingRelativeLayout);
        if (loadingBackGroundPreview != null) {
            // Prefers a drawable named loading_splash, then android_v; getIdentifier returns 0
            // when a name is not found.
            if (mContext != null && (mContext.getResources().getIdentifier("loading_splash", "drawable", mContext.getPackageName()) != 0)) {
                loadResourceToImageView("loading_splash");

            } else if (mContext != null && (mContext.getResources().getIdentifier("android_v", "drawable", mContext.getPackageName()) != 0)) {
                loadResourceToImageView("android_v");
            } else {
                loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#BE000000"));
            }
        }
        startAnimationOfProgress();
    }

    private void loadResourceToImageView(String name) {
        bmp = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName()));
        if (bmp != null) {
            getScreenSizeInPixels(mContext);

            // Scales by the larger ratio so the image covers the whole screen and is cropped on
            // one axis. For example, a 1080x1920 screen and a 540x1200 image give ratios of 2.0
            // and 1.6, so the image becomes 1080x2400.
            float scaleX = WIDTH / bmp.getWidth();
            float scaleY = HEIGHT / bmp.getHeight();
            float finalScale = Math.max(scaleX, scaleY);

            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * finalScale), (int) (bmp.getHeight() * finalScale), true);
            loadingBackGroundPreview.setImageBitmap(bmp);
        } else {
            loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#BE000000"));
        }
    }

    /**
     * Without a layout, all views and the context stay null, so the constructor sets no background
     * and starts no timer.
     */
    private void init(RelativeLayout relativeLayout) {
        loadingContainerR = relativeLayout;
        if (loadingContainerR != null) {
            progressBar = loadingContainerR.findViewById(R.id.loadingProgressBar);
            loadingBackGroundPreview = loadingContainerR.findViewById(R.id.loadingBackGroundPreview);
            mContext = loadingContainerR.getContext();
        }
    }


    private void startAnimationOfProgress() {
        if (progressBar != null && loadingContainerR != null) {
            progressBar.setMax(loadingDuration);
            // An empty click listener makes the overlay consume taps, so views beneath it do not
            // receive them while it is shown.
            loadingContainerR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {

                public void onTick(long millisUntilFinished) {
                    // Progress is counted by ticks rather than taken from millisUntilFinished, and
                    // it is only applied while it does not exceed loadingDuration.
                    pStatus = pStatus + loadingTick;
                    if (pStatus <= loadingDuration && progressBar != null) {
                        progressBar.setProgress(pStatus);
                    }
                }

                public void onFinish() {
                    // Skips hiding if hideLoading already ran.
                    if (!isHiding) {
                        hideLoading();
                    }
                }
            }.start();
        }
    }

    public void hideLoading() {
        CMSMain.loadingHidden();
        // Set before anything else so that the timer's onFinish does not start a second hide.
        isHiding = true;
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        int progress;
        if (progressBar != null) {
            progress = progressBar.getProgress();
            // Runs the bar from its current value to its maximum over 300 ms, and fades the
            // container only once this animation ends.
            ValueAnimator va = ValueAnimator.ofInt(progress, progressBar.getMax());
            va.setDuration(300);
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animateLoadingContainer();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    progressBar.setProgress(currentValue);
                }
            });
            va.start();

        } else {
            // With no progress bar, the container fades straight away.
            animateLoadingContainer();
        }
    }

    private void animateLoadingContainer() {
        if (loadingContainerR != null) {
            // Fades the container to transparent over 300 ms; clearAll runs whether the fade ends
            // or is cancelled.
            loadingContainerR.animate().alpha(0).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    clearAll();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    clearAll();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    /**
     * Removes the tap-consuming listener, takes the overlay out of layout with GONE and recycles
     * the scaled splash bitmap; a later call finds bmp null and skips recycling.
     */
    private void clearAll() {
        loadingContainerR.setOnClickListener(null);
        loadingContainerR.setVisibility(View.GONE);
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
    }


    /**
     * Stores the pixel width and height in WIDTH and HEIGHT.
     */
    public void getScreenSizeInPixels(Context context) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);


            Display display = wm.getDefaultDisplay();
            WIDTH = display.getWidth();
            HEIGHT = display.getHeight();

        }
    }
