package com.obteria.amw.dda;

import android.os.Parcel;

/**
 * A handle that stands for an object across the binder: it carries only the object's identity
 * hash, so two tokens made from the same object, or one token and its parcelled copy, are equal.
 */
public abstract class IdentityToken {
    private int identity;

    protected IdentityToken() {
    }

    protected IdentityToken(Object ref) {
        identity = System.identityHashCode(ref);
    }

    @Override
    public int hashCode() {
        return identity;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((IdentityToken) o).identity == identity;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + Integer.toHexString(identity) + "]";
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(identity);
    }

    public void readFromParcel(Parcel in) {
        identity = in.readInt();
    }
}
