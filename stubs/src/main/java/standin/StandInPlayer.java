/* Stand-in for a Bukkit server's player, not a real server: a name, a world and what it received. */
package standin;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandInPlayer extends StandInSender implements Player {
    World world;

    StandInPlayer(StandInServer server, String name, World world) {
        super(server, name);
        this.world = world;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public World getWorld() {
        return world;
    }
}
