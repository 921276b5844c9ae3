/*
 * Runs a small JDBC command line. The first argument is the connection URL and each later argument
 * is a statement, which is echoed and then printed either as its update count or as a line of
 * column labels followed by one pipe-separated line per row.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/** Connects to the URL of the first argument and runs each further argument, printing its rows or its update count. */
public class TaxJarExample {
    public static void main(String[] args) throws SQLException {
        try (Connection connection = DriverManager.getConnection(args[0]); Statement statement = connection.createStatement()) {
            for (int i = 1; i < args.length; i++) {
                System.out.println("> " + args[i]);
                // execute returns false when there is no result set, so only the update count is
                // printed and the loop skips the row printing.
                if (!statement.execute(args[i])) {
                    System.out.println(statement.getUpdateCount() + " row(s)");
                    continue;
                }
                ResultSet rows = statement.getResultSet();
                ResultSetMetaData columns = rows.getMetaData();
                StringBuilder line = new StringBuilder();
                for (int c = 1; c <= columns.getColumnCount(); c++)
                    line.append(c > 1 ? " | " : "").append(columns.getColumnLabel(c));
                System.out.println(line);
                while (rows.next()) {
                    // The one builder is reused, so it is emptied before each row; otherwise every
                    // row would be appended to the header text.
                    line.setLength(0);
                    for (int c = 1; c <= columns.getColumnCount(); c++)
                        line.append(c > 1 ? " | " : "").append(rows.getObject(c));
                    System.out.println(line);
                }
            }
        }
    }
}
