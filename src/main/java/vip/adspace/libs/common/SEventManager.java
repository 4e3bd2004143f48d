package vip.adspace.libs.common;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One EventBus per class key, so a post reaches only the subscribers registered under that class.
 * Subscribers receive SEventObject in a method annotated with @Subscribe.
 */
public class SEventManager {

    public enum SEventType {
        INT_0,
        INT_1,
        DEVICE,
        LOGIN,
        MATCH,
        SHOW,
        LOAD_FINISH
    }

    public static class SEventObject {
        private final SEventType type;
        private final Object object;

        public SEventObject(SEventType type, Object object) {
            this.type = type;
            this.object = object;
        }

        public SEventType getType() {
            return type;
        }

        public Object getObject() {
            return object;
        }
    }

    private static SEventManager eventManager;

    public static SEventManager getInstance() {
        if (eventManager == null) {
            synchronized (SEventManager.class) {
                if (eventManager == null) {
                    eventManager = new SEventManager();
                }
            }
        }
        return eventManager;
    }

    private final Map<Class, EventBus> eventBuses = new ConcurrentHashMap<>();

    /**
     * Makes the bus for clazz; a bus made earlier for the same class is kept.
     */
    public void add(Class clazz) {
        eventBuses.putIfAbsent(clazz, EventBus.builder().build());
    }

    public void register(Class clazz, Object subscriber) {
        get(clazz).register(subscriber);
    }

    public void unregister(Class clazz, Object subscriber) {
        get(clazz).unregister(subscriber);
    }

    /**
     * The bus of clazz; null until add(clazz) ran.
     */
    public EventBus get(Class clazz) {
        return eventBuses.get(clazz);
    }
}
