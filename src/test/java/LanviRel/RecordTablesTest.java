/*
 * Checks through the shared connection that a customer record comes back with no null columns,
 * that refund and order line item rows point back to their parent transaction, and that asking for
 * a record that does not exist surfaces the API's own message.
 */
package LanviRel;

import org.junit.Test;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class RecordTablesTest extends TaxJarTestBase {
    @Test
    public void parentAndChildTables() throws Exception {
        Map<String, Object> customer = query("SELECT * FROM Customers").get(0);
        assertFalse(customer.containsValue(null));
        // ExemptRegionsAggregate holds the customer's nested exempt regions as one JSON array
        // string rather than as separate rows.
        assertEquals("[{\"country\":\"US\",\"state\":\"FL\"},{\"country\":\"US\",\"state\":\"PA\"}]", customer.get("ExemptRegionsAggregate"));
        assertEquals("ord_1", query("SELECT * FROM Refunds").get(0).get("TransactionReferenceID"));
        List<Map<String, Object>> items = query("SELECT * FROM OrderLineItems WHERE TransactionID IN ('ord_1')");
        assertEquals(2, items.size());
        assertEquals("ord_1", items.get(1).get("TransactionID"));
        assertEquals(3, items.get(1).get("Quantity"));
        assertEquals(38.93, items.get(1).get("UnitPrice"));
        assertTrue(items.get(1).get("TransactionDate") instanceof Timestamp);
    }

    @Test
    public void unknownRecordGivesTheApiDetail() {
        assertTrue(refusal("SELECT * FROM Orders WHERE TransactionID = 'nope'").contains("No such order 'nope'"));
    }
}
