// Stand-in for Forge's event bus: listeners of one event type.
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventBus<T> {
    private final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();

    public static <T> EventBus<T> create(Class<T> type) { return new EventBus<>(); }
    public void addListener(Consumer<T> listener) { listeners.add(listener); }
    public T post(T event) { listeners.forEach(l -> l.accept(event)); return event; }
    public void clear() { listeners.clear(); }
}
