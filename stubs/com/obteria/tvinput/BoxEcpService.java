// Stands in for the box's ECP service; the box starts with no ECP status to report.
package com.obteria.tvinput;

import com.obteria.amw.ecp.IEcpService;

public class BoxEcpService extends IEcpService.Stub {
    @Override
    public void setStatusListener() {
    }

    @Override
    public void unsetStatusListener() {
    }
}
