/*
 * Holds a result's summary status codes as ints, with details for optical and RFID checks in two
 * nested classes. Instances come only from the static fromJson methods, because every constructor
 * is private. A null or absent JSON object, and each missing key, falls back to 2, except
 * pagesCount, which falls back to 0. toJson writes the same keys back and serialises the nested
 * details through their own toJson, reparsing them so they appear as JSON objects.
 * DocumentReaderResults builds its default status with fromJson(null), so an unparsed result
 * reports 2 for every check.
 */
package com.ralnevio.documentreader.api.results;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONObject;

/**
 * Fields are private and have getters only, so after fromJson a status cannot be changed from
 * outside this class.
 */
public class DocumentReaderResultsStatus {

    /**
     * Tests overall status.
     * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
     */
    private int overallStatus = 2;

    /**
     * Optical tests overall status.
     * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
     */
    private int optical = 2;

    /**
     * Describes the detailed result from optical tests.
     * Regula.DocumentReader.DocumentReaderResultsStatus.DetailsOptical type.
     */
    private DetailsOptical detailsOptical = new DetailsOptical();

    /**
     * RFID tests overall status.
     * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
     */
    private int rfid = 2;

    /**
     * Describes the detailed result from RFID tests.
     * Regula.DocumentReader.DocumentReaderResultsStatus.DetailsRFID type.
     */
    private DetailsRFID detailsRFID = new DetailsRFID();

    /**
     * Portrait matching test.
     * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
     */
    private int portrait = 2;

    /**
     * Stop-list check result.
     * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
     */
    private int stopList = 2;


    /**
     * Private, so fromJson is the only way to get an instance; the field initialisers give the
     * all-2 state.
     */
    private DocumentReaderResultsStatus() {
    }

