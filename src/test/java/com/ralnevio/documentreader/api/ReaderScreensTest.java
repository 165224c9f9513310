/*
 * Runs the reader's capture screen, RFID screen, Bluetooth help dialog and video encoder under
 * Robolectric. A test first fills the shared DocumentReader singleton through initialized, then
 * asks the reader to open a screen, takes the intent it started from the shadow application and
 * builds the activity from it; deinitialize clears the singleton afterwards. Every screen's
 * completion lands in one Answers list, one action per completion, so tests that open two screens
 * read the entries by index. Work done on the core's and the encoder's threads reaches the test
 * through the main looper, which await advances in 50 ms steps.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.common.RegCameraFragment;
import com.ralnevio.common.video.VideoEncoder;
import com.ralnevio.common.video.VideoFrame;
import com.ralnevio.documentreader.api.ble.RegulaBleService;
import com.ralnevio.documentreader.api.completions.IVideoEncoderCompletion;
import com.ralnevio.documentreader.api.completions.model.PrepareProgress;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion;
import com.ralnevio.documentreader.api.config.ScannerConfig;
import com.ralnevio.documentreader.api.errors.DocReaderRfidException;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.viewmodel.rfid.RfidViewModel;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

import cordovahost.CameraFeed;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The capture, RFID and Bluetooth device screens, reached behind the licence: each test puts in
 * what a successful initialization leaves, then starts the screen with the intent the reader builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {

    /**
     * The image fed to the camera as a frame. In the encoder test its path also stands where a
     * folder is expected.
     */
    private static final File CARD = new File("src/test/resources/card.png");

    private final Application app = RuntimeEnvironment.getApplication();
    private final DocumentReader reader = DocumentReader.Instance();
    private final Answers answers = new Answers();
    /**
     * Each file the encoder completion reports is collected here.
     */
    private final List<File> videos = new ArrayList<>();
    private final IVideoEncoderCompletion video = (sessionId, file) -> videos.add(file);

    /** What the screens' completion receives. */
    static class Answers extends ArrayList<Integer> implements IRfidReaderCompletion {
        DocumentReaderResults results;
        DocumentReaderException error;

        @Override
        public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
            this.results = results;
            this.error = error;
            // results and error keep only the latest completion's values, and an earlier
            // completion's values are overwritten. The action is added last, after both are set.
            add(action);
        }

        @Override public void onChipDetected() {}
        @Override public void onRetryReadChip(DocReaderRfidException error) {}
        @Override public void onProgress(PrepareProgress progress) {}
    }

    /** The state a successful initialization leaves: the core, its answer, the scenario, the transceiver. */
    private void initialized(String scenarioName) {
        // Sets the core's initialized flag directly; the licence check is never run.
        CoreWrapper.initializeCoreWrapper();
        CoreWrapper.getInstance().initialized = true;
        reader.initializationResponse = InitializationResponse.fromJson("{\"responseCode\": 0, \"message\": \"ok\"}");
        DocumentReaderScenario scenario = new DocumentReaderScenario();
        scenario.name = scenarioName;
        // The scenario carries the name the screens ask for; showScanner asks for "Mrz".
        scenario.seriesProcessMode = true;
        reader.availableScenarios.add(scenario);
        // A fresh transceiver per test, so no state carries over from an earlier screen.
        reader.universalDataTransceiver = new UniversalDataTransceiver();
    }

    @After
    public void deinitialize() {
        // The reader is one shared instance, so its state, configuration and receiver are reset
        // after every test.
        reader.deinitializeReader();
        reader.resetConfiguration();
        reader.unregisterReceiver();
    }

    private CaptureActivity3 showScanner() {
        // Declares a camera on the device before the scanner is requested.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ScannerConfig config = new ScannerConfig();
        config.scenario = "Mrz";
        reader.showScanner(app, config, answers);
        // The reader's first started intent goes to CameraFeed.start with the permission activity
        // class; the next started intent builds the capture screen.
        CameraFeed.start(CameraPermissionsActivity.class, shadowOf(app).getNextStartedActivity());
        CaptureActivity3 screen = Robolectric.buildActivity(CaptureActivity3.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // 100 ms of looper time lets what the screen posted during setup run before any frame
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    private ActivityController<RfidActivity> rfidReader() {
        // the screen restarts its animation whenever it ends: frames come only as the clock moves
        ShadowChoreographer.setPaused(true);
        shadowOf(app).grantPermissions(Manifest.permission.NFC);
        reader.startRFIDReader(app, answers);
        // Built but not moved through its lifecycle, so each caller picks how far to go, e.g.
        // create only when the screen ends in onCreate.
        return Robolectric.buildActivity(RfidActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** Runs the main looper until the condition holds (the core and the encoder answer on their own threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each moving the looper clock 50 ms and sleeping 10 ms of real time
        // for the other threads.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void captureSendsFramesToTheCoreAndItsErrorEndsTheScreenWithTheVideo() throws Exception {
        initialized("Mrz");
        // Recording the processing video makes the screen encode the frames it gets; the finished
        // file reaches the videos list through video.
        reader.functionality().setDoRecordProcessingVideo(true);
        reader.setVideoEncoderCompletion(video);
        // the device's video encoder: Robolectric's pass-through codec, with buffers a frame fits in
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));

        CaptureActivity3 screen = showScanner();
        assertEquals(app.getString(R.string.strLookingDocument), text(screen, R.id.mainStatusTv));

        RegCameraFragment camera = (RegCameraFragment) screen.getSupportFragmentManager().findFragmentByTag("cameraFragmentTag");
        // the first three frames after the camera opens are dropped
        for (int i = 0; i < 4; i++) {
            // Of the four frames, three are dropped and the fourth reaches the core.
            CameraFeed.feed(camera, CARD);
        }
        await(() -> !answers.isEmpty());
        assertEquals(1, (int) answers.get(0));
        assertEquals(0, answers.results.status.getDetailsOptical().getDocType());

        // a frame the camera got wrong: the file's 310 bytes instead of 640 x 480 in NV21
        CameraFeed.feed(camera, new File("src/test/resources/document.pdf"));
        await(() -> answers.contains(4));
        // 640 x 480 in NV21 takes 640 x 480 x 1.5 = 460800 bytes, against the 310 the file gives;
        // the core's error answers action 4 and ends the screen.
        assertEquals("Frame has 310 bytes, 460800 needed", answers.error.getMessage());
        assertTrue(screen.isFinishing());
        // The video file is reported after the screen ends and must not be empty.
        await(() -> !videos.isEmpty());
        assertTrue(videos.get(0).length() > 0);
    }

    @Test
    public void rfidReadsTheDiscoveredChipThroughTheCore() throws Exception {
        initialized("Mrz");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        shadowOf(adapter).setEnabled(true);
        ActivityController<RfidActivity> controller = rfidReader().setup();
        RfidActivity screen = controller.get();
        assertEquals(app.getString(R.string.strPlacePhoneOnDoc), text(screen, R.id.rfidStatusTextView));
        // Once set up, the screen has foreground dispatch enabled on the adapter.
        assertSame(screen, shadowOf(adapter).getEnabledActivity());

        // createMockTag is a hidden framework method, so it is called through ReflectionHelpers.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[] {4, 3, 2, 1}),
                ClassParameter.from(int[].class, new int[] {3}), // IsoDep
                ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}),
                ClassParameter.from(long.class, 0L));
        // what the NFC service sends through the screen's foreground dispatch
        shadowOf(adapter).getIntent().send(app, 0, new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // The dispatch intent reaches the running screen as a new intent, as it would from the
        // system.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        await(() -> !answers.isEmpty());

        // The core's RFID result 2 ends the read with action 4. The error text is the failure
        // string plus the code as 0x00000002, and the status line shows the same text.
        assertEquals(4, (int) answers.get(0));
        assertEquals(2, answers.results.rfidResult);
        assertEquals(app.getString(R.string.RFID_Error_Failed) + "\n0x00000002", answers.error.getMessage());
        assertEquals(answers.error.getMessage(), text(screen, R.id.rfidStatusText));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeButtonsCancelBothScreens() throws Exception {
        initialized("Mrz");
        CaptureActivity3 capture = showScanner();
        // The exit button answers action 3 and finishes the capture screen.
        capture.findViewById(R.id.exitBtn).performClick();
        assertEquals(3, (int) answers.get(0));
        assertTrue(capture.isFinishing());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        RfidActivity rfid = rfidReader().setup().get();
        // The same Answers serve both screens, so the RFID screen's answer is the second entry.
        rfid.findViewById(R.id.skipRfidBtn).performClick();
        assertEquals(3, (int) answers.get(1));
        // The cancel answered with no error, and that replaced the capture screen's error.
        assertNull(answers.error);
        assertTrue(rfid.isFinishing());
    }

    @Test
    public void withoutNfcTheRfidScreenEnds() {
        // No NFC feature is declared here, unlike the other RFID tests.
        initialized("Mrz");
        // the screen finishes in onCreate, so Android goes on to destroy it, not to start it
        RfidActivity screen = rfidReader().create().get();

        // The screen answers action 4 with error code 600 and this message.
        assertEquals(4, (int) answers.get(0));
        assertEquals(600, answers.error.getErrorCode());
        assertEquals("Please, turn on parameter uvTorchEnable from functionality to read RFID with torch", answers.error.getMessage());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bluetoothReaderSearchFindsNoneAndShowsTheHelp() {
        initialized("Mrz");
        // Both flags send the RFID screen down the Bluetooth device path, where the search finds
        // nothing and the help is shown.
        reader.functionality().setUseAuthenticator(true);
        reader.functionality().setBtDeviceApiPresent(true);
        // Android binds the service the screen asks for
        RegulaBleService service = Robolectric.setupService(RegulaBleService.class);
        // Any bindService call for that component gets the service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RegulaBleService.class), service.onBind(null));
        RfidActivity screen = rfidReader().setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The help fragment is added under an empty tag.
        BTDeviceHelpFragment help = (BTDeviceHelpFragment) screen.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(help.getDialog().isShowing());
        assertEquals(app.getString(R.string.strMakeSure), ((TextView) help.getView().findViewById(R.id.instructionTxt)).getText().toString());
        // Showing the help does not complete the reader.
        assertTrue(answers.isEmpty());

        help.getView().findViewById(R.id.skipHelpBtn).performClick();
        // Skipping the help leaves the screen open; only going back ends it, with action 3.
        screen.onBackPressed();
        assertEquals(3, (int) answers.get(0));
        assertTrue(screen.isFinishing());
    }

    /** Starts the encoder, adds the frames (null: one without data) and stops it; the file it finished with. */
    private File encode(VideoEncoder encoder, byte[]... frames) throws InterruptedException {
        List<String> done = new ArrayList<>();
        // The completion may run on the encoder's thread; await below advances the main looper
        // until a path is recorded.
        encoder.startEncode((state, path) -> done.add(path));
        for (byte[] frame : frames) {
            encoder.addFrame(new VideoFrame(frame, 0));
        }
        // Stopping makes the encoder finish its file and report its path.
        encoder.stopEncode();
        await(() -> !done.isEmpty());
        return new File(done.get(0));
    }

    @Test
    public void videoEncoderSkipsFramesWithoutDataAndOneThatCannotMakeItsFileDropsItsFrames() throws Exception {
        // Input buffers of 1024 bytes, enough for the 100-byte frames below.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        // as many frames without data as the codec has input buffers, then one with data
        byte[][] frames = new byte[11][];
        // The other ten entries stay null. A 100-byte file shows that only the one frame with data
        // was written.
        frames[10] = new byte[100];
        assertEquals(100, encode(new VideoEncoder(app, false, null), frames).length());

        // its folder cannot be made (the path names a file), so no muxer: nothing may crash the encoder thread
        List<Throwable> crashes = new ArrayList<>();
        // The default handler is swapped for one that records crashes, and restored in finally so
        // later tests keep theirs.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // CARD names an existing file, so a folder cannot be made at that path.
            encode(new VideoEncoder(app, false, CARD.getPath()), new byte[100]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // No thread died while the encoder dropped its frame.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void assistAnimationShowsAgainAndAfterAFlipThatShowsBothFaces() throws Exception {
        initialized("Mrz");
        CaptureActivity3 screen = showScanner();
        // animations move only as the clock does
        ShadowChoreographer.setPaused(true);
        // The overlay fragment is found by its container id.
        RglFragmentUi ui = (RglFragmentUi) screen.getSupportFragmentManager().findFragmentById(R.id.overlayUi);
        ImageView assist = ui.getView().findViewById(R.id.assistAnimationIv);
        // A blank 160 x 100 bitmap is enough to drive the animation views.
        BitmapDrawable image = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888));

        // a second showing starts from the image the first one faded out
        assertTrue(ui.showAssistAnimation(image, null, null));
        // The first showing ends with the view invisible.
        await(() -> assist.getVisibility() == View.INVISIBLE);
        assertTrue(ui.showAssistAnimation(image, null, null));
        // 300 ms into the second showing the image is fully opaque, so it began at full alpha, not
        // from the faded value the first showing left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, assist.getAlpha(), 0f);
        await(() -> assist.getVisibility() == View.INVISIBLE);

        // a two-sided flip after the skip button hid the flip views, then the assist animation again
        ui.setFlipAnimationVisible(false);
        ui.showFlipAnimation(image, null, null, image, null, null, null);
        assertEquals(View.VISIBLE, ui.getView().findViewById(R.id.flipInAnimation).getVisibility());
        // refused while the card turns, then shown
        await(() -> ui.showAssistAnimation(image, null, null));
    }

    @Test
    public void aChipPresentedAgainBeforeTheRetryKeepsItsRead() {
        initialized("Mrz");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        RfidActivity screen = rfidReader().setup().get();
        // The provider is scoped to the screen, so this is the model the screen itself observes.
        RfidViewModel model = new ViewModelProvider(screen).get(RfidViewModel.class);
        // a read ends on an invalidated session: the error shows, and the screen retries after a while
        SharedObject.rfidSessionWasInvalidated = true;
        model.getFinishReadingState().setValue(new DocumentReaderResults());
        SharedObject.rfidSessionWasInvalidated = false;
        // the chip is back before that, and a new read starts
        model.getReadingState().setValue(true);
        // Three seconds of looper time pass any retry the screen scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The new read is still running and the hint asks to stay still, so the retry did not
        // replace it.
        assertTrue(model.getReadingState().getValue());
        assertEquals(app.getString(R.string.hint_stayStill), text(screen, R.id.rfidStatusTextView));
    }

    @Test
    public void helpAskedForInTheBackgroundShowsOnceAndAnInterruptedPermissionRequestIsIgnored() {
        initialized("Mrz");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<RfidActivity> controller = rfidReader().setup();
        RfidActivity screen = controller.get();
        // the device drops while the screen is in the background: the help waits for the screen
        controller.pause();
        // Called with no device; the screen is paused at that moment.
        screen.getBleManagerCallbacks().onDeviceDisconnected(null);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        BTDeviceHelpFragment help = (BTDeviceHelpFragment) screen.getSupportFragmentManager().findFragmentByTag("");
        // The help appears once the screen has resumed.
        assertTrue(help.getDialog().isShowing());
        help.getView().findViewById(R.id.skipHelpBtn).performClick();
        // Another pause and resume does not bring back the help that was dismissed.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(""));

        // a permission request cut short answers with empty arrays
        screen.onRequestPermissionsResult(198, new String[0], new int[0]);
    }

    @Test
    public void bluetoothServiceIsUnboundWhenTheScreenPausesBeforeItConnects() {
        initialized("Mrz");
        reader.functionality().setUseAuthenticator(true);
        reader.functionality().setBtDeviceApiPresent(true);
        RegulaBleService service = Robolectric.setupService(RegulaBleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RegulaBleService.class), service.onBind(null));
        // paused before the main looper delivers the connection
        rfidReader().create().start().postCreate(null).resume().pause();

        // After the pause no service connection is still bound.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
