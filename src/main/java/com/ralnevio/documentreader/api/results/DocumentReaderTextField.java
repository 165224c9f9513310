package com.ralnevio.documentreader.api.results;

import android.content.Context;

import com.ralnevio.documentreader.api.enums.LCID;
import com.ralnevio.documentreader.api.enums.eVisualFieldType;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Several instances can share a fieldType and differ only in lcid. Lookups by type must pick among
 * them.
 */
public class DocumentReaderTextField {

    /**
     * Type of {@link DocumentReaderTextField}.
     * <br> Can be found in enums as {@link eVisualFieldType}.
     * <br>
     * <br><b>Note:</b> Several fields can have the same type (e.g., different LCIDs)
     */
    public int fieldType = 0;

    /**
     * Lexical Country Identifier of the field.
     */
    public int lcid = 0;
    /**
     * Value of the field.
     */
    public String value;
    /**
     * List of {@link DocumentReaderValue}. Contains different values of text for different sources.
     */
    public List<DocumentReaderValue> values = new ArrayList<>();

    /**
     * List of {@link DocumentReaderComparison}. Contains result of comparison between different values from {@link DocumentReaderTextField#values}.
     */
    public List<DocumentReaderComparison> comparisonList = new ArrayList<>();

    /**
     * Validity status of the field.
     */
    public int validityStatus;
    /**
     * Comparison status of the field.
     */
    public int comparisonStatus;

    /**
     * List of {@link DocumentReaderValidity}. List of results of different checks.
     */
    public List<DocumentReaderValidity> validityList = new ArrayList<>();

    /**
     * Status of the field.
     */
    public int status = 0;

    public DocumentReaderTextField() {
    }

    public String getFieldName(Context context) {
        return eVisualFieldType.getTranslation(context, fieldType);
    }

    public String getLcidName(Context context) {
        return LCID.getTranslation(context, lcid);
    }

    /**
     * Unlike the lookup in DocumentReaderResults, source 102 is also considered here. Among
     * repeats of 102, 18 or 17, the last one wins, but the first 3 returns at once. Sources [17,
     * 18, 17] give the 18 value, and no ranked source gives null.
     */
    public DocumentReaderValue value() {

        DocumentReaderValue result = null;
        try {
            for (DocumentReaderValue docReaderValue : values) {
                // source 3 wins at once; otherwise priority is 102 > 18 > 17
                if (docReaderValue.sourceType == 3) {
                    return docReaderValue;
                } else if (docReaderValue.sourceType == 102) {
                    result = docReaderValue;
                } else if (docReaderValue.sourceType == 18) {
                    if (result == null || result.sourceType != 102)
                        result = docReaderValue;
                } else if (docReaderValue.sourceType == 17) {
                    if (result == null || (result.sourceType != 102 && result.sourceType != 18))
                        result = docReaderValue;
                }
            }
        } catch (ConcurrentModificationException ignored) {
        }

        return result;
    }

    /**
     * Returns the first value with exactly this source, or null when there is none.
     */
    public DocumentReaderValue value(int eRPRM_ResultType) {

        try {
            for (DocumentReaderValue docReaderValue : values) {
                if (docReaderValue.sourceType == eRPRM_ResultType) {
                    return docReaderValue;
                }
            }

        } catch (ConcurrentModificationException ignored) {
        }
        return null;
    }
}
