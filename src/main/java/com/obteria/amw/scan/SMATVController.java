package com.obteria.amw.scan;

/** SMATVController is used to manage SMATV elements
 */
public abstract class SMATVController {

    /**
     * the singleton instance
     */
    protected static SMATVController sInstance;

    /**
     * Protected so that only subclasses create controllers. This class never assigns sInstance
     * itself.
     */
    protected SMATVController() {
    }

    /**
     * Retrieves a SMATV controller instance
     *
     * @return SMATV controller
     */
    public synchronized static SMATVController getInstance() {
        // Synchronized on the class object. Callers get either a set instance or an
        // IllegalStateException, never null.
        if (sInstance == null) {
            throw new IllegalStateException("ServicePlanDiscovery subsystem has not been initialized, unable to access to SMATVController API");
        }
        return sInstance;
    }

    /** Create a virtual bind between a transponder to a local network.
     *  SMATV is typically used to discover services from VSat options as satellite transponders.
     *  Call this api, specifying a SMATV transponder and the network you want to associate it with.
     *
     *  @param   transponderKey the local key of a SMATV satellite transponder.
     *  @param   networkKey the local key of the target local network.
     *  @param   listener SMATVListener.
     *  @param   userData Custom user data. Can be <code>null</code>.
     *  @throws IllegalArgumentException if transponderKey or networkKey do not correspond to existing objects or if they are consistent with rules to satisfy.
     *  @return the SMATVRequest associated to the creation request.
     */
    public abstract SMATVRequest bindSMATVTransponderToNetwork(long transponderKey, long networkKey, SMATVListener listener, Object userData);
}
