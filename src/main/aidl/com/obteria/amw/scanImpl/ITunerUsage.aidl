package com.obteria.amw.scanImpl;

// Scan feature 3; a stop is answered by IScanServiceCallback.tunerUsagesStopped(token, reason).
interface ITunerUsage {
    void startTunerUsages();
    void stopTunerUsages(int token);
}
