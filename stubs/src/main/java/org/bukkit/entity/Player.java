/* Stand-in for the Bukkit API, not the real one: only the members the plug-in and the stand-in server use. */
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getName();

    String getDisplayName();

    World getWorld();
}
