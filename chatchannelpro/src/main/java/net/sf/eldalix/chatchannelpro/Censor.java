/*
 * Keeps one forbidden-word set shared by the whole server and masks those words in chat text. The
 * set is filled from censorlist.txt in the plugin data folder when the plugin enables, and written
 * back to that file when it disables. Words are trimmed on both add and remove, so file lines and
 * command arguments with stray spaces resolve to the same entry, and a blank one is not added.
 * Being a set, it holds no duplicates and no order, so saved files and listings come out in hash
 * order.
 */
package net.sf.eldalix.chatchannelpro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import org.bukkit.plugin.Plugin;

public final class Censor {

    private static final HashSet<String> forbiddenWords = new HashSet<String>();

    /**
     * Carica in memoria le parole proibite dal file
     * <p>
     * @param plugin
     */
    public static void loadWords(Plugin plugin) {

        File file = new File(plugin.getDataFolder(), "censorlist.txt");

        // A missing file leaves the set as it is, so the first start begins with no forbidden
        // words.
        if (!file.exists()) return;

        String s;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));

            while ((s = br.readLine()) != null) {
                // Every line becomes one trimmed entry; addWord skips blank ones.
                addWord(s);
            }

        } catch (FileNotFoundException ex) {
            return;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException ex) {

            }
        }
    }

    /**
     * Salvataggio su file delle parole censurate
     * <p>
     * @param plugin
     */
    public static void saveWords(Plugin plugin) {
        File file = new File(plugin.getDataFolder(), "censorlist.txt");

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
        }

        BufferedWriter bw = null;
        try {
            // FileWriter is opened without append, so the file is truncated and ends up holding
            // exactly the current set, one word per line.
            bw = new BufferedWriter(new FileWriter(file));
            for (String word : forbiddenWords) {
                bw.write(word + System.lineSeparator());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (bw != null) bw.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Aggiungi una parola proibita alla lista
     * <p>
     * @param word
     */
    public static void addWord(String word) {
        // An empty word would match at every position and mask between all characters.
        if (!word.trim().isEmpty())
            forbiddenWords.add(word.trim());
    }

    /**
     * rimuove una parola dalla lista
     * <p>
     * @param word
     */
    public static void removeWord(String word) {
        forbiddenWords.remove(word.trim());
    }

    /**
     *
     * @return la lista di parole proibite
     */
    public static List<String> getWords() {
        // Returns a new list, so callers cannot change the set through it.
        return new ArrayList<String>(forbiddenWords);
    }

    /**
     * Pulisce una stringa con la lista parole proibite
     * <p>
     * @param message
     *
     * @return
     */
    public static String doCensor(String message) {

        for (String word : forbiddenWords) {
            // Pattern.quote makes regex metacharacters in a word match literally, and (?i) makes
            // the match case insensitive. Every occurrence is replaced with four asterisks, even
            // inside a longer word. Example: with "bad" in the set, "BADge bad" becomes "****ge
            // ****".
            message = message.replaceAll("(?i)" + Pattern.quote(word), "****");
        }

        return message;
    }

}
