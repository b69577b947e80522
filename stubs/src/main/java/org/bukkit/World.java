/* Stand-in for the Bukkit API, not the real one: only the members the plug-in and the stand-in server use. */
package org.bukkit;

public interface World {
    String getName();
}
