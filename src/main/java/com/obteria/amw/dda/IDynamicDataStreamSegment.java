package com.obteria.amw.dda;

import android.os.SharedMemory;

/**
 * One cached segment of a stream.
 */
public interface IDynamicDataStreamSegment {
    String getName();

    int getVersion();

    SharedMemory getSharedMemory();
}
