package com.obteria.amw.scan;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Snapshot of the tuner signal. Strength and quality each come with a numerator and a denominator
 * that set the precision of the value.
 */
public abstract class SignalInformation {

    /**
     * Tuner is unlocked no transponder is available
     */
    public static final int TUNER_UNLOCKED = 0;
    /**
     * Tuner is locked to the last transponder
     */
    public static final int TUNER_LOCKED = 1;
    /**
     * Source retention only. Lint checks getStatus values against the two codes, and nothing is
     * checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {TUNER_UNLOCKED, TUNER_LOCKED})
    public @interface TunerStatus{}
    /**
     * @return signal strength
     */
    public abstract int getStrength();
    /**
     *
     * @return signal denominator which indicates  the degree of precision of the signal strength value
     */
    public abstract int getLevelDenominator();
    /**
     *
     * @return signal numerator which indicates  the degree of precision of the signal strength value
     */
    public abstract int getLevelNumerator();
    /**
     *
     * @return signal quality
     */
    public abstract int getQuality();
    /**
     *
     * @return signal quality denominator which indicates  the degree of precision of the signal quality value
     */
    public abstract int getQualityDenominator();
    /**
     *
     * @return signal quality numerator which indicates  the degree of precision of the signal quality value
     */
    public abstract int getQualityNumerator();

    /**
     * @return Status of the tuner
     */
    public abstract @TunerStatus
    int getStatus();
    /**
     * @return The frequency associated to the last monitoring request
     */
    public abstract int getFrequency();
}
