/*
 * Checks the file picker screen. Each button starts a system chooser, and the chooser's answer
 * becomes result 1001 with a "path" extra for an image or a "uri" extra for a PDF, or 1002 with no
 * extras when the picker is cancelled. The choose helper clicks a button and returns the chooser
 * request it started.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.pickfile;

import static onboarding.Onboarding.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solralix.sdk.idnowonboarding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PickFileActivityTest {

    /** The system picker answers with a document Uri; an image comes back as the path after its ':'. */
    @Test
    public void picksAnImageOrAPdf() {
        PickFileActivity screen = Robolectric.buildActivity(PickFileActivity.class).setup().get();
        ShadowActivity.IntentForResult chooser = choose(screen, R.id.buttonImage);
        assertEquals(PickFileActivity.Companion.getPICK_PICTURE_REQUEST_CODE(), chooser.requestCode);
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image:/data/card.png")));
        assertEquals(1001, shadowOf(screen).getResultCode());
        assertEquals("/data/card.png", shadowOf(screen).getResultIntent().getStringExtra("path"));

        // a gallery's media Uri has no ':' in its path: its id
        screen = Robolectric.buildActivity(PickFileActivity.class).setup().get();
        shadowOf(screen).receiveResult(choose(screen, R.id.buttonImage).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        assertEquals(1001, shadowOf(screen).getResultCode());
        // With no ':' in the path, the last segment, 42, comes back as the path.
        assertEquals("42", shadowOf(screen).getResultIntent().getStringExtra("path"));

        screen = Robolectric.buildActivity(PickFileActivity.class).setup().get();
        chooser = choose(screen, R.id.buttonPdf);
        Uri pdf = Uri.parse("content://com.android.providers.downloads.documents/document/42");
        // For a PDF, the picked Uri itself is returned under "uri".
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(pdf));
        assertEquals(1001, shadowOf(screen).getResultCode());
        assertEquals(pdf, shadowOf(screen).getResultIntent().getParcelableExtra("uri"));
    }

    @Test
    public void cancelledPickerFails1002() {
        PickFileActivity screen = Robolectric.buildActivity(PickFileActivity.class).setup().get();
        shadowOf(screen).receiveResult(choose(screen, R.id.buttonImage).intent, Activity.RESULT_CANCELED, null);
        assertEquals(1002, shadowOf(screen).getResultCode());
        // The result intent exists but holds no extras.
        assertNull(shadowOf(screen).getResultIntent().getExtras());
    }

    private static ShadowActivity.IntentForResult choose(PickFileActivity screen, int button) {
        // Clicks the button inside the activity's content root, then pops the started request,
        // which must be a chooser.
        click(screen.findViewById(android.R.id.content), button);
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        return chooser;
    }
}
