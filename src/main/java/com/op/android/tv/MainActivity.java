/*
 * Hosts the TV view, a watermark view and the side panel, and turns CA middleware events into
 * on-screen overlays. Listeners are registered once IMW is up: right away in onCreate, or later
 * through the callback given to TvApplication. onDestroy clears that callback and removes the same
 * listeners. Each CA callback posts its work to a main-looper handler, because views may only be
 * changed there, and shows dialogs through TvOverlayManager. Timed dismissals are posted on the
 * same handler. MENU toggles the root side panel, and BACK pops side panels before leaving the
 * screen.
 */
package com.op.android.tv;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.obteria.amw.IMWManager;
import com.obteria.amw.ca.CAManager;
import com.obteria.amw.ca.CASystem;
import com.obteria.amw.ca.ObteriaEnhancedOvertFingerprint;
import com.obteria.amw.ca.ObteriaFingerprint;
import com.obteria.amw.ca.ObteriaFingerprintDisplayListener;
import com.obteria.amw.ca.ObteriaFingerprintEvent;
import com.obteria.amw.ca.ObteriaFingerprintListener;
import com.obteria.amw.ca.ObteriaFingerprintType;
import com.obteria.amw.ca.ObteriaMessage;
import com.obteria.amw.ca.ObteriaMessageEvent;
import com.obteria.amw.ca.ObteriaMessageListener;
import com.obteria.amw.ca.ObteriaMessageReceivedEvent;
import com.obteria.amw.ca.ObteriaMessageType;
import com.obteria.amw.ca.WatermarkEventListener;
import com.obteria.amw.ca.WatermarkRenderBitmapEvent;
import com.obteria.amw.ca.fsu.FSUEvent;
import com.obteria.amw.ca.fsu.FSUListener;
import com.op.android.tv.dialog.CovertFingerprintDialogFragment;
import com.op.android.tv.dialog.FSUDialogFragment;
import com.op.android.tv.dialog.FingerprintDialogFragment;
import com.op.android.tv.dialog.PopUpMessageDialog;
import com.op.android.tv.dialog.SafeDismissDialogFragment;
import com.op.android.tv.ui.TunableTvView;
import com.op.android.tv.ui.WatermarkView;
import com.op.android.tv.ui.sidepanel.RootSideFragment;
import com.op.android.tv.ui.sidepanel.SideFragmentManager;

/**
 * The main screen: the TV view, the watermark over it and the side panel that MENU opens. Once the
 * middleware is up it shows the CA events: fingerprints, software updates, announcements and the
 * watermark. Events are handled on the main thread after the middleware has handled them.
 */
