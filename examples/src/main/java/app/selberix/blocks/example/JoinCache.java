package app.selberix.blocks.example;

import app.selberix.blocks.blueprints.data.BaseDatabaseManager;
import app.selberix.blocks.blueprints.data.BasePlayerCache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Online players' join counts. A first join creates the row with 1; every later join loads the row
 * and then adds one in an update transaction.
 */
public class JoinCache extends BasePlayerCache<JoinCache.Joins> {

    /** fresh marks the default made for a first join, which its new row already counts. */
    public record Joins(long count, boolean fresh) {}

    public JoinCache(Plugin plugin, BaseDatabaseManager db) {
        super(plugin, db);
    }

    @Override
    protected Joins loadFromDb(Connection conn, UUID playerUuid) throws SQLException {
        Long count = ExampleDatabase.queryLong(conn, "SELECT joins FROM players WHERE uuid = ?", playerUuid);
        return count == null ? null : new Joins(count, false);
    }

    @Override
    protected Joins createDefault(Player player) {
        return new Joins(1, true);
    }

    @Override
    protected void persistDefault(Connection conn, UUID playerUuid, Joins joins) throws SQLException {
        ExampleDatabase.queryLong(conn, "SELECT joins FROM FINAL TABLE (INSERT INTO players VALUES (?, ?, 0))",
                playerUuid, joins.count());
    }

    @Override
    protected void onPlayerLoaded(Player player, Joins joins) {
        // The insert of a fresh row may still be running, so only a row that was read is raised.
        if (joins.fresh()) return;
        UUID uuid = player.getUniqueId();
        update(uuid, conn -> new Joins(ExampleDatabase.queryLong(conn,
                "SELECT joins FROM FINAL TABLE (UPDATE players SET joins = joins + 1 WHERE uuid = ?)", uuid), false));
    }
}
