/* Stand-in for the Bukkit API, not the real one: only the members the plug-in and the stand-in server use. */
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {
    ServicesManager getServicesManager();

    List<World> getWorlds();

    PluginManager getPluginManager();

    Collection<? extends Player> getOnlinePlayers();

    /** The online player of that name, ignoring case, or null. */
    Player getPlayer(String name);

    Logger getLogger();
}
