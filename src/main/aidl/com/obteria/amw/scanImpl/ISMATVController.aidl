package com.obteria.amw.scanImpl;

// Scan feature 1; the completion comes back through IScanServiceCallback.onSMATVCompletion
// with the token returned here.
interface ISMATVController {
    int bindSMATVTransponderToNetwork(long transponderKey, long networkKey);
    boolean abort(int token);
}
