/*
 * Holds one recognition result and answers lookups over it. fromRawResults turns a JSON string or
 * object into an instance through DocReaderResultsJsonParser, and keeps the string in rawResult so
 * that getContainers can later pull containers out of it. The text getters first narrow textResult
 * fields by field type and lexical id in findByTypeAndLcid, then pick a value by source in
 * findBySource. The graphic getters filter graphicResult fields by type, page, source and light
 * and take the first that remains, while getQualityResult folds the imageQuality entries of one
 * page into a single int. clear empties the nested lists in place but keeps the objects that hold
 * them, and clone gives a shallow copy.
 */
package com.ralnevio.documentreader.api.results;

import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.internal.parser.DocReaderResultsJsonParser;
import com.ralnevio.documentreader.api.results.authenticity.DocumentReaderAuthenticityResult;
import com.ralnevio.documentreader.api.results.rfid.AccessControlProcedureType;
import com.ralnevio.documentreader.api.results.rfid.Application;
import com.ralnevio.documentreader.api.results.rfid.CertificateChain;
import com.ralnevio.documentreader.api.results.rfid.File;
import com.ralnevio.documentreader.api.results.rfid.RFIDSessionData;
import com.ralnevio.documentreader.api.results.rfid.SecurityObject;
import com.ralnevio.documentreader.api.results.rfid.SignerInfo;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Cloneable so that super.clone() in clone() succeeds instead of throwing
 * CloneNotSupportedException.
 */
public class DocumentReaderResults implements Cloneable {

    /**
     * Set by fromRawResults(String) only after a successful parse; the JSONObject overload leaves
     * it empty. getContainers reads containers from this string, so on an instance not built from
     * a string it receives the empty default.
     */
    public String rawResult = "";

    /**
     * Field containing information about graphic fields on the recognized document.
     */
    public DocumentReaderGraphicResult graphicResult = null;

    /**
     * Field containing information about text fields on the recognized document.
     */
    public DocumentReaderTextResult textResult = null;

    /**
     * Field containing information about document authenticity check.
     */
    public DocumentReaderAuthenticityResult authenticityResult;

    /**
     * List of structures describing positions of document.
     */
    public List<ElementPosition> documentPosition = new ArrayList<>();

    /**
     * List of structures describing positions of barcode.
     */
    public List<ElementPosition> barcodePosition = new ArrayList<>();

    /**
     * List of structures describing positions of mrz.
     */
    public List<ElementPosition> mrzPosition = new ArrayList<>();

    /**
     * List of quality groups responsible for image quality, each group refers to one of captured
     * images of the document.
     */
    public List<ImageQualityGroup> imageQuality = new ArrayList<>();

    /**
     * List of types of the recognized document.
     */
    public List<DocumentReaderDocumentType> documentType = new ArrayList<>();

    /**
     * List of document liveness rectangles.
     */
    public List<DocLivenessRect> docLivenessRects = new ArrayList<>();

    /**
     * Field containing information about the scanned RFID document.
     */
    public RFIDSessionData rfidSessionData;

    public DocumentReaderBarcodeResult barcodeResult;

    public VDSNCData vdsncData;

    public String dtcData;

    public int rfidResult = 1;

    public int chipPage = 0;

    public int morePagesAvailable = -1;

    public int elapsedTime = 0;

    public int elapsedTimeRFID = 0;

    public int irElapsedTime;

    public int processingFinishedStatus;

    public int animationImage = 0;

    /**
     * Null until assigned; unlike the list fields it has no empty default, so readers must check
     * for null.
     */
    public int[] multipageAnimationImage;

    public TransactionInfo transactionInfo = null;

    //--------------------------------------------------------------------------------------------
    public DocumentReaderResultsStatus status = DocumentReaderResultsStatus.fromJson(null);

    public String videoCaptureSessionId;

    public boolean highResolution;

    /**
     * Boxed, so it can stay null when no value is set, unlike the int fields that default to 0.
     */
    public Integer ppmIn;

    public int hologramTiltType = 0;


    //----------------------------------------------------------------------------------------------
    // Getter functions


