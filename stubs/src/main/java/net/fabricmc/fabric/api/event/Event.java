// Stand-in for Fabric API's Event: a plain list of listeners that the stand-in game fires in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /**
     * The live list itself; Fabric's Event gives no list, only invoker().
     */
    public List<T> listeners() {
        return listeners;
    }
}
