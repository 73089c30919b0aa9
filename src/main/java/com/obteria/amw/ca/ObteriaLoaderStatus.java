/*
 * Holds a snapshot of loader and signing details (numeric identifiers, version and serial strings,
 * sign and download times, download duration and a key status string) and carries it between
 * Android processes as a Parcelable. Either the public constructor or the Parcel path fills every
 * field, and the class has no setters, so the getters only read what was stored. writeToParcel and
 * readFromParcel must list fields in the same order and types, which differs from declaration
 * order. CREATOR turns a read failure into a logged null rather than an exception.
 */
package com.obteria.amw.ca;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Date;

/**
 * Obteria Loader information (Multiple versions of several pieces of information VS Obteria Self-Description Data (ObteriaSDD))
 */
public final class ObteriaLoaderStatus implements Parcelable
{
    /**
     * Log tag used by CREATOR when building an instance from a Parcel fails.
     */
    static final String TAG = "CASystem";

    private int systemId;
    private int keyVersion;
    private int signatureVersion;
    private int variant;
    private int subVariant;
    private int manufacturerId;
    private int hardwareVersion;
    private int downloadId;
    private int secureChipSN;
    private int loaderType;
    private String loaderVersion;
    private String bin2irdVersion;
    private String bin2irdSN;

    /**
     * Both times stay null when unknown; writeToParcel sends null as -1 and readFromParcel maps -1
     * back to null.
     */
    private Date signTimeUtc = null;
    private Date downloadTimeUtc = null;
    private int dlDurationSecs;
    private String keyStatus;

    private String isignSerialNumber;
    private String isignVersion;
    private String cdsn;

    /**
     * Leaves every int at 0 and every String and Date at null, and is reachable only from within
     * this package.
     */
    ObteriaLoaderStatus()
    {
    }

    /**
     * Stores each argument as given. The Date arguments are kept by reference, so later changes to
     * a passed Date show through the getters.
     */
    public ObteriaLoaderStatus(int nSystemId, int nKeyVersion, int nSignatureVersion, int nVariant, int nSubVariant,
                              int nManufacturerId, int nHardwareVersion, int nDownloadId,
                              int nLoaderCSSN, String sLoaderVersion, int nLoaderType,
                              String sBin2IrdVersion, String sBin2IrdSN,
                              Date signTimeUtc, Date downloadTimeUtc, int nDurationSecs, String keyStatus, String isignSerialNumber, String isignVersion,
                              String cdsn)
    {
        this.systemId = nSystemId;
        this.keyVersion = nKeyVersion;
        this.signatureVersion = nSignatureVersion;
        this.variant = nVariant;
        this.subVariant = nSubVariant;
        this.manufacturerId = nManufacturerId;
        this.hardwareVersion = nHardwareVersion;
        this.downloadId = nDownloadId;

        // nLoaderCSSN ends up in secureChipSN, which getCSSN returns.
        this.secureChipSN = nLoaderCSSN;
        this.loaderVersion = sLoaderVersion;
        this.loaderType = nLoaderType;
        this.bin2irdVersion = sBin2IrdVersion;
        this.bin2irdSN = sBin2IrdSN;

        this.signTimeUtc = signTimeUtc;
        this.downloadTimeUtc = downloadTimeUtc;
        this.dlDurationSecs = nDurationSecs;
        this.keyStatus = keyStatus;

        this.isignSerialNumber = isignSerialNumber;
        this.isignVersion = isignVersion;
        this.cdsn = cdsn;
    }

    /**
     * Used only by CREATOR; the Parcel must have been filled by writeToParcel so that field
     * positions line up.
     */
    private ObteriaLoaderStatus(Parcel data)
    {
        readFromParcel(data);
    }

    public int getSystemId() {
        return this.systemId;
    }

    public int getKeyVersion() {
        return this.keyVersion;
    }

    public int getSignatureVersion() {
        return this.signatureVersion;
    }

    public int getVariant() {
        return this.variant;
    }

    public int getSubVariant() {
        return this.subVariant;
    }

    public int getManufacturerId() {
        return this.manufacturerId;
    }

    public int getHardwareVersion() {
        return this.hardwareVersion;
    }

    public int getDownloadId() {
        return this.downloadId;
    }

