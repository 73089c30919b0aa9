// Stands in for the box's common interface (CI) slots: a module inserted into or removed from a
// slot, and the application information an inserted module reports, go to the client's CI
// callback. The box starts with no module inserted.
package com.obteria.tvinput;

import android.os.RemoteException;

import com.obteria.amw.dvbci.ApplicationInfoEvent;
import com.obteria.amw.dvbci.ICIManagerCallback;
import com.obteria.amw.dvbci.ModuleEvent;

import java.util.HashSet;
import java.util.Set;

public class BoxCIService {
    ICIManagerCallback callback;
    private final Set<Integer> modules = new HashSet<>();

    public void insert(int slot) throws RemoteException {
        modules.add(slot);
        callback.onModuleEvent(new ModuleEvent(ModuleEvent.MODULE_IN, slot));
    }

    public void remove(int slot) throws RemoteException {
        if (modules.remove(slot)) {
            callback.onModuleEvent(new ModuleEvent(ModuleEvent.MODULE_OUT, slot));
        }
    }

    /** The module in the slot reports its application; false when the slot holds no module. */
    public boolean appInfo(int slot, int type, int manufacturer, int code, String menu) throws RemoteException {
        if (!modules.contains(slot)) {
            return false;
        }
        callback.onAppInfoEvent(new ApplicationInfoEvent(type, manufacturer, code, menu));
        return true;
    }
}
