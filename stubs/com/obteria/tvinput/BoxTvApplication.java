/*
 * Stands in for the box on which the app is installed: the TV input middleware service, the
 * TV provider and the preferences provider are there before the app starts. The app's own TvApplication then starts as it does on the box.
 */
package com.obteria.tvinput;

import com.obteria.amw.preferences.ObteriaPreferencesContract;
import com.obteria.amw.tvprovider.ObteriaTvContract;
import com.op.android.tv.TvApplication;

import org.robolectric.Robolectric;

public class BoxTvApplication extends TvApplication {
    public TvInputMiddlewareService box;

    @Override
    public void onCreate() {
        box = TvInputMiddlewareService.register(this);
        Robolectric.setupContentProvider(BoxTvProvider.class, ObteriaTvContract.AUTHORITY);
        Robolectric.setupContentProvider(BoxPreferencesProvider.class, ObteriaPreferencesContract.AUTHORITY);
        super.onCreate();
    }
}
