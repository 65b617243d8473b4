// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.event.player;

import org.bukkit.event.Event;

/** Only its TeleportCause is used; teleports in this stand-in fire no event. */
public abstract class PlayerTeleportEvent extends Event {
    public enum TeleportCause { COMMAND, PLUGIN, UNKNOWN }
}
