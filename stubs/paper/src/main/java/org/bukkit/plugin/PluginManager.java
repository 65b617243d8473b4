// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/** Holds the loaded plug-ins (in load order) and the event handler registrations. */
public final class PluginManager {
    private record Registration(Class<?> eventType, EventPriority priority, boolean ignoreCancelled,
                                Listener listener, Plugin plugin, Method method) {
    }

    private final Logger logger;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    public PluginManager(Logger logger) {
        this.logger = logger;
    }

    public synchronized void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName().toLowerCase(Locale.ROOT), plugin);
    }

    public synchronized Plugin getPlugin(String name) {
        return plugins.get(name.toLowerCase(Locale.ROOT));
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    /** Registers every @EventHandler method (any visibility) of the listener's class and superclasses. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler == null || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    logger.severe(plugin.getName() + " tried to register an invalid EventHandler method "
                            + c.getName() + "." + method.getName());
                    continue;
                }
                method.setAccessible(true);
                registrations.add(new Registration(method.getParameterTypes()[0], handler.priority(),
                        handler.ignoreCancelled(), listener, plugin, method));
            }
        }
    }

    public void unregisterEvents(Listener listener) {
        registrations.removeIf(r -> r.listener() == listener);
    }

    public void unregisterEvents(Plugin plugin) {
        registrations.removeIf(r -> r.plugin() == plugin);
    }

    /** Calls the matching handlers by priority; the list is a snapshot, so handlers may unregister. */
    public void callEvent(Event event) {
        List<Registration> matching = new ArrayList<>();
        for (Registration r : registrations) {
            // Picks every handler whose parameter type the event is an instance of. Bukkit instead
            // fires the handler list declared by the event's class, so a handler for a parent
            // event gets subclass events only when both use the same list.
            if (r.eventType().isInstance(event)) {
                matching.add(r);
            }
        }
        matching.sort(Comparator.comparing(Registration::priority));
        for (Registration r : matching) {
            // There is no check that the handler's plug-in is still enabled, unlike Bukkit, which
            // skips the handlers of disabled plug-ins.
            if (r.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                r.method().invoke(r.listener(), event);
            } catch (InvocationTargetException e) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                        + r.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                logger.log(Level.SEVERE, "Could not call handler " + r.method(), e);
            }
        }
    }
}
