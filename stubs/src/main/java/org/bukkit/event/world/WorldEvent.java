/* Stand-in for the Bukkit API, not the real one: only the members the plug-in and the stand-in server use. */
package org.bukkit.event.world;

import org.bukkit.World;

public abstract class WorldEvent {
    private final World world;

    protected WorldEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
