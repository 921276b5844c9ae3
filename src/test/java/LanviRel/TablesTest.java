/*
 * Exercises the script catalog, the Sys_Connect connection test and the list tables, checking that
 * a WHERE clause filters rows, that a select list fixes which columns come back and in what order,
 * and that an unknown table is named in the error.
 */
package LanviRel;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class TablesTest extends TaxJarTestBase {
    @Test
    public void catalogGivesTheTaxJarScripts() throws Exception {
        assertTrue(ScriptCatalog.forTaxJar().getScript("categories.rsd").contains("title=\"Categories\""));
        assertTrue(ScriptCatalog.hasConnector("taxjar"));
        // An unknown connector name yields an empty catalog rather than an exception.
        assertEquals(0, ScriptCatalog.forConnector("nothing").getScriptNames().length);
    }

    @Test
    public void connectionTestNeedsTheKey() throws Exception {
        assertTrue(query("SELECT * FROM Sys_Connect").isEmpty());
        // Reconnecting with a bad key replaces the shared static connection, so the finally block
        // must restore it or later tests in the class would run with the wrong key.
        connection = connect("wrong");
        try {
            assertTrue(refusal("SELECT * FROM Sys_Connect").contains("Not authorized"));
        } finally {
            connection = connect(KEY);
        }
    }

    @Test
    public void listTablesGiveEveryColumn() throws Exception {
        List<Map<String, Object>> categories = query("SELECT * FROM Categories");
        assertEquals(3, categories.size());
        assertEquals("Clothing", categories.get(0).get("Name"));
        List<Map<String, Object>> regions = query("select * from nexusregions");
        assertEquals("United States", regions.get(0).get("Country"));
        assertEquals("California", regions.get(0).get("Region"));
        for (Map<String, Object> row : categories)
            assertFalse(row.containsValue(null));
        for (Map<String, Object> row : regions)
            assertFalse(row.containsValue(null));
    }

    @Test
    public void whereAndSelectListPickRowsAndColumns() throws Exception {
        List<Map<String, Object>> rates = query("SELECT RegionCode, AverageRate FROM SummarizedRates WHERE CountryCode = 'US'");
        // The rows from query are LinkedHashMaps that keep column order, so this checks that
        // columns follow the select list rather than the table's own column order.
        assertEquals(List.of("RegionCode", "AverageRate"), List.copyOf(rates.get(0).keySet()));
        assertEquals(List.of("CA", "NY"), rates.stream().map(row -> row.get("RegionCode")).toList());
        assertEquals("0.0827", rates.get(0).get("AverageRate"));
    }

    @Test
    public void unknownTableIsNamed() {
        assertTrue(refusal("SELECT * FROM NoSuchTable").contains("NoSuchTable"));
    }
}
