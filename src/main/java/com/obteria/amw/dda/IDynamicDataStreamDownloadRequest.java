package com.obteria.amw.dda;

/**
 * Handle of a forced download; only compared for equality.
 */
public interface IDynamicDataStreamDownloadRequest {
}
