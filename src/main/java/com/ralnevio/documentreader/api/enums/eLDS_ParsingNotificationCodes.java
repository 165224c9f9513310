/*
 * Turns the integer notification codes that come out of document parsing into display text. The
 * constants name each code, and getTranslation is the one method: it returns an empty string when
 * there is no Context. Otherwise it fetches the optional localization callback held weakly by the
 * DocumentReader singleton. It then picks an Android string resource for the code and hands the
 * Context, callback and resource id to getRegString. A code with no case comes back as its own
 * decimal digits, so every int input yields a String and none throws here.
 */
package com.ralnevio.documentreader.api.enums;

import android.content.Context;

import com.ralnevio.common.LocalizationCallbacks;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.R;

import java.lang.ref.WeakReference;

/**
 * Holds plain int constants rather than a Java enum, so a code is any int and nothing limits a
 * caller to the listed values. Any value the switch below does not list is still accepted and only
 * changes which branch getTranslation takes. Lines are sorted by name, not by value: EMPTY_ISSUER
 * is -1879048187, yet its neighbour DUPLICATING_EXTENSIONS above is -1879048169. Always look up
 * the literal rather than assuming order.
 */
public class eLDS_ParsingNotificationCodes {
    /**
     * Every constant is static final and set from an int literal, which makes it a compile-time
     * constant. That is required for its use as a case label in getTranslation, so giving one a
     * computed or non-final value would stop the switch from compiling.
     */
    public static final int NTF_LDS_ASN_CERTIFICATE_DUPLICATING_EXTENSIONS = -1879048169;
    public static final int NTF_LDS_ASN_CERTIFICATE_EMPTY_ISSUER = -1879048187;
    public static final int NTF_LDS_ASN_CERTIFICATE_EMPTY_SUBJECT = -1879048186;
    public static final int NTF_LDS_ASN_CERTIFICATE_FORCED_DEFAULT_CSCA_ROLE = -1879048178;
    public static final int NTF_LDS_ASN_CERTIFICATE_FORCED_DEFAULT_DS_ROLE = -1879048177;
    public static final int NTF_LDS_ASN_CERTIFICATE_INCORRECT_ISSUER_SUBJECT_DS = -1879048176;
    public static final int NTF_LDS_ASN_CERTIFICATE_INCORRECT_TIME_CODING = -1879048189;
    public static final int NTF_LDS_ASN_CERTIFICATE_INCORRECT_USE_OF_GENERALIZED_TIME = -1879048188;
    /**
     * INCORRECT_VERSION at -1879048191 is the lowest of the ASN certificate values here, and the
     * group runs up to DUPLICATING_EXTENSIONS at -1879048169. The values in between are not all
     * used, so leave a new value inside a group unused only after checking that no other line
     * already holds it.
     */
    public static final int NTF_LDS_ASN_CERTIFICATE_INCORRECT_VERSION = -1879048191;
    public static final int NTF_LDS_ASN_CERTIFICATE_NON_MATCHING_SIGNATURE_ALGORITHM = -1879048190;
    public static final int NTF_LDS_ASN_CERTIFICATE_UNSUPPORTED_CRITICAL_EXTENSION = -1879048184;
    /**
     * The three SIGNED_DATA codes are not adjacent in value: OID_INCORRECT is -1879047936, while
     * VERSION_INCORRECT and CONTENT_OID_INCORRECT are -1879047776 and -1879047775. Keep each one
     * paired with its own resource in the switch, because similar names do not mean similar
     * numbers.
     */
    public static final int NTF_LDS_ASN_SIGNED_DATA_CONTENT_OID_INCORRECT = -1879047775;
    public static final int NTF_LDS_ASN_SIGNED_DATA_OID_INCORRECT = -1879047936;
    public static final int NTF_LDS_ASN_SIGNED_DATA_VERSION_INCORRECT = -1879047776;
    /**
     * The signer-info attribute codes come in MISSING, DATA and VALUE triples whose values climb
     * by one in that order. Content type runs -1879047920, -1879047919, -1879047918; message
     * digest runs -1879047923, -1879047922, -1879047921; signing time runs -1879047909,
     * -1879047908, -1879047907.
     */
    public static final int NTF_LDS_ASN_SIGNER_INFO_CONTENT_TYPE_ATTR_DATA = -1879047919;
    public static final int NTF_LDS_ASN_SIGNER_INFO_CONTENT_TYPE_ATTR_MISSING = -1879047920;
    public static final int NTF_LDS_ASN_SIGNER_INFO_CONTENT_TYPE_ATTR_VALUE = -1879047918;
    public static final int NTF_LDS_ASN_SIGNER_INFO_LIST_CONTENT_DESCRIPTION_ATTR_DATA = -1879047905;
    public static final int NTF_LDS_ASN_SIGNER_INFO_LIST_CONTENT_DESCRIPTION_ATTR_MISSING = -1879047906;
    public static final int NTF_LDS_ASN_SIGNER_INFO_MESSAGE_DIGEST_ATTR_DATA = -1879047922;
    public static final int NTF_LDS_ASN_SIGNER_INFO_MESSAGE_DIGEST_ATTR_MISSING = -1879047923;
    /**
     * The name ends in a mixed-case Value unlike its siblings. It is referenced by this exact
     * spelling in getTranslation, so renaming it means changing that case label too. Code
     * elsewhere in the program that uses the field by name would break on a rename as well.
     */
    public static final int NTF_LDS_ASN_SIGNER_INFO_MESSAGE_DIGEST_ATTR_Value = -1879047921;
    public static final int NTF_LDS_ASN_SIGNER_INFO_SID_DIGEST_ALGORITHM_NOT_LISTED = -1879047924;
    public static final int NTF_LDS_ASN_SIGNER_INFO_SID_INCORRECT_CHOICE = -1879047925;
    public static final int NTF_LDS_ASN_SIGNER_INFO_SIGNING_TIME_ATTR_DATA = -1879047908;
    public static final int NTF_LDS_ASN_SIGNER_INFO_SIGNING_TIME_ATTR_MISSING = -1879047909;
    public static final int NTF_LDS_ASN_SIGNER_INFO_SIGNING_TIME_ATTR_VALUE = -1879047907;
    public static final int NTF_LDS_ASN_SIGNER_INFO_VERSION_INCORRECT = -1879047926;
    /**
     * The five AUTH_ML codes sit in their own band from -1845493483 to -1845493479, apart from the
     * other AUTH codes. Each maps to a resource whose name carries MLSignerInfo. Mixing an ML code
     * with the non-ML case of the same suffix would show the wrong message without any compile
     * error, because both are plain ints.
     */
    public static final int NTF_LDS_AUTH_ML_SIGNER_INFO_CERTIFICATE_CANT_FIND_CSCA = -1845493481;
    public static final int NTF_LDS_AUTH_ML_SIGNER_INFO_CERTIFICATE_REVOKED = -1845493480;
    public static final int NTF_LDS_AUTH_ML_SIGNER_INFO_CERTIFICATE_ROOT_IS_NOT_TRUSTED = -1845493482;
    public static final int NTF_LDS_AUTH_ML_SIGNER_INFO_CERTIFICATE_SIGNATURE_INVALID = -1845493479;
    public static final int NTF_LDS_AUTH_ML_SIGNER_INFO_CERTIFICATE_VALIDITY = -1845493483;
    /**
     * The non-ML AUTH_SIGNER_INFO codes run -1879047915 for VALIDITY through -1879047911 for
     * SIGNATURE_INVALID. The suffixes match the ML group one for one, so a maintainer adding a
     * suffix to one list will likely need a matching constant, case and resource in the other.
     */
    public static final int NTF_LDS_AUTH_SIGNER_INFO_CERTIFICATE_CANT_FIND_CSCA = -1879047913;
    public static final int NTF_LDS_AUTH_SIGNER_INFO_CERTIFICATE_REVOKED = -1879047912;
    public static final int NTF_LDS_AUTH_SIGNER_INFO_CERTIFICATE_ROOT_IS_NOT_TRUSTED = -1879047914;
    public static final int NTF_LDS_AUTH_SIGNER_INFO_CERTIFICATE_SIGNATURE_INVALID = -1879047911;
    public static final int NTF_LDS_AUTH_SIGNER_INFO_CERTIFICATE_VALIDITY = -1879047915;
    /**
     * The biometric data-block codes are large negative values that step by 65536 from one field
     * to the next. GENDER is -1877999616 and EYE_COLOR is -1877934080, a difference of 65536. The
     * switch compares the whole int, so a code with any other low bits set will not match these
     * cases and will fall through to the numeric default.
     */
    public static final int NTF_LDS_BIOMETRICS_BDB_DATA_EYE_COLOR = -1877934080;
    public static final int NTF_LDS_BIOMETRICS_BDB_DATA_FACE_IMAGE_TYPE = -1877409792;
    public static final int NTF_LDS_BIOMETRICS_BDB_DATA_GENDER = -1877999616;
    public static final int NTF_LDS_BIOMETRICS_BDB_DATA_HAIR_COLOR = -1877868544;
    public static final int NTF_LDS_BIOMETRICS_BDB_DATA_IMAGE_DATA_TYPE = -1877344256;
    /**
     * DATA_LENGTH_INCORRECT at -1878327296 is the one BDB_DATA code whose case label below is
     * written without the class prefix. Both spellings resolve to this same field.
     */
    public static final int NTF_LDS_BIOMETRICS_BDB_DATA_LENGTH_INCORRECT = -1878327296;
    public static final int NTF_LDS_BIOMETRICS_BDB_DATA_POSE_ANGLE_PITCH = -1877737472;
    public static final int NTF_LDS_BIOMETRICS_BDB_DATA_POSE_ANGLE_ROLL = -1877671936;
    public static final int NTF_LDS_BIOMETRICS_BDB_DATA_POSE_ANGLE_U_PITCH = -1877540864;
    public static final int NTF_LDS_BIOMETRICS_BDB_DATA_POSE_ANGLE_U_ROLL = -1877475328;
    public static final int NTF_LDS_BIOMETRICS_BDB_DATA_POSE_ANGLE_U_YAW = -1877606400;
    public static final int NTF_LDS_BIOMETRICS_BDB_DATA_POSE_ANGLE_YAW = -1877803008;
    /**
     * FORMAT_ID_INCORRECT, IMAGE_MISSING and VERSION_INCORRECT share the same 65536 spacing as the
     * data fields: -1878523904, -1878458368, -1878392832 in value order. Name order differs from
     * that value order.
     */
    public static final int NTF_LDS_BIOMETRICS_BDB_FORMAT_ID_INCORRECT = -1878458368;
    public static final int NTF_LDS_BIOMETRICS_BDB_IMAGE_MISSING = -1878523904;
    public static final int NTF_LDS_BIOMETRICS_BDB_VERSION_INCORRECT = -1878392832;
    /**
     * FORMAT_OWNER and FORMAT_TYPE each have a MISSING and an INCORRECT code. Within each pair
     * MISSING is lower by 65536: owner MISSING is -1878982656 against INCORRECT -1878917120.
     */
    public static final int NTF_LDS_BIOMETRICS_FORMAT_OWNER_INCORRECT = -1878917120;
    public static final int NTF_LDS_BIOMETRICS_FORMAT_OWNER_MISSING = -1878982656;
    public static final int NTF_LDS_BIOMETRICS_FORMAT_TYPE_INCORRECT = -1878786048;
    public static final int NTF_LDS_BIOMETRICS_FORMAT_TYPE_MISSING = -1878851584;
    public static final int NTF_LDS_BIOMETRICS_SUB_TYPE_INCORRECT = -1878589440;
    public static final int NTF_LDS_BIOMETRICS_SUB_TYPE_MISSING = -1878654976;
    public static final int NTF_LDS_BIOMETRICS_TYPE_INCORRECT = -1878720512;
    /**
     * Both BSI list codes have a version-incorrect meaning only. BLACK_LIST is -1879047720 and
     * DEFECT_LIST is -1879047728, the DEFECT value being lower although it sorts second by name.
     */
    public static final int NTF_LDS_BSI_BLACK_LIST_VERSION_INCORRECT = -1879047720;
    public static final int NTF_LDS_BSI_DEFECT_LIST_VERSION_INCORRECT = -1879047728;
    /**
     * The four CV_CERTIFICATE codes span -1862270463 to -1862270460 in the same band as the SI
     * codes below. Their resources are not named to one pattern: three use CVCertificate and
     * PRIVATE_KEY_INCORRECT_VERSION uses CV_Certificate. Copy the resource name from the existing
     * case rather than building it from the constant.
     */
    public static final int NTF_LDS_CV_CERTIFICATE_NON_CV_CA_DOMAIN_PARAMETERS = -1862270461;
    public static final int NTF_LDS_CV_CERTIFICATE_PRIVATE_KEY_INCORRECT_VERSION = -1862270460;
    public static final int NTF_LDS_CV_CERTIFICATE_PROFILE_INCORRECT_VERSION = -1862270463;
    public static final int NTF_LDS_CV_CERTIFICATE_VALIDITY = -1862270462;
    /**
     * The ICAO_APPLICATION codes pair UNSUPPORTED and INCONSISTENT for the LDS and Unicode
     * versions, at -1879048144 through -1879048141. Note that the LDS version pair is interleaved
     * with the Unicode pair by value.
     */
    public static final int NTF_LDS_ICAO_APPLICATION_LDS_VERSION_INCONSISTENT = -1879048142;
    public static final int NTF_LDS_ICAO_APPLICATION_LDS_VERSION_UNSUPPORTED = -1879048144;
    public static final int NTF_LDS_ICAO_APPLICATION_UNICODE_VERSION_INCONSISTENT = -1879048141;
    public static final int NTF_LDS_ICAO_APPLICATION_UNICODE_VERSION_UNSUPPORTED = -1879048143;
    /**
     * The ICAO_CERTIFICATE family is the largest group, running from VERSION_MISSED at -1879047680
     * up to MRZ_COUNTRY_NON_MATCHING at -1879047598. Extension codes carry EXT_ in the name, and
     * those with repeated words keep them as written. EXT_EXT_KEY_USAGE and EXT_KEY_USAGE are
     * separate codes with separate values and resources.
     */
    public static final int NTF_LDS_ICAO_CERTIFICATE_CHAIN_COUNTRY_NON_MATCHING = -1879047600;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_AUTH_KEY_ID_INCORRECT_DATA = -1879047652;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_AUTH_KEY_ID_KEY_ID_MISSED = -1879047651;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_AUTH_KEY_ID_MISSED = -1879047653;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_INCORRECT_DATA = -1879047659;
    /**
     * BASIC_C has two incorrect-usage codes, suffixed 1 and 2, at -1879047662 and -1879047661.
     * Each maps to its own resource ending in the same digit, so the digit is part of the key and
     * must be kept when adding or moving cases.
     */
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_INCORRECT_USAGE1 = -1879047662;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_INCORRECT_USAGE2 = -1879047661;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_MISSED = -1879047663;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_NOT_CRITICAL = -1879047660;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_PATH_LEN_C_INCORRECT = -1879047657;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_PATH_LEN_C_MISSED = -1879047658;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_CERT_POLICIES_EMPTY = -1879047621;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_CERT_POLICIES_INCORRECT_DATA = -1879047622;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_CERT_POLICIES_POLICY_ID_MISSED = -1879047620;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_CRL_DIST_POINT_EMPTY = -1879047617;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_CRL_DIST_POINT_INCORRECT_DATA = -1879047618;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_CRL_DIST_POINT_MISSED = -1879047619;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_CRL_DIST_POINT_POINT_MISSED = -1879047616;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_CSCA_ALT_NAMES_NON_MATCHING = -1879047609;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_CRITICAL = -1879047604;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_DOC_TYPES = -1879047624;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_DOC_TYPES_EMPTY = -1879047623;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_INCORRECT_DATA = -1879047626;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_MISSED = -1879047627;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_NON_COMPLIANT = -1879047605;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_VERSION = -1879047625;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_EXT_KEY_USAGE_INCORRECT_DATA = -1879047654;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_EXT_KEY_USAGE_INCORRECT_USAGE = -1879047655;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_EXT_KEY_USAGE_NOT_CRITICAL = -1879047656;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_CRITICAL = -1879047631;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_DN_EMPTY = -1879047630;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_DN_INCORRECT = -1879047629;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_DN_NON_COMPLIANT = -1879047628;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_EMPTY = -1879047634;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_INCORRECT_DATA = -1879047635;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_MISSED = -1879047636;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_NON_COMPLIANT = -1879047633;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_KEY_USAGE_INCORRECT_DATA = -1879047664;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_KEY_USAGE_MISSED = -1879047666;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_KEY_USAGE_NOT_CRITICAL = -1879047665;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_NAME_CHANGE_CRITICAL = -1879047606;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_NAME_CHANGE_INCORRECT_DATA = -1879047608;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_NAME_CHANGE_NON_COMPLIANT = -1879047607;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_OPTIONAL_CRITICAL = -1879047603;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_PRIVATE_KEY_UP_EMPTY = -1879047646;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_PRIVATE_KEY_UP_INCORRECT_DATA = -1879047647;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_PRIVATE_KEY_UP_MISSED = -1879047648;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_CRITICAL = -1879047640;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_DN_EMPTY = -1879047639;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_DN_INCORRECT = -1879047638;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_DN_NON_COMPLIANT = -1879047637;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_EMPTY = -1879047643;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_INCORRECT_DATA = -1879047644;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_MISSED = -1879047645;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_NON_COMPLIANT = -1879047642;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_KEY_ID_INCORRECT_DATA = -1879047649;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_KEY_ID_MISSED = -1879047650;
    public static final int NTF_LDS_ICAO_CERTIFICATE_EXT_USING_NON_COMPLIANT_DATA = -1879047667;
    /**
     * The ISSUER and SUBJECT checks are split into paired codes that differ in value.
     * ISSUER_COUNTRY_MISSED is -1879047678 while SUBJECT_COUNTRY_MISSED is -1879047675, so one
     * cannot be derived from the other by a fixed offset across every pair.
     */
    public static final int NTF_LDS_ICAO_CERTIFICATE_ISSUER_ATTRIBUTE_NON_COMPLIANT = -1879047612;
    public static final int NTF_LDS_ICAO_CERTIFICATE_ISSUER_COMMON_NAME_MISSED = -1879047677;
    public static final int NTF_LDS_ICAO_CERTIFICATE_ISSUER_COUNTRY_MISSED = -1879047678;
    public static final int NTF_LDS_ICAO_CERTIFICATE_ISSUER_COUNTRY_NON_COMPLIANT = -1879047676;
    public static final int NTF_LDS_ICAO_CERTIFICATE_ISSUER_SN_NON_COMPLIANT = -1879047614;
    public static final int NTF_LDS_ICAO_CERTIFICATE_ISSUER_SUBJECT_COUNTRY_NON_MATCHING = -1879047610;
    public static final int NTF_LDS_ICAO_CERTIFICATE_MISSED_EXTENSIONS = -1879047669;
    public static final int NTF_LDS_ICAO_CERTIFICATE_MRZ_COUNTRY_NON_MATCHING = -1879047598;
    public static final int NTF_LDS_ICAO_CERTIFICATE_SN_NON_COMPLIANT = -1879047615;
    public static final int NTF_LDS_ICAO_CERTIFICATE_SUBJECT_ATTRIBUTE_NON_COMPLIANT = -1879047611;
    public static final int NTF_LDS_ICAO_CERTIFICATE_SUBJECT_COMMON_NAME_MISSED = -1879047674;
    public static final int NTF_LDS_ICAO_CERTIFICATE_SUBJECT_COMMON_NAME_NON_COMPLIANT = -1879047601;
    public static final int NTF_LDS_ICAO_CERTIFICATE_SUBJECT_COUNTRY_MISSED = -1879047675;
    public static final int NTF_LDS_ICAO_CERTIFICATE_SUBJECT_COUNTRY_NON_COMPLIANT = -1879047673;
    public static final int NTF_LDS_ICAO_CERTIFICATE_SUBJECT_NON_COMPLIANT = -1879047602;
    public static final int NTF_LDS_ICAO_CERTIFICATE_SUBJECT_SN_NON_COMPLIANT = -1879047613;
    public static final int NTF_LDS_ICAO_CERTIFICATE_UNSUPPORTED_PUBLIC_KEY_ALGORITHM = -1879047670;
    public static final int NTF_LDS_ICAO_CERTIFICATE_UNSUPPORTED_SIGNATURE_ALGORITHM = -1879047671;
    public static final int NTF_LDS_ICAO_CERTIFICATE_USING_NON_COMPLIANT_DATA = -1879047672;
    public static final int NTF_LDS_ICAO_CERTIFICATE_VALIDITY = -1879047668;
    public static final int NTF_LDS_ICAO_CERTIFICATE_VERSION_INCORRECT = -1879047679;
    public static final int NTF_LDS_ICAO_CERTIFICATE_VERSION_MISSED = -1879047680;
    public static final int NTF_LDS_ICAO_CERTIFICATE_VISUAL_MRZ_COUNTRY_NON_MATCHING = -1879047599;
    /**
     * The COM codes run -1879048160 to -1879048154: LDS version incorrect and missing, Unicode
     * version incorrect and missing, then three DGPM codes. Their case labels below use the
     * class-qualified form, which compiles to the same comparison as the short name.
     */
    public static final int NTF_LDS_ICAO_COM_DGPM_INCORRECT = -1879048156;
    public static final int NTF_LDS_ICAO_COM_DGPM_MISSING = -1879048155;
    public static final int NTF_LDS_ICAO_COM_DGPM_UNEXPECTED = -1879048154;
    public static final int NTF_LDS_ICAO_COM_LDS_VERSION_INCORRECT = -1879048160;
    public static final int NTF_LDS_ICAO_COM_LDS_VERSION_MISSING = -1879048159;
    public static final int NTF_LDS_ICAO_COM_UNICODE_VERSION_INCORRECT = -1879048158;
    public static final int NTF_LDS_ICAO_COM_UNICODE_VERSION_MISSING = -1879048157;
    /**
     * DEVIATION_LIST_VERSION_INCORRECT at -1879047736 sits near the other list-version codes.
     * These include MASTER_LIST at -1879047744 and the two BSI lists at -1879047728 and
     * -1879047720, which are all eight apart.
     */
    public static final int NTF_LDS_ICAO_DEVIATION_LIST_VERSION_INCORRECT = -1879047736;
    /**
     * The LDS_OBJECT codes run from INCORRECT_CONTENT_OID at -1879047932 to VERSION_INCORRECT at
     * -1879047928. DG_HASH_MISSING and DG_HASH_EXTRA are neighbours, one apart.
     */
    public static final int NTF_LDS_ICAO_LDS_OBJECT_DG_HASH_EXTRA = -1879047929;
    public static final int NTF_LDS_ICAO_LDS_OBJECT_DG_HASH_MISSING = -1879047930;
    public static final int NTF_LDS_ICAO_LDS_OBJECT_DG_NUMBER_INCORRECT = -1879047931;
    public static final int NTF_LDS_ICAO_LDS_OBJECT_INCORRECT_CONTENT_OID = -1879047932;
    public static final int NTF_LDS_ICAO_LDS_OBJECT_VERSION_INCORRECT = -1879047928;
    public static final int NTF_LDS_ICAO_MASTER_LIST_VERSION_INCORRECT = -1879047744;
    /**
     * The ICAO_SIGNED_DATA codes fall in two clusters. CERTIFICATES_MISSED, CERTIFICATES_EMPTY and
     * CRLS_INCORRECT_USAGE are at -1879047760 to -1879047758. DIGEST_ALGORITHMS, SIGNER_INFOS and
     * VERSION are near -1879047935 to -1879047927.
     */
    public static final int NTF_LDS_ICAO_SIGNED_DATA_CERTIFICATES_EMPTY = -1879047759;
    public static final int NTF_LDS_ICAO_SIGNED_DATA_CERTIFICATES_MISSED = -1879047760;
    public static final int NTF_LDS_ICAO_SIGNED_DATA_CRLS_INCORRECT_USAGE = -1879047758;
    public static final int NTF_LDS_ICAO_SIGNED_DATA_DIGEST_ALGORITHMS_EMPTY = -1879047934;
    public static final int NTF_LDS_ICAO_SIGNED_DATA_DIGEST_ALGORITHMS_UNSUPPORTED = -1879047933;
    public static final int NTF_LDS_ICAO_SIGNED_DATA_SIGNER_INFOS_MULTIPLE_ENTRIES = -1879047927;
    public static final int NTF_LDS_ICAO_SIGNED_DATA_VERSION_INCORRECT = -1879047935;
    /**
     * The MRZ codes are the only positive values in the class, spanning 139272 for
     * DOCUMENT_TYPE_UNKNOWN to 139289 for COUNTRYCODE_VISUALMRZ_NON_MATCHING. The span has gaps,
     * for example 139275 and 139276 name no constant, so getTranslation returns those as plain
     * digits.
     */
    public static final int NTF_LDS_MRZ_COUNTRYCODE_VISUALMRZ_NON_MATCHING = 139289;
    public static final int NTF_LDS_MRZ_DOB_ERROR = 139280;
    public static final int NTF_LDS_MRZ_DOB_INCORRECT_CHECKSUM = 139281;
    public static final int NTF_LDS_MRZ_DOB_SYNTAX_ERROR = 139279;
    public static final int NTF_LDS_MRZ_DOCUMENT_TYPE_UNKNOWN = 139272;
    public static final int NTF_LDS_MRZ_DOE_ERROR = 139284;
    public static final int NTF_LDS_MRZ_DOE_INCORRECT_CHECKSUM = 139285;
    public static final int NTF_LDS_MRZ_DOE_SYNTAX_ERROR = 139283;
    public static final int NTF_LDS_MRZ_INCORRECT = 139288;
    public static final int NTF_LDS_MRZ_INCORRECT_CHECKSUM = 139287;
    public static final int NTF_LDS_MRZ_ISSUING_STATE_SYNTAX_ERROR = 139273;
    public static final int NTF_LDS_MRZ_NAME_IS_VOID = 139274;
    public static final int NTF_LDS_MRZ_NATIONALITY_SYNTAX_ERROR = 139278;
    public static final int NTF_LDS_MRZ_NUMBER_INCORRECT_CHECKSUM = 139277;
    public static final int NTF_LDS_MRZ_OPTIONAL_DATA_INCORRECT_CHECKSUM = 139286;
    public static final int NTF_LDS_MRZ_SEX_INCORRECT = 139282;
    /**
     * The SI info codes from -1862270976 to -1862270962 each name a version or algorithm problem
     * for one info kind. Examples are PACE, CA, TA, RI and AA. Values within one kind are
     * adjacent, for example AA runs -1862270964, -1862270963, -1862270962.
     */
    public static final int NTF_LDS_SI_AA_INFO_INCONSISTENT_ALGORITHM_REFERENCE = -1862270962;
    public static final int NTF_LDS_SI_AA_INFO_INCORRECT_VERSION = -1862270964;
    public static final int NTF_LDS_SI_AA_INFO_UNSUPPORTED_ALGORITHM = -1862270963;
    public static final int NTF_LDS_SI_CA_DOMAIN_PARAMS_UNSUPPORTED_ALGORITHM = -1862270970;
    public static final int NTF_LDS_SI_CA_INFO_INCORRECT_VERSION = -1862270972;
    public static final int NTF_LDS_SI_CA_PUBLIC_KEY_UNSUPPORTED_ALGORITHM = -1862270971;
    public static final int NTF_LDS_SI_EID_SECURITY_UNSUPPORTED_DIGEST_ALGORITHM = -1862270967;
    public static final int NTF_LDS_SI_PACE_DOMAIN_PARAMS_UNSUPPORTED_ALGORITHM = -1862270973;
    public static final int NTF_LDS_SI_PACE_DOMAIN_PARAMS_USING_STD_REF = -1862270974;
    public static final int NTF_LDS_SI_PACE_INFO_DEPRECATED_VERSION = -1862270975;
    public static final int NTF_LDS_SI_PACE_INFO_UNSUPPORTED_STD_PARAMETERS = -1862270976;
    public static final int NTF_LDS_SI_RI_DOMAIN_PARAMS_UNSUPPORTED_ALGORITHM = -1862270965;
    public static final int NTF_LDS_SI_RI_INFO_INCORRECT_VERSION = -1862270966;
    /**
     * The SI_STORAGE codes form a separate run from PACE_INFO_NOT_AVAILABLE at -1862270720 to
     * PACE_INFOS_NON_CONSISTANT at -1862270704. These are seventeen values in a row, each with its
     * own case in getTranslation.
     */
    public static final int NTF_LDS_SI_STORAGE_CARD_INFO_LOCATOR_MULTIPLE_ENTRIES = -1862270709;
    public static final int NTF_LDS_SI_STORAGE_CA_ANONYMOUS_INFOS = -1862270714;
    public static final int NTF_LDS_SI_STORAGE_CA_DOMAIN_PARAMS_NOT_AVAILABLE = -1862270715;
    public static final int NTF_LDS_SI_STORAGE_CA_DOMAIN_PARAMS_NO_REQUIRED_OPTION = -1862270716;
    public static final int NTF_LDS_SI_STORAGE_CA_INCORRECT_INFOS_QUANTITY = -1862270711;
    public static final int NTF_LDS_SI_STORAGE_CA_INFO_NOT_AVAILABLE = -1862270717;
    public static final int NTF_LDS_SI_STORAGE_CA_INFO_NO_MATCHING_DOMAIN_PARAMS = -1862270713;
    public static final int NTF_LDS_SI_STORAGE_CA_INFO_NO_MATCHING_PUBLIC_KEY = -1862270712;
    public static final int NTF_LDS_SI_STORAGE_EID_SECURITY_INFO_MULTIPLE_ENTRIES = -1862270708;
    /**
     * NON_CONSISTANT is spelled this way in both the constant and its resource name,
     * ntfLDS_SI_Storage_PACEInfos_NonConsistant. Search with this spelling when tracing the code.
     */
    public static final int NTF_LDS_SI_STORAGE_PACE_INFOS_NON_CONSISTANT = -1862270704;
    public static final int NTF_LDS_SI_STORAGE_PACE_INFO_NOT_AVAILABLE = -1862270720;
    public static final int NTF_LDS_SI_STORAGE_PACE_INFO_NO_MATCHING_DOMAIN_PARAMS = -1862270718;
    public static final int NTF_LDS_SI_STORAGE_PACE_INFO_NO_STD_PARAMETERS = -1862270719;
    public static final int NTF_LDS_SI_STORAGE_PRIVILEGED_TI_INCORRECT_USAGE = -1862270706;
    public static final int NTF_LDS_SI_STORAGE_PRIVILEGED_TI_MULTIPLE_ENTRIES = -1862270707;
    public static final int NTF_LDS_SI_STORAGE_RI_DOMAIN_PARAMS_MULTIPLE_ENTRIES = -1862270705;
    public static final int NTF_LDS_SI_STORAGE_TA_INFO_NOT_AVAILABLE = -1862270710;
    public static final int NTF_LDS_SI_TA_INFO_FILE_ID_FOR_VERSION2 = -1862270968;
    public static final int NTF_LDS_SI_TA_INFO_INCORRECT_VERSION = -1862270969;
    /**
     * TA_PACE_STATIC_BINDING_USED at -1862270208 stands alone in its band.
     * UNSUPPORTED_IMAGE_FORMAT at -1879047910, below it, sits right after the AUTH signer-info
     * codes in value though far from them by name.
     */
    public static final int NTF_LDS_TA_PACE_STATIC_BINDING_USED = -1862270208;
    public static final int NTF_LDS_UNSUPPORTED_IMAGE_FORMAT = -1879047910;

/**
 * Returns the text for one notification code, called as getTranslation(context, code) with any
 * int. The steps are fixed: the Context check, then the callback lookup, then one switch that
 * returns straight from each case. A code the switch lists goes through getRegString with its
 * resource id, and anything else becomes String.valueOf(code). Nothing is cached between calls, so
 * each call repeats the singleton and callback lookups.
 */
public static String getTranslation(Context c, int code) {
    // Checked before anything touches DocumentReader, so a null Context returns "" without calling
    // Instance() or the resource lookup. For example getTranslation(null, 139288) returns "" even
    // though 139288 is a known MRZ code.
    if (c == null)
        return "";

    // Starts as null and stays null unless a live callback object is found. The same variable is
    // passed to every getRegString call below, so all branches see one callback choice per call.
    LocalizationCallbacks callbacks = null;
    // The singleton hands back the callback only through a WeakReference, so this class never
    // holds a strong reference to it. The reference itself may be null, which the next check
    // handles before dereferencing.
    WeakReference<LocalizationCallbacks> weak = DocumentReader.Instance().getLocalizationCallback();
    // Two empty cases end with a null callback: no WeakReference at all, or one whose referent has
    // been collected, since get() then returns null. Both give the same null value, so
    // getRegString cannot tell them apart.
    if (weak != null)
        callbacks = weak.get();

    // Each case returns at once, so there is no fall-through and the order of cases does not
    // change the result. Java requires distinct case labels, so a new constant that repeats
    // another constant's value and is added here will fail to compile. A repeated value left out
    // of the switch would instead silently share nothing.
    switch (code) {
        // A worked call: getTranslation(ctx, 139288) matches NTF_LDS_MRZ_INCORRECT and returns
        // getRegString(ctx, callbacks, R.string.ntfLDS_MRZ_Incorrect). The MRZ cases here list all
        // sixteen positive constants, grouped before the negative ones.
        case NTF_LDS_MRZ_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_Incorrect);
        case NTF_LDS_MRZ_INCORRECT_CHECKSUM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_IncorrectChecksum);
        case NTF_LDS_MRZ_OPTIONAL_DATA_INCORRECT_CHECKSUM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_OptionalData_IncorrectChecksum);
        case NTF_LDS_MRZ_DOE_INCORRECT_CHECKSUM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_DOE_IncorrectChecksum);
        case NTF_LDS_MRZ_DOE_ERROR:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_DOE_Error);
        case NTF_LDS_MRZ_DOE_SYNTAX_ERROR:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_DOE_SyntaxError);
        case NTF_LDS_MRZ_SEX_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_Sex_Incorrect);
        case NTF_LDS_MRZ_DOB_INCORRECT_CHECKSUM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_DOB_IncorrectChecksum);
        case NTF_LDS_MRZ_DOB_ERROR:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_DOB_Error);
        case NTF_LDS_MRZ_DOB_SYNTAX_ERROR:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_DOB_SyntaxError);
        case NTF_LDS_MRZ_NUMBER_INCORRECT_CHECKSUM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_Number_IncorrectChecksum);
        case NTF_LDS_MRZ_NATIONALITY_SYNTAX_ERROR:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_Nationality_SyntaxError);
        case NTF_LDS_MRZ_NAME_IS_VOID:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_Name_IsVoid);
        case NTF_LDS_MRZ_ISSUING_STATE_SYNTAX_ERROR:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_IssuingState_SyntaxError);
        case NTF_LDS_MRZ_DOCUMENT_TYPE_UNKNOWN:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_DocumentType_Unknown);
        case NTF_LDS_MRZ_COUNTRYCODE_VISUALMRZ_NON_MATCHING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_MRZ_CountryCode_VisualMrz_NonMatching);

        // The signer-info authentication cases come in two blocks of five, first the plain
        // SignerInfo resources and then the MLSignerInfo ones. Each suffix in the first block
        // reappears in the second with the ML resource.
        case NTF_LDS_AUTH_SIGNER_INFO_CERTIFICATE_VALIDITY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Auth_SignerInfo_Certificate_Validity);
        case NTF_LDS_AUTH_SIGNER_INFO_CERTIFICATE_ROOT_IS_NOT_TRUSTED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Auth_SignerInfo_Certificate_RootIsNotTrusted);
        case NTF_LDS_AUTH_SIGNER_INFO_CERTIFICATE_CANT_FIND_CSCA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Auth_SignerInfo_Certificate_CantFindCSCA);
        case NTF_LDS_AUTH_SIGNER_INFO_CERTIFICATE_REVOKED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Auth_SignerInfo_Certificate_Revoked);
        case NTF_LDS_AUTH_SIGNER_INFO_CERTIFICATE_SIGNATURE_INVALID:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Auth_SignerInfo_Certificate_SignatureInvalid);
        case NTF_LDS_AUTH_ML_SIGNER_INFO_CERTIFICATE_VALIDITY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Auth_MLSignerInfo_Certificate_Validity);
        case NTF_LDS_AUTH_ML_SIGNER_INFO_CERTIFICATE_ROOT_IS_NOT_TRUSTED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Auth_MLSignerInfo_Certificate_RootIsNotTrusted);
        case NTF_LDS_AUTH_ML_SIGNER_INFO_CERTIFICATE_CANT_FIND_CSCA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Auth_MLSignerInfo_Certificate_CantFindCSCA);
        case NTF_LDS_AUTH_ML_SIGNER_INFO_CERTIFICATE_REVOKED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Auth_MLSignerInfo_Certificate_Revoked);
        case NTF_LDS_AUTH_ML_SIGNER_INFO_CERTIFICATE_SIGNATURE_INVALID:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Auth_MLSignerInfo_Certificate_SignatureInvalid);
        // The LDS-object cases pass the R.string id for the matching ntfLDS_ICAO_LDSObject
        // resource. R.string ids are generated int fields, so a resource removed from the project
        // breaks compilation here rather than at run time.
        case NTF_LDS_ICAO_LDS_OBJECT_INCORRECT_CONTENT_OID:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_LDSObject_IncorrectContentOID);
        case NTF_LDS_ICAO_LDS_OBJECT_DG_NUMBER_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_LDSObject_DGNumber_Incorrect);
        case NTF_LDS_ICAO_LDS_OBJECT_DG_HASH_MISSING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_LDSObject_DGHash_Missing);
        case NTF_LDS_ICAO_LDS_OBJECT_DG_HASH_EXTRA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_LDSObject_DGHash_Extra);
        case NTF_LDS_ICAO_LDS_OBJECT_VERSION_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_LDSObject_Version_Incorrect);
        // Signer-info ASN cases map one-to-one onto resources named ntfLDS_ASN_SignerInfo_ plus a
        // suffix. The Value case below is the one constant among them with a mixed-case suffix.
        case NTF_LDS_ASN_SIGNER_INFO_VERSION_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_Version_Incorrect);
        case NTF_LDS_ASN_SIGNER_INFO_SID_INCORRECT_CHOICE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_SID_IncorrectChoice);
        case NTF_LDS_ASN_SIGNER_INFO_SID_DIGEST_ALGORITHM_NOT_LISTED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_SID_DigestAlgorithmNotListed);
        case NTF_LDS_ASN_SIGNER_INFO_MESSAGE_DIGEST_ATTR_MISSING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_MessageDigestAttr_Missing);
        case NTF_LDS_ASN_SIGNER_INFO_MESSAGE_DIGEST_ATTR_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_MessageDigestAttr_Data);
        // The mixed-case constant and the mixed-case resource suffix match here, so this pair
        // reads consistently even though the constant differs in case from its neighbours.
        case NTF_LDS_ASN_SIGNER_INFO_MESSAGE_DIGEST_ATTR_Value:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_MessageDigestAttr_Value);
        case NTF_LDS_ASN_SIGNER_INFO_CONTENT_TYPE_ATTR_MISSING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_ContentTypeAttr_Missing);
        case NTF_LDS_ASN_SIGNER_INFO_CONTENT_TYPE_ATTR_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_ContentTypeAttr_Data);
        case NTF_LDS_ASN_SIGNER_INFO_CONTENT_TYPE_ATTR_VALUE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_ContentTypeAttr_Value);
        case NTF_LDS_ASN_SIGNER_INFO_SIGNING_TIME_ATTR_MISSING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_SigningTimeAttr_Missing);
        case NTF_LDS_ASN_SIGNER_INFO_SIGNING_TIME_ATTR_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_SigningTimeAttr_Data);
        case NTF_LDS_ASN_SIGNER_INFO_SIGNING_TIME_ATTR_VALUE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_SigningTimeAttr_Value);
        case NTF_LDS_ASN_SIGNER_INFO_LIST_CONTENT_DESCRIPTION_ATTR_MISSING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_ListContentDescriptionAttr_Missing);
        case NTF_LDS_ASN_SIGNER_INFO_LIST_CONTENT_DESCRIPTION_ATTR_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignerInfo_ListContentDescriptionAttr_Data);
        // The three signed-data ASN cases are listed in a different order than their constants.
        // Order has no effect, since each label is a distinct int and each branch returns.
        case NTF_LDS_ASN_SIGNED_DATA_VERSION_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignedData_Version_Incorrect);
        case NTF_LDS_ASN_SIGNED_DATA_CONTENT_OID_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignedData_ContentOID_Incorrect);
        case NTF_LDS_ASN_SIGNED_DATA_OID_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_SignedData_OID_Incorrect);
        // UNSUPPORTED_IMAGE_FORMAT returns the resource ntfLDS_UnsupportedImageFormat, which has
        // no group word in its name unlike the cases around it.
        case NTF_LDS_UNSUPPORTED_IMAGE_FORMAT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_UnsupportedImageFormat);
        // The TA static-binding case maps to ntfLDS_TA_PACEStaticBindingUsed. The constant's value
        // lies in the same negative band as the SI and CV codes, even though its case sits beside
        // unrelated ones.
        case NTF_LDS_TA_PACE_STATIC_BINDING_USED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_TA_PACEStaticBindingUsed);
        // This case uses the resource spelling CV_Certificate while the next uses CVCertificate.
        // Both are exact generated field names, so each must be kept as written for its own case.
        case NTF_LDS_CV_CERTIFICATE_PRIVATE_KEY_INCORRECT_VERSION:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_CV_Certificate_PrivateKey_IncorrectVersion);
        case NTF_LDS_CV_CERTIFICATE_VALIDITY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_CVCertificate_Validity);
        // The SI_STORAGE cases cover the whole run of storage constants. Their resources are named
        // ntfLDS_SI_Storage_ followed by a camel-case form of the suffix, for example
        // NO_STD_PARAMETERS becomes PACE_Info_NoStdParameters.
        case NTF_LDS_SI_STORAGE_PACE_INFO_NO_STD_PARAMETERS:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_PACE_Info_NoStdParameters);
        case NTF_LDS_SI_STORAGE_PACE_INFO_NO_MATCHING_DOMAIN_PARAMS:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_PACE_Info_NoMatchingDomainParams);
        case NTF_LDS_SI_STORAGE_PACE_INFO_NOT_AVAILABLE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_PACE_Info_NotAvailable);
        case NTF_LDS_SI_STORAGE_CA_ANONYMOUS_INFOS:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_CA_AnonymousInfos);
        case NTF_LDS_SI_STORAGE_CA_DOMAIN_PARAMS_NO_REQUIRED_OPTION:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_CA_DomainParams_NoRequiredOption);
        case NTF_LDS_SI_STORAGE_CA_DOMAIN_PARAMS_NOT_AVAILABLE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_CA_DomainParams_NotAvailable);
        case NTF_LDS_SI_STORAGE_CA_INFO_NOT_AVAILABLE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_CA_Info_NotAvailable);
        case NTF_LDS_SI_STORAGE_CA_INFO_NO_MATCHING_PUBLIC_KEY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_CA_Info_NoMatchingPublicKey);
        case NTF_LDS_SI_STORAGE_CA_INFO_NO_MATCHING_DOMAIN_PARAMS:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_CA_Info_NoMatchingDomainParams);
        case NTF_LDS_SI_STORAGE_TA_INFO_NOT_AVAILABLE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_TA_Info_NotAvailable);
        case NTF_LDS_SI_STORAGE_CARD_INFO_LOCATOR_MULTIPLE_ENTRIES:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_CardInfoLocator_MultipleEntries);
        case NTF_LDS_SI_STORAGE_RI_DOMAIN_PARAMS_MULTIPLE_ENTRIES:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_RI_DomainParams_MultipleEntries);
        case NTF_LDS_SI_STORAGE_PRIVILEGED_TI_MULTIPLE_ENTRIES:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_PrivilegedTI_MultipleEntries);
        case NTF_LDS_SI_STORAGE_PRIVILEGED_TI_INCORRECT_USAGE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_PrivilegedTI_IncorrectUsage);
        case NTF_LDS_SI_STORAGE_EID_SECURITY_INFO_MULTIPLE_ENTRIES:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_eIDSecurityInfo_MultipleEntries);
        case NTF_LDS_SI_STORAGE_CA_INCORRECT_INFOS_QUANTITY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_CA_IncorrectInfosQuantity);
        // The storage PACE consistency case keeps the NonConsistant spelling in its resource name,
        // matching its constant.
        case NTF_LDS_SI_STORAGE_PACE_INFOS_NON_CONSISTANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_Storage_PACEInfos_NonConsistant);
        // The SI info cases below map version and algorithm codes for RI, CA, TA, eID security and
        // AA. The eID ones use a lowercase e in the resource names, as in
        // ntfLDS_SI_eIDSecurity_UnsupportedDigestAlgorithm.
        case NTF_LDS_SI_RI_INFO_INCORRECT_VERSION:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_RI_Info_IncorrectVersion);
        case NTF_LDS_SI_CA_INFO_INCORRECT_VERSION:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_CA_Info_IncorrectVersion);
        case NTF_LDS_SI_CA_PUBLIC_KEY_UNSUPPORTED_ALGORITHM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_CA_PublicKey_UnsupportedAlgorithm);
        case NTF_LDS_SI_CA_DOMAIN_PARAMS_UNSUPPORTED_ALGORITHM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_CA_DomainParams_UnsupportedAlgorithm);
        case NTF_LDS_SI_TA_INFO_INCORRECT_VERSION:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_TA_Info_IncorrectVersion);
        case NTF_LDS_SI_TA_INFO_FILE_ID_FOR_VERSION2:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_TA_Info_FileIDForVersion2);
        case NTF_LDS_SI_EID_SECURITY_UNSUPPORTED_DIGEST_ALGORITHM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_eIDSecurity_UnsupportedDigestAlgorithm);
        case NTF_LDS_SI_RI_DOMAIN_PARAMS_UNSUPPORTED_ALGORITHM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_RI_DomainParams_UnsupportedAlgorithm);
        case NTF_LDS_SI_AA_INFO_INCORRECT_VERSION:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_AA_Info_IncorrectVersion);
        case NTF_LDS_SI_AA_INFO_UNSUPPORTED_ALGORITHM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_AA_Info_UnsupportedAlgorithm);
        case NTF_LDS_SI_AA_INFO_INCONSISTENT_ALGORITHM_REFERENCE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_AA_Info_InconsistentAlgorithmReference);
        // The four PACE info cases end this SI block. The CV profile and domain-parameter cases
        // that follow use the CVCertificate spelling.
        case NTF_LDS_SI_PACE_DOMAIN_PARAMS_UNSUPPORTED_ALGORITHM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_PACE_DomainParams_UnsupportedAlgorithm);
        case NTF_LDS_SI_PACE_DOMAIN_PARAMS_USING_STD_REF:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_PACE_DomainParams_UsingStdRef);
        case NTF_LDS_SI_PACE_INFO_DEPRECATED_VERSION:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_PACE_Info_DeprecatedVersion);
        case NTF_LDS_SI_PACE_INFO_UNSUPPORTED_STD_PARAMETERS:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_SI_PACE_Info_UnsupportedStdParameters);
        case NTF_LDS_CV_CERTIFICATE_NON_CV_CA_DOMAIN_PARAMETERS:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_CVCertificate_NonCVCADomainParameters);
        case NTF_LDS_CV_CERTIFICATE_PROFILE_INCORRECT_VERSION:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_CVCertificate_Profile_IncorrectVersion);
        // The ICAO certificate cases start with version and issuer or subject name checks. The
        // resource suffixes join words differently, such as Issuer_CountryNonCompliant versus
        // Issuer_Country_Missed, so take each resource name from its case.
        case NTF_LDS_ICAO_CERTIFICATE_VERSION_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Version_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_VERSION_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Version_Incorrect);
        case NTF_LDS_ICAO_CERTIFICATE_ISSUER_COUNTRY_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Issuer_Country_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_ISSUER_COMMON_NAME_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Issuer_CommonName_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_SUBJECT_COUNTRY_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Subject_Country_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_ISSUER_COUNTRY_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Issuer_CountryNonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_SUBJECT_COUNTRY_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Subject_CountryNonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_UNSUPPORTED_SIGNATURE_ALGORITHM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_UnsupportedSignatureAlgorithm);
        case NTF_LDS_ICAO_CERTIFICATE_UNSUPPORTED_PUBLIC_KEY_ALGORITHM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_UnsupportedPublicKeyAlgorithm);
        case NTF_LDS_ICAO_CERTIFICATE_MISSED_EXTENSIONS:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_MissedExtensions);
        case NTF_LDS_ICAO_CERTIFICATE_VALIDITY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Validity);
        case NTF_LDS_ICAO_CERTIFICATE_USING_NON_COMPLIANT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_UsingNonCompliantData);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_USING_NON_COMPLIANT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_UsingNonCompliantData);
        // The three country-matching cases each select a different resource: chain, visual MRZ and
        // MRZ. Their constants differ by one, from -1879047600 down to -1879047598.
        case NTF_LDS_ICAO_CERTIFICATE_CHAIN_COUNTRY_NON_MATCHING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Chain_Country_NonMatching);
        case NTF_LDS_ICAO_CERTIFICATE_VISUAL_MRZ_COUNTRY_NON_MATCHING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_VisualMrz_Country_NonMatching);
        case NTF_LDS_ICAO_CERTIFICATE_MRZ_COUNTRY_NON_MATCHING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_MRZ_Country_NonMatching);
        // BasicC cases keep the 1 and 2 suffixes in both constant and resource. PATH_LEN_C codes
        // map to names containing PathLenC.
        case NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_INCORRECT_USAGE1:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_IncorrectUsage1);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_INCORRECT_USAGE2:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_IncorrectUsage2);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_NOT_CRITICAL:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_NotCritical);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_INCORRECT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_IncorrectData);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_PATH_LEN_C_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_PathLenC_Incorrect);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_BASIC_C_PATH_LEN_C_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_BasicC_PathLenC_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_KEY_USAGE_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_KeyUsage_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_KEY_USAGE_NOT_CRITICAL:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_KeyUsage_NotCritical);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_KEY_USAGE_INCORRECT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_KeyUsage_IncorrectData);
        // Serial-number compliance has three separate cases, for the certificate, the issuer and
        // the subject. Each uses its own SN resource.
        case NTF_LDS_ICAO_CERTIFICATE_SN_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_SN_NonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_ISSUER_SN_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Issuer_SN_NonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_SUBJECT_SN_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Subject_SN_NonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_ISSUER_ATTRIBUTE_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Issuer_AttributeNonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_SUBJECT_ATTRIBUTE_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Subject_AttributeNonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_ISSUER_SUBJECT_COUNTRY_NON_MATCHING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_IssuerSubject_Country_NonMatching);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_CSCA_ALT_NAMES_NON_MATCHING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_CSCA_AltNames_NonMatching);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_NAME_CHANGE_INCORRECT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_NameChange_IncorrectData);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_NAME_CHANGE_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_NameChange_NonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_NAME_CHANGE_CRITICAL:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_NameChange_Critical);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_DocTypeList_NonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_CRITICAL:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_DocTypeList_Critical);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_OPTIONAL_CRITICAL:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_Optional_Critical);
        case NTF_LDS_ICAO_CERTIFICATE_SUBJECT_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Subject_NonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_SUBJECT_COMMON_NAME_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Subject_CommonName_Missed);
        // The key-identifier cases cover the authority key id, including its inner key-id missing
        // code, and the subject key id. The private key usage period cases follow.
        case NTF_LDS_ICAO_CERTIFICATE_EXT_AUTH_KEY_ID_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_AuthKeyID_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_AUTH_KEY_ID_INCORRECT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_AuthKeyID_IncorrectData);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_AUTH_KEY_ID_KEY_ID_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_AuthKeyID_KeyID_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_KEY_ID_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_SubjectKeyID_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_KEY_ID_INCORRECT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_SubjectKeyID_IncorrectData);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_PRIVATE_KEY_UP_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_PrivateKeyUP_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_PRIVATE_KEY_UP_INCORRECT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_PrivateKeyUP_IncorrectData);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_PRIVATE_KEY_UP_EMPTY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_PrivateKeyUP_Empty);
        // Alternative-name cases for subject and issuer mirror each other: missed, incorrect data,
        // empty, non-compliant. The DN variants and the critical variants appear further down.
        case NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_INCORRECT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_IncorrectData);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_EMPTY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_Empty);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_NonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_INCORRECT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_IncorrectData);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_EMPTY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_Empty);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_NonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_EXT_KEY_USAGE_INCORRECT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_ExtKeyUsage_IncorrectData);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_EXT_KEY_USAGE_INCORRECT_USAGE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_ExtKeyUsage_IncorrectUsage);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_EXT_KEY_USAGE_NOT_CRITICAL:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_ExtKeyUsage_NotCritical);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_DN_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_DN_NonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_DN_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_DN_NonCompliant);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_DN_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_DN_Incorrect);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_DN_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_DN_Incorrect);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_DN_EMPTY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_DN_Empty);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_DN_EMPTY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_DN_Empty);
        // The document-type-list cases appear here and again below, where DOC_TYPES_EMPTY sits
        // among the certificate-policy cases. Placement carries no meaning because each label is
        // unique.
        case NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_DocTypeList_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_INCORRECT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_DocTypeList_IncorrectData);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_VERSION:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_DocTypeList_Version);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_DOC_TYPES:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_DocTypeList_DocTypes);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_CERT_POLICIES_EMPTY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_CertPolicies_Empty);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_CERT_POLICIES_INCORRECT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_CertPolicies_IncorrectData);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_DOC_TYPE_LIST_DOC_TYPES_EMPTY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_DocTypeList_DocTypes_Empty);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_CERT_POLICIES_POLICY_ID_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_CertPolicies_PolicyID_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_CRL_DIST_POINT_EMPTY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_CRLDistPoint_Empty);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_CRL_DIST_POINT_INCORRECT_DATA:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_CRLDistPoint_IncorrectData);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_CRL_DIST_POINT_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_CRLDistPoint_Missed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_CRL_DIST_POINT_POINT_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_CRLDistPoint_PointMissed);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_ISSUER_ALT_NAME_CRITICAL:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_IssuerAltName_Critical);
        case NTF_LDS_ICAO_CERTIFICATE_EXT_SUBJECT_ALT_NAME_CRITICAL:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Ext_SubjectAltName_Critical);
        case NTF_LDS_ICAO_CERTIFICATE_SUBJECT_COMMON_NAME_NON_COMPLIANT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Certificate_Subject_CommonNameNonCompliant);
        // The ICAO signed-data cases cover CRLs, certificates, digest algorithms, signer infos and
        // version. MASTER_LIST_VERSION_INCORRECT is the last case in this unqualified group.
        case NTF_LDS_ICAO_SIGNED_DATA_CRLS_INCORRECT_USAGE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_SignedData_CRLs_IncorrectUsage);
        case NTF_LDS_ICAO_SIGNED_DATA_CERTIFICATES_EMPTY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_SignedData_Certificates_Empty);
        case NTF_LDS_ICAO_SIGNED_DATA_CERTIFICATES_MISSED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_SignedData_Certificates_Missed);
        case NTF_LDS_ICAO_SIGNED_DATA_DIGEST_ALGORITHMS_EMPTY:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_SignedData_DigestAlgorithms_Empty);
        case NTF_LDS_ICAO_SIGNED_DATA_DIGEST_ALGORITHMS_UNSUPPORTED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_SignedData_DigestAlgorithms_Unsupported);
        case NTF_LDS_ICAO_SIGNED_DATA_SIGNER_INFOS_MULTIPLE_ENTRIES:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_SignedData_SignerInfos_MultipleEntries);
        case NTF_LDS_ICAO_SIGNED_DATA_VERSION_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_SignedData_Version_Incorrect);
        case NTF_LDS_ICAO_MASTER_LIST_VERSION_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_MasterList_Version_Incorrect);
        // Prefixing a constant with eLDS_ParsingNotificationCodes names the same static field as
        // the short name used elsewhere. The qualified and unqualified labels in this switch
        // compile to identical comparisons.
        case eLDS_ParsingNotificationCodes.NTF_LDS_ASN_CERTIFICATE_UNSUPPORTED_CRITICAL_EXTENSION:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_Certificate_UnsupportedCriticalExtension);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ASN_CERTIFICATE_INCORRECT_TIME_CODING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_Certificate_IncorrectTimeCoding);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ASN_CERTIFICATE_INCORRECT_USE_OF_GENERALIZED_TIME:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_Certificate_IncorrectUseOfGeneralizedTime);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ASN_CERTIFICATE_NON_MATCHING_SIGNATURE_ALGORITHM:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_Certificate_NonMatchingSignatureAlgorithm);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ASN_CERTIFICATE_INCORRECT_VERSION:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_Certificate_IncorrectVersion);
        // These ASN certificate cases use short names while the ones just above use the qualified
        // form. The two groups together cover the ASN certificate constants except
        // DUPLICATING_EXTENSIONS, which has its own case further down.
        case NTF_LDS_ASN_CERTIFICATE_EMPTY_ISSUER:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_Certificate_EmptyIssuer);
        case NTF_LDS_ASN_CERTIFICATE_EMPTY_SUBJECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_Certificate_EmptySubject);
        case NTF_LDS_ASN_CERTIFICATE_FORCED_DEFAULT_CSCA_ROLE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_Certificate_ForcedDefaultCSCARole);
        case NTF_LDS_ASN_CERTIFICATE_FORCED_DEFAULT_DS_ROLE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_Certificate_ForcedDefaultDSRole);
        case NTF_LDS_ASN_CERTIFICATE_INCORRECT_ISSUER_SUBJECT_DS:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_Certificate_IncorrectIssuerSubjectDS);
        // The COM and application version cases map to resources named ntfLDS_ICAO_COM_ and
        // ntfLDS_ICAO_Application_. In them, LDS and Unicode versions are each handled separately.
        case eLDS_ParsingNotificationCodes.NTF_LDS_ICAO_COM_LDS_VERSION_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_COM_LDS_Version_Incorrect);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ICAO_COM_LDS_VERSION_MISSING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_COM_LDS_Version_Missing);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ICAO_COM_UNICODE_VERSION_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_COM_Unicode_Version_Incorrect);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ICAO_COM_UNICODE_VERSION_MISSING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_COM_Unicode_Version_Missing);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ICAO_COM_DGPM_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_COM_DGPM_Incorrect);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ICAO_COM_DGPM_MISSING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_COM_DGPM_Missing);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ICAO_COM_DGPM_UNEXPECTED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_COM_DGPM_Unexpected);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ICAO_APPLICATION_LDS_VERSION_UNSUPPORTED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Application_LDSVersion_Unsupported);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ICAO_APPLICATION_UNICODE_VERSION_UNSUPPORTED:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Application_UnicodeVersion_Unsupported);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ICAO_APPLICATION_LDS_VERSION_INCONSISTENT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Application_LDSVersion_Inconsistent);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ICAO_APPLICATION_UNICODE_VERSION_INCONSISTENT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_Application_UnicodeVersion_Inconsistent);
        // The three list-version cases, BSI black list, BSI defect list and ICAO deviation list,
        // each return their own version-incorrect resource.
        case eLDS_ParsingNotificationCodes.NTF_LDS_BSI_BLACK_LIST_VERSION_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_BSI_BlackList_Version_Incorrect);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BSI_DEFECT_LIST_VERSION_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_BSI_DefectList_Version_Incorrect);
        case eLDS_ParsingNotificationCodes.NTF_LDS_ICAO_DEVIATION_LIST_VERSION_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ICAO_DeviationList_Version_Incorrect);

        // DUPLICATING_EXTENSIONS is placed apart from the other ASN certificate cases, but because
        // every branch returns immediately its position changes nothing.
        case NTF_LDS_ASN_CERTIFICATE_DUPLICATING_EXTENSIONS:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_ASN_Certificate_DuplicatingExtensions);

        // The biometrics cases use qualified names except for BDB_DATA_LENGTH_INCORRECT. Each
        // returns a resource under ntfLDS_Biometrics_. The pose-angle cases split into plain
        // PoseAngle and PoseAngleU resources for yaw, pitch and roll.
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_TYPE_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_Type_Incorrect);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_SUB_TYPE_MISSING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_SubType_Missing);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_SUB_TYPE_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_SubType_Incorrect);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_IMAGE_MISSING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Image_Missing);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_FORMAT_ID_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_FormatID_Incorrect);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_VERSION_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Version_Incorrect);
        // Written without the class prefix, unlike its neighbours; it still matches -1878327296
        // exactly like the others.
        case NTF_LDS_BIOMETRICS_BDB_DATA_LENGTH_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_DataLength_Incorrect);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_DATA_GENDER:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Data_Gender);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_DATA_EYE_COLOR:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Data_EyeColor);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_DATA_HAIR_COLOR:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Data_HairColor);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_DATA_POSE_ANGLE_YAW:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Data_PoseAngle_Yaw);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_DATA_POSE_ANGLE_PITCH:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Data_PoseAngle_Pitch);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_DATA_POSE_ANGLE_ROLL:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Data_PoseAngle_Roll);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_DATA_POSE_ANGLE_U_YAW:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Data_PoseAngleU_Yaw);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_DATA_POSE_ANGLE_U_PITCH:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Data_PoseAngleU_Pitch);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_DATA_POSE_ANGLE_U_ROLL:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Data_PoseAngleU_Roll);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_DATA_FACE_IMAGE_TYPE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Data_FaceImageType);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_BDB_DATA_IMAGE_DATA_TYPE:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_BDB_Data_ImageDataType);
        // The format type and format owner cases end the mapped list. Each has a Missing and an
        // Incorrect resource.
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_FORMAT_TYPE_MISSING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_FormatType_Missing);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_FORMAT_TYPE_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_FormatType_Incorrect);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_FORMAT_OWNER_MISSING:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_FormatOwner_Missing);
        case eLDS_ParsingNotificationCodes.NTF_LDS_BIOMETRICS_FORMAT_OWNER_INCORRECT:
            return DocumentReader.Instance().getRegString(c, callbacks, R.string.ntfLDS_Biometrics_FormatOwner_Incorrect);

        // Reached by any int that no case lists, so it is the fallback for values outside the
        // constants and for any constant left without a case. No exception or empty string is
        // produced here.
        default:
            // Yields the code's decimal form, sign included: 139275 gives "139275" and -5 gives
            // "-5". A caller therefore always gets something printable, but cannot tell a missing
            // mapping from a real message by type alone.
            return String.valueOf(code);
    }
}
}
