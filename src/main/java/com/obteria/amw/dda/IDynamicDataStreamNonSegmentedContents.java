package com.obteria.amw.dda;

import android.os.SharedMemory;

/**
 * Contents held in one shared memory.
 */
public interface IDynamicDataStreamNonSegmentedContents extends IDynamicDataStreamContents {
    SharedMemory getSharedMemory();
}
