/*
 * Plugin entry point that replaces normal server chat with named channels. On enable it looks up
 * the Vault chat service for prefixes and loads the censor list. It then creates one ownerless
 * world channel per loaded world, registers the listeners and places every online player in their
 * world's channel. Two static maps hold the shared state: Channels maps names to channels, and
 * PlayerChannel maps each player to the single channel they are in. Every move must update the old
 * channel's members, the new channel's members and PlayerChannel together, which
 * PutPlayerInWorldChan and PlayerSetChannel do. onCommand dispatches commands by name, checking
 * player-only use, argument counts and permissions before acting.
 */
package net.sf.eldalix.chatchannelpro;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatChannelPro extends JavaPlugin {

    public static final String ErrNoPerm = ChatColor.RED + "[ChatChannelPro] You don't have permission" + ChatColor.RESET;
    public static final String ErrPlayerOnlyCmd = "This command can be only run by a player";
    public static final String ErrInsufArgs = ChatColor.RED + "[ChatChannelPro] Not enough arguments!" + ChatColor.RESET;
    public static final String ErrManyArgs = ChatColor.RED + "[ChatChannelPro] Too many arguments!" + ChatColor.RESET;
    /**
     * Keyed by exact, case-sensitive channel name; world channels use their world's name as key.
     */
    public static final Map<String, Channel> Channels = new HashMap<String, Channel>();
    /**
     * Holds one entry per player. ChatListener and most commands read it and assume the entry
     * exists.
     */
    public static final Map<Player, Channel> PlayerChannel = new HashMap<Player, Channel>();
    /**
     * Null when no chat provider is registered; ChatListener then sends messages without a prefix.
     */
    public static Chat vaultChat;

    /**
     * Metti l'utente in un canale
     * <p>
     * @param player
     */
    public static void PutPlayerInWorldChan(Player player) {
        // The player leaves the previous channel first, so they are never a member of two
        // channels. Unlike PlayerSetChannel, this sends no join notice and does not drop a user
        // channel that becomes empty.
        Channel currchan = PlayerChannel.get(player);

        if (currchan != null)
            currchan.remove(player);

        // Requires a channel keyed by the player's current world name; worlds present at enable
        // get one, and WorldChangeListener gives one to each world loaded later.
        Channel playerworldchan = Channels.get(player.getWorld().getName());
        playerworldchan.add(player);
        PlayerChannel.put(player, playerworldchan);


    }

    /**
     * Costruttore o quasi della classe
     * <p>
     */
    @Override
    public void onEnable() {
        try {
            // getRegistration returns null when no provider is registered. The resulting
            // NullPointerException is caught so the plugin runs without prefixes.
            vaultChat = getServer().getServicesManager().getRegistration(Chat.class).getProvider();
        }
        catch (NullPointerException e) {
            vaultChat = null;
        }

        Censor.loadWords(this);

        // A null owner with true marks these as world channels, which ccq refuses to leave and
        // PlayerSetChannel never deletes.
        for (World w : this.getServer().getWorlds())
            Channels.put(w.getName(), new Channel(this, w.getName(), null, true));

        //registra gli event handler
        this.getServer().getPluginManager().registerEvents(new LoginListener(), this);
        this.getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        this.getServer().getPluginManager().registerEvents(new LogoutListener(), this);
        this.getServer().getPluginManager().registerEvents(new WorldChangeListener(this), this);

        // Players already online when the plugin enables fire no login event, so they are placed
        // here; later logins go through LoginListener.
        for (Player player : this.getServer().getOnlinePlayers())
            PutPlayerInWorldChan(player);

        getLogger().info("ChatChannelPro by Jane D. Enabled!");
    }

    /**
     * Quando il plugin viene chiuso
     */
    @Override
    public void onDisable() {
        // Channel logs buffer their lines, so flushing writes out anything still held in memory
        // before shutdown.
        for (Channel c : Channels.values())
            c.flush();

        // Words added or removed by command since enable reach the file only at this point.
        Censor.saveWords(this);

        getLogger().info("ChatChannelPro disabled.");
    }

    /**
     * Metti l'utente in un canale
     * <p>
     * @param player
     * @param newchan
     */
    public static void PlayerSetChannel(Player player, Channel newchan) {
        // Requires an existing PlayerChannel entry for the player, because the old channel is read
        // from it and used at once.
        Channel chann = PlayerChannel.get(player);
        chann.remove(player);
        newchan.add(player);
        PlayerChannel.put(player, newchan);
        // Written after the add, so the joining player sees their own join notice and the old
        // channel does not; false keeps it out of the log.
        newchan.write(ChatColor.GREEN + player.getName() + " joined the channel" + ChatColor.RESET, false);
        player.sendMessage(ChatColor.GREEN + "[ChatChannelPro] You are now in channel " + newchan.Name + ChatColor.RESET);
        // A user channel (non-null owner) is flushed and dropped from Channels once its last
        // member leaves, while world channels stay even when empty. Example: an owner alone in
        // "abc" joins "def", so "abc" empties, is removed, and its name can be created again.
        if (chann.Owner != null && chann.isEmpty()) {
            chann.flush();
            Channels.remove(chann.Name);
        }
    }

    /**
     * Funzioni che gestiscono i comandi chat
     * <p>
     * @param sender
     * @param cmd
     * @param label
     * @param args
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {


        //about, mostra a chi ha creato il plugin
        if (cmd.getName().equalsIgnoreCase("ccabout")) {
            sender.sendMessage(ChatColor.GOLD + "[ChatChannelPro] by Jane Doe" + ChatColor.RESET);
            return true;
        }

        /*
         * CCN - c.c name - CREA UN CANALE
         */
        if (cmd.getName().equalsIgnoreCase("ccn")) {
            // Returning false makes Bukkit also print the command's configured usage text, so each
            // error branch shows its message plus the usage.
            if (!(sender instanceof Player)) {
                sender.sendMessage(ErrPlayerOnlyCmd);
                return false;
            }
            String channame;

            //gestisci l'argomento passato dal comando
            if (args.length < 1) {
                sender.sendMessage(ErrInsufArgs);
                return false;
            } else if (args.length > 2) {
                sender.sendMessage(ErrManyArgs);
                return false;
            } else channame = args[0];

            Player player = (Player) sender;

            if ((!player.hasPermission("chatchannelpro.ccn")) && (!player.isOp())) {
                player.sendMessage(ErrNoPerm);
                return false;
            }

            // Allows only ASCII letters and digits, at least one character, so names like "a-b" or
            // "ä" are refused.
            if (!channame.matches("[a-zA-Z0-9]+")) {
                player.sendMessage(ChatColor.RED + "[ChatChannelPro] Invalid channel name!" + ChatColor.RESET);
                return false;
            }

            // The lookup is case sensitive, so "Lobby" and "lobby" can both exist, and a name
            // equal to a world's name is refused.
            if (Channels.containsKey(channame)) {
                sender.sendMessage(ChatColor.RED + "[ChatChannelPro] Channel " + channame + " already exist!" + ChatColor.RESET);
                return false;
            }

            //Crea il canale
            Channel newchan = new Channel(this, channame, player);
            // Without a second argument the password stays null and anyone with ccj may join.
            if (args.length > 1)
                newchan.password = args[1];

            // The channel is registered before the move, so if the creator's previous user channel
            // empties it is removed while the new one stays.
            Channels.put(channame, newchan);
            PlayerSetChannel(player, newchan);
            player.sendMessage(ChatColor.DARK_GREEN + "[ChatChannelPro] Successfully created channel " + channame + ChatColor.RESET);

            return true;

        }

        /*
         * CCJ - c.c join - ENTRA IN UN CANALE "EXISTENT"
         */
        if (cmd.getName().equalsIgnoreCase("ccj")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ErrPlayerOnlyCmd);
                return false;
            }

            //gestisci gli argomenti passati
            if (args.length < 1 || args.length > 2) {
                sender.sendMessage(ErrInsufArgs);
                return false;
            }

            // The existence check runs before the sender is cast and before the permission check.
            if (!Channels.containsKey(args[0])) {
                sender.sendMessage(ChatColor.RED + "[ChatChannelPro] Channel doesn't exist!" + ChatColor.RESET);
                return false;
            }

            Player player = (Player) sender;

            if ((!player.hasPermission("chatchannelpro.basic.ccj")) && (!player.isOp())) {
                player.sendMessage(ErrNoPerm);
                return false;
            }

            // Compares the target name with the player's current channel, which assumes they have
            // a PlayerChannel entry.
            if (PlayerChannel.get(player).Name.equals(args[0])) {
                player.sendMessage(ChatColor.RED + "[ChatChannelPro] Already in channel " + args[0] + ChatColor.RESET);
                return false;
            }

            Channel chan = Channels.get(args[0]);


            //canale protetto?
            if ((chan.password != null) && (!player.isOp()) && (!player.hasPermission("chatchannelpro.admin"))) {
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + "[ChatChannelPro] You need a password for this channel!" + ChatColor.RESET);
                    return false;
                }

                if (!chan.password.equals(args[1])) {
                    player.sendMessage(ChatColor.RED + "[ChatChannelPro] Wrong password!" + ChatColor.RESET);
                    return false;
                }
            }

            PlayerSetChannel(player, chan);

            return true;

        }

        /*
         * CCINF - c.c information - RICEVI LE INFORMAZIONI SUL CANALE ATTUALE
         */
        if (cmd.getName().equalsIgnoreCase("ccinf")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ErrPlayerOnlyCmd);
                return false;
            }

            Player player = (Player) sender;
    		// Read before the permission check; the member count includes the player asking.
    		Channel chan = PlayerChannel.get(player);
    	
            if ((!player.hasPermission("chatchannelpro.basic.ccinf")) && (!player.isOp())) {
                player.sendMessage(ErrNoPerm);
                return false;
            }
	        
            StringBuilder msg = new StringBuilder(ChatColor.YELLOW + "[ChatChannelPro] You are in channel ");
            msg.append(chan.Name).append(". There are ").append(chan.Players.size()).append(" users here.");
            if (chan.Owner != null)
                msg.append(" Owner is ").append(chan.Owner.getName());
            
            msg.append(ChatColor.RESET);
            
            player.sendMessage(msg.toString());
            
            return true;
    	
        }

        /*
         * CCQ - c.c quit - ESCI DAL CANALE ATTUALE
         */
        if (cmd.getName().equalsIgnoreCase("ccq")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ErrPlayerOnlyCmd);
                return false;
            }

            Player player = (Player) sender;
            Channel chann = PlayerChannel.get(player);

            if ((!player.hasPermission("chatchannelpro.basic.ccq")) && (!player.isOp())) {
                player.sendMessage(ErrNoPerm);
                return false;
            }

            // World channels cannot be left. Leaving a user channel returns the player to the
            // channel of the world they are in now, without a join notice, and drops the user
            // channel once it is empty, as PlayerSetChannel does.
            if (chann.IsWorldChannel) {
                player.sendMessage(ChatColor.RED + "[ChatChannelPro] You can't quit world channel!" + ChatColor.RESET);
                return false;
            }

            //Torna al canale del mondo
            PutPlayerInWorldChan(player);
            if (chann.isEmpty()) {
                chann.flush();
                Channels.remove(chann.Name);
            }

            return true;
        }

        /*
         * CCU - c.c users - LISTA UTENTI CANALE ATTUALE
         */
        if (cmd.getName().equalsIgnoreCase("ccu")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ErrPlayerOnlyCmd);
                return false;
            }

            Player player = (Player) sender;

            if ((!player.hasPermission("chatchannelpro.basic.ccu")) && (!player.isOp())) {
                player.sendMessage(ErrNoPerm);
                return false;
            }

            StringBuilder msg = new StringBuilder(ChatColor.YELLOW + "[ChatChannelPro] Players in this channel: ");
            // Appends each member name followed by ", ", and the last separator is cut just below.
            for (Player pl : PlayerChannel.get(player).Players)
                msg.append(pl.getName()).append(", ");

            // Deletes the final ", "; StringBuilder.delete clamps an end past the length, so the
            // +1 has no effect. Example: members A and B build "A, B, " which becomes "A, B".
            msg.delete(msg.length() - 2, msg.length() + 1).append(ChatColor.RESET);

            player.sendMessage(msg.toString());

            return true;
        }

        /*
         * CC - c.c USCITA LISTA
         */
        if (cmd.getName().equalsIgnoreCase("cc")) {
            // Needs no player cast, so the console can use it too. It lists every channel name,
            // world and user alike, in hash map order.
            if ((!sender.hasPermission("chatchannelpro.basic.cc")) && (!sender.isOp())) {
                sender.sendMessage(ErrNoPerm);
                return false;
            }

            StringBuilder msg = new StringBuilder(ChatColor.YELLOW + "[ChatChannelPro] Channels: ");
            for (String ch : Channels.keySet())
                msg.append(ch).append(", ");

            msg.delete(msg.length() - 2, msg.length() + 1).append(ChatColor.RESET);

            sender.sendMessage(msg.toString());

            return true;

        }

        /*
         * CCMUTE - c.c mute - impedisce ad un utente di parlare sotto nel canale. Solo Owner puo' eseguirlo
         */
        if (cmd.getName().equalsIgnoreCase("ccmute")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ErrPlayerOnlyCmd);
                return false;
            }

            // Exactly one argument, the target's name, is accepted.
            if (args.length != 1) {
                sender.sendMessage(ErrInsufArgs);
                return false;
            }

            Player player = (Player) sender;
            Channel chan = PlayerChannel.get(player);

            // Owner rights are tested by reference equality with the channel's owner. Non-owners
            // need op or chatchannelpro.ccmute. The mute only covers the sender's current channel.
            if ((chan.Owner != player) && (!player.isOp()) && (!player.hasPermission("chatchannelpro.ccmute"))) {
                player.sendMessage(ErrNoPerm);
                return false;
            }

            // Matches online players by exact, case-sensitive name, and the first match is muted.
            for (Player pl : this.getServer().getOnlinePlayers())
                if (pl.getName().equals(args[0])) {
                    chan.MuteList.add(pl);
                    player.sendMessage(ChatColor.DARK_PURPLE + "[ChatChannelPro] muted " + pl.getName() + ChatColor.RESET);
                    return true;
                }

            player.sendMessage(ChatColor.RED + "[ChatChannelPro] Can't find player " + args[0] + ChatColor.RESET);
            // Returns true even when no player matched, so only the error message is shown,
            // without the usage text.
            return true;

        }

        /*
         * CCDEMUTE - c.c demute - rimuove il mute ad un utente nel canale. Solo Owner puo' eseguirlo 
         */
        if (cmd.getName().equalsIgnoreCase("ccdemute")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ErrPlayerOnlyCmd);
                return false;
            }

            if (args.length != 1) {
                sender.sendMessage(ErrInsufArgs);
                return false;
            }

            Player player = (Player) sender;
            Channel chan = PlayerChannel.get(player);

            // Demuting uses the same ccmute permission as muting.
            if ((chan.Owner != player) && (!player.isOp()) && (!player.hasPermission("chatchannelpro.ccmute"))) {
                player.sendMessage(ErrNoPerm);
                return false;
            }

            // Resolves the name through the server's player lookup rather than the exact-name loop
            // used by ccmute.
            Player plmuted = this.getServer().getPlayer(args[0]);
            if (plmuted == null) {
                player.sendMessage(ChatColor.RED + "[ChatChannelPro] Can't find player " + args[0] + ChatColor.RESET);
                return true;
            }
            // Removing a player who is not muted changes nothing but still reports success.
            chan.MuteList.remove(plmuted);
            player.sendMessage(ChatColor.LIGHT_PURPLE + "[ChatChannelPro] demuted " + plmuted.getName() + ChatColor.RESET);

            return true;

        }

        /*
         * CCCL - c.c clear - pulisce il canale chat.
         */
        if (cmd.getName().equalsIgnoreCase("cccl")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ErrPlayerOnlyCmd);
                return false;
            }

            Player player = (Player) sender;
            Channel chan = PlayerChannel.get(player);

            // Same owner-or-op test as ccmute, but with the cccl permission.
            if ((chan.Owner != player) && (!player.isOp()) && (!player.hasPermission("chatchannelpro.cccl"))) {
                player.sendMessage(ErrNoPerm);
                return false;
            }

            chan.clear();
            return true;
        }

        /*
         * CCENSORADD- ci - c.c command - Aggiungi una parola proibita al sistema di censura.
         */
        if (cmd.getName().equalsIgnoreCase("ccensoradd")) {
            // Only the first argument is used and extra words are ignored, so a single command
            // adds one word; console senders may use it.
            if (args.length < 1) {
                sender.sendMessage(ErrInsufArgs);
                return false;
            }

            // The word is held in memory and reaches censorlist.txt only when the plugin disables.
            if (sender.hasPermission("chatchannelpro.ccensor.add")) {
                Censor.addWord(args[0]);
                sender.sendMessage(ChatColor.GOLD + "[ChatChannelPro] word added to censor system!" + ChatColor.RESET);
                return true;
            }

            sender.sendMessage(ErrNoPerm);
            return false;
        }

        /*
         * CCENSORREMOVE- ci - c.c command - Rimuovi una parola proibita dal sistema di censura.
         */
        if (cmd.getName().equalsIgnoreCase("ccensorremove")) {
            if (args.length < 1) {
                sender.sendMessage(ErrInsufArgs);
                return false;
            }

            if (!sender.hasPermission("chatchannelpro.ccensor.remove")) {
                sender.sendMessage(ErrNoPerm);
                return false;
            }

            // Trimmed like additions, so the argument must match a stored word exactly, including
            // case.
            Censor.removeWord(args[0]);
            sender.sendMessage(ChatColor.GOLD + "[ChatChannelPro] word removed from censor system!" + ChatColor.RESET);
            return true;
        }

        /*
         * CCENSORLIST- ci - c.c command - parole proibite
         */
        if (cmd.getName().equalsIgnoreCase("ccensorlist")) {
            if (!sender.hasPermission("chatchannelpro.ccensor.list")) {
                sender.sendMessage(ErrNoPerm);
                return false;
            }

            List<String> words = Censor.getWords();

            if (words.isEmpty())
                sender.sendMessage(ChatColor.GOLD + "[ChatChannelPro] Censor list is empty!" + ChatColor.RESET);
            else {
                StringBuilder str = new StringBuilder(ChatColor.GOLD + "[ChatChannelPro] Forbidden words: ");

                for (String s : words)
                    str.append(s).append(", ");

                // Removes only the comma of the final ", ", leaving a trailing space before the
                // reset code. Example: "a, b, " becomes "a, b ".
                str.replace(str.length() - 2, str.length() - 1, "");
                str.append(ChatColor.RESET);
                sender.sendMessage(str.toString());
            }

            return true;
        }

        /*
         * CCANNOUNCE -t- c.c command - trasmettere un messaggio a tutti i canali chat 
         */
        if (cmd.getName().equalsIgnoreCase("ccannounce")) {
            if (args.length < 1) {
                sender.sendMessage(ErrInsufArgs);
                return false;
            }

            if (!sender.hasPermission("chatchannelpro.ccannounce")) {
                sender.sendMessage(ErrNoPerm);
                return false;
            }

            // Arguments are joined with single spaces and each & becomes §, so senders can embed
            // color codes such as &c.
            StringBuilder msgbf = new StringBuilder(ChatColor.GOLD + "" + ChatColor.BOLD + "[SERVER]: ");
            for (String arg : args)
                msgbf.append(arg.replaceAll("&", "§")).append(" ");

            msgbf.append(ChatColor.RESET);
            String msg = msgbf.toString();

            // The announcement goes to the server log only; channels receive it unlogged, so
            // channel chat files never contain it.
            this.getLogger().info(msg);

            // Every channel receives it, world and user alike, and each player sees it once
            // because a player sits in exactly one channel.
            for (Channel c : Channels.values())
                c.write(msg, false); //usa la variante di write senza log
	        

            return true;
        }

        /*
         * CCPLAYER -t- c.c command - mostra in che canale si trova un utente
         */
        if (cmd.getName().equalsIgnoreCase("ccplayer")) {
            if (args.length < 1) {
                sender.sendMessage(ErrInsufArgs);
                return false;
            }

            if (!sender.hasPermission("chatchannelpro.ccplayer")) {
                sender.sendMessage(ErrNoPerm);
                return false;
            }

            // Offline or unknown names give null. For an online player, the PlayerChannel lookup
            // assumes an entry exists.
            Player other = this.getServer().getPlayer(args[0]);
            if (other == null)
                sender.sendMessage(ChatColor.RED + "[ChatChannelPro] player is offline" + ChatColor.RESET);
            else sender.sendMessage(ChatColor.YELLOW + "[ChatChannelPro] player is the channel " + PlayerChannel.get(other).Name + ChatColor.RESET);

            return true;
        }
        // Command names matching none of the blocks fall through to false.
        return false;
    }
}
