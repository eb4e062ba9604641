// Stand-in for the Bukkit API, written from the AE plug-in's calls: only what it uses.
package org.bukkit.command;

/** A command that plugin.yml lists, handed to the executor that the plug-in sets. */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, no permission check and no usage message on false.
        return executor.onCommand(sender, this, label, args);
    }
}
