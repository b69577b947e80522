/*
 * Runs the ChatChannelPro plug-in end to end through StandInServer. Each test builds a server in a
 * JUnit temporary folder, enables the plug-in, and feeds it console lines: join, chat, op, perm,
 * prefix, tp, load, unload, stop and slash commands. It then checks what each player or the
 * console received, the static Channels and PlayerChannel maps, the Censor word list, and the
 * files in the plug-in's data folder. freshState has to run before every test, because the plug-in
 * keeps that state in statics that outlive one server.
 */
package net.sf.eldalix.chatchannelpro;

import static java.util.Arrays.asList;
import static net.sf.eldalix.chatchannelpro.ChatChannelPro.Channels;
import static net.sf.eldalix.chatchannelpro.ChatChannelPro.ErrNoPerm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInPlayer;
import standin.StandInServer;

/** Drives the plug-in through the stand-in server, as a server loads it, with the console lines of the README. */
public class ChatChannelProTest {

    /**
     * Day-month-year date that the plug-in puts into its channel log file name, so a test looks
     * for "world" + TODAY + ".txt".
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    /**
     * A new root for each test, so data files such as censorlist.txt written in one test never
     * reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Replaced before each test; chatWithoutVaultHasNoPrefix builds its own server before
     * enabling.
     */
    private StandInServer server;

    /**
     * Empties the static channel maps and the censor words, which would otherwise carry one test's
     * channels and words into the next.
     */
    @Before
    public void freshState() {
        // A real server loads the plug-in in a fresh class loader; here its static state is emptied.
        Channels.clear();
        ChatChannelPro.PlayerChannel.clear();
        for (String word : Censor.getWords())
            Censor.removeWord(word);
        // Vault on and worlds in this order, so a "join" without a world name lands in "world",
        // the first one added.
        server = new StandInServer(folder.getRoot(), true, "world", "nether");
    }

    /**
     * For tests whose setup only needs lines after enabling; tests that need a file or an online
     * player before onEnable call server.enable themselves.
     */
    private void enable(String... lines) throws Exception {
        server.enable();
        run(lines);
    }

    /**
     * server.run returns false after "stop", but the result is ignored here.
     */
    private void run(String... lines) {
        for (String line : lines)
            server.run(line);
    }

    private StandInPlayer player(String name) {
        return server.getPlayer(name);
    }

    /**
     * The player's live message list, so a reference taken earlier keeps growing as later lines
     * run.
     */
    private List<String> got(String name) {
        return player(name).messages;
    }

    /**
     * The last count messages; subList throws when count exceeds the list size.
     */
    private List<String> tail(List<String> messages, int count) {
        return messages.subList(messages.size() - count, messages.size());
    }

    private String last(String name) {
        return tail(got(name), 1).get(0);
    }

    /**
     * PlayerChannel is keyed by the player object, and getPlayer returns the same object that
     * "join" created, so the lookup finds it.
     */
    private Channel channelOf(String name) {
        return ChatChannelPro.PlayerChannel.get(player(name));
    }

    /**
     * Matches the folder enable hands the plug-in, plugins/ under the root plus the plug-in name;
     * data("") is the folder itself.
     */
    private File data(String name) {
        return new File(folder.getRoot(), "plugins/ChatChannelPro/" + name);
    }

    private void writeCensorList(String text) throws Exception {
        // enable creates only plugins/, so a list written before enabling needs the plug-in folder
        // made here.
        data("").mkdirs();
        Files.write(data("censorlist.txt").toPath(), text.getBytes("UTF-8"));
    }

    // The jobs

    @Test
    public void enableMakesWorldChannelsSeatsOnlinePlayersAndLoadsCensorList() throws Exception {
        // Ann joins before enable, when no listener is registered yet, so onEnable itself must
        // seat online players and read the list.
        writeCensorList("bad\n");
        run("join Ann nether");
        server.enable();
        // Exactly one channel per loaded world and nothing else.
        assertEquals(new HashSet<String>(asList("nether", "world")), Channels.keySet());
        assertSame(Channels.get("nether"), channelOf("Ann"));
        assertTrue(channelOf("Ann").Players.contains(player("Ann")));
        assertEquals(asList("bad"), Censor.getWords());
    }

    @Test
    public void disableWritesChannelLogAndCensorList() throws Exception {
        // "stop" calls onDisable, which writes both the channel log and the censor list.
        enable("join Ann", "chat Ann hello", "/ccensoradd bad", "stop");
        assertEquals(asList("<Ann§r> hello"), Files.readAllLines(data("world" + TODAY + ".txt").toPath()));
        assertEquals(asList("bad"), Files.readAllLines(data("censorlist.txt").toPath()));
    }

