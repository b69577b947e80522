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
	//called when a player enter a different world
	public void OnWorldChanged(PlayerChangedWorldEvent e)
	{
		//check which channel is player in
		if (ChatChannelPro.PlayerChannel.get(e.getPlayer()).IsWorldChannel)
			//put him in the current world's worldChannel
			ChatChannelPro.PutPlayerInWorldChan(e.getPlayer());
	}

	@EventHandler
	//called when a world is loaded
	public void OnWorldLoad(WorldLoadEvent e)
	{
		World w = e.getWorld();
		//if the world isn't associated to a channel, create one
		if (!ChatChannelPro.Channels.containsKey(w.getName()))
			ChatChannelPro.Channels.put(w.getName(), new Channel(this.plugin, w.getName(), null, true));
	}

	@EventHandler
	//called when a world is unloaded
	public void OnWorldUnLoad(WorldUnloadEvent e)
	{
		World w = e.getWorld();
		Channel c = ChatChannelPro.Channels.get(w.getName());
		//if the world isn't associated to a channel, just return
		if (c == null) return;
		//otherwise, remove and flush the channel
		ChatChannelPro.Channels.remove(w.getName());
		c.flush();
	}
}
