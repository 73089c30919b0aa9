package com.obteria.amw.scan;

/** SMATVListener allows caller to be called back
 */
public interface SMATVListener {
    /**
     * To be called on completion of SMATV request.
     *
     * @param request SMATV request
     */
    public void onSMATVCompletion(SMATVRequest request);
}
