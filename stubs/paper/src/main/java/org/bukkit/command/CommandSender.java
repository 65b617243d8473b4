// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    void sendMessage(Component message);

    boolean hasPermission(String node);

    String getName();
}
