package com.obteria.amw.platform;

import android.content.Context;

/**
 * Optional customization plug-in, loaded by name when IMW initializes and released with it.
 */
public interface Customization {
    void init(Context context);

    void release();
}
