// Stand-in for the Bukkit API, written from the AE plug-in's calls: only what it uses.
package org.bukkit.command;

/**
 * No name or aliases here, unlike Bukkit's Command.
 */
public abstract class Command {
    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
