// Stands in for the box's common interface (CI) slot; it keeps the client's CI callback to report
// module and application info changes, and starts with no module inserted.
package com.obteria.tvinput;

import com.obteria.amw.dvbci.ICIManagerCallback;

public class BoxCIService {
    ICIManagerCallback callback;
}
