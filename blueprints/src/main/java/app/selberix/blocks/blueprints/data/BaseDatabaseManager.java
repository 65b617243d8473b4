package app.selberix.blocks.blueprints.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.function.Consumer;
import java.util.logging.Level;

import lombok.NonNull;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Runs JDBC work off the main thread. Each operation gets its own connection and transaction:
 * committed when the operation returns, rolled back and logged when it throws. The result reaches
 * the callback on the main thread; a failed operation never calls its callback.
 *
 * <pre>{@code
 * public class MyDatabase extends BaseDatabaseManager {
 *     public MyDatabase(Plugin plugin) {
 *         super(plugin, "jdbc:h2:" + new File(plugin.getDataFolder(), "data").getAbsolutePath());
 *     }
 * }
 * }</pre>
 */
public abstract class BaseDatabaseManager {

    /**
     * Work done inside a transaction; may throw SQLException.
     */
    @FunctionalInterface
    public interface DbOperation<T> {
        T execute(Connection conn) throws SQLException;
    }

    private final Plugin plugin;
    private final String jdbcUrl;

    protected BaseDatabaseManager(@NonNull Plugin plugin, @NonNull String jdbcUrl) {
        this.plugin = plugin;
        this.jdbcUrl = jdbcUrl;
    }

    /**
     * Opens a new connection to the JDBC URL. Override to add credentials or pooling.
     */
    protected Connection getConnection() throws SQLException {
        return DriverManager.getConnection(jdbcUrl);
    }

    /**
     * Runs the operation in a transaction off the main thread, then hands its result to the
     * callback on the main thread. The callback may be null.
     */
    public <T> void transactionAsync(@NonNull DbOperation<T> operation, Consumer<T> callback) {
        runAsync(operation, callback, false);
    }

    /**
     * Runs the operation in a transaction off the main thread and drops its result.
     */
    public <T> void transactionAsync(@NonNull DbOperation<T> operation) {
        runAsync(operation, null, false);
    }

    /**
     * Like transactionAsync, on a connection marked read-only.
     */
    public <T> void readOnlyAsync(@NonNull DbOperation<T> operation, Consumer<T> callback) {
        runAsync(operation, callback, true);
    }

    private <T> void runAsync(DbOperation<T> operation, Consumer<T> callback, boolean readOnly) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            T result;
            try (Connection conn = getConnection()) {
                conn.setAutoCommit(false);
                conn.setReadOnly(readOnly);
                try {
                    result = operation.execute(conn);
                    conn.commit();
                } catch (SQLException | RuntimeException e) {
                    conn.rollback();
                    throw e;
                }
            } catch (SQLException | RuntimeException e) {
                plugin.getLogger().log(Level.SEVERE, "Database operation failed and was rolled back", e);
                return;
            }
            if (callback != null) {
                Bukkit.getScheduler().runTask(plugin, () -> callback.accept(result));
            }
        });
    }
}
