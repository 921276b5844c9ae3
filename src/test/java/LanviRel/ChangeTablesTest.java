package LanviRel;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class ChangeTablesTest extends TaxJarTestBase {
    @Test
    public void insertUpdateDeleteRoundTrip() throws Exception {
        assertEquals(1, update("INSERT INTO Customers (CustomerID, ExemptionType, Name, State) VALUES ('c2', 'wholesale', 'Dealer Co', 'CA')"));
        assertEquals(1, update("UPDATE Customers SET Name = 'Dealer Inc' WHERE CustomerID = 'c2'"));
        Map<String, Object> customer = query("SELECT * FROM Customers WHERE CustomerID = 'c2'").get(0);
        assertEquals("Dealer Inc", customer.get("Name"));
        assertEquals("CA", customer.get("State"));
        assertEquals(1, update("DELETE FROM Customers WHERE CustomerID = 'c2'"));
        assertEquals(List.of(Map.of("CustomerID", "cust_1")), query("SELECT CustomerID FROM Customers"));
    }

    @Test
    public void aggregateCreatesChildRows() throws Exception {
        update("INSERT INTO Orders (TransactionID, TransactionDate, ToCountry, ToZip, ToState, Amount, Shipping, SalesTax, LineItemsAggregate)"
                + " VALUES ('o2', '2025-06-01T10:00:00Z', 'US', '10001', 'NY', 30, 5, 2.66,"
                + " '[{\"id\": \"a\", \"quantity\": 1, \"unit_price\": 10}, {\"id\": \"b\", \"quantity\": 2, \"unit_price\": 10}]')");
        List<Map<String, Object>> items = query("SELECT ID, Quantity FROM OrderLineItems WHERE TransactionID = 'o2'");
        assertEquals(List.of(Map.of("ID", "a", "Quantity", 1), Map.of("ID", "b", "Quantity", 2)), items);
    }

    @Test
    public void refusals() throws Exception {
        assertTrue(refusal("INSERT INTO Customers (CustomerID, Name) VALUES ('c3', 'Shop')").contains("ExemptionType"));
        assertTrue(refusal("SELECT * FROM Customers WHERE CustomerID = 'c3'").contains("No such customer"));
        assertTrue(refusal("INSERT INTO Categories (Name) VALUES ('x')").contains("does not support POST"));
        assertTrue(refusal("DELETE FROM Customers").contains("WHERE CustomerID"));
        assertTrue(refusal("DELETE FROM Customers WHERE CustomerID = 'cust_1' AND Name = 'Nobody'").contains("WHERE CustomerID"));
        assertEquals(1, query("SELECT CustomerID FROM Customers WHERE CustomerID = 'cust_1'").size());
    }
}
