// Stand-in for the Bukkit API, written from the AE plug-in's calls: only what it uses.
package org.bukkit.command;

/**
 * Only sendMessage here; Bukkit's also has getName and permission checks.
 */
public interface CommandSender {
    void sendMessage(String message);
}
