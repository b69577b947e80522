/*
 * Appends a channel's chat lines to a text file in the plugin data folder, named after the channel
 * and the date. Lines collect in a BufferedWriter and reach disk when the buffer fills or flush is
 * called. Each write checks the calendar date and, when the day has changed, flushes and closes the
 * old file and opens a new dated one.
 */
package net.sf.eldalix.chatchannelpro;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.bukkit.plugin.Plugin;

public class Logger {

    private final Plugin plugin;
    private File file;
    private FileWriter fw;
    private BufferedWriter buffer;
    private Date now;
    public final String FileName;

    /**
     * Compares year, month and day-of-month in the default time zone, ignoring time of day.
     */
    private boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        boolean sameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
        boolean sameMonth = calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
        boolean sameDay = calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
        return sameDay && sameMonth && sameYear;
    }

    private void NewLogFile() {
        // The old file is flushed and closed before the fields are replaced, so buffered lines
        // land in the previous day's file.
        if (fw != null)
            try {
                buffer.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }

        now = new Date();

        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            // The date in dd-MM-yyyy form follows FileName directly, with no separator, and ".txt"
            // is appended.
            file = new File(plugin.getDataFolder(), FileName + format.format(now) + ".txt");

            if (!file.exists())
                file.createNewFile();

            // Opened in append mode, so reopening the same day's file after a restart keeps the
            // earlier lines.
            fw = new FileWriter(file, true);
            buffer = new BufferedWriter(fw);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public Logger(Plugin pl, String filename) {
        now = new Date();

        plugin = pl;
        FileName = filename;

        File dataFolder = plugin.getDataFolder();

        // The folder must exist before NewLogFile creates a file inside it.
        if (!dataFolder.exists())
            dataFolder.mkdir();

        NewLogFile();

    }

    public void write(String s) {

        // Rollover is checked only when a line is written, against the date the current file was
        // opened.
        if (!isSameDay(now, new Date()))
            NewLogFile();

        try {
            // Lines end with "\n" on every platform.
            buffer.write(s + "\n");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void flush() {
        try {
            buffer.flush();
            fw.flush();

        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