    /**
     * A null argument returns the default instance. Otherwise optInt yields 2 for any key that is
     * absent or cannot be read as a number.
     */
    public static DocumentReaderResultsStatus fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new DocumentReaderResultsStatus();
        }

        DocumentReaderResultsStatus status = new DocumentReaderResultsStatus();

        status.overallStatus = jsonObject.optInt("overallStatus", 2);
        status.optical = jsonObject.optInt("optical", 2);
        // optJSONObject gives null for a missing or non-object value, and DetailsOptical.fromJson
        // then returns its default instance, so detailsOptical is never null after this call.
        status.detailsOptical = DetailsOptical.fromJson(jsonObject.optJSONObject("detailsOptical"));
        status.rfid = jsonObject.optInt("rfid", 2);
        status.detailsRFID = DetailsRFID.fromJson(jsonObject.optJSONObject("detailsRFID"));
        status.portrait = jsonObject.optInt("portrait", 2);
        status.stopList = jsonObject.optInt("stopList", 2);

        return status;
    }

    /**
     * The nested toJson strings are parsed back into JSONObject so that they nest as objects. If
     * anything throws, the exception is logged and the keys added before it are still returned.
     */
    public String toJson() {
        final JSONObject json = new JSONObject();

        try {
            json.put("overallStatus", this.overallStatus);
            json.put("optical", this.optical);
            json.put("detailsOptical", new JSONObject(this.detailsOptical.toJson()));
            json.put("rfid", this.rfid);
            json.put("detailsRFID", new JSONObject(this.detailsRFID.toJson()));
            json.put("portrait", this.portrait);
            json.put("stopList", this.stopList);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.d(e);
        }

        return json.toString();
    }

    public int getOverallStatus() {
        return overallStatus;
    }

    public int getOptical() {
        return optical;
    }

    public DetailsOptical getDetailsOptical() {
        return detailsOptical;
    }

    public int getRfid() {
        return rfid;
    }

    public DetailsRFID getDetailsRFID() {
        return detailsRFID;
    }

    public int getPortrait() {
        return portrait;
    }

    public int getStopList() {
        return stopList;
    }

    /**
     * Per-check optical results; instances are created by fromJson and read only through getters.
     */
    public static class DetailsOptical {

        /**
         * Checks overall status by status of all checks.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int overallStatus = 2;

        /**
         * MRZ checks overall status.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int mrz = 2;

        /**
         * Text fields checks overall status.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int text = 2;

        /**
         * Document type check.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int docType = 2;

        /**
         * Visual security checks overall status.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int security = 2;

        /**
         * Image quality checks overall status.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int imageQA = 2;

        /**
         * Document expiration check status.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int expiry = 2;

        /**
         * VDS-NC check status.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int vds = 2;

        /**
         * Number of pages.
         */
        private int pagesCount;

        private DetailsOptical() {
        }

        /**
         * Package-private, so only code in this package, such as the enclosing fromJson, can
         * create details from JSON.
         */
        static DetailsOptical fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return new DetailsOptical();
            }

            DetailsOptical details = new DetailsOptical();

            details.overallStatus = jsonObject.optInt("overallStatus", 2);
            details.mrz = jsonObject.optInt("mrz", 2);
            details.text = jsonObject.optInt("text", 2);
            details.docType = jsonObject.optInt("docType", 2);
            details.security = jsonObject.optInt("security", 2);
            details.imageQA = jsonObject.optInt("imageQA", 2);
            details.expiry = jsonObject.optInt("expiry", 2);
            details.vds = jsonObject.optInt("vds", 2);
            // No fallback is given, so a missing pagesCount reads as 0, whereas every other field
            // here defaults to 2.
            details.pagesCount = jsonObject.optInt("pagesCount");

            return details;
        }

        public String toJson() {
            final JSONObject json = new JSONObject();

            try {
                json.put("overallStatus", this.overallStatus);
                json.put("mrz", this.mrz);
                json.put("text", this.text);
                json.put("docType", this.docType);
                json.put("security", this.security);
                json.put("imageQA", this.imageQA);
                json.put("expiry", this.expiry);
                json.put("vds", this.vds);
                // pagesCount is written like the other keys, so a value that defaulted to 0 comes
                // back as an explicit 0 rather than an absent key.
                json.put("pagesCount", this.pagesCount);
            } catch (Exception e) {
                DocumentReader.Instance().LOG.d(e);
            }

            return json.toString();
        }

        public int getOverallStatus() {
            return overallStatus;
        }

        public int getMrz() {
            return mrz;
        }

        public int getText() {
            return text;
        }

        public int getDocType() {
            return docType;
        }

        public int getSecurity() {
            return security;
        }

        public int getImageQA() {
            return imageQA;
        }

        public int getExpiry() {
            return expiry;
        }

        public int getVds() {
            return vds;
        }

        public int getPagesCount() {
            return pagesCount;
        }
    }

    /**
     * RFID check results; as with DetailsOptical, the private constructor leaves fromJson as the
     * only way to create an instance.
     */
    public static class DetailsRFID {

        /**
         * Passive Authentication check.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int pa = 2;

        /**
         * Chip Authentication check.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int ca = 2;

        /**
         * Active Authentication check.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int aa = 2;

        /**
         * Terminal Authentication check.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int ta = 2;

        /**
         * Basic Access Control check
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int bac = 2;

        /**
         * Password Authenticated Connection Establishment check.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int pace = 2;

        /**
         * Checks overall status by status of all checks.
         * Regula.DocumentReader.DocumentReaderResultsStatus.Values type.
         */
        private int overallStatus = 2;

        private DetailsRFID() {
        }

        static DetailsRFID fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return new DetailsRFID();
            }

            DetailsRFID details = new DetailsRFID();

            // The JSON keys are upper-case abbreviations while the fields are lower-case. toJson
            // writes the same upper-case keys, so a round trip through toJson and fromJson keeps
            // every value.
            details.pa = jsonObject.optInt("PA", 2);
            details.ca = jsonObject.optInt("CA", 2);
            details.aa = jsonObject.optInt("AA", 2);
            details.ta = jsonObject.optInt("TA", 2);
            details.bac = jsonObject.optInt("BAC", 2);
            details.pace = jsonObject.optInt("PACE", 2);
            details.overallStatus = jsonObject.optInt("overallStatus", 2);

            return details;
        }

        public String toJson() {
            final JSONObject json = new JSONObject();

            try {
                json.put("PA", this.pa);
                json.put("CA", this.ca);
                json.put("AA", this.aa);
                json.put("TA", this.ta);
                json.put("BAC", this.bac);
                json.put("PACE", this.pace);
                json.put("overallStatus", this.overallStatus);
            } catch (Exception e) {
                DocumentReader.Instance().LOG.d(e);
            }

            return json.toString();
        }

        public int getPA() {
            return pa;
        }

        public int getCA() {
            return ca;
        }

        public int getAA() {
            return aa;
        }

        public int getTA() {
            return ta;
        }

        public int getBAC() {
            return bac;
        }

        public int getPACE() {
            return pace;
        }

        public int getOverallStatus() {
            return overallStatus;
        }
    }
}