public class MainActivity extends Activity implements ObteriaFingerprintListener, ObteriaFingerprintDisplayListener,
        FSUListener, ObteriaMessageListener, WatermarkEventListener {
    private TvOverlayManager mOverlayManager;
    private TunableTvView mTvView;
    private WatermarkView mWatermarkView;
    /**
     * One root panel instance is reused each time MENU opens the side panel.
     */
    private final RootSideFragment mRootSideFragment = new RootSideFragment();
    /**
     * Every event callback hops onto this handler before touching views, and the timed dismissals
     * run on it too.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The fingerprint dialog currently shown, kept so that a newer fingerprint or a display change
     * can act on it.
     */
    private SafeDismissDialogFragment mFingerprintDialog;
    private FSUDialogFragment mFSUDialog;
    /**
     * Clears and hides the watermark. It is posted with a delay after each bitmap and removed when
     * a new bitmap arrives, so only the latest display time counts.
     */
    private final Runnable mClearWatermark = () -> {
        mWatermarkView.setBitmap(null, 0);
        mWatermarkView.setVisibility(View.GONE);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTvView = findViewById(R.id.tv_view);
        mWatermarkView = findViewById(R.id.watermark_view);
        mOverlayManager = new TvOverlayManager(this);
        ((TvApplication) getApplication()).setOnIMWInitialized(this::registerCAListeners);
        // Covers the case where IMW finished initializing before this activity was created;
        // otherwise the callback set above does the registration.
        if (IMWManager.getInstance().isInitialized()) {
            registerCAListeners();
        }
    }

    @Override
    protected void onDestroy() {
        ((TvApplication) getApplication()).setOnIMWInitialized(null);
        // The CA managers are reached only when IMW is initialized, so removal happens only then.
        if (IMWManager.getInstance().isInitialized()) {
            CASystem caSystem = CAManager.getInstance().getCASystem(CASystem.OBTERIA);
            caSystem.removeFingerprintListener(this);
            caSystem.removeFingerprintDisplayListener(this);
            caSystem.getLibrary().removeFSUListener(this);
            caSystem.removeMessageListener(this);
            CAManager.getInstance().removeWatermarkEventListener(this);
        }
        super.onDestroy();
    }

    private void registerCAListeners() {
        CASystem caSystem = CAManager.getInstance().getCASystem(CASystem.OBTERIA);
        caSystem.addFingerprintListener(null, this);
        caSystem.addFingerprintDisplayListener(null, this);
        caSystem.getLibrary().addFSUListener(this);
        caSystem.addMessageListener(null, this);
        CAManager.getInstance().addWatermarkEventListener(this);
        // Brings the message icon up to date once the listeners are in place.
        mTvView.updateMessageIconDisplay();
    }

    /** Shows the dialog and dismisses it after the given time, if any. */
    private void show(String tag, SafeDismissDialogFragment dialog, Bundle args, long durationMs) {
        // Arguments must be set before the fragment is shown, because the dialog reads them when
        // it is created.
        dialog.setArguments(args);
        mOverlayManager.showDialogFragment(tag, dialog, true);
        // A duration of zero or less keeps the dialog up until something else dismisses it.
        if (durationMs > 0) {
            // The delayed dismiss is bound to this dialog instance, so its timer cannot close a
            // dialog that later replaces it.
            mHandler.postDelayed(dialog::dismiss, durationMs);
        }
    }

    @Override
    public void onFingerprintReceived(ObteriaFingerprintEvent event) {
        mHandler.post(() -> {
            ObteriaFingerprint fingerprint = event.getFingerprint();
            Bundle args = new Bundle();
            args.putString(FingerprintDialogFragment.FINGERPRINT_DATA_KEY, fingerprint.getHash());
            args.putByte(FingerprintDialogFragment.FINGERPRINT_FLASH_KEY, (byte) (fingerprint.isFlashing() ? 1 : 0));
            // Coverage arrives as a percentage and is passed on as a fraction; for example, 25
            // becomes 0.25.
            args.putDouble(FingerprintDialogFragment.FINGERPRINT_DIALOG_COVERAGE_KEY, fingerprint.getCoverage() / 100.0);
            // Only one fingerprint is shown at a time: the previous dialog is dismissed before the
            // new one replaces it.
            if (mFingerprintDialog != null) {
                mFingerprintDialog.dismiss();
            }
            // A covert fingerprint needs no size or placement, so it is shown with only the hash,
            // the flash flag and the coverage.
            if (ObteriaFingerprintType.COVERT.equals(fingerprint.getFingerprintType())) {
                mFingerprintDialog = new CovertFingerprintDialogFragment();
                // The duration is in seconds; for example, 5 becomes a 5000 ms dismissal delay.
                show(CovertFingerprintDialogFragment.DIALOG_TAG, mFingerprintDialog, args, fingerprint.getDuration() * 1000L);
                return;
            }
            // Integer scaling of the view by coverage: a 1920 by 1080 view at 25 percent gives 480
            // by 270. Multiplying first keeps small percentages from rounding to zero.
            int width = TunableTvView.getViewWidth() * fingerprint.getCoverage() / 100;
            int height = TunableTvView.getViewHeight() * fingerprint.getCoverage() / 100;
            args.putInt(FingerprintDialogFragment.FINGERPRINT_DIALOG_WIDTH_KEY, width);
            args.putInt(FingerprintDialogFragment.FINGERPRINT_DIALOG_HEIGHT_KEY, height);
            if (ObteriaFingerprintType.ENHANCED_OVERT.equals(fingerprint.getFingerprintType())) {
                ObteriaEnhancedOvertFingerprint enhanced = (ObteriaEnhancedOvertFingerprint) fingerprint;
                args.putByte(FingerprintDialogFragment.FINGERPRINT_ENHANCED_KEY, (byte) 1);
                // The x and y factors place the fingerprint, in percent of the room the TV view
                // leaves around it.
                args.putDouble(FingerprintDialogFragment.FINGERPRINT_ENHANCED_XCOOR_KEY,
                        (TunableTvView.getViewWidth() - width) * enhanced.getXFactor() / 100.0);
                // Worked example for y: a 1080 high view, a 270 high fingerprint and a y factor of
                // 100 give 810, the lowest position that keeps the fingerprint inside the view.
                args.putDouble(FingerprintDialogFragment.FINGERPRINT_ENHANCED_YCOOR_KEY,
                        (TunableTvView.getViewHeight() - height) * enhanced.getYFactor() / 100.0);
                args.putInt(FingerprintDialogFragment.FINGERPRINT_ENHANCED_FONTCOLOR_KEY, enhanced.getFontColor().toArgb());
                args.putInt(FingerprintDialogFragment.FINGERPRINT_ENHANCED_BGCOLOR_KEY, enhanced.getBackgroundColor().toArgb());
            }
            // Overt and enhanced overt fingerprints share this dialog class; only the enhanced
            // flag and its extra arguments tell them apart.
            mFingerprintDialog = new FingerprintDialogFragment();
            show(FingerprintDialogFragment.DIALOG_TAG, mFingerprintDialog, args, fingerprint.getDuration() * 1000L);
        });
    }

    @Override
    public void onFingerprintDisplayChanged(boolean visible) {
        mHandler.post(() -> {
            // getDialog is null before the fragment creates its dialog or after it is destroyed;
            // in that case the change is ignored.
            Dialog dialog = mFingerprintDialog == null ? null : mFingerprintDialog.getDialog();
            if (dialog != null && visible) {
                // Show and hide only toggle the window without dismissing it, so the fragment and
                // its pending timed dismissal stay in place.
                dialog.show();
            } else if (dialog != null) {
                dialog.hide();
            }
        });
    }

    @Override
    public void onFSUEvent(FSUEvent event) {
        mHandler.post(() -> {
            // A new FSU event replaces any FSU dialog already on screen, and no timed dismissal is
            // set for it.
            if (mFSUDialog != null) {
                mFSUDialog.dismiss();
            }
            mFSUDialog = new FSUDialogFragment(event);
            mOverlayManager.showDialogFragment(FSUDialogFragment.class.getName(), mFSUDialog, true);
        });
    }

    @Override
    public void onMessageEvent(ObteriaMessageEvent event) {
        mHandler.post(() -> {
            ObteriaMessage message = event.getMessage();
            // Only received announcements open a pop-up, but every message event still refreshes
            // the message icon below.
            if (event instanceof ObteriaMessageReceivedEvent && ObteriaMessageType.ANNOUNCEMENT.equals(message.getType())) {
                Bundle args = new Bundle();
                args.putString(PopUpMessageDialog.MESSAGE_CONTENT_KEY, message.getContents());
                args.putByte(PopUpMessageDialog.MESSAGE_FLASH_KEY, (byte) (message.isBlinking() ? 1 : 0));
                // Uses the same integer scaling as fingerprints; for example, a 1280 wide view at
                // 50 percent gives 640.
                args.putInt(PopUpMessageDialog.MESSAGE_DIALOG_WIDTH_KEY,
                        TunableTvView.getViewWidth() * message.getCoveragePercentage() / 100);
                args.putInt(PopUpMessageDialog.MESSAGE_DIALOG_HEIGHT_KEY,
                        TunableTvView.getViewHeight() * message.getCoveragePercentage() / 100);
                args.putDouble(PopUpMessageDialog.MESSAGE_DIALOG_COVERAGE_KEY, message.getCoveragePercentage() / 100.0);
                args.putByte(PopUpMessageDialog.MESSAGE_HAS_BANNER_KEY, (byte) (message.hasBanner() ? 1 : 0));
                // The message duration is passed as it is, in milliseconds, whereas the
                // fingerprint duration is converted from seconds.
                show(PopUpMessageDialog.DIALOG_TAG, new PopUpMessageDialog(), args, message.getDurationMs());
            }
            mTvView.updateMessageIconDisplay();
        });
    }

    @Override
    public void onWatermarkRenderBitmapEvent(WatermarkRenderBitmapEvent event) {
        mHandler.post(() -> {
            mWatermarkView.setBitmap(event.getBitmap(), event.getGlobalAlphaPercent());
            mWatermarkView.setVisibility(View.VISIBLE);
            // Cancels the pending clear from an earlier bitmap, so it cannot blank this one early.
            mHandler.removeCallbacks(mClearWatermark);
            // The display time is in seconds; for example, 10 clears the watermark after 10000 ms.
            mHandler.postDelayed(mClearWatermark, event.getDisplayDurationSeconds() * 1000L);
        });
    }

    public TvOverlayManager getOverlayManager() {
        return mOverlayManager;
    }

    public TunableTvView getTvView() {
        return mTvView;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            SideFragmentManager sideFragmentManager = mOverlayManager.getSideFragmentManager();
            if (sideFragmentManager.isActive()) {
                sideFragmentManager.hideAll();
            } else {
                // A panel that an entry only hid is closed, so the root panel opens alone.
                sideFragmentManager.hideAll();
                sideFragmentManager.show(mRootSideFragment);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        SideFragmentManager sideFragmentManager = mOverlayManager.getSideFragmentManager();
        // While a side panel is open, BACK steps back one panel instead of leaving the activity.
        if (sideFragmentManager.isActive()) {
            sideFragmentManager.popSideFragment();
        } else {
            super.onBackPressed();
        }
    }
}
