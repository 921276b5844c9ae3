package LanviRel;

import org.junit.Test;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.*;

public class ProceduresTest extends TaxJarTestBase {
    static Map<String, Object> exec(String sql) throws Exception {
        return query(sql).get(0);
    }

    @Test
    public void getTaxRate() throws Exception {
        Map<String, Object> rate = exec("EXEC GetTaxRate ZIP = '90002'");
        assertEquals(0.0625, rate.get("StateRate"));
        assertEquals(0.0975, rate.get("CombinedRate"));
        assertEquals(0.1, exec("EXEC GetTaxRate @ZIP = '75008', @Country = 'FR'").get("ReducedRate"));
        assertTrue(refusal("EXEC GetTaxRate ZIP = '99999'").contains("No rate found"));
    }

    @Test
    public void calculateTaxesFromTheFirstLineItemAndNexusAddress() throws Exception {
        Map<String, Object> tax = exec("EXEC CalculateTaxes ToCountry = 'US', ToZip = '33101', ToState = 'FL', Shipping = 10,"
                + " LineItemQuantity = 2, LineItemUnitPrice = 50, NexusAddressState = 'FL'");
        assertEquals(true, tax.get("HasNexus"));
        assertEquals(110.0, tax.get("TaxableAmount"));
        assertEquals(7.7, tax.get("AmountToCollect"));
    }

    @Test
    public void calculateTaxesFromTheLineItemsAggregate() throws Exception {
        Map<String, Object> tax = exec("EXEC CalculateTaxes ToCountry = 'US', ToZip = '90002', ToState = 'CA', Shipping = 10,"
                + " LineItems = '[{\"quantity\": 1, \"unit_price\": 40}, {\"quantity\": 2, \"unit_price\": 35, \"discount\": 10}]'");
        assertEquals(100.0, tax.get("TaxableAmount"));
        assertEquals(9.75, tax.get("AmountToCollect"));
        assertTrue(tax.get("JurisdictionAggregate").toString().contains("\"county\":\"LOS ANGELES\""));
    }

    @Test
    public void validateAddress() throws Exception {
        String addresses = (String) exec("EXEC ValidateAddress Country = 'US', State = 'CA', ZIP = '90002', Street = '1335 E 103rd St'").get("AdressAggregates");
        assertTrue(addresses.contains("\"city\":\"WATTS\"") && addresses.contains("1335 E 103rd St"));
    }

    @Test
    public void validateVat() throws Exception {
        Map<String, Object> known = exec("EXEC ValidateVAT VAT = 'FR40303265045'");
        assertEquals(true, known.get("Exists"));
        assertEquals("SA ODIC", known.get("ViesResponseName"));
        assertEquals(false, exec("EXEC ValidateVAT VAT = 'DE123456789'").get("Exists"));
        assertEquals(false, exec("EXEC ValidateVAT VAT = 'X1'").get("Valid"));
    }

    @Test
    public void missingRequiredInputIsRefused() {
        assertTrue(refusal("EXEC GetTaxRate Country = 'US'").contains("ZIP"));
    }

    @Test
    public void clearMetadataCacheDropsTheScripts() throws Exception {
        Map<String, ?> scripts = ((CoreConnection) connection).scripts;
        query("SELECT CustomerID FROM Customers");
        query("SELECT * FROM Categories");
        query("EXEC SYS_ClearMetadataCache CacheType = 'Tables', Name = 'Customers'");
        assertFalse(scripts.containsKey("CUSTOMERS.RSD"));
        assertTrue(scripts.containsKey("CATEGORIES.RSD"));
        query("EXEC SYS_ClearMetadataCache CacheType = 'Tables'");
        assertFalse(scripts.containsKey("CATEGORIES.RSD"));
        assertTrue(scripts.containsKey("SYS_CLEARMETADATACACHE.RSB"));
        assertEquals("cust_1", query("SELECT CustomerID FROM Customers").get(0).get("CustomerID"));
    }

    @Test
    public void licenceServiceRefuses() {
        File file = new File(System.getProperty("java.io.tmpdir"), "taxjar-licence-test");
        assertTrue(refusal("EXEC SYS_ActivateLicense ProductKey = 'k', FileLocation = '" + file + "'").contains("licence"));
        assertTrue(refusal("EXEC SYS_InstallTrialLicense Name = 'n', Email = 'e', FileLocation = '" + file + "'").contains("licence"));
        assertFalse(file.exists());
    }
}
