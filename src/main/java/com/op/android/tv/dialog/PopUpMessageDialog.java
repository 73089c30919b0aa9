/*
 * Shows a single text message in a centred pop-up window whose content and look come from the
 * arguments bundle. onStart applies the size and centring, and makes the background transparent
 * when there is no banner. onCreateView sets the text and starts an endless fade when the flash
 * flag is non-zero. Arguments must be set before showing, since both methods read getArguments()
 * without a null check.
 */
package com.op.android.tv.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.op.android.tv.R;

public class PopUpMessageDialog extends SafeDismissDialogFragment{

    private static final String TAG = "PopUpMessageDialog"; 
    private static final String TRACKER_LABEL = "CAService dialog";
    private ViewGroup mMessageLayout;
    private TextView mMessage;
    public static final String DIALOG_TAG = "com.op.android.tv.dialog.PopUpMessageDialog";
    /**
     * Argument keys. The content is a String, flash and banner are read as bytes, width and height
     * as ints, and coverage as a double. Each value must be stored with the matching type, or
     * Bundle returns the default of 0 or null.
     */
    public static final String MESSAGE_CONTENT_KEY = "1";
    public static final String MESSAGE_FLASH_KEY =  "2";
    public static final String MESSAGE_DIALOG_WIDTH_KEY = "3";
    public static final String MESSAGE_DIALOG_HEIGHT_KEY = "4";
    public static final String MESSAGE_DIALOG_COVERAGE_KEY = "5";
    public static final String MESSAGE_HAS_BANNER_KEY = "6";
    private final boolean DEBUG = true;




    public PopUpMessageDialog(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
       
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        
        dialog.getWindow().getAttributes().windowAnimations = R.style.pin_dialog_animation;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Bundle b = getArguments();
        int widthDialog = b.getInt(MESSAGE_DIALOG_WIDTH_KEY);
        int heightDialog =b.getInt(MESSAGE_DIALOG_HEIGHT_KEY);
        int messageHasBanner =b.getByte(MESSAGE_HAS_BANNER_KEY);

        Dialog dialog = getDialog();
        if (dialog != null) {
            
            // A zero width or height, which is also what a missing key gives, leaves the window at
            // its own size.
            if (widthDialog!=0 && heightDialog!=0){
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                wmlp.width = widthDialog;
                wmlp.height = heightDialog;
                dialog.getWindow().setAttributes(wmlp);
            }
            
            dialog.getWindow().setGravity(Gravity.CENTER);
            
            // Without a banner the window background becomes transparent, so only the layout's own
            // content is visible.
            if (messageHasBanner==0){
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
        }
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.popup_message_view, container, false);
        
        Bundle b = getArguments();
        String content = b.getString(MESSAGE_CONTENT_KEY);
        int flash = b.getByte(MESSAGE_FLASH_KEY);
        double screenCoverage = b.getDouble(MESSAGE_DIALOG_COVERAGE_KEY);
        getTextSizeRatio(screenCoverage);
        
        mMessageLayout = (ViewGroup) v.findViewById(R.id.popupmessage_layout);
        mMessage = (TextView) v.findViewById(R.id.popupmessage_content);
        mMessage.setText(content);
       
        // Lifts the message above its siblings in the layout's drawing order and asks for a new
        // layout pass.
        mMessageLayout.bringChildToFront(mMessage);
        mMessageLayout.requestLayout();

        mMessage.setGravity(Gravity.CENTER);
                
        if (flash != 0) {
            flashView(mMessage);
        }
        
        return v;
    }

    private void flashView(View v) {
        // Alpha fades from 1 to 0 over 500 ms, then REVERSE plays it back from 0 to 1, repeating
        // without end: one full blink per second.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500); //You can manage the time of the blink with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }
    
    /**
     * Multiplies the coverage by a band factor: below 0.15 times 10, below 0.45 times 4, above
     * 0.75 times 2.6, and otherwise 2.9. For example, 0.5 gives 1.45 and 0.1 gives 1.0. Exactly
     * 0.75 falls in the 2.9 band.
     */
    private double getTextSizeRatio(double screenCoverage){
        
        double ratio = 1;
        
        if (screenCoverage<0.15){
            ratio = 10;
        }else if (screenCoverage <0.45){
            ratio = 4;
        }else if (screenCoverage>0.75){
            ratio = 2.6;
        }else{
            ratio = 2.9;
        }
        
        return screenCoverage * ratio;
        
    }
    
    public String getTrackerLabel(){
        return TRACKER_LABEL;
    }

}
