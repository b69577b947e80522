/* Stand-in for Vault's chat API, not the real one: only the member the plug-in calls. */
package net.milkbowl.vault.chat;

import org.bukkit.entity.Player;

/** A chat service; its provider is handed in by the server's services manager. */
public abstract class Chat {
    public abstract String getPlayerPrefix(Player player);
}
