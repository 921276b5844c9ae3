/*
 * Holds a fixed, in-memory registry of script texts. It is keyed first by an upper-cased connector
 * name and then by an upper-cased script file name such as ORDERS.RSD. A static initializer fills
 * the registry once, at class loading, with one connector entry whose map holds table scripts
 * (.RSD keys) and procedure scripts (.RSB keys) as XML strings. Callers get an instance only
 * through forConnector or forTaxJar, which point it at the shared per-connector map. getScript,
 * hasScript and getScriptNames then read that map case-insensitively. No method here adds or
 * removes entries after class loading.
 */
package LanviRel;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Provides a name/value pair of all of the known
 * scripts for a connection
 */

public class ScriptCatalog {
	
	/**
	 * Registry shared by all instances, mapping an upper-cased connector name to that connector's
	 * script map. Keys must be stored upper-cased, because hasConnector and forConnector
	 * upper-case the name they are given before the lookup; a key stored in mixed case could never
	 * be found. Hashtable synchronizes each individual call. Nothing in this class writes to the
	 * registry after the static initializer finishes, so later concurrent callers only read it.
	 */
	private static Hashtable<String, Hashtable<String, String>> catalogsByConnector = new Hashtable<String, Hashtable<String, String>>();
	
	/**
	 * Per-instance view onto one connector's scripts. It starts as an empty map, so a catalog
	 * built for an unknown connector still answers lookups: getScript returns null, hasScript
	 * returns false and getScriptNames returns a zero-length array. For a registered connector,
	 * forConnector replaces this empty map with the shared map from catalogsByConnector, and the
	 * empty map is then dropped.
	 */
	private Hashtable<String, String> scripts = new Hashtable<String, String>();
	
