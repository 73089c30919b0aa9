/*
 * Animates a ProgressBar toward a target signal level and tints it by strength band.
 * updateProgress clamps negative input to zero, ignores a repeat of the last value, recolors the
 * bar, then restarts this animation on it. Each frame moves the bar from its current progress
 * toward the target.
 */
package com.op.android.tv.util.ui.setup.animation;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import com.op.android.tv.R;

public class SignalProgressBarAnimation extends Animation {
    private final ProgressBar progressBar;
    private Context mContext;
    private int progress;
    /**
     * Starts at -1 so the first call, even with 0, is never treated as a repeat.
     */
    private int previousProgress = -1;
    private long animDuration;

    private static final int BAD_SIGNAL_THRESHOLD = 30;
    private static final int MEDIUM_SIGNAL_THRESHOLD = 75;
    public SignalProgressBarAnimation(Context context, long animDuration, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.animDuration = animDuration;
        this.mContext = context;
        setDuration(animDuration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The start point is read again each frame, so the bar eases in rather than moving
        // linearly; e.g. from 20 toward 80 at time 0.5 gives 50, then at 0.75 it gives 50 + 30 ×
        // 0.75 = 72.
        float from = progressBar.getProgress();
        float to = progress;
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }

    public void updateProgress(int newProgress) {
        if (newProgress < 0) {
            newProgress = 0;
        }

        // A repeated value returns here without recoloring or restarting the animation.
        if (previousProgress == newProgress) {
            return;
        }

        progress = newProgress;
        previousProgress = newProgress;
        setProgressBarColor(newProgress);

        progressBar.startAnimation(this);
    }

    public void setProgressBarColor(int newProgress) {
        // Bands: 0 is white, 1–29 bad, 30–74 medium, 75 and above good; e.g. 30 is medium.
        if (newProgress == 0) {
            progressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        } else if (newProgress < BAD_SIGNAL_THRESHOLD) {
            progressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.bad_signal_sm), PorterDuff.Mode.SRC_IN);
        } else if (newProgress < MEDIUM_SIGNAL_THRESHOLD) {
            progressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.medium_signal_sm), PorterDuff.Mode.SRC_IN);
        } else {
            progressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.good_signal_sm), PorterDuff.Mode.SRC_IN);
        }
    }
}
