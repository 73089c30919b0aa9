package com.op.android.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.op.android.tv.R;

public class CovertFingerprintDialogFragment extends SafeDismissDialogFragment {

	public final static String DIALOG_TAG = "com.op.android.tv.dialog.CovertFingerprintDialogFragment";
	
    /** This is the name (also for DBG and display) */
    private static final String TAG = "CovertFingerprintDialogFragment";
    
    private final boolean DEBUG=false;
	
	//TODO: set based on screensize/resolution
    private static final int NB_COLUMNS = 8;
    private static final int NB_LINES = 11;
	
	//each bit is drawn as a square of 5 pixel border with in it a IN square of 3pixel width
	private static final int BIT_PIXEL_SIZE = 5;
	private static final int BIT_PIXEL_IN_SIZE = 3; //this is for final color
    
    //inter-bit-cell size // for tv we want it even // so from BIT_PIXEL_SIZE
    private static final int BORDER_SIZE = 1; //this is on each side
    private static final int INSIDE_MARGIN = 1;//between border-cell and inside square
    

    private int[] screenSize;
    private byte[] hashBytes; //TODO: this is hastcoded to 8x11 resolution only
    
    //screen useable means screen minus SCREEN_MARGIN on each side
    private int screenUseableWidth;
    private int screenUseableHeight;
    
    
    // calculated values after screen metrics
    private int cellWidth;
    private int cellHeight;
    private int bitOffSetX;
    private int bitOffSetY;
    private int startX;
    private int startY;
    
    protected static final int SCREEN_MARGIN = 40; //in each side px
    