    public int getCSSN() {
        return this.secureChipSN;
    }

    public String getCDSN() {
        return this.cdsn;
    }

    public int getLoaderType() {
        return this.loaderType;
    }

    public String getLoaderVersion() {
        return this.loaderVersion;
    }

    public String getBin2irdVersion() {
        return this.bin2irdVersion;
    }

    public String getBin2irdSN() {
        return this.bin2irdSN;
    }

    public Date getSignTimeUtc() {
        return this.signTimeUtc;
    }

    public Date getDownloadTimeUtc() {
        return this.downloadTimeUtc;
    }

    public int getDownloadDurationSecs() {
        return this.dlDurationSecs;
    }

    public String getKeyStatus() {
        return this.keyStatus;
    }

    public String getIsignSerialNumber() {
        return this.isignSerialNumber;
    }

    public String getIsignVersion() {
        return this.isignVersion;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * Parcel order is ten ints, keyStatus, hardwareVersion, five strings, then the two times as
     * longs. hardwareVersion comes after keyStatus rather than in declaration order, and
     * readFromParcel must keep exactly this sequence or every later field is read from the wrong
     * slot.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.systemId);
        dest.writeInt(this.keyVersion);
        dest.writeInt(this.signatureVersion);
        dest.writeInt(this.variant);
        dest.writeInt(this.subVariant);
        dest.writeInt(this.manufacturerId);
        dest.writeInt(this.downloadId);
        dest.writeInt(this.secureChipSN);
        dest.writeInt(this.loaderType);
        dest.writeInt(this.dlDurationSecs);
        dest.writeString(this.keyStatus);

        dest.writeInt(this.hardwareVersion);
        dest.writeString(this.loaderVersion);
        dest.writeString(this.bin2irdVersion);
        dest.writeString(this.bin2irdSN);

        dest.writeString(this.isignSerialNumber);

        dest.writeString(this.isignVersion);

        dest.writeString(this.cdsn);

        // -1 marks a missing time so the reader always finds both values
        dest.writeLong(this.signTimeUtc != null ? this.signTimeUtc.getTime() : -1L);
        dest.writeLong(this.downloadTimeUtc != null ? this.downloadTimeUtc.getTime() : -1L);
    }

    /**
     * Mirrors writeToParcel step by step. Parcel reads are positional, so moving, adding or
     * removing a line here without the same change there shifts every later value.
     */
    private void readFromParcel(Parcel data)
    {
        this.systemId = data.readInt();
        this.keyVersion = data.readInt();
        this.signatureVersion = data.readInt();
        this.variant = data.readInt();
        this.subVariant = data.readInt();
        this.manufacturerId = data.readInt();
        this.downloadId = data.readInt();
        this.secureChipSN = data.readInt();
        this.loaderType = data.readInt();
        this.dlDurationSecs = data.readInt();
        this.keyStatus = data.readString();

        this.hardwareVersion = data.readInt();
        this.loaderVersion = data.readString();
        this.bin2irdVersion = data.readString();
        this.bin2irdSN = data.readString();

        this.isignSerialNumber = data.readString();

        this.isignVersion = data.readString();

        this.cdsn = data.readString();
        long signTime = data.readLong();
        // A Date whose epoch milliseconds were exactly -1 cannot be told apart from the missing
        // marker and is read back as null.
        this.signTimeUtc = signTime != -1L ? new Date(signTime) : null;
        long downloadTime = data.readLong();
        this.downloadTimeUtc = downloadTime != -1L ? new Date(downloadTime) : null;
    }

    /**
     * createFromParcel logs under TAG and returns null instead of throwing when reading fails, so
     * callers receiving this type from a Parcel must handle null.
     */
    public static final Creator<ObteriaLoaderStatus> CREATOR = new Creator<ObteriaLoaderStatus>() {
        public ObteriaLoaderStatus createFromParcel(Parcel in) {
            try {
                return new ObteriaLoaderStatus(in);
            } catch (Exception e) {
                Log.e(TAG, "Exception creating ObteriaLoaderStatus from parcel", e);
                return null;
            }
        }

        public ObteriaLoaderStatus[] newArray(int size)
        {
            return new ObteriaLoaderStatus[size];
        }
    };
}
