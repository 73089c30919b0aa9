/*
 * Shows a fingerprint text overlay whose content, size and placement all come from the fragment's
 * arguments Bundle. onCreateView inflates the layout, sets the text, a random colour and optional
 * blinking, and posts the auto-size setup to run after layout. onStart, which runs after
 * onCreateView, sizes the window and then either centres it or, in enhanced mode, places it at
 * given coordinates with given colours. The window has no dim and a transparent background, and
 * its dialog consumes every key event, so keys never reach the dialog's default handling, the back
 * key included.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.op.android.tv.R;

import java.util.Random;

/**
 * Finger print dialog with all its features and NON focusable mode
 */

public class FingerprintDialogFragment extends SafeDismissDialogFragment {
    /**
     * Public tag string under which the fragment can be added and found.
     */
    public static final String DIALOG_TAG = "com.op.android.tv.dialog.FingerprintDialogFragment";
    /** Index for dialog width in given arguments */
    public static final String FINGERPRINT_DIALOG_WIDTH_KEY = "3";
    /** Index for dialog height in given arguments */
    public static final String FINGERPRINT_DIALOG_HEIGHT_KEY = "4";
    /** Index for dialog coverage in given arguments */
    public static final String FINGERPRINT_DIALOG_COVERAGE_KEY = "5";
    /** Index for finger print data in given arguments */
    public static final String FINGERPRINT_DATA_KEY = "1";
    /** Index for finger print flash in given arguments */
    public static final String FINGERPRINT_FLASH_KEY = "2";
    /** Index for enhanced finger print in given arguments */
    public static final String FINGERPRINT_ENHANCED_KEY = "6";
    /** Index for enhanced finger print x co ordinates in given arguments */
    public static final String FINGERPRINT_ENHANCED_XCOOR_KEY = "7";
    /** Index for enhanced finger print y co ordinates in given arguments */
    public static final String FINGERPRINT_ENHANCED_YCOOR_KEY = "8";
    /** Index for enhanced finger print font index in given arguments */
    public static final String FINGERPRINT_ENHANCED_FONTINDEX_KEY = "9";
    /** Index for enhanced finger print font color in given arguments */
    public static final String FINGERPRINT_ENHANCED_FONTCOLOR_KEY = "10";
    /** Index for enhanced finger print background color in given arguments */
    public static final String FINGERPRINT_ENHANCED_BGCOLOR_KEY = "11";
    private static final String TAG = "FingerprintDialogFragment";
    private static final String TRACKER_LABEL = "CAService dialog";

    private TextView mFingerprint;
    private ViewGroup mFingerprintLayout;


    /**
     * Gates only the colour log in generateRandomColor.
     */
    private boolean DEBUG = true;
    /**
     * Set in each onStart; any nonzero byte under the enhanced key turns it on.
     */
    private boolean mIsEnhanced;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A FingerprintDialog is used so that key events are swallowed instead of handled by a
        // plain dialog.
        Dialog d = new FingerprintDialog(getActivity(), getTheme());
        WindowManager.LayoutParams params = d.getWindow().getAttributes();
        // show and hide animation
        params.windowAnimations = R.style.pin_dialog_animation;
        // no intensity on the background
        d.getWindow().setDimAmount(0);
        return d;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bundle.getInt returns 0 for a missing key, so both dimensions must be supplied.
        int width = getArguments().getInt(FINGERPRINT_DIALOG_WIDTH_KEY);
        int height = getArguments().getInt(FINGERPRINT_DIALOG_HEIGHT_KEY);
        mIsEnhanced = getArguments().getByte(FINGERPRINT_ENHANCED_KEY) != 0;
        Dialog d = getDialog();
        if (d != null) {
            WindowManager.LayoutParams attributes = d.getWindow().getAttributes();
            attributes.width = width;
            attributes.height = height;
            if (mIsEnhanced) {
                Log.d(TAG, "Enhanced finger print");
                // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner of the
                // screen.
                d.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
                double xCoord = getArguments().getDouble(FINGERPRINT_ENHANCED_XCOOR_KEY);
                double yCoord = getArguments().getDouble(FINGERPRINT_ENHANCED_YCOOR_KEY);
                // The casts truncate, so 120.9 becomes 120.
                attributes.x = (int) xCoord;
                attributes.y = (int) yCoord;
                int fontColor = getArguments().getInt(FINGERPRINT_ENHANCED_FONTCOLOR_KEY);
                int backgroundColor = getArguments().getInt(FINGERPRINT_ENHANCED_BGCOLOR_KEY);

                // mFingerprint was set in onCreateView, so these colours replace the random text
                // colour chosen there.
                mFingerprint.setTextColor(fontColor);
                mFingerprint.setBackgroundColor(backgroundColor);
            } else {
                d.getWindow().setGravity(Gravity.CENTER);
            }
            // The changed attributes take effect only once they are written back to the window.
            d.getWindow().setAttributes(attributes);
            // Make background transparent
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fingerprint_view, container, false);
        // Bundle.getString returns null for a missing key, and setText then shows empty text.
        String fp = getArguments().getString(FINGERPRINT_DATA_KEY);
        boolean flash = getArguments().getByte(FINGERPRINT_FLASH_KEY) != 0;
        double coverage = getArguments().getDouble(FINGERPRINT_DIALOG_COVERAGE_KEY);
        getTextSizeRatio(coverage);

