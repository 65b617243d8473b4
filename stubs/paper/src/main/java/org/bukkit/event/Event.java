// Stand-in for Paper's org.bukkit API (stubs/paper): only the members this project calls.
package org.bukkit.event;

public abstract class Event {
}
