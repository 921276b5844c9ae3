/*
 * Gives each test class one TaxJarStub server, started before its tests and stopped after them,
 * plus helpers that run SQL on the shared static connection. query copies each result row into an
 * ordered map keyed by column name, update returns the affected row count, and refusal expects the
 * statement to fail and returns the SQLException message.
 */
package LanviRel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import taxjar.TaxJarStub;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertThrows;

/** Starts the TaxJar stand-in on a free port and connects to it through DriverManager. */
public abstract class TaxJarTestBase {
    static final String KEY = "test-key";
    static TaxJarStub stub;
    static Connection connection;

    @BeforeClass
    public static void start() throws Exception {
        stub = new TaxJarStub(0, KEY);
        connection = connect(KEY);
    }

    @AfterClass
    public static void stop() {
        stub.stop();
    }

    static Connection connect(String key) throws SQLException {
        // The key and the server URL travel as semicolon-separated properties in the JDBC URL, so
        // each connection targets this class's server.
        return DriverManager.getConnection("jdbc:taxjar:APIKey=" + key + ";URL=" + stub.url());
    }

    static List<Map<String, Object>> query(String sql) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery(sql)) {
            while (result.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                // JDBC columns are numbered from 1, hence the loop starts at 1 and includes the
                // column count.
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++)
                    row.put(result.getMetaData().getColumnName(i), result.getObject(i));
                rows.add(row);
            }
        }
        return rows;
    }

    static int update(String sql) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            return statement.executeUpdate(sql);
        }
    }

    static String refusal(String sql) {
        return assertThrows(SQLException.class, () -> connection.createStatement().execute(sql)).getMessage();
    }
}
