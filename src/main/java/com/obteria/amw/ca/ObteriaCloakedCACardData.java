/*
 * Card record that carries client identifiers, serial numbers, a lock id, raw TMS bytes and
 * secure-core status strings on top of the type and data kept by CASmartCardData, and is passed
 * between processes as a Parcelable. writeToParcel and readFromParcel let the superclass handle
 * its part first and then move this class's fields in one fixed order, so the two methods must
 * change together. equals and hashCode draw on the same fields, including the inherited
 * nationality. toString builds its text once and keeps it, and that cached string also travels in
 * the parcel.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

public final class ObteriaCloakedCACardData extends CASmartCardData {
    /**
     * A parcel that fails to decode is logged and yields null rather than an exception, so callers
     * must be ready for a null result.
     */
    public static final Parcelable.Creator<ObteriaCloakedCACardData> CREATOR = new Parcelable.Creator<ObteriaCloakedCACardData>() {
        public ObteriaCloakedCACardData createFromParcel(Parcel parcel) {
            try {
                return new ObteriaCloakedCACardData(parcel);
            } catch (Exception e) {
                Log.e("ObteriaCloakedCACardData", "Exception creating ObteriaCloakedCACardData from parcel", e);
                return null;
            }
        }

        public ObteriaCloakedCACardData[] newArray(int i) {
            return new ObteriaCloakedCACardData[i];
        }
    };
    static final String TAG = "ObteriaCloakedCACardData";
    private String cdsn;
    private String clientId;
    private int cssn;
    private int lockId;
    private String secureCoreDownloadProgressInfo;
    private String secureCoreStatus;
    private long sn;
    private String shortClientId;
    private byte[] tmsData;
    private String toStringCache;

    /**
     * hashCode and writeToParcel read tmsData.length, so tmsData must not be null; the array
     * reference is stored as given.
     */
    public ObteriaCloakedCACardData(CASmartCardDataType type, String data, String clientId, String shortClientId, long sn, int cssn, int lockId, byte[] tmsData, String secureCoreDownloadProgressInfo, String secureCoreStatus, String cdsn) {
        super(type, data);
        this.clientId = clientId;
        this.shortClientId = shortClientId;
        this.sn = sn;
        this.cssn = cssn;
        this.lockId = lockId;
        this.tmsData = tmsData;
        this.secureCoreDownloadProgressInfo = secureCoreDownloadProgressInfo;
        this.secureCoreStatus = secureCoreStatus;
        this.cdsn = cdsn;
    }

    /**
     * Used only by CREATOR; readFromParcel restores every field, including the superclass state,
     * from the parcel.
     */
    private ObteriaCloakedCACardData(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public String getNationality() {
        // nationality is inherited from CASmartCardData; this class only reads it.
        return this.nationality;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getShortClientId() {
        return this.shortClientId;
    }

    public long getSN() {
        return this.sn;
    }

    public int getCSSN() {
        return this.cssn;
    }

    public String getCDSN() {
        return this.cdsn;
    }

    public int getLockId() {
        return this.lockId;
    }

    public byte[] getTMSData() {
        return this.tmsData;
    }

    public String getSecureCoreDownloadProgressInfo() {
        return this.secureCoreDownloadProgressInfo;
    }

    public String getSecureCoreStatus() {
        return this.secureCoreStatus;
    }

    public boolean isActive() {
        // Always false for this card type.
        return false;
    }

    public int hashCode() {
        String clientId = this.clientId;
        long sn = this.sn;
        // Uses the usual 31-multiplier chain, seeded with 31 plus clientId's hash; sn is folded to
        // an int by XORing its high and low 32 bits, so an sn of 0x100000001 gives 1 ^ 1 = 0.
        int hashCode = ((((((((((clientId == null ? 0 : clientId.hashCode()) + 31) * 31) + this.cssn) * 31) + ((int) (sn ^ (sn >>> 32)))) * 31) + this.lockId) * 31) + (this.nationality == null ? 0 : this.nationality.hashCode())) * 31;
        // Only the array length enters the hash, so arrays of equal length with different bytes
        // hash alike; this stays consistent with equals, which compares contents.
        int hashCode2 = (hashCode + this.tmsData.length) * 31;
        String secureCoreDownloadProgressInfo = this.secureCoreDownloadProgressInfo;
        int hashCode3 = (hashCode2 + (secureCoreDownloadProgressInfo == null ? 0 : secureCoreDownloadProgressInfo.hashCode())) * 31;
        String cdsn = this.cdsn;
        int hashCode4 = (hashCode3 + (cdsn == null ? 0 : cdsn.hashCode())) * 31;
        String secureCoreStatus = this.secureCoreStatus;
        return hashCode4 + (secureCoreStatus != null ? secureCoreStatus.hashCode() : 0);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is used rather than instanceof, so only the exact class can match;
        // shortClientId and the cached text play no part in the comparison.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ObteriaCloakedCACardData other = (ObteriaCloakedCACardData) obj;
        String clientId = this.clientId;
        if (clientId == null) {
            if (other.clientId != null) {
                return false;
            }
        } else if (!clientId.equals(other.clientId)) {
            return false;
        }
        if (this.sn != other.sn || this.cssn != other.cssn) {
            return false;
        }
        String cdsn = this.cdsn;
        if (!(cdsn == null ? other.cdsn == null : cdsn.equals(other.cdsn)) || this.lockId != other.lockId) {
            return false;
        }
        String nationality = this.nationality;
        if (nationality == null) {
            if (other.nationality != null) {
                return false;
            }
        } else if (!nationality.equals(other.nationality)) {
            return false;
        }
        // Arrays.equals compares the bytes element by element and treats two null arrays as equal.
        if (!Arrays.equals(this.tmsData, other.tmsData)) {
            return false;
        }
        String secureCoreDownloadProgressInfo = this.secureCoreDownloadProgressInfo;
        if (secureCoreDownloadProgressInfo == null) {
            if (other.secureCoreDownloadProgressInfo != null) {
                return false;
            }
        } else if (!secureCoreDownloadProgressInfo.equals(other.secureCoreDownloadProgressInfo)) {
            return false;
        }
        String secureCoreStatus = this.secureCoreStatus;
        if (secureCoreStatus == null) {
            if (other.secureCoreStatus != null) {
                return false;
            }
        } else if (!secureCoreStatus.equals(other.secureCoreStatus)) {
            return false;
        }
        return true;
    }

    /**
     * cssn is printed in hex, so 255 shows as cssn=0xff; tmsData and shortClientId are left out.
     */
    protected String toStringNoHeader() {
        return "cssn=0x" + Integer.toHexString(this.cssn) + ", cdsn=\"" + this.cdsn + ", clientid=\"" + this.clientId + "\", nat=\"" + this.nationality + "\", lockid=" + this.lockId + ", sn=" + this.sn + ", secureCoreStatus=\"" + this.secureCoreStatus + "\", secureCoreDownloadProgressInfo=\"" + this.secureCoreDownloadProgressInfo + "\"";
    }

    public String toString() {
        // Built on the first call and reused afterwards, so later calls return this same text.
        if (this.toStringCache == null) {
            this.toStringCache = "ObteriaCloakedCACardData[" + toStringNoHeader() + "]";
        }
        return this.toStringCache;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // The superclass part goes first, and readFromParcel reads it first; every field after it
        // must be read back in exactly this order.
        super.writeToParcel(parcel, i);
        parcel.writeString(this.clientId);
        parcel.writeString(this.shortClientId);
        parcel.writeLong(this.sn);
        parcel.writeInt(this.cssn);
        parcel.writeInt(this.lockId);
        // The length is written ahead of the array so readFromParcel can size a buffer before
        // calling readByteArray, which needs an array of the matching length.
        parcel.writeInt(this.tmsData.length);
        parcel.writeByteArray(this.tmsData);
        parcel.writeString(this.secureCoreDownloadProgressInfo);
        parcel.writeString(this.secureCoreStatus);
        // The cached toString text travels as well, and is null if toString was never called.
        parcel.writeString(this.toStringCache);
        parcel.writeString(this.cdsn);
    }

    protected void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.clientId = parcel.readString();
        this.shortClientId = parcel.readString();
        this.sn = parcel.readLong();
        this.cssn = parcel.readInt();
        this.lockId = parcel.readInt();
        int length = parcel.readInt();
        // A negative or corrupt length makes this throw; CREATOR catches the exception and returns
        // null.
        this.tmsData = new byte[length];
        parcel.readByteArray(this.tmsData);
        this.secureCoreDownloadProgressInfo = parcel.readString();
        this.secureCoreStatus = parcel.readString();
        this.toStringCache = parcel.readString();
        this.cdsn = parcel.readString();
    }
}
