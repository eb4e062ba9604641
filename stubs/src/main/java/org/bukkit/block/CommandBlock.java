// Stand-in for the Bukkit API, written from the AE plug-in's calls: only what it uses.
package org.bukkit.block;

/**
 * Empty here; Bukkit's CommandBlock declares getCommand and setCommand.
 */
public interface CommandBlock {
}
