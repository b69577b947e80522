/*
 * Reacts to a player quitting: it finds their channel in the shared player-to-channel map, drops
 * them from both, announces the departure, and unregisters an owned channel once it is empty.
 */
package net.sf.eldalix.chatchannelpro;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class LogoutListener implements Listener
{
	@EventHandler
	public void onQuit(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
		// The channel must be read before the player's map entry is removed, or it could not be
		// found afterwards.
		Channel chann = ChatChannelPro.PlayerChannel.get(player);

		ChatChannelPro.PlayerChannel.remove(player);

		chann.remove(player);
		chann.write(ChatColor.YELLOW + player.getName() + " leaved the channel" + ChatColor.WHITE);
		// Owned channels are dropped once their last member leaves
		if (chann.Owner != null && chann.isEmpty())
		{
			chann.flush();
			ChatChannelPro.Channels.remove(chann.Name);
		}

	}
}
