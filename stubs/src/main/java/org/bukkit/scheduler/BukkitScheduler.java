// Stand-in for the Bukkit API and server (no Minecraft server here): runs plug-in tasks when
// their tick comes.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<Task>();
    private long tick;

    private static class Task {
        final JavaPlugin plugin;
        final Runnable runnable;
        final long due;

        Task(JavaPlugin plugin, Runnable runnable, long due) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
        }
    }

    // A delay of 0 runs the task on the next tick.
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        // Unlike Bukkit, this accepts a disabled plugin and returns no task.
        tasks.add(new Task(plugin, task, tick + Math.max(delay, 1)));
    }

    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        runTaskLater(plugin, task, delay);
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(t -> t.plugin == plugin);
    }

    public void tick() {
        tick++;
        for (Task t : new ArrayList<Task>(tasks)) {
            if (t.due <= tick && tasks.remove(t)) {
                t.runnable.run();
            }
        }
    }
}