    private static final String TRACKER_LABEL = "CAService dialog"; 
	
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new FingerprintDialog(getActivity(), getTheme());
        dialog.getWindow().getAttributes().windowAnimations = R.style.pin_dialog_animation;
        // No dimming, so the content behind stays unchanged apart from the drawn bits.
        dialog.getWindow().setDimAmount(0);
        return dialog;
	}

	@Override
	public void onStart() {
	    super.onStart();
	    
	    // Disable background of dialog window
	    Dialog d = this.getDialog();
	    if (d != null)
	    {
	        d.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	    }
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle return_bundle) {
        View view = inflater.inflate(R.layout.fingerprint_covert_view, container, false);
        
        //get arguments
        String hashString = getArguments().getString("1");
        boolean flash = getArguments().getByte("2")!=0;
        double lum = getArguments().getDouble("5");
        
        ViewGroup mainView = (ViewGroup) view.findViewById(R.id.fingerprint_layout);
        CovertView cv = new CovertView(getContext());
        
        
        screenSize = getScreenResolution(getContext());
        
        //calculate screen metrics
        screenUseableWidth = screenSize[0]-(2*SCREEN_MARGIN);
	    screenUseableHeight = screenSize[1]-(2*SCREEN_MARGIN);
	    
	    // The view covers the whole screen so that the drawing coordinates, which include
	    // SCREEN_MARGIN, are screen pixels.
	    FrameLayout.LayoutParams paramsNew = new FrameLayout.LayoutParams(screenSize[0], screenSize[1]);	    
	    paramsNew.gravity = Gravity.CENTER;
	    cv.setBackground(null);
	    cv.setLayoutParams(paramsNew);
        mainView.bringChildToFront(cv);
        mainView.requestLayout();
        
        //flash the view for some sec.   
        if(flash)
        {
        	flashView(cv,500);
        }
        
        // Each character is one line of 8 bits. On a wrong length the CovertView is never added,
        // so onDraw never reads hashBytes.
        if(hashString.length()!=NB_LINES) {
        	Log.e(TAG, "display: hash="+hashString+" is not "+NB_LINES+" chars long");
        	return view;
        }
        hashBytes = new byte[NB_LINES];
        for(int k=0;k<NB_LINES;k++) {
        	hashBytes[k] = (byte) hashString.charAt(k);
        }
        //call metrics
        computeMetrics(lum);
        // add drawer to layout (important this is after the metrics)
        mainView.addView(cv);
        //return main view
        return view;
    }
    
    private void computeMetrics(double lum){
    	//max area used
    	int cellWidthMax = (int) Math.sqrt((screenUseableWidth*screenUseableWidth)*lum);
	    int cellHeightMax = (int) Math.sqrt((screenUseableHeight*screenUseableHeight)*lum);
	    // do division to see which is allowed for each
	    cellWidth = Math.max(cellWidthMax/NB_COLUMNS, 2+BIT_PIXEL_SIZE);
	    cellHeight = Math.max(cellHeightMax/NB_LINES, 2+BIT_PIXEL_SIZE);
	    // just in the middle for now
	    bitOffSetX = (cellWidth-BIT_PIXEL_SIZE)/2;
	    bitOffSetY = (cellHeight-BIT_PIXEL_SIZE)/2;
	    
	    //calculate margins
	    int cvWidth = cellWidth*NB_COLUMNS;
	    int cvHeight = cellHeight*NB_LINES;
	    // The grid lands at a new random place inside the margins each time the view is created;
	    // with 1840 useable pixels and a 920 pixel grid, startX falls in [40, 960).
	    startX = (int) ((screenUseableWidth-cvWidth)*Math.random()+SCREEN_MARGIN);
	    startY = (int) ((screenUseableHeight-cvHeight)*Math.random()+SCREEN_MARGIN);
    }
    
    public class CovertView extends View {
    	private Paint paint;

    	private int bitRGB;
    	private int bitBorderRGB;
    	
    	public CovertView(Context context) {
    		super(context);
    		init();
    	}
    	public CovertView(Context context, AttributeSet attrs) {
    		super(context, attrs);
    		init();
    	}
    	public CovertView(Context context, AttributeSet attrs, int defStyle) {
    		super(context, attrs, defStyle);
    		init();
    	}

    	private void init() {
    		paint = new Paint();
    		bitRGB = 0xFF888888;
    		// inverted RGB, alpha kept opaque
    		bitBorderRGB = 0x00FFFFFF ^ bitRGB;
    	}

    	@Override
    	protected void onDraw(Canvas canvas) {
    		super.onDraw(canvas);

    		int cy;
    		// scan bytes 
    		for(int i=0;i<NB_COLUMNS;i++){
    			// cy holds the horizontal pixel position of column i and cx the vertical one of
    			// line j, both already including the random start and the centring offset.
    			cy = startX + (cellWidth*i)+bitOffSetX;
    			for(int j=0;j<NB_LINES;j++){
	    			//bits
    				if(((hashBytes[j]>>((8-i)-1))&1)!=0){
    					//get cx,cy based on i,j and offset
    					int cx = startY + (cellHeight*j)+bitOffSetY;
    					//draw rectangle
    					paint.setColor(bitRGB);
    					canvas.drawRect(cy, cx, cy + BIT_PIXEL_SIZE,
    							cx + BIT_PIXEL_SIZE, paint);
    					//draw inner square
    					
    					paint.setColor(bitBorderRGB);
    					int borderSpace = BORDER_SIZE;
    					canvas.drawRect(cy + borderSpace, cx + borderSpace, cy + BIT_PIXEL_IN_SIZE+borderSpace,
    							cx + BIT_PIXEL_IN_SIZE + borderSpace, paint);
    				}
    			}
    		}
    	}
	}

	@Override
	public String getTrackerLabel() {
	    return TRACKER_LABEL;
	}
	
	protected class FingerprintDialog extends TvDialog 
	{
	    public FingerprintDialog(Context context, int theme) {
	        super(context, theme);
	    }

	    
	    /**
	     * Every key is consumed, so remote presses do not reach the activity while the dialog is
	     * shown.
	     */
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
	
	private void flashView(View v, int duration) {
        Animation anim = new AlphaAnimation(1.0f, 0.0f); // On choisit l'opacit√© entre 0 et 1.0 comme 0% et 100%.
        anim.setDuration(duration); 
        anim.setInterpolator(new LinearInterpolator());
        // Fades out and back in every 500 ms for as long as the view is shown.
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE); // Il faut utiliser REVERSE afin de produire l'effet de flash.
        v.startAnimation(anim); // Fait partir l'animation du composant
    }
	
	private int[] getScreenResolution(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return new int[]{metrics.widthPixels, metrics.heightPixels};
	}
	
	
	    
}
