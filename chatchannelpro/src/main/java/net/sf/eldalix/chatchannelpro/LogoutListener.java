package net.sf.eldalix.chatchannelpro;

import org.bukkit.entity.Player;

public class LogoutListener implements org.bukkit.event.Listener
{
	@org.bukkit.event.EventHandler
	public void onLogin(org.bukkit.event.player.PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
		Channel chann = ChatChannelPro.PlayerChannel.get(player);

		ChatChannelPro.PlayerChannel.remove(player);

		chann.remove(player);
		chann.write("§e" + player.getName() + " leaved the channel§f");
		// Owned channels are dropped once their last member leaves
		if (chann.Owner != null && chann.isEmpty())
		{
			chann.flush();
			ChatChannelPro.Channels.remove(chann.Name);
		}

	}
}
