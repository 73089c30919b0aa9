/*
 * Carries a satellite's LNB parameters, its name and an onId between setup fragments inside
 * Bundles by implementing Parcelable. writeToParcel and readFromParcel handle the three fields in
 * the same order, and CREATOR rebuilds instances through the Parcel constructor.
 */
package com.op.android.tv.setup.advanced;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obteria.amw.scan.SatLNBParameters;

public class SatLnbParamsWrapper implements Parcelable {
    private static final String TAG = "ExtendedSatLnbParams";
    private SatLNBParameters mSatLnbParams;
    private String mSatelliteName;
    /**
     * Compared across satellites by MbcScanFragment to pick a second satellite whose onId differs
     * from the home one.
     */
    private int onId;

    SatLnbParamsWrapper() {
    }

    SatLnbParamsWrapper(Parcel parcel) {
        readFromParcel(parcel);
    }

    public SatLnbParamsWrapper(SatLNBParameters satLnbParams, String satelliteName, int onId) {
        mSatLnbParams = satLnbParams;
        mSatelliteName = satelliteName;
        this.onId = onId;
    }

    public SatLNBParameters getSatLnbParams() {
        return mSatLnbParams;
    }

    public String getSatelliteName() {
        return mSatelliteName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSatLnbParams,flags);
        dest.writeString(mSatelliteName);
        dest.writeInt(onId);
    }

    void readFromParcel(Parcel in){
        // Passes the SatLNBParameters class loader so the nested Parcelable's class can be found
        // when unparcelling.
        mSatLnbParams=in.readParcelable(SatLNBParameters.class.getClassLoader());
        mSatelliteName=in.readString();
        onId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SatLnbParamsWrapper> CREATOR=new Parcelable.Creator<SatLnbParamsWrapper>(){

        @Override
        public SatLnbParamsWrapper createFromParcel(Parcel source) {
            // Any exception while reading is logged and turned into a null result instead of being
            // thrown to the caller.
            try {
                return new SatLnbParamsWrapper(source);
            }catch (Exception e) {
                Log.e(TAG, "Exception creating CAStatus from parcel", e);
                return null;
            }
        }

        @Override
        public SatLnbParamsWrapper[] newArray(int size) {
            return new SatLnbParamsWrapper[size];
        }
    };

    public int getOnId() {
        return onId;
    }
}
