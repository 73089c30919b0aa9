package com.obteria.amw.dda;

/**
 * Handle of a stream subscription; only compared for equality.
 */
public interface IDynamicDataStreamSession {
}