	static {
		
		// Receives all TaxJar scripts. Each value is a complete script. Its rsb:info block
		// declares columns (attr), procedure inputs (input) or outputs (output); xs:type gives the
		// type and other:internalname gives the field path in the JSON. Method-specific rsb:script
		// blocks, or plain rsb:set and rsb:call steps for procedures, then choose an operation
		// name and hand control to the taxjaradoProviderOperationCaller op. The first entry,
		// CATEGORIES.RSD, takes its rows from other:repeatElement /json/categories and runs GET
		// with operationName SimpleSelect.
		Hashtable<String,String> h = new Hashtable<String,String>();
		// The map is registered before it is filled. This works because put stores a reference to
		// h, so the entries added below are visible through catalogsByConnector. The key is
		// "TaxJar".toUpperCase(), which is "TAXJAR". That is also the form forConnector("TaxJar")
		// and forConnector("taxjar") produce before they look it up.
		catalogsByConnector.put("TaxJar".toUpperCase(), h);
		

		// ===================== TaxJar =====================

	
		h.put("CATEGORIES.RSD", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"Categories\" other:repeatElement=\"/json/categories\"  desc=\"Lists all tax categories.\" >"
			+ "    <attr name=\"ProductTaxCode\"      xs:type=\"string\"    other:internalname=\"product_tax_code\"      description=\"Tax code of the given product category.\" />"
			+ "    <attr name=\"Name\"                xs:type=\"string\"    other:internalname=\"Name\"                  description=\"Name of the given product category.\" />"
			+ "    <attr name=\"Description\"         xs:type=\"string\"    other:internalname=\"Description\"           description=\"Description of the given product category.\" />"
			+ "  </rsb:info>"
			+ "  <rsb:script method=\"GET\">"
			+ "    <rsb:set attr=\"operationName\" value=\"SimpleSelect\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "  <!-- <rsb:script method=\"POST\">"
			+ "    <rsb:set attr=\"operationName\" value=\"InsertUpdate\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script> -->"
			+ "</rsb:script>" );

		
		// Child table of CUSTOMERS, using the same /json/customer repeat element. Its State and
		// Country columns use slash paths under exempt_regions, with other:requestXPath naming the
		// field relative to each region object. CustomerID is the key and the only filterable
		// column, and it accepts the = and IN operators. Only a GET block is defined, mapped to
		// operationName Select.
		h.put("CUSTOMEREXEMPTREGIONS.RSD", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"CustomerExemptRegions\" other:repeatElement=\"/json/customer\"  desc=\"Lists exempt regions of a customer.\" >"
			+ "    <attr name=\"CustomerID\" key=\"true\"   xs:type=\"string\"  other:internalname=\"customer_id\"    other:filterable=\"true\" other:supportedoperators=\"=,IN\"  description=\"Unique identifier of the given customer.\" />    "
			+ "    <attr name=\"State\"                   xs:type=\"string\"  other:internalname=\"exempt_regions/state\"     other:requestXPath=\"state\"                     description=\"Two-letter ISO country code where the customer is exempt.\"  />"
			+ "    <attr name=\"Country\"                 xs:type=\"string\"  other:internalname=\"exempt_regions/country\"   other:requestXPath=\"country\"                   description=\"Two-letter ISO state code where the customer is exempt.\"  />"
			+ "  </rsb:info>"
			+ "  <rsb:script method=\"GET\">"
			+ "    <rsb:set attr=\"operationName\" value=\"Select\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "</rsb:script>" );
		
		
		// Main customer table. CustomerID is the key and is marked other:required, as are
		// ExemptionType and Name. ExemptRegionsAggregate maps the whole exempt_regions array with
		// other:aggregate and names CustomerExemptRegions as its other:childtable, which ties the
		// two scripts together. GET sets operationName Select, POST and MERGE both set
		// InsertUpdate, and DELETE sets Delete. Each block then pushes the same
		// taxjaradoProviderOperationCaller op, so the operation name set just before the push is
		// the only thing that differs between the four blocks.
		h.put("CUSTOMERS.RSD", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"Customers\" other:repeatElement=\"/json/customer\"  desc=\"Lists existing customers.\" >"
			+ "    <attr name=\"CustomerID\" key=\"true\"         xs:type=\"string\"  other:internalname=\"customer_id\"    other:filterable=\"true\" other:required=\"true\" other:supportedoperators=\"=,IN\" description=\"Unique identifier of the given customer.\" />"
			+ "    <attr name=\"ExemptionType\"                 xs:type=\"string\"  other:internalname=\"exemption_type\"                         other:required=\"true\"                                 description=\"Type of customer exemption: wholesale, government, other, or non_exempt.\" />"
			+ "    <attr name=\"Name\"                          xs:type=\"string\"  other:internalname=\"name\"                                   other:required=\"true\"                                 description=\"Name of the customer.\" />"
			+ "    <attr name=\"Country\"                       xs:type=\"string\"  other:internalname=\"country\"                                                                                      description=\"Two-letter ISO country code of the customers primary address.\"  />"
			+ "    <attr name=\"State\"                         xs:type=\"string\"  other:internalname=\"state\"                                                                                        description=\"Two-letter ISO state code of the customers primary address.\"  />"
			+ "    <attr name=\"ZIP\"                           xs:type=\"string\"  other:internalname=\"zip\"                                                                                          description=\"Postal code of the customers primary address.\"  />"
			+ "    <attr name=\"City\"                          xs:type=\"string\"  other:internalname=\"city\"                                                                                         description=\"City of the customers primary address.\"  />"
			+ "    <attr name=\"Street\"                        xs:type=\"string\"  other:internalname=\"street\"                                                                                       description=\"Street address of the customers primary address.\"  />"
			+ "            <attr name=\"ExemptRegionsAggregate\"        xs:type=\"string\"  other:internalname=\"exempt_regions\" other:aggregate=\"true\" other:childtable=\"CustomerExemptRegions\"               description=\"Places where the customer is exempt.\" />"
			+ "  </rsb:info>"
			+ "  <rsb:script method=\"GET\">"
			+ "    <rsb:set attr=\"operationName\" value=\"Select\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "  <rsb:script method=\"POST\">"
			+ "    <rsb:set attr=\"operationName\" value=\"InsertUpdate\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "  <rsb:script method=\"MERGE\">"
			+ "    <rsb:set attr=\"operationName\" value=\"InsertUpdate\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "  <rsb:script method=\"DELETE\">"
			+ "    <rsb:set attr=\"operationName\" value=\"Delete\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "</rsb:script>" );

		
		// List of nexus locations taken from /json/regions. None of its four columns is a key or
		// filterable. GET uses operationName SimpleSelect, the same as CATEGORIES.RSD and
		// SUMMARIZEDRATES.RSD. Those are the three GET tables here that declare no key column;
		// every other GET table uses Select.
		h.put("NEXUSREGIONS.RSD", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"NexusRegions\"  other:repeatElement=\"/json/regions\"   desc=\"Lists existing nexus locations for a TaxJar account.\" >"
			+ "    <attr name=\"CountryCode\"   xs:type=\"string\"  other:internalname=\"country_code\"      description=\"Two-letter ISO country code for nexus region.\" />"
			+ "    <attr name=\"Country\"       xs:type=\"string\"  other:internalname=\"Country\"           description=\"Country name for nexus region.\" />"
			+ "    <attr name=\"RegionCode\"    xs:type=\"string\"  other:internalname=\"region_code\"       description=\"Two-letter ISO region code for nexus region.\" />"
			+ "    <attr name=\"Region\"        xs:type=\"string\"  other:internalname=\"Region\"            description=\"Region name for nexus region.\" />"
			+ "  </rsb:info>"
			+ "  <rsb:script method=\"GET\">"
			+ "    <rsb:set attr=\"operationName\" value=\"SimpleSelect\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "</rsb:script>" );
		

		// Line-item child table of ORDERS, repeating under /json/order. TransactionID and ID both
		// carry key="true", so rows are addressed by the pair: an order T1 with line items 1 and 2
		// gives the keys (T1,1) and (T1,2). Order-level columns use plain internal names. Item
		// columns use line_items/... paths, with other:requestXPath giving the item-relative
		// field. TransactionDate is filterable without an operator list, and Provider accepts only
		// =.
		h.put("ORDERLINEITEMS.RSD", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"OrderLineItems\" other:repeatElement=\"/json/order\"  desc=\"Lists existing order transactions.\" >"
			+ "    <attr name=\"TransactionID\"  key=\"true\" xs:type=\"string\"    other:internalname=\"transaction_id\"    other:filterable=\"true\" other:supportedoperators=\"=,IN\"   description=\"Unique identifier of the given order transaction.\" />"
			+ "    <attr name=\"TransactionDate\"           xs:type=\"date\"      other:internalname=\"transaction_date\"  other:filterable=\"true\"                                   description=\"The date/time the transaction was originally recorded.\" />"
			+ "    <attr name=\"Provider\"                  xs:type=\"string\"    other:internalname=\"provider\"          other:filterable=\"true\" other:supportedoperators=\"=\"      description=\"Source of where the transaction was originally recorded.\" />"
			+ "    <attr name=\"ID\"        key=\"true\"      xs:type=\"string\"    other:internalname=\"line_items/id\"                 other:requestXPath=\"id\"                       description=\"Unique identifier of the given line item.\" />"
			+ "    <attr name=\"Quantity\"                  xs:type=\"int\"       other:internalname=\"line_items/quantity\"           other:requestXPath=\"quantity\"                 description=\"Quantity for the item.\" />"
			+ "    <attr name=\"ProductIdentifier\"         xs:type=\"string\"    other:internalname=\"line_items/product_identifier\" other:requestXPath=\"product_identifier\"       description=\"Product identifier for the item.\" />"
			+ "    <attr name=\"Description\"               xs:type=\"string\"    other:internalname=\"line_items/description\"        other:requestXPath=\"description\"              description=\"Description of the line item (up to 255 characters).\" />"
			+ "    <attr name=\"ProductTaxCode\"            xs:type=\"string\"    other:internalname=\"line_items/product_tax_code\"   other:requestXPath=\"product_tax_code\"         description=\"Product tax code for the item.\" />"
			+ "    <attr name=\"UnitPrice\"                 xs:type=\"double\"    other:internalname=\"line_items/unit_price\"         other:requestXPath=\"unit_price\"               description=\"Unit price for the item in dollars.\" />"
			+ "    <attr name=\"Discount\"                  xs:type=\"double\"    other:internalname=\"line_items/discount\"           other:requestXPath=\"discount\"                 description=\"Total discount (non-unit) for the item in dollars.\" />"
			+ "    <attr name=\"SalesTax\"                  xs:type=\"double\"    other:internalname=\"line_items/sales_tax\"          other:requestXPath=\"sales_tax\"                description=\"Total sales tax collected (non-unit) for the item in dollars.\" />"
			+ "    </rsb:info>"
			+ "  <rsb:script method=\"GET\">"
			+ "    <rsb:set attr=\"operationName\" value=\"Select\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "</rsb:script>" );
		

		// Order transaction table read from /json/order. Required columns here use a plain
		// required attribute: TransactionID, TransactionDate, ToCountry, ToZip, ToState, Amount,
		// Shipping and SalesTax. LineItemsAggregate maps the whole line_items array and names
		// OrderLineItems as its child table, like the Customers and CustomerExemptRegions pair.
		// The method blocks match CUSTOMERS.RSD: GET goes to Select, POST and MERGE to
		// InsertUpdate, and DELETE to Delete. Filtering is declared on TransactionID (= and IN),
		// TransactionDate and Provider.
		h.put("ORDERS.RSD", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"Orders\" other:repeatElement=\"/json/order\"  desc=\"Lists existing order transactions.\" >"
			+ "    <attr name=\"TransactionID\"  key=\"true\"   xs:type=\"string\"  required=\"true\"  other:internalname=\"transaction_id\"   other:filterable=\"true\" other:supportedoperators=\"=,IN\"    description=\"Unique identifier of the given order transaction.\" />"
			+ "    <attr name=\"UserID\"                      xs:type=\"int\"                      other:internalname=\"user_id\"                                                                     description=\"Unique identifier of the user who created the order transaction.\" />"
			+ "    <attr name=\"TransactionDate\"             xs:type=\"date\"    required=\"true\"  other:internalname=\"transaction_date\"  other:filterable=\"true\"                                   description=\"The date/time the transaction was originally recorded.\" />"
			+ "    <attr name=\"Provider\"                    xs:type=\"string\"                   other:internalname=\"provider\"         other:filterable=\"true\"                                    description=\"Source of where the transaction was originally recorded.\" />"
			+ "    <attr name=\"ExemptionType\"               xs:type=\"string\"                   other:internalname=\"exemption_type\"                                                              description=\"Type of exemption for the order: wholesale, government, marketplace, other, non_exempt, or null.\" />"
			+ "    <attr name=\"FromCountry\"                 xs:type=\"string\"                   other:internalname=\"from_country\"                                                                description=\"Two-letter ISO country code of the country where the order shipped from.\" />"
			+ "    <attr name=\"FromZip\"                     xs:type=\"string\"                   other:internalname=\"from_zip\"                                                                    description=\"Postal code where the order shipped from (5-Digit ZIP or ZIP+4).\" />"
			+ "    <attr name=\"FromState\"                   xs:type=\"string\"                   other:internalname=\"from_state\"                                                                  description=\"Two-letter ISO state code where the order shipped from.\" />"
			+ "    <attr name=\"FromCity\"                    xs:type=\"string\"                   other:internalname=\"from_city\"                                                                   description=\"City where the order shipped from.\" />"
			+ "    <attr name=\"FromStreet\"                  xs:type=\"string\"                   other:internalname=\"from_street\"                                                                 description=\"Street address where the order shipped from.\" />"
			+ "    <attr name=\"ToCountry\"                   xs:type=\"string\"  required=\"true\"  other:internalname=\"to_country\"                                                                  description=\"Two-letter ISO country code of the country where the order shipped to.\" />"
			+ "    <attr name=\"ToZip\"                       xs:type=\"string\"  required=\"true\"  other:internalname=\"to_zip\"                                                                      description=\"Postal code where the order shipped to (5-Digit ZIP or ZIP+4).\" />"
			+ "    <attr name=\"ToState\"                     xs:type=\"string\"  required=\"true\"  other:internalname=\"to_state\"                                                                    description=\"Two-letter ISO state code where the order shipped to.\" />"
			+ "    <attr name=\"ToCity\"                      xs:type=\"string\"                   other:internalname=\"to_city\"                                                                     description=\"City where the order shipped to.\" />"
			+ "    <attr name=\"ToStreet\"                    xs:type=\"string\"                   other:internalname=\"to_street\"                                                                   description=\"Street address where the order shipped to.\" />"
			+ "    <attr name=\"Amount\"                      xs:type=\"double\"  required=\"true\"  other:internalname=\"amount\"                                                                      description=\"Total amount of the order with shipping, excluding sales tax.\" />"
			+ "    <attr name=\"Shipping\"                    xs:type=\"double\"  required=\"true\"  other:internalname=\"shipping\"                                                                    description=\"Total amount of shipping for the order.\" />"
			+ "    <attr name=\"SalesTax\"                    xs:type=\"double\"  required=\"true\"  other:internalname=\"sales_tax\"                                                                   description=\"Total amount of sales tax collected for the order.\" />"
			+ "    <attr name=\"LineItemsAggregate\"          xs:type=\"string\"                   other:internalname=\"line_items\" other:aggregate=\"true\"  other:childtable=\"OrderLineItems\"        description=\"Street address where the order shipped to.\" />"
			+ "  </rsb:info>"
			+ "  <rsb:script method=\"GET\">"
			+ "    <rsb:set attr=\"operationName\" value=\"Select\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "  <rsb:script method=\"POST\">"
			+ "    <rsb:set attr=\"operationName\" value=\"InsertUpdate\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "  <rsb:script method=\"MERGE\">"
			+ "    <rsb:set attr=\"operationName\" value=\"InsertUpdate\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "  <rsb:script method=\"DELETE\">"
			+ "    <rsb:set attr=\"operationName\" value=\"Delete\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "</rsb:script>" );
		

		// Same column names, types and keys as ORDERLINEITEMS.RSD, but rows repeat under
		// /json/refund instead of /json/order. The two scripts are separate literal strings with
		// no shared source. A column change made to one must therefore be repeated in the other if
		// their shapes are to stay aligned. The key is again the TransactionID and ID pair, and
		// only GET with Select is defined.
		h.put("REFUNDLINEITEMS.RSD", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"RefundLineItems\" other:repeatElement=\"/json/refund\"  desc=\"Lists line items of an order transactions.\" >"
			+ "    <attr name=\"TransactionID\"  key=\"true\" xs:type=\"string\"    other:internalname=\"transaction_id\"    other:filterable=\"true\" other:supportedoperators=\"=,IN\"    description=\"Unique identifier of the given order transaction.\" />"
			+ "    <attr name=\"TransactionDate\"           xs:type=\"date\"      other:internalname=\"transaction_date\"  other:filterable=\"true\"                                    description=\"The date/time the transaction was originally recorded.\" />"
			+ "    <attr name=\"Provider\"                  xs:type=\"string\"    other:internalname=\"provider\"          other:filterable=\"true\"  other:supportedoperators=\"=\"      description=\"Source of where the transaction was originally recorded.\" />"
			+ "    <attr name=\"ID\"        key=\"true\"      xs:type=\"string\"    other:internalname=\"line_items/id\"                  other:requestXPath=\"id\"                       description=\"Unique identifier of the given line item.\" />"
			+ "    <attr name=\"Quantity\"                  xs:type=\"int\"       other:internalname=\"line_items/quantity\"            other:requestXPath=\"quantity\"                 description=\"Quantity for the item.\" />"
			+ "    <attr name=\"ProductIdentifier\"         xs:type=\"string\"    other:internalname=\"line_items/product_identifier\"  other:requestXPath=\"product_identifier\"       description=\"Product identifier for the item.\" />"
			+ "    <attr name=\"Description\"               xs:type=\"string\"    other:internalname=\"line_items/description\"         other:requestXPath=\"description\"              description=\"Description of the line item (up to 255 characters).\" />"
			+ "    <attr name=\"ProductTaxCode\"            xs:type=\"string\"    other:internalname=\"line_items/product_tax_code\"    other:requestXPath=\"product_tax_code\"         description=\"Product tax code for the item.\" />"
			+ "    <attr name=\"UnitPrice\"                 xs:type=\"double\"    other:internalname=\"line_items/unit_price\"          other:requestXPath=\"unit_price\"               description=\"Unit price for the item in dollars.\" />"
			+ "    <attr name=\"Discount\"                  xs:type=\"double\"    other:internalname=\"line_items/discount\"            other:requestXPath=\"discount\"                 description=\"Total discount (non-unit) for the item in dollars.\" />"
			+ "    <attr name=\"SalesTax\"                  xs:type=\"double\"    other:internalname=\"line_items/sales_tax\"           other:requestXPath=\"sales_tax\"                description=\"Total sales tax collected (non-unit) for the item in dollars.\" />"
			+ "    </rsb:info>"
			+ "  <rsb:script method=\"GET\">"
			+ "    <rsb:set attr=\"operationName\" value=\"Select\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "</rsb:script>" );
		

		// Refund transaction table under /json/refund. It differs from ORDERS.RSD by adding a
		// required TransactionReferenceID, which links to the matching order, and by limiting
		// Provider's operators to =. Its required columns are TransactionID,
		// TransactionReferenceID, TransactionDate, ToCountry, ToZip, ToState, Amount, Shipping and
		// SalesTax. LineItemsAggregate names RefundLineItems as its child table. The same four
		// method blocks send GET to Select, POST and MERGE to InsertUpdate, and DELETE to Delete.
		h.put("REFUNDS.RSD", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"Refunds\" other:repeatElement=\"/json/refund\"  desc=\"Lists existing refund transactions.\" >"
			+ "    <attr name=\"TransactionID\"  key=\"true\"   xs:type=\"string\"          other:internalname=\"transaction_id\"    other:filterable=\"true\"   required=\"true\"   other:supportedoperators=\"=,IN\"  description=\"Unique identifier of the given refund transaction.\" />"
			+ "    <attr name=\"TransactionReferenceID\"      xs:type=\"string\"          other:internalname=\"transaction_reference_id\"                    required=\"true\"                                    description=\"Unique identifier of the corresponding order transaction for the refund.\" />"
			+ "    <attr name=\"UserID\"                      xs:type=\"int\"             other:internalname=\"user_id\"                                                                                        description=\"Unique identifier of the user who created the refund transaction.\" />"
			+ "    <attr name=\"TransactionDate\"             xs:type=\"date\"            other:internalname=\"transaction_date\"  other:filterable=\"true\"   required=\"true\"                                    description=\"The date/time the transaction was originally recorded.\" />"
			+ "    <attr name=\"Provider\"                    xs:type=\"string\"          other:internalname=\"provider\"          other:filterable=\"true\"  other:supportedoperators=\"=\"                        description=\"Source of where the transaction was originally recorded.\" />"
			+ "    <attr name=\"ExemptionType\"               xs:type=\"string\"          other:internalname=\"exemption_type\"                                                                                 description=\"Type of exemption for the order: wholesale, government, marketplace, other, non_exempt, or null.\" />"
			+ "    <attr name=\"FromCountry\"                 xs:type=\"string\"          other:internalname=\"from_country\"                                                                                   description=\"Two-letter ISO country code of the country where the order shipped from.\" />"
			+ "    <attr name=\"FromZip\"                     xs:type=\"string\"          other:internalname=\"from_zip\"                                                                                       description=\"Postal code where the order shipped from (5-Digit ZIP or ZIP+4).\" />"
			+ "    <attr name=\"FromState\"                   xs:type=\"string\"          other:internalname=\"from_state\"                                                                                     description=\"Two-letter ISO state code where the order shipped from.\" />"
			+ "    <attr name=\"FromCity\"                    xs:type=\"string\"          other:internalname=\"from_city\"                                                                                      description=\"City where the order shipped from.\" />"
			+ "    <attr name=\"FromStreet\"                  xs:type=\"string\"          other:internalname=\"from_street\"                                                                                    description=\"Street address where the order shipped from.\" />"
			+ "    <attr name=\"ToCountry\"                   xs:type=\"string\"          other:internalname=\"to_country\"                                  required=\"true\"                                    description=\"Two-letter ISO country code of the country where the order shipped to.\" />"
			+ "    <attr name=\"ToZip\"                       xs:type=\"string\"          other:internalname=\"to_zip\"                                      required=\"true\"                                    description=\"Postal code where the order shipped to (5-Digit ZIP or ZIP+4).\" />"
			+ "    <attr name=\"ToState\"                     xs:type=\"string\"          other:internalname=\"to_state\"                                    required=\"true\"                                    description=\"Two-letter ISO state code where the order shipped to.\" />"
			+ "    <attr name=\"ToCity\"                      xs:type=\"string\"          other:internalname=\"to_city\"                                                                                        description=\"City where the order shipped to.\" />"
			+ "    <attr name=\"ToStreet\"                    xs:type=\"string\"          other:internalname=\"to_street\"                                                                                      description=\"Street address where the order shipped to.\" />"
			+ "    <attr name=\"Amount\"                      xs:type=\"double\"          other:internalname=\"amount\"                                      required=\"true\"                                    description=\"Total amount of the refunded order with shipping, excluding sales tax.\" />"
			+ "    <attr name=\"Shipping\"                    xs:type=\"double\"          other:internalname=\"shipping\"                                    required=\"true\"                                    description=\"Total amount of shipping for the refunded order.\" />"
			+ "    <attr name=\"SalesTax\"                    xs:type=\"double\"          other:internalname=\"sales_tax\"                                   required=\"true\"                                    description=\"Total amount of sales tax collected for the refunded order.\" />"
			+ "    <attr name=\"LineItemsAggregate\"          xs:type=\"string\"          other:internalname=\"line_items\" other:aggregate=\"true\"  other:childtable=\"RefundLineItems\"                          description=\"Street address where the order shipped to.\" />"
			+ "  </rsb:info>"
			+ "  <rsb:script method=\"GET\">"
			+ "    <rsb:set attr=\"operationName\" value=\"Select\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "  <rsb:script method=\"POST\">"
			+ "    <rsb:set attr=\"operationName\" value=\"InsertUpdate\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "  <rsb:script method=\"MERGE\">"
			+ "    <rsb:set attr=\"operationName\" value=\"InsertUpdate\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "  <rsb:script method=\"DELETE\">"
			+ "    <rsb:set attr=\"operationName\" value=\"Delete\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "</rsb:script>" );
		
		
		// Per-region rate summary under /json/summary_rates, read through SimpleSelect.
		// MinimumRate, AverageRate and their labels use slash paths such as minimum_rate/rate and
		// average_rate/label to lift fields from nested objects into flat columns. No column is a
		// key or filterable, and only GET is defined.
		h.put("SUMMARIZEDRATES.RSD", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"SummarizedRates\"  other:repeatElement=\"/json/summary_rates\"   desc=\"Retrieve minimum and average sales tax rates by region.\" >"
			+ "    <attr name=\"CountryCode\"         xs:type=\"string\"  other:internalname=\"country_code\"         description=\"Two-letter ISO country code for summarized region.\" />"
			+ "    <attr name=\"Country\"             xs:type=\"string\"                                            description=\"Country name for summarized region.\" />"
			+ "    <attr name=\"RegionCode\"          xs:type=\"string\"  other:internalname=\"region_code\"          description=\"Two-letter ISO region code for summarized region.\" />"
			+ "    <attr name=\"Region\"              xs:type=\"string\"                                            description=\"Region name for summarized region.\" />"
			+ "    <attr name=\"MinimumRateLabel\"    xs:type=\"string\"  other:internalname=\"minimum_rate/label\"   description=\"Region/state-only sales tax label.\" />"
			+ "    <attr name=\"MinimumRate\"         xs:type=\"string\"  other:internalname=\"minimum_rate/rate\"    description=\"Region/state-only sales tax rate.\" />"
			+ "    <attr name=\"AverageRateLabel\"    xs:type=\"string\"  other:internalname=\"average_rate/label\"   description=\"Average rate for region/state label.\" />"
			+ "    <attr name=\"AverageRate\"         xs:type=\"string\"  other:internalname=\"average_rate/rate\"    description=\"Average rate for region/state and local sales tax across all postal codes in the summarized region.\" />"
			+ "  </rsb:info>"
			+ "  <rsb:script method=\"GET\">"
			+ "    <rsb:set attr=\"operationName\" value=\"SimpleSelect\"/>"
			+ "    <rsb:push op=\"taxjaradoProviderOperationCaller\" />"
			+ "  </rsb:script>"
			+ "</rsb:script>" );
		
		
		// System table for connection tests. Unlike the other .RSD scripts it declares no columns
		// and no method blocks. It sets operationName to testconnection and pushes the provider op
		// directly at the top level. The Procedures section that follows uses .RSB keys. Those
		// scripts set OperationName to SP and set a ProcedureName. They then wrap the provider op
		// in rsb:call with out="toout" and push the toout item inside the call, instead of pushing
		// the op itself.
		h.put("SYS_CONNECT.RSD", "" 
		+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
		+ "<rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info>"
		+ "<rsb:set attr=\"operationName\" value=\"testconnection\"/>"
		+ "<rsb:push op=\"taxjaradoProviderOperationCaller\" />"
		+ "</rsb:script>" );


		// ===================== Procedures =====================

		h.put("CALCULATETAXES.RSB", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"CalculateTaxes\" desc=\"Shows the sales tax that should be collected for a given order.\">"
			+ "    <input name=\"FromCountry\"                 xs:type=\"string\"    other:internalname=\"from_country\"                      \t\t\t\tdescription=\"Two-letter ISO country code of the country where the order shipped from. View Note\" />"
			+ "    <input name=\"FromZip\"                     xs:type=\"string\"    other:internalname=\"from_zip\"                          \t\t\t\tdescription=\"Postal code where the order shipped from (5-Digit ZIP or ZIP+4).\" />"
			+ "    <input name=\"FromState\"                   xs:type=\"string\"    other:internalname=\"from_state\"                        \t\t\t\tdescription=\"Two-letter ISO state code where the order shipped from.\" />"
			+ "    <input name=\"FromCity\"                    xs:type=\"string\"    other:internalname=\"from_city\"                         \t\t\t\tdescription=\"City where the order shipped from.\" />"
			+ "    <input name=\"FromStreet\"                  xs:type=\"string\"    other:internalname=\"from_street\"                       \t\t\t\tdescription=\"Street address where the order shipped from.\" />"
			+ "    <input name=\"ToCountry\"  required=\"true\"  xs:type=\"string\"    other:internalname=\"to_country\"                        \t\t\t\tdescription=\"Two-letter ISO country code of the country where the order shipped to.\" />"
			+ "    <input name=\"ToZip\"                       xs:type=\"string\"    other:internalname=\"to_zip\"                            \t\t\t\tdescription=\"Postal code where the order shipped to (5-Digit ZIP or ZIP+4).\" />"
			+ "    <input name=\"ToState\"                     xs:type=\"string\"    other:internalname=\"to_state\"                          \t\t\t\tdescription=\"Two-letter ISO state code where the order shipped to.\" />"
			+ "    <input name=\"ToCity\"                      xs:type=\"string\"    other:internalname=\"to_city\"                           \t\t\t\tdescription=\"City where the order shipped to.\" />"
			+ "    <input name=\"ToStreet\"                    xs:type=\"string\"    other:internalname=\"to_street\"                         \t\t\t\tdescription=\"Street address where the order shipped to. View Note\" />"
			+ "    <input name=\"Amount\"                      xs:type=\"double\"    other:internalname=\"amount\"                            \t\t\t\tdescription=\"Total amount of the order, excluding shipping. View Note\" />"
			+ "    <input name=\"Shipping\"   required=\"true\"  xs:type=\"double\"    other:internalname=\"shipping\"                          \t\t\t\tdescription=\"Total amount of shipping for the order.\" />"
			+ "    <input name=\"CustomerId\"                  xs:type=\"string\"    other:internalname=\"customer_id\"                       \t\t\t\tdescription=\"Unique identifier of the given customer for exemptions.\" />"
			+ "    <input name=\"ExemptionType\"               xs:type=\"string\"    other:internalname=\"exemption_type\"                    \t\t\t\tdescription=\"Type of exemption for the order: wholesale, government, marketplace, other, or non_exempt.\" />"
			+ "    <input name=\"NexusAddressId\"              xs:type=\"string\"    other:internalname=\"nexus_addresses[0]/id\"             \t\t\t\tdescription=\"Unique identifier of the given nexus address. This column input will not be accepted if NexusAddresses column is added.\" />"
			+ "    <input name=\"NexusAddressCountry\"         xs:type=\"string\"    other:internalname=\"nexus_addresses[0]/country\"               description=\"Two-letter ISO country code for the nexus address. This column input will not be accepted if NexusAddresses column is added.\" />"
			+ "    <input name=\"NexusAddressZip\"             xs:type=\"string\"    other:internalname=\"nexus_addresses[0]/zip\"            \t\t\t\tdescription=\"Postal code for the nexus address. This column input will not be accepted if NexusAddresses column is added.\" />"
			+ "    <input name=\"NexusAddressState\"           xs:type=\"string\"    other:internalname=\"nexus_addresses[0]/state\"          \t\t\t\tdescription=\"Two-letter ISO state code for the nexus address. This column input will not be accepted if NexusAddresses column is added.\" />"
			+ "    <input name=\"NexusAddressCity\"            xs:type=\"string\"    other:internalname=\"nexus_addresses[0]/city\"           \t\t\t\tdescription=\"City for the nexus address. This column input will not be accepted if NexusAddresses column is added.\" />"
			+ "    <input name=\"NexusAddressStreet\"          xs:type=\"string\"    other:internalname=\"nexus_addresses[0]/street\"         \t\t\t\tdescription=\"Street address for the nexus address. This column input will not be accepted if NexusAddresses column is added.\" />"
			+ "    <input name=\"NexusAddresses\"              xs:type=\"string\"    other:internalname=\"nexus_addresses\"  other:aggregate=\"true\"  description=\"The aggregate for Nexus Addresses.\" />"
			+ "    <input name=\"LineItemId\"                  xs:type=\"string\"    other:internalname=\"line_items[0]/id\"                  \t\t\t\tdescription=\"Unique identifier of the given line item. This column input will not be accepted if LineItems column is added.\" />"
			+ "    <input name=\"LineItemQuantity\"            xs:type=\"integer\"   other:internalname=\"line_items[0]/quantity\"            \t\t\t\tdescription=\"Quantity for the item. This column input will not be accepted if LineItems column is added.\" />"
			+ "    <input name=\"LineItemProductTaxCode\"      xs:type=\"string\"    other:internalname=\"line_items[0]/product_tax_code\"    \t\t\t\tdescription=\"Product tax code for the item. This column input will not be accepted if LineItems column is added.\" />"
			+ "    <input name=\"LineItemUnitPrice\"           xs:type=\"double\"    other:internalname=\"line_items[0]/unit_price\"          \t\t\t\tdescription=\"Unit price for the item. This column input will not be accepted if LineItems column is added.\" />"
			+ "    <input name=\"LineItemDiscount\"            xs:type=\"double\"    other:internalname=\"line_items[0]/discount\"            \t\t\t\tdescription=\"Total discount (non-unit) for the item. This column input will not be accepted if LineItems column is added.\" />"
			+ "    <input name=\"LineItems\"                   xs:type=\"string\"    other:internalname=\"line_items\"       other:aggregate=\"true\"  description=\"The aggregate for Line Items.\" />"
			+ "    <output name=\"OrderTotalAmount\"           xs:type=\"double\"    other:internalname=\"order_total_amount\"                \t\t\t\tdescription=\"Total amount of the order.\" />"
			+ "    <output name=\"Shipping\"                   xs:type=\"double\"    other:internalname=\"shipping\"                          \t\t\t\tdescription=\"Total amount of shipping for the order.\" />"
			+ "    <output name=\"TaxableAmount\"              xs:type=\"double\"    other:internalname=\"taxable_amount\"                    \t\t\t\tdescription=\"Amount of the order to be taxed.\" />"
			+ "    <output name=\"AmountToCollect\"            xs:type=\"double\"    other:internalname=\"amount_to_collect\"                 \t\t\t\tdescription=\"Amount of sales tax to collect.\" />"
			+ "    <output name=\"Rate\"                       xs:type=\"double\"    other:internalname=\"rate\"                              \t\t\t\tdescription=\"Overall sales tax rate of the order (amount_to_collect \u00f7 taxable_amount).\" />"
			+ "    <output name=\"HasNexus\"                   xs:type=\"bool\"      other:internalname=\"has_nexus\"                         \t\t\t\tdescription=\"Whether or not you have nexus for the order based on an address on file, nexus_addresses parameter, or from_ parameters.\" />"
			+ "    <output name=\"FreightTaxable\"             xs:type=\"bool\"      other:internalname=\"freight_taxable\"                   \t\t\t\tdescription=\"Freight taxability for the order.\" />"
			+ "    <output name=\"TaxSource\"                  xs:type=\"string\"    other:internalname=\"tax_source\"                        \t\t\t\tdescription=\"Origin-based or destination-based sales tax collection.\" />"
			+ "    <output name=\"ExemptionType\"              xs:type=\"string\"    other:internalname=\"exemption_type\"                    \t\t\t\tdescription=\"Type of exemption for the order: wholesale, government, marketplace, other, or non_exempt. If no customer_id or exemption_type is provided, no exemption_type is returned in the response.\" />"
			+ "    <output name=\"JurisdictionAggregate\"      xs:type=\"string\"    other:internalname=\"jurisdictions\"                     \t\t\t\tdescription=\"Jurisdiction names for the order.\" />"
			+ "    <output name=\"BreakdownAggregate\"         xs:type=\"string\"    other:internalname=\"breakdown\"                         \t\t\t\tdescription=\"Breakdown of rates by jurisdiction for the order, shipping, and individual line items. If has_nexus is false or no line items are provided, no breakdown is returned in the response.\" />"
			+ "  </rsb:info>"
			+ "  <rsb:set attr=\"OperationName\" value=\"SP\" />"
			+ "  <rsb:set attr=\"ProcedureName\" value=\"CalculateTaxes\" />"
			+ "  <rsb:call op=\"taxjaradoProviderOperationCaller\" out=\"toout\">"
			+ "    <rsb:push item=\"toout\"/>"
			+ "  </rsb:call>"
			+ "</rsb:script>" );
		

		// Procedure for tax rates at one location, with ZIP as its only required input.
		// CALCULATETAXES.RSB above maps its single-value NexusAddress* and LineItem* inputs to
		// index [0] of the nexus_addresses and line_items arrays and also offers NexusAddresses
		// and LineItems as whole-array aggregates. Like that procedure, this one sets
		// OperationName SP, here with ProcedureName GetTaxRate. Inline XML comments split the
		// outputs into a shared set, ZIP through FreightTaxable, and extra European rate columns,
		// Name through DistanceSaleThreshold. Line layout inside the literal does not matter,
		// since all pieces are concatenated into one string.
		h.put("GETTAXRATE.RSB", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"GetTaxRate\"        desc=\"Get tax rates for a location.\">       <input  name=\"ZIP\"  required=\"true\"  xs:type=\"string\"     other:internalname=\"zip\"                       description=\"Postal code for given location (5-Digit ZIP or ZIP+4).\"  />"
			+ "    <input  name=\"Country\"               xs:type=\"string\"     other:internalname=\"country\"                   description=\"Two-letter ISO country code for given location.\"  />"
			+ "    <input  name=\"State\"                 xs:type=\"string\"     other:internalname=\"state\"                     description=\"Two-letter ISO state code for given location.\"  />"
			+ "    <input  name=\"City\"                  xs:type=\"string\"     other:internalname=\"city\"                      description=\"City for given location.\"  />"
			+ "    <input  name=\"Street\"                xs:type=\"string\"     other:internalname=\"street\"                    description=\"Street address for given location.\"  />"
			+ "        <!-- US Attributes, includes all Canada, Australia attributes -->"
			+ "    <output name=\"ZIP\"                   xs:type=\"string\"     other:internalname=\"zip\"                       description=\"Whether or not the VAT number is valid via regex and VIES.\" />"
			+ "    <output name=\"Country\"               xs:type=\"string\"     other:internalname=\"country\"                   description=\"Country for given location if SST state. \" />"
			+ "    <output name=\"CountryRate\"           xs:type=\"double\"     other:internalname=\"country_rate\"              description=\"Country sales tax rate for given location if SST state.\" />"
			+ "    <output name=\"State\"                 xs:type=\"string\"     other:internalname=\"state\"                     description=\"Postal abbreviated state name for given location.\" />"
			+ "    <output name=\"StateRate\"             xs:type=\"double\"     other:internalname=\"state_rate\"                description=\"State sales tax rate for given location.\" />"
			+ "    <output name=\"County\"                xs:type=\"string\"     other:internalname=\"county\"                    description=\"County name for given location.\" />"
			+ "    <output name=\"CountyRate\"            xs:type=\"double\"     other:internalname=\"county_rate\"               description=\"County sales tax rate for given location.\" />"
			+ "    <output name=\"City\"                  xs:type=\"string\"     other:internalname=\"city\"                      description=\"City name for given location.\" />"
			+ "    <output name=\"CityRate\"              xs:type=\"double\"     other:internalname=\"city_rate\"                 description=\"City sales tax rate for given location.\" />"
			+ "    <output name=\"CombinedDistrictRate\"  xs:type=\"double\"     other:internalname=\"combined_district_rate\"    description=\"Aggregate rate for all city and county sales tax districts effective at the location.\" />"
			+ "    <output name=\"CombinedRate\"          xs:type=\"double\"     other:internalname=\"combined_rate\"             description=\"Overall sales tax rate which includes state, county, city and district tax. This rate should be used to determine how much sales tax to collect for an order.\" />"
			+ "    <output name=\"FreightTaxable\"        xs:type=\"bool\"       other:internalname=\"freight_taxable\"           description=\"Freight taxability for given location.\" />"
			+ "        <!-- Extra European attributes -->"
			+ "    <output name=\"Name\"                  xs:type=\"string\"     other:internalname=\"name\"                      description=\"Country name for given location.\" />"
			+ "    <output name=\"StandardRate\"          xs:type=\"double\"     other:internalname=\"standard_rate\"             description=\"Standard rate for given location.\" />"
			+ "    <output name=\"ReducedRate\"           xs:type=\"double\"     other:internalname=\"reduced_rate\"              description=\"Reduced rate for given location.\" />"
			+ "    <output name=\"SuperReducedRate\"      xs:type=\"double\"     other:internalname=\"super_reduced_rate\"        description=\"Super reduced rate for given location.\" />"
			+ "    <output name=\"ParkingRate\"           xs:type=\"double\"     other:internalname=\"parking_rate\"              description=\"Parking reduced rate for given location.\" />"
			+ "    <output name=\"DistanceSaleThreshold\" xs:type=\"double\"     other:internalname=\"distance_sale_threshold\"   description=\"Distance selling threshold for given location.\" />"
			+ "    </rsb:info>"
			+ "    <rsb:set attr=\"OperationName\" value=\"SP\" />"
			+ "  <rsb:set attr=\"ProcedureName\" value=\"GetTaxRate\" />"
			+ "  <rsb:call op=\"taxjaradoProviderOperationCaller\" out=\"toout\">"
			+ "    <rsb:push item=\"toout\"/>"
			+ "  </rsb:call>"
			+ "</rsb:script>" );
		

		// Address validation procedure. It has five inputs, Country, State, ZIP, City and Street,
		// none marked required. Its single output maps to the whole addresses collection. It
		// follows the same procedure pattern: OperationName SP, ProcedureName ValidateAddress,
		// then rsb:call on the provider op with the toout item pushed inside the call.
		h.put("VALIDATEADDRESS.RSB", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"ValidateAddress\"       desc=\"Validates a customer address and returns back a collection of address matches.\">       <input  name=\"Country\"               xs:type=\"string\"    other:internalname=\"country\"                   description=\"Two-letter ISO country code of the customers address.\"  />"
			+ "    <input  name=\"State\"                 xs:type=\"string\"    other:internalname=\"state\"                     description=\"Two-letter ISO state code of the customers address.\"  />"
			+ "    <input  name=\"ZIP\"                   xs:type=\"string\"    other:internalname=\"zip\"                       description=\"Postal code for given location (5-Digit ZIP or ZIP+4).\"  />"
			+ "    <input  name=\"City\"                  xs:type=\"string\"    other:internalname=\"city\"                      description=\"\tCity of the customers address.\"  />"
			+ "    <input  name=\"Street\"                xs:type=\"string\"    other:internalname=\"street\"                    description=\"\tStreet address of the customers address or the entire address as freeform input.\"  />"
			+ "    <output name=\"AdressAggregates\"      xs:type=\"string\"    other:internalname=\"addresses\"                 description=\"Collection of address matches\" />"
			+ "  </rsb:info>"
			+ "    <rsb:set attr=\"OperationName\" value=\"SP\" />"
			+ "  <rsb:set attr=\"ProcedureName\" value=\"ValidateAddress\" />"
			+ "  <rsb:call op=\"taxjaradoProviderOperationCaller\" out=\"toout\">"
			+ "    <rsb:push item=\"toout\"/>"
			+ "  </rsb:call>"
			+ "  </rsb:script>" );
		

		// VAT validation procedure whose only input, VAT, is required. Outputs under vies_response
		// use slash paths such as vies_response/country_code to flatten the nested response object
		// into top-level outputs, next to Valid, Exists and ViesAvailable. ViesResponseRequestDate
		// is typed date and the flag outputs are bool. ProcedureName is ValidateVAT.
		h.put("VALIDATEVAT.RSB", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"ValidateVAT\"       desc=\"Validates an existing VAT identification number\">       <input  name=\"VAT\"  required=\"true\"     xs:type=\"string\"     other:internalname=\"vat\"                           description=\"VAT identification number to validate. Country code should precede number, e.g. GB980780684.\"  />"
			+ "        <output name=\"Valid\"                    xs:type=\"bool\"       other:internalname=\"valid\"                         description=\"Whether or not the VAT number is valid via regex and VIES.\" />"
			+ "    <output name=\"Exists\"                   xs:type=\"bool\"       other:internalname=\"exists\"                        description=\"Whether or not the VAT number exists in VIES.\" />"
			+ "    <output name=\"ViesAvailable\"            xs:type=\"bool\"       other:internalname=\"vies_available\"                description=\"Whether or not VIES is currently available.\" />"
			+ "    <output name=\"ViesResponseCountryCode\"  xs:type=\"string\"     other:internalname=\"vies_response/country_code\"    description=\"Country code returned by VIES based on the given VAT number.\" />"
			+ "    <output name=\"ViesResponseVatNumber\"    xs:type=\"string\"     other:internalname=\"vies_response/vat_number\"      description=\"VAT number returned by VIES based on the given VAT number.\" />"
			+ "    <output name=\"ViesResponseRequestDate\"  xs:type=\"date\"       other:internalname=\"vies_response/request_date\"    description=\"Request date returned by VIES based on the given VAT number.\" />"
			+ "    <output name=\"ViesResponseValid\"        xs:type=\"bool\"       other:internalname=\"vies_response/valid\"           description=\"Whether or not the VAT number is valid, returned by VIES based on the given VAT number.\" />"
			+ "    <output name=\"ViesResponseName\"         xs:type=\"string\"     other:internalname=\"vies_response/name\"            description=\"Name returned by VIES based on the given VAT number.\" />"
			+ "    <output name=\"ViesResponseAddress\"      xs:type=\"string\"     other:internalname=\"vies_response/address\"         description=\"Address returned by VIES based on the given VAT number.\" />"
			+ "    </rsb:info>"
			+ "    <rsb:set attr=\"OperationName\" value=\"SP\" />"
			+ "  <rsb:set attr=\"ProcedureName\" value=\"ValidateVAT\" />"
			+ "  <rsb:call op=\"taxjaradoProviderOperationCaller\" out=\"toout\">"
			+ "    <rsb:push item=\"toout\"/>"
			+ "  </rsb:call>"
			+ "  </rsb:script>" );
		

		// ====================== System Procedures ======================

		h.put("SYS_ACTIVATELICENSE.RSB", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">"
			+ "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>"
			+ "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>"
			+ "  </rsb:info>"
			+ "  <rsb:push op=\"coreInstallLicense\"/>"
			+ "</rsb:script>" );
		
		// Hidden system procedure (other:ishidden) that pushes coreClearMetadataCache instead of
		// the provider op. CacheType lists its allowed values in the values attribute, from All
		// through ProcedureParameters. Name, the table or procedure name, is not marked required.
		// The SYS_ACTIVATELICENSE.RSB entry just above is also hidden and pushes
		// coreInstallLicense, with ProductKey and FileLocation required.
		h.put("SYS_CLEARMETADATACACHE.RSB", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">"
			+ "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />"
			+ "    <input name=\"Name\" desc=\"The table or procedure name.\"/>"
			+ "  </rsb:info>"
			+ "  <rsb:push op=\"coreClearMetadataCache\"/>"
			+ "</rsb:script>" );
		
		// Second hidden script that pushes coreInstallLicense, the same op as
		// SYS_ACTIVATELICENSE.RSB. All of its inputs, Name, Email and FileLocation, are required.
		// The declared inputs and the title are therefore what distinguish the two scripts, since
		// both push the same op.
		h.put("SYS_INSTALLTRIALLICENSE.RSB", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">"
			+ "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>"
			+ "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>"
			+ "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>"
			+ "  </rsb:info>"
			+ "  <rsb:push op=\"coreInstallLicense\"/>"
			+ "</rsb:script>" );
		
		// Internal table script (other:isinternal) that only declares a column; it defines no
		// method blocks and pushes no op. Its single column, NextPageToken, has columnsize 255 and
		// other:extension="api_call". As the last put, it completes the 18 TaxJar keys: 11 ending
		// in .RSD and 7 ending in .RSB.
		h.put("SYS_EXTENSIONCOLUMNS.RSD", "" 
			+ "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">"
			+ "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />"
			+ "  </rsb:info>"
			+ "</rsb:script>" );
	}

	
	/**
	 * Private, so instances come only from forConnector and forTaxJar. A new instance holds the
	 * empty default scripts map until forConnector swaps in a registered connector's map.
	 */
	private ScriptCatalog() {
	}


	/**
	 * Returns the script text for a file name, or null. The lookup is case-insensitive because the
	 * name is upper-cased to match the stored keys: "Orders.rsd" becomes "ORDERS.RSD" and returns
	 * the Orders script. The extension is part of the key, so "ORDERS" alone finds nothing. Null
	 * and empty names return null without touching the map.
	 */
	public String getScript(String name) {
		// Null is the result for every miss: a null name, an empty name, or a name with no entry.
		String retval = null;
		// The null check must come first so that toUpperCase is never called on null. An empty
		// string skips the lookup. Both cases fall through to returning null.
		if (null != name && name.length() > 0) {
			// Reassigning the parameter changes only the local reference; the caller's string is
			// left unchanged.
			name = name.toUpperCase();
			// Hashtable does not accept null values, so get on a key that containsKey reports
			// present always returns a non-null script.
			if (this.scripts.containsKey(name)) {
				retval = scripts.get(name);
			}
		}
		// A non-null value here always means a hit, which is the property hasScript relies on.
		return retval;
	}


	/**
	 * True exactly when getScript finds an entry, so it follows the same rules: case-insensitive
	 * matching, extension required, and false for null or empty names. For a TaxJar catalog,
	 * hasScript("calculatetaxes.rsb") is true and hasScript("calculatetaxes") is false.
	 */
	public boolean hasScript(String name) {
		// Comparing with null is enough, because a present key never maps to a null value.
		return (getScript(name) != null);
	}


	/**
	 * Returns every key of this instance's map, all upper-case file names with extensions. A
	 * TaxJar catalog gives 18 names; a catalog built for an unregistered connector gives a
	 * zero-length array. Hashtable enumeration order is not defined, so callers must not rely on
	 * any order, such as tables listed before procedures.
	 */
	public String[] getScriptNames() {
		// Enumerates keys only; script texts are fetched separately through getScript.
		Enumeration<String> keys = scripts.keys();
		// The array is sized from size(). Nothing in this class writes to the map after static
		// initialization, so the count matches the number of keys the loop below enumerates.
		String[] retval = new String[scripts.size()];
		// Write position into retval; after the loop it equals the number of names copied.
		int i = 0;
		// Each pass stores one key at slot i, then advances i; with 18 keys, i runs from 0 to 17
		// and ends at 18.
		while (keys.hasMoreElements())
			retval[i++] = keys.nextElement();
		// A new array is built on each call, so a caller may change it without affecting the
		// catalog.
		return retval;
	}
	
	
	/**
	 * Shortcut for forConnector("TaxJar"). The name is upper-cased to "TAXJAR", the key registered
	 * in the static block, so the result carries all 18 TaxJar scripts.
	 */
	public static ScriptCatalog forTaxJar() throws ConnectorException {
		// Any change to the registered key in the static block must keep its upper-cased form
		// equal to "TAXJAR", or this call returns an empty catalog.
		return forConnector("TaxJar");
	}
	
	
	/**
	 * Reports whether a connector has a registered script map. Matching is case-insensitive:
	 * "taxjar", "TaxJar" and "TAXJAR" all return true, while any other name returns false. A null
	 * name makes toUpperCase throw NullPointerException, so callers must pass a non-null string.
	 */
	public static boolean hasConnector(String str) {
		// Upper-cases the name to match keys stored in that form by the static initializer.
		str = str.toUpperCase();
		// TAXJAR is the only key registered in catalogsByConnector.
		return catalogsByConnector.containsKey(str);
	}
	
	
	/**
	 * Builds a catalog for a connector name. It upper-cases the name, creates an instance holding
	 * the empty default map and, when the name is registered, replaces that map with the shared
	 * one. An unregistered name such as "Other" yields a catalog with no scripts rather than an
	 * error. Callers that need a real connector should check hasConnector first, or test hasScript
	 * on the result. As with hasConnector, a null name throws NullPointerException at toUpperCase.
	 */
	public static ScriptCatalog forConnector(String str) throws ConnectorException {
		// Must happen before the containsKey call, since keys are stored upper-cased, for example
		// "TaxJar" becomes "TAXJAR".
		str = str.toUpperCase();
		// A fresh instance is made on every call; it holds only a reference to a map.
		ScriptCatalog retval = new ScriptCatalog();
		// The shared map is assigned, not copied, so every catalog for TaxJar reads the same
		// Hashtable. Any code that wrote to scripts would therefore change the result for all of
		// them.
		if (catalogsByConnector.containsKey(str))
			retval.scripts = catalogsByConnector.get(str);
		// Returned in both cases; a registered connector is distinguishable only through
		// hasConnector or a non-empty getScriptNames result.
		return retval;
	}

}
