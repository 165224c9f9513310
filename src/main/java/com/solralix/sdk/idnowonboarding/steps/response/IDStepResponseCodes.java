/*
 * Integer constants for step outcomes and for request identifiers in the onboarding flow. The
 * class holds no state or logic, so callers compare plain int values against these fields.
 */
package com.solralix.sdk.idnowonboarding.steps.response;

/**
 * Step error codes
 *
 */
public class IDStepResponseCodes {

    /**
     * Biomety error
     */
    public static final int STEP_RESULT_INVALID_BIOMETRY = 170008;

    /**
     * Biometry is not met
     */
    public static final int STEP_RESULT_BIOMETRY_NOT_MET = 3050;

    /**
     * STEP RESULT ERROR
     */
    public static final int STEP_RESULT_FAIL=170050;

    /**
     * Default response ok
     */
    public static final int STEP_RESULT_OK=170000;

    /**
     * Abort flow
     */
    public static final int STEP_RESULT_ABORT_FLOW=170007;

    /**
     * Secuence was canceled
     */
    public static final int STEP_RESULT_CANCELED=170001;

    /**
     * This value lies in the 30xx range with the permission, attempt and selfie results, apart
     * from the 1700xx range that holds STEP_RESULT_OK.
     */
    public static final int STEP_RESULT_FINISH_SUCCESS=3000;

    /**
     * User didn't accept the permissions
     */
    public static final int STEP_RESULT_PERMISSION_NOT_ACCEPTED=3010;

    public static final int STEP_RESULT_MAX_ATTEMPS_DAY=3020;

    /**
     * 190000 lies outside both the 1700xx and the 30xx result ranges used in this class.
     */
    public static final int STEP_RESULT_FINISH=190000;

    public static final int FINISH_ENROLLMENT_REQUEST = 101;

    public static final int START_ONBOARDING_REQUEST=998;

    public static final int START_DNI_REQUEST=9981;

    public static final int START_ONBOARDING_ABORT=170009;
    /**
     * Holds 170008, the same value as STEP_RESULT_INVALID_BIOMETRY, so an int comparison cannot
     * tell these two apart and a switch cannot list both as case labels.
     */
    public static final int START_ONBOARDING_FAIL=170008;

    /**
     * Step launch request
     */
    public static final int STEP_LAUNCH_REQUEST =1600;

    /**
     * request an step
     */
    public static final int STEP_REQUEST=1700;


    /**
     * Step responses
     */
    public static final int STEP_RESULT_USER_CANCELLED_ONBOARDING=3030;
    /**
     * The permission results 3031 and 3032 follow 3030 in sequence; START_PERMISSION_REQUEST below
     * is named as a request code, not a result.
     */
    public static final int STEP_RESULT_PERMISSION_OK=3032;
    public static final int STEP_RESULT_PERMISSION_NOT_MET =3031;
    public static final int START_PERMISSION_REQUEST =997;

    public static final int STEP_RESULT_DOCUMENT_MAX_LOCAL_ATTEMPS=3033;

    public static final int STEP_RESULT_DOCUMENT_BACK_MAX_LOCAL_ATTEMPS=3034;

   public static final int STEP_RESULT_SELFIE_MAX_LOCAL_ATTEMPS=3035;

   public static final int STEP_RESULT_SELFIE_MAX_ATTEMPS_REACHED=3036;

    /**
     * The document and selfie rejection codes continue the 1700xx series at 170051 to 170054,
     * after STEP_RESULT_FAIL at 170050.
     */
    public static final int STEP_RESULT_DOCUMENT_QUALITY_FAIL=170051;

    public static final int STEP_RESULT_DOCUMENT_NOT_MATCH=170052;

    public static final int STEP_RESULT_DOCUMENT_INTEGRITY_FAIL=170053;

   public static final int STEP_RESULT_SELFIE_NOT_VALID=170054;
}
