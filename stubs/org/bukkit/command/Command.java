// Stand-in for the game server's API.
package org.bukkit.command;

public class Command {
    final String name, usage;
    CommandExecutor executor;

    public Command(String name, String usage) { this.name = name; this.usage = usage; }
    public String getName() { return name; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /**
     * No permission is tested, unlike Bukkit's PluginCommand, which checks it first.
     */
    public void execute(CommandSender sender, String label, String[] args) {
        try {
            if (!executor.onCommand(sender, this, label, args)) sender.sendMessage(usage.replace("<command>", label));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }
}
