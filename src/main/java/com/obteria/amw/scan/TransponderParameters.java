/*
 * Interface with no members of its own that requires Parcelable, so any parameter set can be
 * written to an Android Parcel.
 */
package com.obteria.amw.scan;

import android.os.Parcelable;

public interface TransponderParameters extends Parcelable {
}
