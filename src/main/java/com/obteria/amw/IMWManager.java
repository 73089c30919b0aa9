package com.obteria.amw;

import android.app.Activity;
import android.content.Context;

import com.obteria.amw.impl.IMWManagerImpl;

public abstract class IMWManager {
    /**
     * Set during class initialization from the implementation's factory. getInstance checks it for
     * null on every call.
     */
    protected static IMWManager INST = IMWManagerImpl.getInstance();
    
    /**
     * Protected so that only subclasses can construct one; callers go through getInstance.
     */
    protected IMWManager() { //prohibit creating instance
        
    }
    
    /**
     * Throws IllegalStateException rather than returning null when no implementation instance
     * exists.
     */
    public static IMWManager getInstance() {
        IMWManager manager = INST;
        if (manager == null) {
            throw new IllegalStateException("IMWManager couldn't be instantiated");
        }
        return manager;
    }
    
    
    /**
     * Initializes the IMW.
     * The listener is notified of the IMW initialized and stopped events.
     * 
     * @param context application
     * @param listener listener for the IMW state change
     */
    public abstract void initialize(Context context, IMWManagerListener listener)
            throws IllegalStateException;

    /**
     * Check if the IMW has been initialized
     * 
     * @return true if the IMW is initialized, otherwise false
     */
    public abstract boolean isInitialized();

    /**
     * Release the IMW
     */
    public abstract void release();

    /**
     * Register an app specific setup activity.
     * 
     * @param setupActivityClass  Activity to register
     */
    public abstract <T extends Activity> void registerSetupActivity(Class<T> setupActivityClass);

}
