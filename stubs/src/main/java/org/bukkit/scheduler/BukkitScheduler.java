// Stand-in for the Bukkit API, written from the AE plug-in's calls: only what it uses.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit's runTaskTimer returns a BukkitTask; this returns void.
 */
public interface BukkitScheduler {
    /** Runs task first after delay ticks, then every period ticks (20 ticks a second). */
    void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period);

    /** Stops every task of that plug-in. */
    void cancelTasks(JavaPlugin plugin);
}
