/*
 * Takes over every chat message the server receives. The event is cancelled so the normal
 * broadcast never happens, and the formatted text is written to the sender's channel, which
 * delivers it to the members and logs it. Muted senders are only told they are muted.
 */
package net.sf.eldalix.chatchannelpro;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;

public class ChatListener implements Listener {

    private Plugin plugin;

    public ChatListener(Plugin p) {
        plugin = p;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {

        event.setCancelled(true); //da ora in poi il chatevent e' gestito dal plugin
        //disabilitando il plugin (o se viene disabilitato permesso) ritornano in funzione i canali di comunicazione standard
        Player player = event.getPlayer();
        Channel channel = ChatChannelPro.PlayerChannel.get(player);
        // A player with no channel entry is placed in their world channel and a warning is logged,
        // so their message still has a destination.
        if (channel == null) {
            ChatChannelPro.PutPlayerInWorldChan(player);
            channel = ChatChannelPro.PlayerChannel.get(player);
            plugin.getServer().getLogger().warning("something wrong ocourred!");
        }
        if (channel.MuteList.contains(player)) {
            player.sendMessage(ChatColor.RED + "[ChatChannelPro] You are muted" + ChatColor.RESET);
            return; //l'utente e' mut nel canale
        }

        String prefix = "";
        if (ChatChannelPro.vaultChat != null)
            prefix = ChatChannelPro.vaultChat.getPlayerPrefix(player);

        //Crea il messaggio
        StringBuffer bfmsg = new StringBuffer();
        // Builds "<" + prefix + display name + reset + "> " + text. Example: prefix "[VIP]", name
        // Bob and text "hi" give "<[VIP]Bob> hi".
        bfmsg.append("<").append(prefix).append(player.getDisplayName()).append(ChatColor.RESET + "> ").append(event.getMessage());
        // The & conversion covers the whole line, prefix and name included. Censoring, chosen by
        // the bypass permission below, also runs on the formatted line, so words in names or
        // prefixes get masked too.
        String msg = bfmsg.toString().replaceAll("&", "§"); //permette ai giocatori di mettere i colori

        //Permesso di evitare ad ALCUNI giocatori la censura
        if (player.hasPermission("chatchannelpro.ccensor.bypass"))
            channel.write(msg); //invia il messaggio
        else channel.write(Censor.doCensor(msg));
    }
}