    public String getTextFieldValueByType(int eVisualFieldType) {

        // Passes lexical id -1 and source -1, so findByTypeAndLcid prefers the field with lcid 0
        // and findBySource takes the first source found in the order 3, 18, 17. The value field is
        // returned, not originalValue.
        return this.getTextFieldValueByType(eVisualFieldType, -1, -1, false);
    }

    public String getTextFieldValueByType(int eVisualFieldType, int eRPRM_Lexical) {

        return this.getTextFieldValueByType(eVisualFieldType, eRPRM_Lexical, -1, false);
    }

    public String getTextFieldValueByType(int eVisualFieldType, int eRPRM_Lexical,
                                          int eRPRM_ResultType) {
        return this.getTextFieldValueByType(eVisualFieldType, eRPRM_Lexical, eRPRM_ResultType,
                false);
    }

    /**
     * Returns null at each failing step: no textResult, no field for the type and lexical id, or
     * no value for the source. With original true it returns originalValue from the same
     * DocumentReaderValue, otherwise value.
     */
    public String getTextFieldValueByType(int eVisualFieldType, int eRPRM_Lexical,
                                          int eRPRM_ResultType, boolean original) {
        if (textResult == null)
            return null;

        DocumentReaderTextField field = findByTypeAndLcid(eVisualFieldType, eRPRM_Lexical);

        if (field == null)
            return null;

        DocumentReaderValue value = findBySource(field, eRPRM_ResultType);

        if (value == null)
            return null;

        return original ? value.originalValue : value.value;
    }

    public String getTextFieldValueByTypeAndSource(int eVisualFieldType, int eRPRM_ResultType) {
        return this.getTextFieldValueByTypeAndSource(eVisualFieldType, eRPRM_ResultType, false);
    }

    public String getTextFieldValueByTypeAndSource(int eVisualFieldType, int eRPRM_ResultType,
                                                   boolean original) {
        // Fixes the lexical id at -1, so only the source narrows the value; a source of -1 here
        // again means the 3, 18, 17 fallback.
        return this.getTextFieldValueByType(eVisualFieldType, -1, eRPRM_ResultType, original);
    }

    public DocumentReaderTextField getTextFieldByType(int eVisualFieldType) {

        return this.getTextFieldByType(eVisualFieldType, -1);
    }


    public DocumentReaderTextField getTextFieldByType(int eVisualFieldType, int eRPRM_Lexical) {
        // Unlike the value getters, this does not check textResult itself; findByTypeAndLcid does
        // that and returns null.
        return findByTypeAndLcid(eVisualFieldType, eRPRM_Lexical);
    }

    public int getTextFieldStatusByType(int eVisualFieldType) {

        // Defaults the lexical id to 0, not -1, so only a field whose lcid is exactly 0 counts; a
        // field of the type with any other lcid gives status 2 here.
        return this.getTextFieldStatusByType(eVisualFieldType, 0);
    }

    public int getTextFieldStatusByType(int eVisualFieldType, int eRPRM_Lexical) {

        DocumentReaderTextField field;

        // The same 2 is returned when there are no text results and when no field matches.
        if (this.textResult == null)
            return 2;

        field = findByTypeAndLcid(eVisualFieldType, eRPRM_Lexical);

        if (field == null)
            return 2;

        return field.status;
    }

    public DocumentReaderGraphicField getGraphicFieldByType(int eGraphicFieldType,
                                                            int eRGL_GraphicResultType) {

        // Page -1 means any page, and the next overload adds lights 0, which means no light
        // filter.
        return getGraphicFieldByType(eGraphicFieldType, eRGL_GraphicResultType, -1);
    }


    public DocumentReaderGraphicField getGraphicFieldByType(int eGraphicFieldType,
                                                            int eRGL_GraphicResultType,
                                                            int pageIndex) {

        return getGraphicFieldByType(eGraphicFieldType, eRGL_GraphicResultType, pageIndex, 0);

    }

