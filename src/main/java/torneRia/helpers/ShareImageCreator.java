/*
 * Composes a shareable result image on a background thread, using the share2 drawable as the
 * canvas. Onto it go the two people's figures chosen by sex, the love percentage as text, two name
 * bitmaps and a text bitmap. startCreate stores the caller's bitmaps and runs CreateImageTask. The
 * listener hears imageCreateStart before the work starts and receives the finished bitmap through
 * imageCreateFinish.
 */
package torneRia.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;

import com.torneRia.R;

import torneRia.models.Calculation;

public class ShareImageCreator {
    ShareImageCreatorInterface myInstance;

    public interface ShareImageCreatorInterface{
        void imageCreateFinish(Bitmap bitmap);
        void imageCreateStart();
    }

    public void setMyInstance(ShareImageCreatorInterface myInstance) {
        this.myInstance = myInstance;
    }

    public Context mContext;
    public Calculation mCalculation;
    Bitmap bitmapForShare;
    Bitmap bitmapWithText;
    Bitmap nameLeft;
    Bitmap nameRight;



    public ShareImageCreator(Context context, Calculation calculation) {
        this.mContext = context;
        this.mCalculation = calculation;
    }

    public void startCreate(Bitmap textPercent, Bitmap left, Bitmap right) {
        bitmapWithText = textPercent;
        nameLeft = left;
        nameRight = right;

        // From Honeycomb on, a plain execute runs tasks one at a time on a serial executor, so the
        // thread pool is chosen to let this task run alongside others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new CreateImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        } else {
            new CreateImageTask().execute((Void) null);
        }
    }


    private class CreateImageTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            bitmapForShare = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("share2", "drawable", mContext.getPackageName()));
            // Decoded resources are immutable, so a mutable copy is made for the Canvas to draw
            // on.
            bitmapForShare = bitmapForShare.copy(bitmapForShare.getConfig(), true);
            int width = bitmapForShare.getWidth();
            int height = bitmapForShare.getHeight();
            Canvas canvas = new Canvas(bitmapForShare);
            // MALE picks the male drawable; any other sex value gets the female one.
            Bitmap firstPerson = BitmapFactory.decodeResource(mContext.getResources(), mCalculation.firstPersonSex == Constants.MALE ? R.drawable.male_left : R.drawable.female_left);
            Bitmap secondPerson = BitmapFactory.decodeResource(mContext.getResources(), mCalculation.secondPersonSex == Constants.MALE ? R.drawable.male_right : R.drawable.female_right);

            // Positions and sizes are fractions of a 1200-unit reference width. Each figure is
            // scaled to 170/1200 of the background width, so on a 1200 px background a 340 px
            // figure scales by 0.5 to 170 px.
            float scalePerson = width * 170.0F / (firstPerson.getWidth() * 1200);
            Matrix matrix = new Matrix();
            matrix.setScale(scalePerson, scalePerson);
            int firstPersonLeft = width * 150 / 1200;
            int firstPersonTop = height * 35 / 1200;
            matrix.postTranslate(firstPersonLeft, firstPersonTop);
            canvas.drawBitmap(firstPerson, matrix, new Paint());
            matrix.reset();
            matrix.setScale(scalePerson, scalePerson);
            matrix.postTranslate((int) (width - firstPersonLeft - secondPerson.getWidth() * scalePerson), firstPersonTop);
            canvas.drawBitmap(secondPerson, matrix, new Paint());

            Paint p = new Paint();
            String text = mCalculation.lovePercents + "%";
            p.setTextSize(width * 0.06F);
            p.setColor(Color.parseColor("#" + Constants.getInstance().getValue("percentColor")));
            Rect bounds = new Rect();
            p.getTextBounds(text, 0, text.length(), bounds);
            // The baseline sits at 14% of the height, and the text's left edge starts one full
            // text width left of the horizontal centre.
            canvas.drawText(text, (width / 2) - bounds.width(), (float) ((height / 2) * 0.28), p);

            int translateFirstTextLeft=width * 37 / 1200;
            int translateFirstTextTop=width * 288 / 1200;

            int translateSecondTextLeft=width * 745 / 1200;
            int translateSecondTextTop=width * 288 / 1200;

            // Each name bitmap is scaled to 32.9% of the background width. It is drawn at 37/1200
            // (left) or 745/1200 (right) of the width, with its vertical centre at 288/1200 of the
            // width, not the height.
            float requestedWidth = width * 0.329F;

            if (nameLeft != null) {
                // The canvas is shifted so that the scaled name's vertical centre lands on the
                // target line, then shifted back by the same amount so that later drawing is
                // unaffected.
                canvas.translate(translateFirstTextLeft, translateFirstTextTop-(nameLeft.getHeight()/2)*(requestedWidth/(nameLeft.getWidth())));
                Matrix m = new Matrix();
                m.setScale(requestedWidth / nameLeft.getWidth(), requestedWidth / nameLeft.getWidth());

                canvas.drawBitmap(nameLeft, m, new Paint());
                canvas.translate(-translateFirstTextLeft, -(translateFirstTextTop-(nameLeft.getHeight()/2)*(requestedWidth/(nameLeft.getWidth()))));
            }

            if (nameRight != null) {
                canvas.translate(translateSecondTextLeft, translateSecondTextTop-(nameRight.getHeight()/2)*(requestedWidth/(nameRight.getWidth())));
                Matrix m = new Matrix();
                m.setScale(requestedWidth / nameRight.getWidth(), requestedWidth / nameRight.getWidth());

                canvas.drawBitmap(nameRight, m, new Paint());
                canvas.translate(-translateSecondTextLeft, -(translateSecondTextTop-(nameRight.getHeight()/2)*(requestedWidth/(nameRight.getWidth()))));
            }

            int translateTextTop = (int) (width * 0.495F);
            matrix.reset();
            if (bitmapWithText != null) {
                // The text bitmap is scaled to fit within 80% of the width and 35% of the height.
                // On a 1200x1200 background, a 600x200 bitmap gets min(1.6, 2.1) = 1.6 and becomes
                // 960x320. It is then centred horizontally, with its centre 594 px from the top.
                float scale = Math.min(width * 0.8F / bitmapWithText.getWidth(), height * 0.35F / bitmapWithText.getHeight());
                bitmapWithText = Bitmap.createScaledBitmap(bitmapWithText, (int) (bitmapWithText.getWidth() * scale), (int) (bitmapWithText.getHeight() * scale), true);
                int translateTextLeft = (width - bitmapWithText.getWidth()) / 2;
                translateTextTop = translateTextTop - (bitmapWithText.getHeight() / 2);
                matrix.setTranslate(translateTextLeft, translateTextTop);
                canvas.drawBitmap(bitmapWithText, matrix, new Paint());

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if(myInstance != null){
                myInstance.imageCreateStart();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread after doInBackground; the composed bitmap goes to the
            // listener if one is set.
            if (myInstance != null) {
                myInstance.imageCreateFinish(bitmapForShare);
            }
            super.onPostExecute(aBoolean);
        }
    }
}
