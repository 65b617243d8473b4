// Stand-in for Paper's offline player (stubs/paper): a name that has never joined this server.
package paperstub;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

record StubOfflinePlayer(UUID uuid, String name) implements OfflinePlayer {
    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean hasPlayedBefore() {
        return false;
    }
}
