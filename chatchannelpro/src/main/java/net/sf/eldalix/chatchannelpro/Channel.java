/*
 * Represents one chat channel. Its members receive every line written to it, and its mute set is
 * checked by the chat listener before a member may speak. It carries an optional owner and
 * password, and a Logger named after the channel records the lines written with logging on. World
 * channels are built with no owner; user channels carry their creator as owner. ChatChannelPro's
 * static methods keep this membership in step with the player-to-channel map, and this class does
 * not do so itself.
 */
package net.sf.eldalix.chatchannelpro;

import java.util.HashSet;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * rappresenta un canale chat
 * <p>
 */
public final class Channel {

    public final String Name;
    public final HashSet<Player> Players;
    public final HashSet<Player> MuteList;
    /**
     * Null for world channels. Commands compare it by reference with the sender to grant owner
     * rights.
     */
    public final Player Owner;
    /**
     * Null means the channel is open. When set, ccj compares it with an exact, case-sensitive
     * equals.
     */
    public String password;
    public final boolean IsWorldChannel;

    private Plugin plugin;
    private Logger log;

    /**
     * Crea un nuovo canale
     * <p>
     * @param pl
     * @param name
     * @param player
     * @param isWorldChannel
     */
    public Channel(Plugin pl, String name, Player player, boolean isWorldChannel) {

        Players = new HashSet<Player>();
        MuteList = new HashSet<Player>();
        plugin = pl;
        Name = name;
        Owner = player;
        log = new Logger(plugin, name);
        IsWorldChannel = isWorldChannel;
    }

    /**
     * Crea un canale utente (non di mondo)
     * <p>
     * @param pl
     * @param name
     * @param player
     */
    public Channel(Plugin pl, String name, Player player) {
    //si considera un canale utente
        this(pl, name, player, false);
    }

    /**
     * scrive fisicamente la cache di log
     */
    public void flush() {
        log.flush();
    }

    /**
     * pulisce il canale (questa e' una specie di cheat, ma e' utile!)
     */
    public void clear() {
        // Sends 121 blank lines (0 through 120 inclusive) to every member without logging them, so
        // earlier chat scrolls out of view.
        for (int i = 0; i <= 120; ++i) {
            write(" ", false);
        }

    }

    /**
     * Scrive un messaggio nel canale
     * <p>
     * @param msg
     * @param logging
     */
    public void write(String msg, boolean logging) {

        for (Player pl : Players) {
            pl.sendMessage(msg);
        }

        // Only logged writes reach the daily file; announcements, join notices and clearing pass
        // false.
        if (logging) log.write(msg);
    }

    /**
     * Scrive un messaggio nel log e' sempre abilitato
     * <p>
     * @param msg
     */
    public void write(String msg) {
        this.write(msg, true);
    }

    /**
     * aggiunge uno user al canale
     * <p>
     * @param p
     */
    public void add(Player p) {
        Players.add(p);
    }

    /**
     * rimuove un user dal canale
     * <p>
     * @param p
     */
    public void remove(Player p) {
        Players.remove(p);
    }

    /**
     * e' vuoto?
     * <p>
     * @return
     */
    public boolean isEmpty() {
        return Players.isEmpty();
    }

}
