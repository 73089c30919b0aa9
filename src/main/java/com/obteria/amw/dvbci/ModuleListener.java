package com.obteria.amw.dvbci;

/**
 * Listener for CI module inserted/removed events.
 */
public interface ModuleListener {
    void onModuleEvent(ModuleEvent event);
}
