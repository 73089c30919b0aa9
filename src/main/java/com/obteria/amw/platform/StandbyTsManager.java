package com.obteria.amw.platform;

/**
 * Manager for setting the StandbyTSLocator
 *
 */
public abstract class StandbyTsManager
{
    /**
     * Set by StandbyTsManagerImpl.init; until then getInstance throws.
     */
    protected static StandbyTsManager instance;

    /**
     * @return the Singleton instance
     * @throws IllegalStateException when the instance has not yet been initialized
     */
    public static StandbyTsManager getInstance()
    {
        // Null until the implementation's init has run.
        if (instance == null)
        {
            throw new IllegalStateException(
                    "StandbyTSManager not yet initialized, check IMWManager is initialized");
        }
        return instance;
    }

    /**
     * Sets the tvServerTsId & locatorId for the standby transponder.
     * 
     * @param tvServerTsId tv server TSID
     * @param locatorId locator id
     */
    public abstract void setStandbyTsLocator(int tvServerTsId, int locatorId);
}
