package com.obteria.amw.dda;

/**
 * Handle of a stream list subscription; only compared for equality.
 */
public interface IDynamicDataStreamListSession {
}
