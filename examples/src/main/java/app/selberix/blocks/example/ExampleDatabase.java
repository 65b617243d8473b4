package app.selberix.blocks.example;

import app.selberix.blocks.blueprints.data.BaseDatabaseManager;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.plugin.Plugin;

/**
 * An H2 file database in the plug-in's data folder, with one row per player: joins and clicks.
 */
public class ExampleDatabase extends BaseDatabaseManager {

    public ExampleDatabase(Plugin plugin) throws ClassNotFoundException, SQLException {
        super(plugin, "jdbc:h2:" + new File(plugin.getDataFolder(), "example").getAbsolutePath());
        // DriverManager does not look inside plug-in jars, so the shaded driver registers itself here.
        Class.forName("org.h2.Driver");
        // Created before enable ends, so no async load can run ahead of the table.
        try (Connection conn = getConnection()) {
            conn.createStatement().execute("CREATE TABLE IF NOT EXISTS players("
                    + "uuid UUID PRIMARY KEY, joins INT NOT NULL, clicks BIGINT NOT NULL)");
        }
    }

    /** Runs the statement with the values as parameters; the first column of its first row, or null. */
    static Long queryLong(Connection conn, String sql, Object... values) throws SQLException {
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getLong(1) : null;
            }
        }
    }
}
