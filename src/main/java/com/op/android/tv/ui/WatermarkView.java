/*
 * Draws one bitmap at the view's top-left corner with a uniform transparency. setBitmap takes a
 * percentage alpha, which private shared preferences can override when a flag there is set. It
 * scales that percentage to 0..255, stores it with the bitmap and requests a redraw. onDraw then
 * paints the bitmap with that alpha, adding a color-inverting filter for ALPHA_8 bitmaps.
 */
package com.op.android.tv.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class WatermarkView extends View {
    private static final String TAG = "WatermarkView";

    private Bitmap bitmap;
    /**
     * Holds the 0..255 paint alpha, not the percentage passed to setBitmap.
     */
    private int globalAlpha;

    private final Paint bitmapPaint = new Paint();

    public static final String WATERMARK_VIEW_PREFERENCES = "WATERMARK_VIEW_PREFERENCES";
    public static final String WATERMARK_VIEW_OVERRIDE_ALPHA_PREF_KEY = "WATERMARK_VIEW_OVERRIDE_ALPHA_PREF_KEY";
    public static final String WATERMARK_VIEW_OVERRIDE_ALPHA_VALUE_PREF_KEY = "WATERMARK_VIEW_OVERRIDE_ALPHA_VALUE_PREF_KEY";

    public WatermarkView(Context context) {
        super(context);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setBitmap(Bitmap bitmap, int globalAlpha) {
        final SharedPreferences sp = getContext().getSharedPreferences(WATERMARK_VIEW_PREFERENCES, Context.MODE_PRIVATE);
        if (sp.getBoolean(WATERMARK_VIEW_OVERRIDE_ALPHA_PREF_KEY, false)) {
            // If the flag is set but no value is stored, 100 percent is used, which is fully
            // opaque.
            final int overrideAlpha = sp.getInt(WATERMARK_VIEW_OVERRIDE_ALPHA_VALUE_PREF_KEY, 100);
            Log.d(TAG, "Override received global alpha:" + globalAlpha + "% with value from preferences:" + overrideAlpha + "%");
            // The chosen percentage is scaled with integer division, so 50 becomes 50 * 255 / 100
            // = 127.
            globalAlpha = overrideAlpha;
        }

        // percent to 0..255
        this.globalAlpha = globalAlpha * 255 / 100;
        final boolean hadBitmap = this.bitmap != null;
        this.bitmap = bitmap;

        // Redraws when there is a bitmap to show or an old one to erase; replacing null with null
        // skips the redraw, even if the alpha changed.
        if (bitmap != null || hadBitmap) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e(TAG, "onDraw bitmap=" + bitmap + " w=" + getWidth() + ", h=" + getHeight());
        super.onDraw(canvas);
        if (bitmap != null) {
            // Resetting clears a filter left from an earlier ALPHA_8 bitmap, so a later bitmap of
            // another config is not inverted.
            bitmapPaint.reset();
            bitmapPaint.setAlpha(globalAlpha);
            if (bitmap.getConfig() == Bitmap.Config.ALPHA_8) {
                bitmapPaint.setColorFilter(INVERS_FILTER);
            }
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }
    }

    /**
     * Maps each color channel c to 255 - c and keeps alpha unchanged.
     */
    private static final float[] INVERS_MATRIX = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};

    private static final ColorMatrixColorFilter INVERS_FILTER = new ColorMatrixColorFilter(INVERS_MATRIX);
}
