/*
 * On every login the player is placed in the channel of their world, creating the PlayerChannel
 * entry that chat handling and commands rely on.
 */
package net.sf.eldalix.chatchannelpro;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginListener implements Listener {

    @EventHandler
    public void onLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        ChatChannelPro.PutPlayerInWorldChan(player);
    }

}
