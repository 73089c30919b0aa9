/*
 * Stands in for the box on which the app is installed: the TV input middleware service, the box's
 * TV input in the TV input list, the TV provider and the preferences provider are there before the
 * app starts. The app's own TvApplication then starts as it does on the box.
 */
package com.obteria.tvinput;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.tv.ITvInputManager;
import android.media.tv.TvInputInfo;

import com.obteria.amw.preferences.ObteriaPreferencesContract;
import com.obteria.amw.tvprovider.ObteriaTvContract;
import com.op.android.tv.TvApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BoxTvApplication extends TvApplication {
    public TvInputMiddlewareService box;

    @Override
    public void onCreate() {
        box = TvInputMiddlewareService.register(this);
        Robolectric.setupContentProvider(BoxTvProvider.class, ObteriaTvContract.AUTHORITY);
        Robolectric.setupContentProvider(BoxPreferencesProvider.class, ObteriaPreferencesContract.AUTHORITY);
        ShadowServiceManager.addBinderService(TV_INPUT_SERVICE, ITvInputManager.class,
                ReflectionHelpers.createDelegatingProxy(ITvInputManager.class, new TvInputs(boxTvInput())));
        super.onCreate();
    }

    /** The box's TV input, its middleware service, as the TV input manager service lists it. */
    private static TvInputInfo boxTvInput() {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.obteria.tvinput";
        service.serviceInfo.name = TvInputMiddlewareService.class.getName();
        String id = new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name).flattenToShortString();
        try {
            // The framework builds it from the installed service's metadata; here it is made directly.
            Constructor<?> constructor = Arrays.stream(TvInputInfo.class.getDeclaredConstructors())
                    .filter(c -> c.getParameterCount() == 18).findFirst().get();
            constructor.setAccessible(true);
            return (TvInputInfo) constructor.newInstance(service, id, TvInputInfo.TYPE_TUNER, false, "Box", 0,
                    null, null, null, null, false, false, 1, null, false, 0, null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The TV input manager service's answer to getTvInputList; other calls get default answers. */
    public static class TvInputs {
        private final List<TvInputInfo> mInputs;

        TvInputs(TvInputInfo input) {
            mInputs = Collections.singletonList(input);
        }

        public List<TvInputInfo> getTvInputList(int userId) {
            return mInputs;
        }
    }
}
