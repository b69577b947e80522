/* Stand-in for the Bukkit API, not the real one: only the members the plug-in and the stand-in server use. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    public PlayerLoginEvent(Player player) {
        super(player);
    }
}
