/*
 * Checks how notification codes are turned into text with the Android string resources under
 * Robolectric. Three known codes must give exactly the text of their resource. Codes with no
 * entry, a negative one included, must come back as their decimal number. A null context must give
 * an empty string.
 */
package com.ralnevio.documentreader.api.enums;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ralnevio.documentreader.api.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class eLDS_ParsingNotificationCodesTest {

    @Test
    public void codesMapToTheirMessagesAndUnknownCodesToTheirNumber() {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(context.getString(R.string.ntfLDS_ASN_Certificate_EmptyIssuer),
                eLDS_ParsingNotificationCodes.getTranslation(context, eLDS_ParsingNotificationCodes.NTF_LDS_ASN_CERTIFICATE_EMPTY_ISSUER));
        assertEquals(context.getString(R.string.ntfLDS_ASN_SignerInfo_MessageDigestAttr_Value),
                eLDS_ParsingNotificationCodes.getTranslation(context, eLDS_ParsingNotificationCodes.NTF_LDS_ASN_SIGNER_INFO_MESSAGE_DIGEST_ATTR_Value));
        assertEquals(context.getString(R.string.ntfLDS_MRZ_DOB_IncorrectChecksum),
                eLDS_ParsingNotificationCodes.getTranslation(context, eLDS_ParsingNotificationCodes.NTF_LDS_MRZ_DOB_INCORRECT_CHECKSUM));
        // Neither 139275 nor -5 matches a known code, so the expected text is the number itself
        // rather than a resource string.
        assertEquals("139275", eLDS_ParsingNotificationCodes.getTranslation(context, 139275));
        assertEquals("-5", eLDS_ParsingNotificationCodes.getTranslation(context, -5));
        // The code here is a known one, so the empty result comes from the null context and not
        // from a missing entry.
        assertEquals("", eLDS_ParsingNotificationCodes.getTranslation(null, eLDS_ParsingNotificationCodes.NTF_LDS_MRZ_DOB_ERROR));
    }
}
