package com.obteria.amw.scan;

/** SMATVRequest corresponds to a SMATV request
 */
public interface SMATVRequest {
    /*@ABGCSkip*/
    int SMATV_RESULT_DEFAULT = 0x00;

    /*@ABGCSkip*/
    int SMATV_RESULT_SUCCESS = 0x01;

    /*@ABGCSkip*/
    int SMATV_RESULT_INTERRUPTED = 0x02;

    /*@ABGCSkip*/
    int SMATV_RESULT_WRONG_PARAMETERS = 0x03;

    /*@ABGCSkip*/
    int SMATV_RESULT_NO_TUNER_RESOURCE = 0x04;

    /*@ABGCSkip*/
    int SMATV_RESULT_TUNE_FAILURE = 0x05;

    /*@ABGCSkip*/
    int SMATV_RESULT_SDT_ACTUAL_NOT_FOUND = 0x06;

    /*@ABGCSkip*/
    int SMATV_RESULT_NIT_ACTUAL_NOT_FOUND = 0x07;

    /*@ABGCSkip*/
    int SMATV_RESULT_ORIGINAL_TRANSPONDER_NOT_FOUND_IN_NIT = 0x08;

    /**
     * Retrieves User data
     *
     * @return null, if none
     */
    Object getUserData();

    /**
     * Checks request completion status.
     * <p/>
     * If so then discovering data is available {@link #getResult()}.
     *
     * @return completion status
     * @see #getResult()
     */
    boolean isCompleted();

    /**
     * Tries to abort the request
     *
     * @return true, if request has been aborted.
     */
    boolean abort();

    /**
     * Retrieves SMATV result code
     *
     * @return result code.
     */
    int getResult();
}
