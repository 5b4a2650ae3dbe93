// Stand-in for the Bukkit API and server (no Minecraft server here): enables and disables
// plug-ins and hands events to their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final List<Handler> handlers = new ArrayList<Handler>();

    private static class Handler {
        final JavaPlugin plugin;
        final Listener listener;
        final Method method;

        Handler(JavaPlugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void disablePlugin(JavaPlugin plugin) {
        if (plugins.remove(plugin)) {
            plugin.onDisable();
            handlers.removeIf(h -> h.plugin == plugin);
            plugin.getServer().getScheduler().cancelTasks(plugin);
        }
    }

    public void disablePlugins() {
        for (JavaPlugin plugin : new ArrayList<JavaPlugin>(plugins)) {
            disablePlugin(plugin);
        }
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.method.getAnnotation(EventHandler.class).priority()));
    }

    public void callEvent(BlockEvent event) {
        for (Handler h : new ArrayList<Handler>(handlers)) {
            // Any handler whose parameter type the event is an instance of gets it, so one
            // BlockEvent handler receives breaks and places; Bukkit refuses to register handlers
            // for classes without their own handler list, as BlockEvent.
            if (h.method.getParameterTypes()[0].isInstance(event)
                    && !(event.isCancelled() && h.method.getAnnotation(EventHandler.class).ignoreCancelled())) {
                try {
                    h.method.invoke(h.listener, event);
                } catch (ReflectiveOperationException e) {
                    h.plugin.getServer().getLogger().log(Level.SEVERE, "Could not pass event to " + h.listener, e);
                }
            }
        }
    }
}