        mFingerprintLayout = (ViewGroup) rootView.findViewById(R.id.fingerprint_layout);
        mFingerprint = (TextView) rootView.findViewById(R.id.fingerprint_data);

        mFingerprint.setText(fp);
        // move text to front in case there is video behind us
        mFingerprintLayout.bringChildToFront(mFingerprint);
        // Requests a new layout after the children are reordered.
        mFingerprintLayout.requestLayout();
        mFingerprint.setGravity(Gravity.CENTER);
        // A fresh random colour is picked every time the view is created.
        int color = generateRandomColor();
        mFingerprint.setTextColor(color);

        if (flash) {
            flashView(mFingerprint);
        }

        // The post runs once the view is attached, after the base size is logged; uniform
        // auto-size then scales the text to fit the view's bounds.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Fingerprint base text size " + mFingerprint.getTextSize());
                mFingerprint.setElegantTextHeight(true);
                mFingerprint.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            }
        });

        return rootView;
    }

    /**
     * Coverage below 0.15 gets 10.0, below 0.45 gets 4.0, above 0.75 gets 2.6, and 0.45 to 0.75
     * inclusive gets 2.9; for example 0.3 gives 1.2 and 0.8 gives 2.08.
     */
    private double getTextSizeRatio(double coverage) {
        double size;
        if (coverage < 0.15) {
            size = 10.0;
        } else if (coverage < 0.45) {
            size = 4.0;
        } else if (coverage > 0.75) {
            size = 2.6;
        } else {
            size = 2.9;
        }
        return coverage * size;
    }

    private void flashView(View v) {
        // Alpha animation fades view in and out
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Each fade lasts 500 ms and reverses, so one full blink takes 1 second and repeats
        // without end.
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        v.startAnimation(alphaAnimation);
    }

    /**
     * Builds "#" plus six random hex digits, e.g. "#1A2B3C"; with no alpha digits,
     * Color.parseColor returns a fully opaque colour.
     */
    private int generateRandomColor() {
        Random random = new Random();

        String[] colorValues = new String[16];
        int index = 0;
        for (int i = 0; i < 10; i++) {
            colorValues[index++] = String.valueOf(i);
        }
        colorValues[10] = "A";
        colorValues[11] = "B";
        colorValues[12] = "C";
        colorValues[13] = "D";
        colorValues[14] = "E";
        colorValues[15] = "F";

        String code = "#";
        for (int i = 0; i < 6; i++) {
            code += colorValues[random.nextInt(16)];
        }
        if (DEBUG) Log.d(TAG, "Random generated color hex code : " + code);
        return Color.parseColor(code);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getTrackerLabel() {
        return TRACKER_LABEL;
    }

    /**
     * Dialog whose key handlers return true for every key, so key presses are consumed and the
     * overlay cannot take input from them.
     */
    protected class FingerprintDialog extends TvDialog {

        public FingerprintDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            Log.d(TAG, " (onKeyUp) Key events catched on dialog are not dispatched");
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            Log.d(TAG, " (onKeyDown)   Key events catched on dialog are not dispatched");
            return true;
        }
    }
}
