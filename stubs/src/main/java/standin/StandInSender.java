/* Stand-in for a Bukkit server's command senders, not a real server: the console, and the base of its players. */
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StandInSender implements CommandSender {
    protected final StandInServer server;
    public final String name;
    /** Every message this sender received, in order. */
    public final List<String> messages = new ArrayList<String>();
    boolean op;
    final Set<String> granted = new HashSet<String>();

    /** The console: op, and holding every node. */
    StandInSender(StandInServer server) {
        this(server, "CONSOLE");
        op = true;
    }

    protected StandInSender(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(this instanceof Player ? "[" + name + "] " + message : message);
    }

    @Override
    public boolean hasPermission(String node) {
        return granted.contains(node) || server.hasByDefault(this, node);
    }

    @Override
    public boolean isOp() {
        return op;
    }
}
