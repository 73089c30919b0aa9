package com.obteria.amw.scan;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Terrestrial scan API with one instance, stored in INST by the tune-terrestrial module. The
 * constants are the codes for the modulation system, bandwidth and transmission mode arguments of
 * the discovery methods. Per the Javadoc, frequencies are given in kHz, so 474 MHz is passed as
 * 474000.
 */
public abstract class TerrestrialServicePlanDiscovery {

    /**
     * Modulation system codes start at 0. NONE is 0xff (255), far above the real codes, so it
     * cannot clash with one.
     */
    public static final int DVB_T = 0x00;
    public static final int DVB_T2 = 0x01;
    public static final int NONE = 0xff;

    /**
     * Bandwidth codes are not ordered by width: 0 is 8 MHz, 4 is 10 MHz and 5 is 1.712 MHz. Code 0
     * means 8 MHz, so an int left at its default selects 8 MHz rather than "unset".
     */
    public static final int BANDWIDTH_8MHZ = 0x00;
    public static final int BANDWIDTH_7MHZ = 0x01;
    public static final int BANDWIDTH_6MHZ = 0x02;
    public static final int BANDWIDTH_5MHZ = 0x03;
    public static final int BANDWIDTH_10MHZ = 0x04;
    public static final int BANDWIDTH_1_712MHZ = 0x05;

    /**
     * Transmission mode codes are not ordered by size: 0 is 2K, 1 is 8K, 2 is 4K and 3 is 1K. Any
     * mapping to driver values must go through the constants, not through arithmetic on the code.
     */
    public static final int TRANSMISSION_2K = 0x00;
    public static final int TRANSMISSION_8K = 0x01;
    public static final int TRANSMISSION_4K = 0x02;
    public static final int TRANSMISSION_1K = 0x03;
    public static final int TRANSMISSION_16K = 0x04;
    public static final int TRANSMISSION_32k = 0x05;
    /**
     * Instance holder
     */
    protected static TerrestrialServicePlanDiscovery INST = null;

    /**
     * Source retention only, as for the other two annotations. Lint checks arguments against the
     * listed codes, and at runtime any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {DVB_T,DVB_T2,NONE})
    public @interface ModulationSystem {
    }

    /**
     * Lists the modes by size, while the codes themselves follow the order declared above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {TRANSMISSION_1K, TRANSMISSION_2K, TRANSMISSION_4K, TRANSMISSION_8K, TRANSMISSION_16K, TRANSMISSION_32k})
    public @interface TransmissionMode {
    }

    /**
     * Lint annotation for the bandwidth codes 0 to 5 declared above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {BANDWIDTH_8MHZ, BANDWIDTH_7MHZ, BANDWIDTH_6MHZ, BANDWIDTH_5MHZ, BANDWIDTH_10MHZ,
            BANDWIDTH_1_712MHZ})
    public @interface BandWidth {
    }

    /**
     * Protected, so only the module implementation can create an instance and store it in INST.
     */
    protected TerrestrialServicePlanDiscovery() {
    }

    /**
     * Throws IllegalStateException until the tune-terrestrial module assigns INST, so callers
     * never receive null.
     */
    public static TerrestrialServicePlanDiscovery getInstance() {
        if (INST == null)
            throw new IllegalStateException("Tune-terrestrial module has not been loaded" +
                    ", unable to access to TerrestrialServicePlanDiscovery API");
        return INST;
    }

    /**
     * Short form with four ints. Bandwidth, constellation and guard interval carry no lint
     * annotation here, so any int is accepted.
     */
    public abstract TerrestrialTransponderParameters createTransponderParameters(
            int frequency, int bandwidth,
            int constellation,
            int guardInterval);

    /**
     * Start a service plan discovery for a specific RF.
     * <ul>
     * <li>
     * Starts searching for a transport stream based on the RF (frequency) and provided information (parameters).
     * </li>
     * <li>The discovery request is performed asynchronously.
     * </li>
     * <li>The discovery procedure is terminated when the {@link ServicePlanDiscoveryResult} is sent to the listener.
     * </li>
     * <ul>
     * <pre>
     * <strong>Notification order:</strong>
     * - Upon success, {@link ServicePlanListener#onServicePlanEvent} is called
     * before {@link ServicePlanDiscoveryListener#onServicePlanDiscoveryEvent}
     * is called with a {@link ServicePlanDiscoveryRequestResultEvent#getResult() result code}
     * set to {@link ServicePlanDiscoveryResult#SUCCESS SUCCESS}
     * - Upon failure {@link ServicePlanDiscoveryListener#onServicePlanDiscoveryEvent}
     * is called with one of the proper {@link ServicePlanDiscoveryResult} or
     * {@link ServicePlanDiscoveryRequestResultEvent#getResult() result code} set to
     * {@link ServicePlanDiscoveryResult#FAILURE FAILURE} and a  {@link ServicePlanDiscoveryResult#getFailureCause() failure cause}
     * </pre>
     *
     * @param frequency         should be in khz
     * @param transmissionMode  @see {@link TransmissionMode}
     * @param bandwidth         @see {@link BandWidth}
     * @param modulationSystem  @see {@link ModulationSystem}
     * @param guardInterval     guard interval value
     * @param hierarchy         can be ignored
     * @param serviceListener   the listener
     * @return request to be used when stopping it
     */