    public DocumentReaderGraphicField getGraphicFieldByType(int eGraphicFieldType,
                                                            int eRGL_GraphicResultType,
                                                            int pageIndex,
                                                            int eRPRM_Lights) {

        DocumentReaderGraphicField result = null;

        if (this.graphicResult == null)
            return null;

        // Matches go into a new list so that the filters below can remove entries without touching
        // graphicResult.fields.
        ArrayList<DocumentReaderGraphicField> fields = new ArrayList<>();

        // If graphicResult.fields changes during the loop, the ConcurrentModificationException
        // ends the scan, and the fields collected so far are still filtered and used.
        try {
            for (DocumentReaderGraphicField graphicField : this.graphicResult.fields) {

                if (graphicField == null)
                    continue;

                // A pageIndex of -1 accepts a field from any page; any other value must equal the
                // field's pageIndex.
                if (graphicField.fieldType == eGraphicFieldType && (pageIndex == -1 || graphicField.pageIndex == pageIndex))
                    fields.add(graphicField);
            }
        } catch (ConcurrentModificationException e) {
        }

        // A source of -1 skips this filter; otherwise only fields whose sourceType equals it
        // remain.
        if (eRGL_GraphicResultType != -1) {
            ListIterator<DocumentReaderGraphicField> iterator = fields.listIterator();
            while (iterator.hasNext()) {
                if (iterator.next().sourceType != eRGL_GraphicResultType)
                    iterator.remove();
            }
        }

        // Lights 0 skips this filter. Example: with page -1, source -1 and lights 0, fields of the
        // type on pages 0 and 1 both survive, and the one earlier in graphicResult.fields is
        // returned.
        if (eRPRM_Lights != 0) {

            ListIterator<DocumentReaderGraphicField> iterator = fields.listIterator();
            while (iterator.hasNext()) {
                if (iterator.next().light != eRPRM_Lights)
                    iterator.remove();
            }
        }

        // The first surviving field in graphicResult.fields order wins; if none survives, the
        // result is null.
        if (fields.size() > 0) {
            result = fields.get(0);
        }

        return result;
    }

    public Bitmap getGraphicFieldImageByType(int eGraphicFieldType) {

        return getGraphicFieldImageByType(eGraphicFieldType, -1);
    }

    public Bitmap getGraphicFieldImageByType(int eGraphicFieldType, int eRGL_GraphicResultType) {

        return getGraphicFieldImageByType(eGraphicFieldType, eRGL_GraphicResultType, -1);
    }

    public Bitmap getGraphicFieldImageByType(int eGraphicFieldType, int eRGL_GraphicResultType,
                                             int pageIndex) {
        return getGraphicFieldImageByType(eGraphicFieldType, eRGL_GraphicResultType, pageIndex, 0);
    }

    public Bitmap getGraphicFieldImageByType(int eGraphicFieldType, int eRGL_GraphicResultType,
                                             int pageIndex, int eRPRM_Lights) {
        Bitmap result = null;

        // Null when no field passes the filters, in which case no bitmap is produced and null is
        // returned.
        DocumentReaderGraphicField field = this.getGraphicFieldByType(eGraphicFieldType, eRGL_GraphicResultType,
                pageIndex, eRPRM_Lights);

        if (field != null) {
            result = field.getBitmap();
        }

        return result;
    }

    //----------------------------------------------------------------------------------------------

    public int getQualityResult(int eRPQT_QualityTypes) {
        // Feature type -1 asks for the combined result of the quality type.
        return getQualityResult(eRPQT_QualityTypes, -1);
    }

    public int getQualityResult(int eRPQT_QualityTypes, int eRPQFT_QualityFeatureType) {
        // Page defaults to 0, so only groups with pageIndex 0 are read. Unlike the graphic
        // getters, there is no any-page value here.
        return getQualityResult(eRPQT_QualityTypes, eRPQFT_QualityFeatureType, 0);
    }

