package com.obteria.amw.toolkit;

/**
 * Defines video unavailable reasons
 *
 */
public final class VideoUnavailableReason {
    /**
     * The first private reason. The private range starts at this value, 20000.
     */
    public static final int VIDEO_UNAVAILABLE_REASON_SHORT_CIRCUIT = 20_000;

    /**
     * The start ID for private video unavailable reasons.
     */
    private static final int VIDEO_UNAVAILABLE_REASONS_RANGE_START = VIDEO_UNAVAILABLE_REASON_SHORT_CIRCUIT;

}
