package com.obteria.amw.ca;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;

import java.nio.ByteBuffer;

/**
 * This event raised by platform CA whenever an additional watermark must be displayed to the end user. The watermark event contains the
 * bitmap to be displayed on the screen and some additional parameters of the watermark.
 */
public class WatermarkRenderBitmapEvent implements Parcelable {
    private final String bitmapConfig;
    private final int displayDurationSeconds;
    private final int bitmapResolutionWidthPixels;
    private final int bitmapResolutionHeightPixels;
    private final int globalAlphaPercent;
    private SharedMemory sharedMemory;
    private Bitmap bitmap;


    /**
     * Constructs an CA watermark renderer event object.
     * @param bitmapConfig
     *            Specifies the configuration of the pixel data.
     * @param displayDurationSeconds
     *            The duration to display the watermark in seconds.
     * @param bitmapResolutionWidthPixels
     *            The horizontal resolution of the transferred bitmap in pixels.
     * @param bitmapResolutionHeightPixels
     *            The vertical resolution of the transferred bitmap in pixels
     * @param globalAlphaPercent
     *            Bitmap alpha channel percentage from 0 to 100.
     * @param sharedMemory
     *            SharedMemory object.
     */

    public WatermarkRenderBitmapEvent(String bitmapConfig, int displayDurationSeconds, int bitmapResolutionWidthPixels,
            int bitmapResolutionHeightPixels, int globalAlphaPercent, SharedMemory sharedMemory) {
        this.bitmapConfig = bitmapConfig;
        this.displayDurationSeconds = displayDurationSeconds;
        this.bitmapResolutionWidthPixels = bitmapResolutionWidthPixels;
        this.bitmapResolutionHeightPixels = bitmapResolutionHeightPixels;
        this.globalAlphaPercent = globalAlphaPercent;
        this.sharedMemory = sharedMemory;
    }

    /**
     * Fields are read in the same order that writeToParcel writes them: five header values first,
     * then the shared memory.
     */
    private WatermarkRenderBitmapEvent(Parcel watermarkBitmapParcel) {
        bitmapConfig = watermarkBitmapParcel.readString();
        displayDurationSeconds = watermarkBitmapParcel.readInt();
        bitmapResolutionWidthPixels = watermarkBitmapParcel.readInt();
        bitmapResolutionHeightPixels = watermarkBitmapParcel.readInt();
        globalAlphaPercent = watermarkBitmapParcel.readInt();
        ByteBuffer data = null;
        try {
            // The bitmap receives its own copy of the pixels, so the shared region is needed only
            // inside this block.
            try (SharedMemory wMsharedMemory = SharedMemory.CREATOR.createFromParcel(watermarkBitmapParcel)) {
                data = wMsharedMemory.mapReadOnly();
                // bitmapConfig must be the exact name of a Bitmap.Config constant, such as
                // "ARGB_8888", or valueOf throws. The buffer must hold at least width × height ×
                // bytes per pixel. For example, 100 × 50 × 4 = 20000 bytes for ARGB_8888.
                bitmap = Bitmap.createBitmap(bitmapResolutionWidthPixels, bitmapResolutionHeightPixels,
                        Bitmap.Config.valueOf(bitmapConfig));
                bitmap.copyPixelsFromBuffer(data);
            }
        } catch (ErrnoException errorException) {
            errorException.printStackTrace();
        } finally {
            // data is non-null only after a successful mapping. It is unmapped even if creating
            // the bitmap or copying the pixels throws.
            if (data != null) {
                SharedMemory.unmap(data);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(bitmapConfig);
        dest.writeInt(displayDurationSeconds);
        dest.writeInt(bitmapResolutionWidthPixels);
        dest.writeInt(bitmapResolutionHeightPixels);
        dest.writeInt(globalAlphaPercent);
        sharedMemory.writeToParcel(dest, i);
        sharedMemory.close();
    }

    public static final Creator<WatermarkRenderBitmapEvent> CREATOR = new Creator<WatermarkRenderBitmapEvent>() {
        @Override
        public WatermarkRenderBitmapEvent createFromParcel(Parcel in) {
            return new WatermarkRenderBitmapEvent(in);
        }

        @Override
        public WatermarkRenderBitmapEvent[] newArray(int size) {
            return new WatermarkRenderBitmapEvent[size];
        }
    };

    /**
     * Set only by the Parcel constructor. It is null on the sending side and when mapping failed.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getDisplayDurationSeconds() {
        return displayDurationSeconds;
    }

    public int getGlobalAlphaPercent() {
        return globalAlphaPercent;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