    @Test
    public void loginSeatsPlayerInWorldChannel() throws Exception {
        enable("join Ann nether");
        assertSame(Channels.get("nether"), channelOf("Ann"));
        assertTrue(Channels.get("nether").Players.contains(player("Ann")));
    }

    @Test
    public void chatReachesOnlyTheChannelWithPrefixAndColours() throws Exception {
        // Cid is in nether, so he must get nothing; the prefix comes through the Vault provider
        // and &c becomes §c.
        enable("join Ann", "join Bob", "join Cid nether", "prefix Ann [VIP]", "chat Ann hi &cthere");
        // One line each: the server's own broadcast was cancelled.
        assertEquals(asList("<[VIP]Ann§r> hi §cthere"), got("Bob"));
        assertEquals(got("Bob"), got("Ann"));
        assertTrue(got("Cid").isEmpty());
    }

    @Test
    public void chatWithoutVaultHasNoPrefix() throws Exception {
        // Without Vault, getRegistration returns null, so the prefix table set by "prefix" is
        // never consulted.
        server = new StandInServer(folder.getRoot(), false, "world");
        enable("join Ann", "prefix Ann [VIP]", "chat Ann hi");
        assertEquals(asList("<Ann§r> hi"), got("Ann"));
    }

    @Test
    public void quitTellsMembersAndDropsEmptiedUserChannel() throws Exception {
        // Op lets Ann create the channel; after Bob quits, lobby keeps only Ann, and her quitting
        // empties it, so it is dropped.
        enable("join Ann", "join Bob", "op Ann", "chat Ann /ccn lobby", "chat Bob /ccj lobby", "quit Bob");
        assertEquals("§eBob leaved the channel§f", last("Ann"));
        assertEquals(1, Channels.get("lobby").Players.size());
        run("quit Ann");
        assertFalse(Channels.containsKey("lobby"));
    }

    @Test
    public void worldChangeMovesWorldChannelPlayersOnly() throws Exception {
        // Ann sits in a world channel and follows the teleport; Bob sits in a user channel, so the
        // listener leaves him in lobby.
        enable("join Ann", "join Bob", "op Bob", "chat Bob /ccn lobby", "tp Ann nether", "tp Bob nether");
        assertSame(Channels.get("nether"), channelOf("Ann"));
        assertFalse(Channels.get("world").Players.contains(player("Ann")));
        assertEquals("lobby", channelOf("Bob").Name);
    }

    @Test
    public void worldLoadAndUnloadAddAndDropItsChannel() throws Exception {
        // The load event makes a world channel for "end"; the unload event removes it again.
        enable("load end");
        assertTrue(Channels.get("end").IsWorldChannel);
        run("unload end");
        assertFalse(Channels.containsKey("end"));
    }

    // The commands

    @Test
    public void ccabout() throws Exception {
        enable("join Ann", "chat Ann /ccabout");
        assertEquals("§6[ChatChannelPro] by Jane Doe§r", last("Ann"));
    }

    @Test
    public void ccnCreatesPasswordChannelOwnedByTheCreator() throws Exception {
        // The granted node alone, without op, is enough to create a channel.
        enable("join Ann", "perm Ann chatchannelpro.ccn", "chat Ann /ccn lobby pw");
        Channel lobby = Channels.get("lobby");
        assertSame(player("Ann"), lobby.Owner);
        assertEquals("pw", lobby.password);
        assertSame(lobby, channelOf("Ann"));
        assertEquals("§2[ChatChannelPro] Successfully created channel lobby§r", last("Ann"));
    }

    @Test
    public void ccjMovesThePlayerAndTellsTheChannel() throws Exception {
        // Bob is not op and gets in by giving the matching password.
        enable("join Ann", "join Bob", "op Ann", "chat Ann /ccn lobby pw", "chat Bob /ccj lobby pw");
        assertSame(Channels.get("lobby"), channelOf("Bob"));
        assertFalse(Channels.get("world").Players.contains(player("Bob")));
        assertEquals("§aBob joined the channel§r", last("Ann"));
        assertEquals("§a[ChatChannelPro] You are now in channel lobby§r", last("Bob"));
    }

    @Test
    public void ccinf() throws Exception {
        // The count of 2 is Ann, the owner, and Bob.
        enable("join Ann", "join Bob", "op Ann", "chat Ann /ccn lobby", "chat Bob /ccj lobby", "chat Bob /ccinf");
        assertEquals("§e[ChatChannelPro] You are in channel lobby. There are 2 users here. Owner is Ann§r", last("Bob"));
    }

