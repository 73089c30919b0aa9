package com.obteria.amw.scan;

/**
 * Manages PSI/SI Plan discovery and emulated service.
 */
public abstract class ServicePlanDiscovery {

    /**
     * the singleton instance
     */
    protected static ServicePlanDiscovery sInstance;

    /**
     * Acquires SDT, NIT, BAT tables discovery manager.
     *
     * @return ServicePlanDiscovery
     */
    public static ServicePlanDiscovery getInstance() {
        // Throws until sInstance has been assigned by a subclass or package code. SMATVController
        // and SatCRController use the same message, so the text does not show which getter failed.
        if (sInstance == null) {
            throw new IllegalStateException("ServicePlanDiscovery subsystem has not been initialized, unable to access to ServicePlanDiscovery API");
        }
        return sInstance;
    }


  /**
   * Protected so that only subclasses create instances.
   */
  protected ServicePlanDiscovery() {
  }

  /**
     * Adds a listener to get PSI/SI events
     *
     * @param l Listener
     */
    public abstract void addServicePlanListener(ServicePlanListener l);

    /**
     * Removes a listener from the list of PSI/SI events listeners
     *
     * @param l Listener
     */
    public abstract void removeServicePlanListener(ServicePlanListener l);

    /**
     * Unlike addServicePlanListener, this registers a ServicePlanDiscoveryListener. That is the
     * same listener type passed to each discover method, and it receives
     * ServicePlanDiscoveryEvent.
     */
    public abstract void addDiscoveryListener(ServicePlanDiscoveryListener l);

    /**
     * Counterpart of addDiscoveryListener. Pass the same listener object that was added.
     */
    public abstract void removeDiscoveryListener(ServicePlanDiscoveryListener l);

    /**
     * Discovers local bouquets and add associated transponders and local TV/Radio channels provided in bouquets.
     *
     * @param bouquetKey bouquet key
     * @param listener   listener to trigger on completion
     * @return request created.
     */
    public abstract ServicePlanDiscoveryRequest discoverBouquetTransponders(long bouquetKey, ServicePlanDiscoveryListener listener);

    /**
     * Discovers local networks and add associated transports streams and local TV/Radio channels provided in Networks.
     *
     * @param networkKey network key
     * @param emulateBat true, if bouquet have to be created
     * @param listener   listener to trigger on completion
     * @return request created.
     */
    public abstract ServicePlanDiscoveryRequest discoverNetworkServicePlan(long networkKey, boolean emulateBat, ServicePlanDiscoveryListener listener);

    /**
     * discover current transponder and add associated channels
     *
     * @param transportStreamKey transport stream key
     * @param listener           listener to trigger on completion
     * @return request created.
     */
    public abstract ServicePlanDiscoveryRequest discoverTransponderServicePlan(long transportStreamKey, ServicePlanDiscoveryListener listener);

    /**
     * Resets the service plan.
     *
     * @param listener Listener
     * @return ServicePlanDiscoveryRequest.
     * @throws IllegalStateException if tuner is broadcasting or OC is already discovering tuner.
     * @see ServicePlanDiscoveryRequest
     */
    public abstract ServicePlanDiscoveryRequest resetServicePlan(ServicePlanDiscoveryListener listener);

    /**
     * Retrieves the current network id stored in shared preferences
     *
     * @return User bouquet id
     */
    public abstract int getUserBouquetId();

    /**
     * Sets the current network id to be stored into shared preferences
     *
     * @param nid User bouquet id. For DVB-S, only -1 may be set.
     * @throws IllegalStateException    when SatCR or NIT id management is already busy.
     * @throws IllegalStateException    whenever Tuner is busy
     * @throws IllegalArgumentException when integer corresponds to an existing bouquet id (DVB-C)
     */
    public abstract void setUserBouquetId(int nid) throws IllegalStateException, IllegalArgumentException;

    /**
     * Retrieves the current NIT pid
     *
     * @return NIT pid id
     */
    public abstract int getNitPid();

    /**
     * Sets the current NIT pid.
     *
     * @param nitPid NIT pid
     */
    public abstract void setNITPid(int nitPid);

    /**
     * Stops service plan discovery
     *
     * @param serviceRequest ServicePlanDiscoveryRequest
     * @param listener       Listener
     * @return ServicePlanDiscoveryRequest. Same than ServicePlanDiscoveryRequest to abort or null if end request dispatched.
     * @throws IllegalArgumentException if unknwon request/ or transponder.
     * @throws IllegalStateException    if request already completed
     */
    public abstract ServicePlanDiscoveryRequest stopServicePlanDiscovery(ServicePlanDiscoveryRequest serviceRequest, ServicePlanDiscoveryListener listener);

    /**
     * Sets a regional channel number.
     *
     * @param channelKey distribution control channel key. This key corresponds to a DistributionControl
     *                   object that will be associated to current stbird
     *                   <p/>
     *                   Note that for having OC managing the stb region id, region id key provided in STSetup must be <code>null</code>
     * @param stbRegion  STB region id
     * @throws IllegalStateException if stbirdKey already set or if instance value cannot be saved.
     */
    public abstract void setRegionalChannel(long channelKey, int stbRegion)
            throws IllegalStateException;

    /**
     * Sets STB regional id.
     * <p/>
     * When not initialized by any stored nwt plan, this value is initialized with value 0x00,
     * Note that automatic region id discovery must be disabled at that point.
     *
     * @param stbrid STB region id
     */
    public abstract void setSTBRegionId(int stbrid);

    /**
     * Deletes a network.
     *
     * @param networkId network id
     * @param listener  listener
     * @return ServicePlanDiscoveryRequest. Corresponding transport stream and services are automatically removed.
     * @throws IllegalArgumentException thrown if specified network id is not the first one stored (while networks are sequentially managed)
     *           or if trying to remove last remaining network.
     */
    public abstract ServicePlanDiscoveryRequest deleteNetwork(int networkId, ServicePlanDiscoveryListener listener);
}
