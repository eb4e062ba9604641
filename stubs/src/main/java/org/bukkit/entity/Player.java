// Stand-in for the Bukkit API, written from the AE plug-in's calls: only what it uses.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/**
 * Only getName here, of Bukkit's much larger Player interface.
 */
public interface Player extends CommandSender {
    String getName();
}