    @Test
    public void ccqReturnsToTheWorldChannel() throws Exception {
        enable("join Ann", "join Bob", "op Ann", "chat Ann /ccn lobby", "chat Bob /ccj lobby", "chat Bob /ccq");
        assertSame(Channels.get("world"), channelOf("Bob"));
        assertEquals(1, Channels.get("lobby").Players.size());
    }

    @Test
    public void ccu() throws Exception {
        // Bob is in nether's channel, so only Ann is listed.
        enable("join Ann", "join Bob nether", "chat Ann /ccu");
        assertEquals("§e[ChatChannelPro] Players in this channel: Ann§r", last("Ann"));
    }

    @Test
    public void cc() throws Exception {
        enable("join Ann", "chat Ann /cc");
        assertEquals("§e[ChatChannelPro] Channels: nether, world§r", last("Ann"));
    }

    @Test
    public void ccmuteSilencesThePlayerInTheChannel() throws Exception {
        // As owner, Ann can mute without op.
        enable("join Ann", "join Bob", "perm Ann chatchannelpro.ccn", "chat Ann /ccn lobby", "chat Bob /ccj lobby",
                "chat Ann /ccmute Bob");
        assertEquals("§5[ChatChannelPro] muted Bob§r", last("Ann"));
        assertTrue(Channels.get("lobby").MuteList.contains(player("Bob")));
        // Snapshot of Ann's count; Bob's muted line must add nothing to it.
        int seen = got("Ann").size();
        run("chat Bob hi");
        assertEquals(seen, got("Ann").size());
        assertEquals("§c[ChatChannelPro] You are muted§r", last("Bob"));
    }

    @Test
    public void ccdemuteLetsThePlayerTalkAgain() throws Exception {
        // "bob" in lower case still finds Bob, because getPlayer ignores case.
        enable("join Ann", "join Bob", "op Ann", "chat Ann /ccmute Bob", "chat Ann /ccdemute bob");
        assertEquals("§d[ChatChannelPro] demuted Bob§r", last("Ann"));
        run("chat Bob hi");
        assertEquals("<Bob§r> hi", last("Ann"));
    }

    @Test
    public void ccclBlanksTheChannel() throws Exception {
        enable("join Ann", "join Bob", "join Cid nether", "op Ann", "chat Ann /cccl");
        // Bob shares Ann's channel and gets the blank lines; Cid in nether gets none.
        assertEquals(121, Collections.frequency(got("Bob"), " "));
        assertTrue(got("Cid").isEmpty());
    }

    @Test
    public void ccensoraddMasksTheWord() throws Exception {
        enable("join Ann", "/ccensoradd bad", "chat Ann bad");
        assertEquals("§6[ChatChannelPro] word added to censor system!§r", tail(server.console.messages, 1).get(0));
        // A three-letter word is shown as four asterisks, so in these cases the mask does not
        // follow the word's length.
        assertEquals("<Ann§r> ****", last("Ann"));
    }

    @Test
    public void ccensorremove() throws Exception {
        // The console holds every node, so it may edit the list.
        enable("/ccensoradd bad", "/ccensoradd worse", "/ccensorremove bad");
        assertEquals("§6[ChatChannelPro] word removed from censor system!§r", tail(server.console.messages, 1).get(0));
        assertEquals(asList("worse"), Censor.getWords());
    }

    @Test
    public void ccensorlistEmptyAndFilled() throws Exception {
        enable("/ccensorlist", "/ccensoradd bad", "/ccensorlist");
        // Index 1 holds the "word added" reply between the two listings.
        assertEquals("§6[ChatChannelPro] Censor list is empty!§r", server.console.messages.get(0));
        assertEquals("§6[ChatChannelPro] Forbidden words: bad §r", server.console.messages.get(2));
    }

    @Test
    public void ccannounceReachesEveryChannelUnlogged() throws Exception {
        enable("join Ann", "join Bob nether", "/ccannounce hi &cthere", "stop");
        assertEquals(asList("§6§l[SERVER]: hi §cthere §r"), got("Ann"));
        assertEquals(got("Ann"), got("Bob"));
        // A length of 0 holds for an empty or an absent file alike; either way, the announcement
        // was not logged.
        assertEquals(0, data("world" + TODAY + ".txt").length());
    }

    @Test
    public void ccplayerOnlineAndOffline() throws Exception {
        // "ann" finds Ann despite the case; Zed never joined, so he counts as offline.
        enable("join Ann nether", "/ccplayer ann", "/ccplayer Zed");
        assertEquals(asList("§e[ChatChannelPro] player is the channel nether§r", "§c[ChatChannelPro] player is offline§r"),
                server.console.messages);
    }

    // The rules the jobs rest on

