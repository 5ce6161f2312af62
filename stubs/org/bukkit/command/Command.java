// Stand-in for the Bukkit API's org.bukkit.command.Command, not the real one: the command handed to onCommand.
package org.bukkit.command;

public class Command {
}
