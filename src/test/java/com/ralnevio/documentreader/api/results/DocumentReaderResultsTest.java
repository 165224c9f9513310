/*
 * Parses one fixed JSON results string with DocumentReaderResults.fromRawResults and checks the
 * lookups on the result. Text fields are looked up by type, lcid and source, and statuses are read
 * with defaults for parts the JSON leaves out. Text that cannot be parsed must give an object
 * whose lookups still answer. The last test checks that clear empties both the text fields and the
 * image quality groups.
 */
package com.ralnevio.documentreader.api.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentReaderResultsTest {

    /**
     * Holds two type-25 fields and one type-8 field. The type-25 fields are one with lcid 5 and
     * one with lcid 0, and the lcid-0 field has values from sources 17 and 3. The type-8 field has
     * lcid 7 and no status. There is no rfid or detailsRFID part, so their defaults can be
     * checked.
     */
    private static final String RESULTS = "{"
            + "\"status\": {\"overallStatus\": 1, \"optical\": 0, \"detailsOptical\": {\"pagesCount\": 2}},"
            + "\"textResult\": {\"fields\": ["
            + "  {\"fieldType\": 25, \"lcid\": 5, \"status\": 0, \"values\": [{\"sourceType\": 3, \"value\": \"SCHMIDT\"}]},"
            + "  {\"fieldType\": 25, \"lcid\": 0, \"status\": 1, \"values\": ["
            + "    {\"sourceType\": 17, \"value\": \"GARCIA\"},"
            + "    {\"sourceType\": 3, \"value\": \"GARCÍA\", \"originalValue\": \"GARCIA<\"}]},"
            + "  {\"fieldType\": 8, \"lcid\": 7, \"values\": [{\"sourceType\": 18, \"value\": \"1990-01-02\"}]}"
            + "]}}";

    @Test
    public void textFieldsAreFoundByTypeLcidAndSource() {
        DocumentReaderResults results = DocumentReaderResults.fromRawResults(RESULTS);

        // lcid 0 is preferred, and within it source 3 wins over 17
        assertEquals("GARCÍA", results.getTextFieldValueByType(25));
        // With the last argument true the expected result is the originalValue, GARCIA<, of the
        // same entry the one-argument call picks, so -1 for lcid and source leaves that choice
        // unchanged.
        assertEquals("GARCIA<", results.getTextFieldValueByType(25, -1, -1, true));
        assertEquals("GARCIA", results.getTextFieldValueByTypeAndSource(25, 17));
        assertEquals("SCHMIDT", results.getTextFieldValueByType(25, 5));
        // without an lcid 0 field the last field of the type is taken
        assertEquals("1990-01-02", results.getTextFieldValueByType(8));
        // The type-8 field only has a source-18 value, so asking for source 3 finds nothing.
        assertNull(results.getTextFieldValueByTypeAndSource(8, 3));
        assertNull(results.getTextFieldValueByType(99));

        // 1 is the status of the lcid-0 field, and 0 is the status of the lcid-5 field asked for
        // on the next line.
        assertEquals(1, results.getTextFieldStatusByType(25));
        assertEquals(0, results.getTextFieldStatusByType(25, 5));
        // The type-8 field has no status in the JSON, so 2 is what a missing status reads as.
        assertEquals(2, results.getTextFieldStatusByType(8));
    }

    @Test
    public void statusIsReadWithDefaultsForMissingParts() {
        DocumentReaderResults results = DocumentReaderResults.fromRawResults(RESULTS);

        assertEquals(1, results.status.getOverallStatus());
        assertEquals(0, results.status.getOptical());
        // rfid is absent from the status object, and the expected 2 is the same default a missing
        // text field status gives.
        assertEquals(2, results.status.getRfid());
        assertEquals(2, results.status.getDetailsOptical().getPagesCount());
        // detailsRFID is absent too, yet a non-null object comes back, again with overallStatus 2.
        assertEquals(2, results.status.getDetailsRFID().getOverallStatus());
        assertEquals(RESULTS, results.rawResult);
    }

    @Test
    public void unreadableResultsGiveAnEmptyObject() {
        DocumentReaderResults results = DocumentReaderResults.fromRawResults("{not json");

        // For text that cannot be parsed, rawResult is empty rather than the input, and textResult
        // is null.
        assertEquals("", results.rawResult);
        assertNull(results.textResult);
        assertNull(results.getTextFieldValueByType(25));
        // Even with a null textResult, the lookups return null and 2 instead of throwing.
        assertEquals(2, results.getTextFieldStatusByType(25));
        assertEquals(2, results.status.getOverallStatus());
    }

    @Test
    public void aQualityGroupWithoutItsListIsReadAndCleared() {
        DocumentReaderResults results = DocumentReaderResults.fromRawResults(RESULTS);
        ImageQualityGroup group = new ImageQualityGroup();
        // A group whose list is null must not break getQualityResult, which still answers 2 for
        // index 0.
        group.imageQualityList = null;
        results.imageQuality.add(group);

        assertEquals(2, results.getQualityResult(0));
        results.clear();
        assertTrue(results.imageQuality.isEmpty());
        assertTrue(results.textResult.fields.isEmpty());
    }
}
