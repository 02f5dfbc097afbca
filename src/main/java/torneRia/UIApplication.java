/*
 * Application class that, at process start, measures the screen and keeps its diagonal in inches,
 * a density-based scale factor and the display's pixel width and height in static fields for other
 * classes to read. After measuring, it starts the CMS library with two flags read from string
 * resources.
 */
package torneRia;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.kovacnicaCmsLibrary.CMSMain;
import com.torneRia.R;

public class UIApplication extends Application {

    public static float scale;
    public static float WIDTH;
    public static float HEIGHT;
    public static double screenInches;

    @Override
    public void onCreate() {
        super.onCreate();

        screenInches = getScreenSizeInInches(getApplicationContext());


        // Each flag is true only when its string resource equals YES, ignoring case.
        CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"), getString(R.string.crossPromotion).equalsIgnoreCase("YES"));
    }


    /**
     * Returns the diagonal in inches and, as a side effect, sets scale, WIDTH and HEIGHT.
     */
    public static double getScreenSizeInInches(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int widthInPixels = displayMetrics.widthPixels;
        int heightInPixels = displayMetrics.heightPixels;
        int densityDpi = displayMetrics.densityDpi;
        // Pixels divided by dots per inch give inches, e.g. 1080 px at 480 dpi is 2.25 in.
        double widthInInches = (double) widthInPixels / densityDpi;
        double heightInInches = (double) heightInPixels / densityDpi;
        double widthInIn = Math.pow(widthInInches, 2);
        double heightInIn = Math.pow(heightInInches, 2);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double widthOfScreen = (metrics.widthPixels*metrics.widthPixels);
        double heightOfScreen = (metrics.heightPixels*metrics.heightPixels);
        double diagonalInPixels = Math.sqrt(widthOfScreen + heightOfScreen);
        double diagonalInch = diagonalInPixels/metrics.densityDpi;
        scale = metrics.density;
        // scale starts at the density and grows on larger screens: density 2 on a 10-inch diagonal
        // gives 4, on a 7-inch one gives 3, and at 6 inches or less it stays 2.
        if(diagonalInch>9) {
            scale = scale * 2;
        }else if(diagonalInch>6) {
            scale = (float) (scale * 1.5);
        }

        Display display = windowManager.getDefaultDisplay();
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        return Math.sqrt(widthInIn + heightInIn);
    }




}
