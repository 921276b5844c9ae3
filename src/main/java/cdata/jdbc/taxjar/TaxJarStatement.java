/*
 * Supplies this package's JDBC Statement by subclassing CoreStatement, with all behaviour coming
 * from that base class.
 */
package cdata.jdbc.taxjar;

import LanviRel.CoreConnection;
import LanviRel.CoreStatement;

import java.sql.SQLException;
import java.sql.Statement;

public class TaxJarStatement extends CoreStatement implements Statement {
    public TaxJarStatement(CoreConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        // Forwards the caller's three result set options unchanged, after a fixed argument 2.
        super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
