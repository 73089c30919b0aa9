/*
 * Stands in for the box on which the app is installed: the TV input middleware service and the
 * TV provider are there before the app starts. The app's own TvApplication then starts as it does on the box.
 */
package com.obteria.tvinput;

import com.obteria.amw.tvprovider.ObteriaTvContract;
import com.op.android.tv.TvApplication;

import org.robolectric.Robolectric;

public class BoxTvApplication extends TvApplication {
    public TvInputMiddlewareService box;

    @Override
    public void onCreate() {
        box = TvInputMiddlewareService.register(this);
        Robolectric.setupContentProvider(BoxTvProvider.class, ObteriaTvContract.AUTHORITY);
        super.onCreate();
    }
}
