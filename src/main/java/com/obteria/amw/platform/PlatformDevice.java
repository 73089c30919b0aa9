package com.obteria.amw.platform;

/**
 * Device for sending system commands to the platform
 *
 */
public abstract class PlatformDevice
{
    /**
     * Set by a subclass, for example PlatformDeviceImpl.init; until then getInstance throws.
     */
    protected static PlatformDevice mInstance;

    /**
     * @return the Singleton instance
     * @throws IllegalStateException when the instance has not yet been initialized
     */
    public static PlatformDevice getInstance()
    {
        // The TV server implementation rejects null arrays, so pass empty ones instead.
        if (mInstance == null)
        {
            throw new IllegalStateException("Platform device singleton has not been initialized!");
        }
        return mInstance;
    }

    /**
     * System command for sending low-level commands
     *
     * @param aCommand
     *            command code
     * @param aDataIn
     *            input data, may empty
     * @param aDataOut
     *            output data, may empty
     * @return operation result
     */
    public abstract int sysCommand(int aCommand, byte[] aDataIn, byte[] aDataOut);
}