    public int getQualityResult(int eRPQT_QualityTypes, int eRPQFT_QualityFeatureType, int pageIndex) {

        // No image quality check
        if (this.imageQuality == null)
            return 2;

        // Starts at 2 and stays there when imageQuality is empty, or when no group on the page has
        // an entry of the requested type or feature type.
        int result = 2;

        try {
            for (ImageQualityGroup group : this.imageQuality) {

                if (group == null || group.imageQualityList == null)
                    continue;

                // Only groups for the requested page contribute; groups on other pages are skipped
                // entirely.
                if (group.pageIndex != pageIndex)
                    continue;


                for (ImageQuality quality : group.imageQualityList) {

                    if (quality == null)
                        continue;

                    if (quality.type == eRPQT_QualityTypes) {
                        // Without a feature type, every entry of the type is considered: result 0
                        // ends this group's scan at once, result 1 is kept, and any other result
                        // is ignored. Example: entries with results 1 then 0 give 0; 1 and 1 give
                        // 1; a single entry with result 2 leaves the initial 2.
                        if (eRPQFT_QualityFeatureType == -1) {
                            if (quality.result == 0) {
                                result = 0;
                                break;
                            } else if (quality.result == 1) {
                                result = quality.result;
                            }
                        } else {
                            // With a feature type, the first entry of the type whose featureType
                            // matches decides the result, whatever its value.
                            if (quality.featureType == eRPQFT_QualityFeatureType) {
                                result = quality.result;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (ConcurrentModificationException e) {

        }

        return result;
    }

    //----------------------------------------------------------------------------------------------

    // private functions
    private DocumentReaderTextField findByTypeAndLcid(int eVisualFieldType, int eRPRM_Lexical) {

        // Works in two passes: first collect every field of the requested type in list order, then
        // choose among them by lexical id.
        ArrayList<DocumentReaderTextField> fields = new ArrayList<>();
        DocumentReaderTextField result = null;

        if (this.textResult == null || this.textResult.fields == null)
            return null;

        try {
            for (DocumentReaderTextField textField : this.textResult.fields) {

                if (textField == null)
                    continue;

                if (textField.fieldType == eVisualFieldType)
                    fields.add(textField);
            }
        } catch (ConcurrentModificationException e) {

        }

        // When no field has that type, null is returned before any lcid rule applies.
        if (fields.size() <= 0)
            return result;

        // With -1, the first field with lcid 0 is returned. If none has lcid 0, result is
        // overwritten on every pass, so the last field of the type wins. Example: lcids 5, 0, 7
        // give the 0 field; lcids 5, 7 give the 7 field.
        if (eRPRM_Lexical == -1) { // first with default lcid

            for (DocumentReaderTextField field : fields) {

                if (field == null)
                    continue;

                if (field.lcid == 0) {
                    result = field;
                    break;
                }

                result = field;

            }
        } else {
            // Any other lexical id needs an exact match, and the first field with that lcid wins.
            // If none matches, the result is null even when fields of the type exist.
            for (DocumentReaderTextField field : fields) {

                if (field == null)
                    continue;

                if (field.lcid == eRPRM_Lexical) {
                    result = field;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Find DocumentReaderValue inside DocumentReaderTextField by source.
     * <p>
     * If eRPRM_ResultType is set, just search inside current field.
     * If no data found from where we search then null is expected.
     * If eRPRM_ResultType is -1, search the sources 3, 18 and 17 in this order.
     *
     * @param field          Field where to search
     * @param eRPRM_ResultType Source to search for. -1 is priority mode: 3 > 18 > 17.
     * @return DocumentReaderValue if found. null otherwise
     */
    private DocumentReaderValue findBySource(DocumentReaderTextField field, int eRPRM_ResultType) {
        if (eRPRM_ResultType == -1) {
            // Each fallback step recurses with a fixed source, so it reuses the exact-match branch
            // below.
            DocumentReaderValue value = findBySource(field, 3);

            if (value != null)
                return value;

            value = findBySource(field, 18);

            if (value != null)
                return value;

            return findBySource(field, 17);
        } else {
            try {
                // The first value in field.values with this sourceType is returned, so later
                // values with the same source are never reached.
                for (DocumentReaderValue value : field.values) {

                    if (value == null)
                        continue;

                    if (value.sourceType == eRPRM_ResultType)
                        return value;
                }
            } catch (ConcurrentModificationException e) {

            }

            // if nothing found.
            return null;
        }
    }

    /**
     * Create a copy of the internal object and return to user
     *
     * @return copy of DocumentReaderResults
     */
    @Override
    public Object clone() {
        Object result = null;

        try {
            // Object.clone copies only field references, so the lists, nested results and
            // rawResult are shared with the original. Calling clear on either object therefore
            // empties the lists of both.
            result = super.clone();
        } catch (CloneNotSupportedException e) {
            // On failure the exception is logged and null is returned.
            DocumentReader.Instance().LOG.d(e);
        }

        return result;
    }

    /**
     * Create Document reader results object from raw results.
     *
     * @param rawResults String representation of raw results.
     * @return filled DocumentReaderResults object
     */
    public static DocumentReaderResults fromRawResults(String rawResults) {

        // Null or empty input gives a fresh instance with default fields and an empty rawResult
        // rather than null.
        if (rawResults == null || rawResults.isEmpty()) {
            return new DocumentReaderResults();
        }

        DocumentReaderResults results;

        try {
            // Malformed JSON, and any exception from the parser, lands in the catch below.
            results = fromRawResults(new JSONObject(rawResults));

            // Stored only after parsing succeeds, so a failed parse leaves rawResult empty.
            results.rawResult = rawResults;
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);

            // Callers get a non-null object either way; a failure looks like an empty result
            // rather than an exception.
            results = new DocumentReaderResults();
        }

        return results;
    }

    /**
     * Create Document reader results object from raw results.
     *
     * @param rawResults JSONObject representation of raw results.
     * @return filled DocumentReaderResults object
     */
    public static DocumentReaderResults fromRawResults(JSONObject rawResults) {

        if (rawResults == null)
            return new DocumentReaderResults();

        // This overload never sets rawResult, so an object built from a JSONObject keeps it empty
        // for getContainers.
        return DocReaderResultsJsonParser.parseRawResults(rawResults);
    }

    /**
     * Clear DocumentReaderResults object.
     *
     * Used for keeping DocumentReaderResults structure and deleting its content.
     */
    public void clear() {

        // Lists are emptied in place rather than replaced, so anything else holding the same
        // lists, such as a shallow clone, sees them emptied too.
        if (this.graphicResult != null && this.graphicResult.fields != null)
            this.graphicResult.fields.clear();

        if (this.textResult != null && this.textResult.fields != null )
            this.textResult.fields.clear();

        if (this.documentPosition != null)
            this.documentPosition.clear();

        if (this.documentType != null)
            this.documentType.clear();

        if (this.mrzPosition != null)
            this.mrzPosition.clear();

        if (this.barcodePosition != null)
            this.barcodePosition.clear();

        if (this.docLivenessRects != null)
            this.docLivenessRects.clear();


        //---------------------------------------------------------------------

        if (this.imageQuality != null) {

            // A ConcurrentModificationException stops the nested clearing, but imageQuality itself
            // is still cleared after the catch.
            try {
                for (ImageQualityGroup imageGroup : this.imageQuality) {

                    if (imageGroup == null)
                        continue;

                    if (imageGroup.imageQualityList != null) {
                        for (ImageQuality iq : imageGroup.imageQualityList) {
                            // Each entry's bound rectangles are emptied before the group's list of
                            // entries is cleared.
                            iq.boundRects.clear();
                        }

                        imageGroup.imageQualityList.clear();
                    }
                }
            } catch (ConcurrentModificationException e) {

            }

            this.imageQuality.clear();
        }

        //---------------------------------------------------------------------

        // Clear RFID Results

        if (this.rfidSessionData == null)
            return;


        // From here on, rfidSessionData is non-null; when there is no RFID data, the method has
        // already returned.
        if (this.rfidSessionData.accessControls != null) {
            try {
                for (AccessControlProcedureType acpt : this.rfidSessionData.accessControls) {
                    if (acpt == null)
                        continue;

                    if (acpt.notifications != null)
                        acpt.notifications.clear();
                }
            } catch (ConcurrentModificationException e) {

            }

            // Cleared after the catch, so the list is emptied even when the loop over its entries
            // was cut short.
            this.rfidSessionData.accessControls.clear();
        }

        //---------------------------------------------------------------------

        if (this.rfidSessionData.applications != null) {

            try {
                for (Application app : this.rfidSessionData.applications) {

                    if (app == null)
                        continue;

                    if (app.files == null)
                        continue;

                    // Each file's graphic, original and text field lists and its notifications are
                    // emptied before the application's file list is cleared.
                    for (File f : app.files) {

                        if (f == null)
                            continue;

                        if (f.docFieldsGraphics != null)
                            f.docFieldsGraphics.clear();

                        if (f.docFieldsOriginals != null)
                            f.docFieldsOriginals.clear();

                        if (f.docFieldsText != null)
                            f.docFieldsText.clear();

                        if (f.notifications != null)
                            f.notifications.clear();
                    }

                    app.files.clear();
                }
            } catch (ConcurrentModificationException e) {

            }

            this.rfidSessionData.applications.clear();
        }

        //---------------------------------------------------------------------

        if (this.rfidSessionData.securityObjects != null) {

            try {

                for (SecurityObject so : this.rfidSessionData.securityObjects) {

                    if (so == null)
                        continue;

                    if (so.notifications != null)
                        so.notifications.clear();


                    if (so.signerInfos == null)
                        continue;

                    // Signer infos are cleared from the inside out: issuer attributes, signed
                    // attributes and notifications first, then each certificate chain's
                    // extensions, issuer and subject attributes and notifications, then the chain
                    // list, and finally the signer list.
                    for (SignerInfo si : so.signerInfos) {
                        if (si.issuer != null && si.issuer.attributes != null)
                            si.issuer.attributes.clear();

                        if (si.signedAttributes != null)
                            si.signedAttributes.clear();

                        if (si.notifications != null)
                            si.notifications.clear();

                        if (si.certificateChain == null)
                            continue;

                        for (CertificateChain chain : si.certificateChain) {

                            if (chain.extensions != null)
                                chain.extensions.clear();

                            if (chain.issuer != null && chain.issuer.attributes != null)
                                chain.issuer.attributes.clear();

                            if (chain.notifications != null)
                                chain.notifications.clear();

                            if (chain.subject != null && chain.subject.attributes != null)
                                chain.subject.attributes.clear();
                        }

                        si.certificateChain.clear();
                    }


                    so.signerInfos.clear();
                }

            } catch (ConcurrentModificationException e) {

            }

            this.rfidSessionData.securityObjects.clear();
            this.rfidSessionData.dataFields.clear();
        }
    }


    //----------------------------------------------------------------------------------------------

    private static List<ElementPosition> getDocumentPositions(JSONObject json, String elFieldName) {

        // Builds a fresh list from the array under elFieldName. A missing key or a non-array value
        // gives an empty list, and entries for which ElementPosition.fromJson returns null are
        // dropped.
        List<ElementPosition> elementPositionList = new ArrayList<>();

        JSONArray jsonPart = json.optJSONArray(elFieldName);

        if (jsonPart != null) {

            for (int i = 0; i < jsonPart.length(); i++) {

                ElementPosition elPos =
                        ElementPosition.fromJson(jsonPart.optJSONObject(i));

                if (elPos != null)
                    elementPositionList.add(elPos);
            }
        }

        return elementPositionList;
    }

    private static JSONArray convertElementPositionsToJSONArray(List<ElementPosition> positionList) {

        JSONArray result = new JSONArray();

        for (ElementPosition position : positionList) {

            if (position == null)
                continue;

            // toJson yields a string; parsing it back into a JSONObject makes put nest a real
            // object rather than a quoted string. A position whose string fails to parse is logged
            // and left out, so the array can be shorter than the list.
            String unformattedStr = position.toJson();

            // unformat string before place it into RawResults
            try {
                result.put(new JSONObject(unformattedStr));
            } catch (JSONException e) {
                DocumentReader.Instance().LOG.e(e);
            }
        }

        return result;
    }


    /**
     *  Method gets containers from raw result by ids to be decrypted.
     *  @param containers int[] Array of containers ids.
     *  @return String with corresponding JSON.
     */
    public String getContainers(int[] containers) {
        // Reads from rawResult, so containers can only be found when it holds the raw string, as
        // it does after fromRawResults(String).
        return DocReaderResultsJsonParser.getEncryptedContainers(this.rawResult, containers);
    }

    /**
     *  Method gets encrypted containers from raw result by container id to be decrypted.
     *  @return String with encrypted containers JSON.
     */

    public String getEncryptedContainers() {
        // A fixed set of three container ids is handed to getContainers, and the result is
        // whatever JSON the parser extracts for them.
        int[] containerId = {48,49,50};
        return getContainers(containerId);
    }

    //----------------------------------------------------------------------------------------------
}