    @Test
    public void censorIgnoresCaseTakesRegexLiterallyTrimsAndYieldsToBypass() throws Exception {
        // Spaces and a blank line in the file must not become words.
        writeCensorList("  bad \n\n");
        enable("join Ann", "join Bob", "/ccensoradd a.b", "chat Ann BADge a.b axb",
                "perm Bob chatchannelpro.ccensor.bypass", "chat Bob bad a.b");
        // "BADge" is masked regardless of case; "a.b" matches only literally, so "axb" stays;
        // Bob's bypass node lets his words through.
        assertEquals(asList("<Ann§r> ****ge **** axb", "<Bob§r> bad a.b"), got("Ann"));
        // Removing with spaces still drops "bad", so removal trims the same way the list does.
        Censor.removeWord(" bad ");
        assertEquals(asList("a.b"), Censor.getWords());
    }

    @Test
    public void ccnRefusalsPrintTheUsage() throws Exception {
        // Ann's refusals are a bad name, an existing channel and too many arguments; Bob lacks the
        // node, and the console is not a player.
        enable("join Ann", "join Bob", "op Ann", "chat Ann /ccn a-b", "chat Ann /ccn world", "chat Ann /ccn a b c",
                "chat Bob /ccn lobby", "/ccn lobby");
        String usage = "/ccn <channel> [password]";
        // Each refusal is followed by the usage, since onCommand returned false and dispatch then
        // sends the usage from plugin.yml.
        assertEquals(asList("§c[ChatChannelPro] Invalid channel name!§r", usage,
                "§c[ChatChannelPro] Channel world already exist!§r", usage,
                "§c[ChatChannelPro] Too many arguments!§r", usage), got("Ann"));
        assertEquals(asList(ErrNoPerm, usage), got("Bob"));
        assertEquals(asList(ChatChannelPro.ErrPlayerOnlyCmd, usage), server.console.messages);
        // No refused attempt added a channel beyond the two world channels.
        assertEquals(2, Channels.size());
    }

    @Test
    public void ccjRefusalsAndPasswordPass() throws Exception {
        enable("join Ann", "join Bob", "join Cid", "op Ann", "chat Ann /ccn lobby pw",
                "chat Bob /ccj nope", "chat Bob /ccj world", "chat Bob /ccj lobby", "chat Bob /ccj lobby PW");
        String usage = "/ccj <channel> [password]";
        // The last 8 lines are four refusals, each with its usage; "PW" failing against "pw" shows
        // that passwords are case-sensitive.
        assertEquals(asList("§c[ChatChannelPro] Channel doesn't exist!§r", usage,
                "§c[ChatChannelPro] Already in channel world§r", usage,
                "§c[ChatChannelPro] You need a password for this channel!§r", usage,
                "§c[ChatChannelPro] Wrong password!§r", usage), tail(got("Bob"), 8));
        assertSame(Channels.get("world"), channelOf("Bob"));
        // Both the admin node and op let a player join without the password.
        run("perm Cid chatchannelpro.admin", "chat Cid /ccj lobby", "op Bob", "chat Bob /ccj lobby");
        assertSame(Channels.get("lobby"), channelOf("Cid"));
        assertSame(Channels.get("lobby"), channelOf("Bob"));
    }

    @Test
    public void ccqInWorldChannelAndNonOwnerCcmuteAndCcclAreRefused() throws Exception {
        // Bob is in lobby but does not own it, so mute and clear are refused; Cid is in a world
        // channel, which /ccq refuses.
        enable("join Ann", "join Bob", "op Ann", "chat Ann /ccn lobby", "chat Bob /ccj lobby", "join Cid",
                "chat Bob /ccmute Ann", "chat Bob /cccl", "chat Cid /ccq");
        assertEquals(asList(ErrNoPerm, "/ccmute <player>", ErrNoPerm, "/cccl"), tail(got("Bob"), 4));
        assertTrue(Channels.get("lobby").MuteList.isEmpty());
        // No blank line from the refused clear reached Ann.
        assertFalse(got("Ann").contains(" "));
        assertEquals(asList("§c[ChatChannelPro] You can't quit world channel!§r", "/ccq"), got("Cid"));
        assertSame(Channels.get("world"), channelOf("Cid"));
    }

    @Test
    public void movingOutOfAnEmptiedUserChannelDropsItButNotAWorldChannel() throws Exception {
        // Creating def moves Ann out of abc and leaves it empty, so abc is dropped; joining world
        // then drops def, while leaving world for nether keeps it.
        enable("join Ann", "op Ann", "chat Ann /ccn abc", "chat Ann /ccn def");
        assertFalse(Channels.containsKey("abc"));
        run("chat Ann /ccj world");
        assertFalse(Channels.containsKey("def"));
        run("chat Ann /ccj nether");
        assertTrue(Channels.containsKey("world"));
    }
}
