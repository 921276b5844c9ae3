/*
 * Parses a jdbc:taxjar: URL of semicolon-separated Name=Value pairs into a map, adds the
 * Properties passed to connect on top, and hands the result to a CoreConnection. The static block
 * registers one instance with DriverManager when the class loads.
 */
package cdata.jdbc.taxjar;

import LanviRel.CoreConnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver's start: takes jdbc:taxjar:Name=Value;Name=Value (APIKey, URL) and the
 * Properties given, and opens a connection.
 */
public class TaxJarDriver implements Driver {
    private static final String PREFIX = "jdbc:taxjar:";

    static {
        try {
            DriverManager.registerDriver(new TaxJarDriver());
        } catch (SQLException e) {
            // A failed registration aborts class loading instead of leaving the driver silently
            // unregistered.
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        // Returning null for a URL of another driver lets DriverManager go on to its other
        // drivers.
        if (!acceptsURL(url))
            return null;
        Map<String, String> properties = new HashMap<>();
        // Pairs without '=' are dropped, and a value may itself hold '=' since the split stops at
        // the first one; for example, jdbc:taxjar:APIKey=a=b; URL=x gives APIKey "a=b" and URL
        // "x".
        for (String pair : url.substring(PREFIX.length()).split(";")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2)
                properties.put(nameValue[0].trim(), nameValue[1].trim());
        }
        // The Properties are put after the URL pairs, so a name given in both takes the value from
        // the Properties.
        if (info != null)
            for (String name : info.stringPropertyNames())
                properties.put(name, info.getProperty(name));
        return new CoreConnection(properties);
    }

    public boolean acceptsURL(String url) {
        // The prefix is compared regardless of case, so JDBC:TAXJAR: is accepted as well.
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[] { new DriverPropertyInfo("APIKey", null), new DriverPropertyInfo("URL", null) };
    }

    public int getMajorVersion() { return 1; }
    public int getMinorVersion() { return 0; }
    public boolean jdbcCompliant() { return false; }
    public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
}