    public abstract ServicePlanDiscoveryRequest discoverServicePlanByBand(int frequency, @BandWidth int bandwidth,
                                                                          int modulationSystem, @TransmissionMode int transmissionMode,
                                                                          int guardInterval, int constellation, int hierarchy,
                                                                          ServicePlanDiscoveryListener serviceListener);

    /**
     * Start a service plan discovery for a specific Channel.
     * <ul>
     * <li>
     * Starts searching for a transport stream based on the RF (frequency) and provided information (parameters).
     * </li>
     * <li>The discovery request is performed asynchronously.
     * </li>
     * <li>The discovery procedure is terminated when the {@link ServicePlanDiscoveryResult} is sent to the listener.
     * </li>
     * <ul>
     * <pre>
     * <strong>Notification order:</strong>
     * - Upon success, {@link ServicePlanListener#onServicePlanEvent} is called
     * before {@link ServicePlanDiscoveryListener#onServicePlanDiscoveryEvent}
     * is called with a {@link ServicePlanDiscoveryRequestResultEvent#getResult() result code}
     * set to {@link ServicePlanDiscoveryResult#SUCCESS SUCCESS}
     * - Upon failure {@link ServicePlanDiscoveryListener#onServicePlanDiscoveryEvent}
     * is called with one of the proper {@link ServicePlanDiscoveryResult} or
     * {@link ServicePlanDiscoveryRequestResultEvent#getResult() result code} set to
     * {@link ServicePlanDiscoveryResult#FAILURE FAILURE} and a  {@link ServicePlanDiscoveryResult#getFailureCause() failure cause}
     * </pre>
     *
     * @param frequency         should be in khz
     * @param transmissionMode  @see {@link TransmissionMode}
     * @param bandwidth         @see {@link BandWidth}
     * @param modulationSystem  @see {@link ModulationSystem}
     * @param guardInterval     guard interval value
     * @param serviceListener   the listener
     * @return request to be used when stopping it
     */
    public abstract ServicePlanDiscoveryRequest discoverServicePlanByChannel(int frequency, @BandWidth int bandwidth,
                                                                             int modulationSystem, @TransmissionMode int transmissionMode, int guardInterval,
                                                                             ServicePlanDiscoveryListener serviceListener);

    /**
     * Start a service plan discovery for a specific network.
     * <ul>
     * <li>
     * Starts searching for a transport stream based on the provided information (parameters).
     * </li>
     * <li>The discovery request is performed asynchronously.
     * </li>
     * <li>The discovery procedure is terminated when the {@link ServicePlanDiscoveryResult} is sent to the listener.
     * </li>
     * <ul>
     * <pre>
     * <strong>Notification order:</strong>
     * - Upon success, {@link ServicePlanListener#onServicePlanEvent} is called
     * before {@link ServicePlanDiscoveryListener#onServicePlanDiscoveryEvent}
     * is called with a {@link ServicePlanDiscoveryRequestResultEvent#getResult() result code}
     * set to {@link ServicePlanDiscoveryResult#SUCCESS SUCCESS}
     * - Upon failure {@link ServicePlanDiscoveryListener#onServicePlanDiscoveryEvent}
     * is called with one of the proper {@link ServicePlanDiscoveryResult} or
     * {@link ServicePlanDiscoveryRequestResultEvent#getResult() result code} set to
     * {@link ServicePlanDiscoveryResult#FAILURE FAILURE} and a  {@link ServicePlanDiscoveryResult#getFailureCause() failure cause}
     * </pre>
     *
     * @param transmissionMode  @see {@link TransmissionMode}
     * @param bandwidth         @see {@link BandWidth}
     * @param modulationSystem  @see {@link ModulationSystem}
     * @param guardInterval     guard interval value
     * @param serviceListener   the listener
     * @param constellation       can be ignored
     * @param hierarchy         can be ignored
     * @param networkId         the network id
     * @return request to be used when stopping it
     */
    public abstract ServicePlanDiscoveryRequest discoverServicePlanByNetwork(int networkId, @BandWidth int bandwidth,
                                                                             int modulationSystem, @TransmissionMode int transmissionMode,
                                                                             int guardInterval, int constellation, int hierarchy,
                                                                             ServicePlanDiscoveryListener serviceListener);

    /**
     * Long form, which adds code rates, hierarchy and the further tuning fields. It returns the
     * same parameter type as the short form.
     */
    public abstract TerrestrialTransponderParameters createTransponderParameters(int frequency, @BandWidth int bandwidth,
                                                                                 int constellation,
                                                                                 int guardInterval,
                                                                                 int hpCodeRate, int lpCodeRate, int hierarchy,
                                                                                 int l1PostTps, int extendedPrefix, int subSIn,
                                                                                 int diLamKg, int backingTps);

}
