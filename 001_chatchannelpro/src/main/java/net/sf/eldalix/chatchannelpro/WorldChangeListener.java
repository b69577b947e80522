package net.sf.eldalix.chatchannelpro;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.Plugin;

public class WorldChangeListener implements Listener
{
	private Plugin plugin;

	public WorldChangeListener(Plugin p)
	{
		this.plugin = p;
	}

	@EventHandler
	public void OnWorldChanged(PlayerChangedWorldEvent e)
	{
		if (ChatChannelPro.PlayerChannel.get(e.getPlayer()).IsWorldChannel)
			ChatChannelPro.PutPlayerInWorldChan(e.getPlayer());
	}

	@EventHandler
	public void OnWorldLoad(WorldLoadEvent e)
	{
		World w = e.getWorld();
		if (!ChatChannelPro.Channels.containsKey(w.getName()))
			ChatChannelPro.Channels.put(w.getName(), new Channel(this.plugin, w.getName(), null, true));
	}

	@EventHandler
	public void OnWorldUnLoad(WorldUnloadEvent e)
	{
		World w = e.getWorld();
		Channel c = ChatChannelPro.Channels.get(w.getName());
		if (c == null) return;
		ChatChannelPro.Channels.remove(w.getName());
		c.flush();
	}
}
