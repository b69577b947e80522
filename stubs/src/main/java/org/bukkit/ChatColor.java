/* Stand-in for the Bukkit API, not the real one: only the members the plug-in and the stand-in server use. */
package org.bukkit;

public enum ChatColor {
    RED('c'), RESET('r'), GREEN('a'), DARK_GREEN('2'), GOLD('6'), BOLD('l'), YELLOW('e'), DARK_PURPLE('5'), LIGHT_PURPLE('d'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
