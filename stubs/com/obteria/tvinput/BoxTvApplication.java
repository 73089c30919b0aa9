/*
 * Stands in for the box on which the app is installed: the TV input middleware service is there
 * before the app starts. The app's own TvApplication then starts as it does on the box.
 */
package com.obteria.tvinput;

import com.op.android.tv.TvApplication;

public class BoxTvApplication extends TvApplication {
    public TvInputMiddlewareService box;

    @Override
    public void onCreate() {
        box = TvInputMiddlewareService.register(this);
        super.onCreate();
    }
}
