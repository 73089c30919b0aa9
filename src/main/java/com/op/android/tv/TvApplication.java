package com.op.android.tv;

import android.app.Application;

/**
 * The application: starts the middleware and holds what the screens share.
 */
public class TvApplication extends Application {
}
