/*
 * Feeds a script of calls to the single DocumentReader instance under Robolectric and prints what
 * each completion receives. For each line run maps the first word to a reader call and wires its
 * completion to a Call record. The main loop then pumps the main looper in await until that Call
 * has ended, or, for a line ending in &, until it reports progress or ends, so later lines run
 * alongside it. Every Call is kept, so cancelDBUpdate and the end of the script can wait for all
 * of them.
 */
package docreader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Looper;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.ble.RegulaBleService;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareDbCompletion;
import com.ralnevio.documentreader.api.completions.model.PrepareProgress;
import com.ralnevio.documentreader.api.completions.rfid.IRfidReaderCompletion;
import com.ralnevio.documentreader.api.config.RecognizeConfig;
import com.ralnevio.documentreader.api.config.ScannerConfig;
import com.ralnevio.documentreader.api.errors.DocReaderRfidException;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.BleDeviceConfig;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;
import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.params.rfid.TccParams;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.solralix.stubs.docreader.DocReaderServer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Makes document reader calls on DocumentReader.Instance() as an app makes them, one line each:
 *   prepareDatabase ID | runAutoUpdate ID | checkDatabaseUpdate ID | cancelDBUpdate | removeDatabase
 *   initializeReader LICENCE-FILE | initializeReader ble | deinitializeReader | status
 *   showScanner SCENARIO | recognizeImage IMAGE | recognize IMAGE [online] | startRFIDReader
 *   startNewSession | startNewPage | finalizePackage | setTccParams TA-URL PA-URL
 *   publish ID VERSION   (the database server stand-in holds a new version)
 * A line ending in & goes on once its call is under way. Prints what each completion receives.
 * The database server stand-in starts holding version 1 of "Full", and answers for the database host.
 * Started by bin/docreader-run with -Drunner.input=FILE (and -Drunner.dir, where relative paths start).
 */
@RunWith(RobolectricTestRunner.class)
public class DocReaderRunner {

    /**
     * Passed to DocReaderServer.start; online recognition uses server.url() and not this name.
     */
    static final String DATABASE_HOST = "db-host.example";
    /**
     * Limit for each await, after which the runner prints (no answer) and moves on without
     * failing.
     */
    static final long TIMEOUT_MILLIS = 30000;

    private final Context context = RuntimeEnvironment.getApplication();
    private final DocumentReader reader = DocumentReader.Instance();
    /**
     * Every Call started so far, in script order; the current line's Call joins only after its
     * reader call has been issued.
     */
    private final List<Call> calls = new ArrayList<>();
    private DocReaderServer server;
    private File dir;

    /** A call under way: started once it reports progress, ended once its completion has its answer. */
    private static class Call {
        /**
         * volatile because completions may set these from threads other than the one looping in
         * await, and that loop must see the change.
         */
        volatile boolean started;
        volatile boolean ended;
        /**
         * Quarter of the last printed progress report; it starts at -1 so that even a first report
         * of 0% prints.
         */
        int quarter = -1;
    }

    @Test
    public void run() throws Exception {
        // Without the input property the test returns at once and passes.
        String input = System.getProperty("runner.input");
        if (input == null) {
            return;
        }
        dir = new File(System.getProperty("runner.dir", "."));
        // The server is installed and started before any reader call is made.
        DocReaderServer.install();
        server = DocReaderServer.start(DATABASE_HOST);
        try {
            server.publish("Full", "1");
            for (String line : Files.readAllLines(new File(input).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // A trailing & marks a background line and is stripped before splitting, so
                // "prepareDatabase Full &" runs as prepareDatabase Full.
                boolean background = line.endsWith("&");
                Call call = new Call();
                run(call, (background ? line.substring(0, line.length() - 1).trim() : line).split("\\s+"));
                calls.add(call);
                // Background lines wait only for started or ended, and only the prepared
                // completion sets started, so a backgrounded scan, recognize or RFID line still
                // waits for its end or the timeout.
                await(background ? () -> call.started || call.ended : () -> call.ended);
            }
            // Background calls still open at the end of the script get one last wait before the
            // server stops.
            await(() -> calls.stream().allMatch(call -> call.ended));
        } finally {
            server.stop();
        }
    }

    private void run(Call call, String[] words) throws Exception {
        String argument = words.length > 1 ? words[1] : "";  // an empty id when none is given
        // words has at least one element, because blank lines were skipped and the line was
        // trimmed before splitting.
        switch (words[0]) {
            case "prepareDatabase":
                // prepareDatabase and runAutoUpdate share the prepared completion, so both print
                // quarter progress and end in onPrepareCompleted.
                reader.prepareDatabase(context, argument, prepared(call));
                break;
            case "runAutoUpdate":
                reader.runAutoUpdate(context, argument, prepared(call));
                break;
            case "checkDatabaseUpdate":
                // Prints the fields of the database the callback reports, or database: null when
                // it gets none.
                reader.checkDatabaseUpdate(context, argument, database -> end(call, database == null ? "database: null"
                        : "database: id=" + database.databaseID + " version=" + database.version + " date=" + database.date
                        + " description=" + database.databaseDescription));
                break;
            case "cancelDBUpdate":
                // The return value prints first, and the wait below lets earlier background calls
                // deliver their completions before the next line; the current Call is not yet in
                // calls, and end has already marked it.
                end(call, String.valueOf(reader.cancelDBUpdate(context)));
                await(() -> calls.stream().allMatch(running -> running.ended));
                break;
            case "removeDatabase":
                end(call, String.valueOf(reader.removeDatabase(context)));
                break;
            case "initializeReader":
                if (argument.equals("ble")) {
                    // setupService creates the service and calls onCreate, so its BLE manager
                    // exists before it goes into the config.
                    RegulaBleService service = Robolectric.setupService(RegulaBleService.class);
                    reader.initializeReader(context, new BleDeviceConfig(service.getBleManager()), (success, e) -> end(call, "init: " + success + error(e)));
                } else {
                    // The licence is read as raw bytes from a path resolved by file.
                    byte[] licence = Files.readAllBytes(file(argument).toPath());
                    reader.initializeReader(context, new DocReaderConfig(licence), (success, e) -> end(call, "init: " + success + error(e)));
                }
                break;
            case "deinitializeReader":
                reader.deinitializeReader();
                // deinitializeReader takes no completion, so the call ends here at once.
                end(call, "done");
                break;
            case "status":
                end(call, "isReady=" + reader.isReady() + " status=" + reader.getStatus()
                        + " RFID=" + reader.isRFIDAvailableForUse() + " authenticatorRFID=" + reader.isAuthenticatorRFIDAvailableForUse()
                        + " authenticator=" + reader.isAuthenticatorAvailableForUse());
                break;
            case "showScanner":
                ScannerConfig scanner = new ScannerConfig();
                // With no scenario word, the scenario is the empty string.
                scanner.scenario = argument;
                reader.showScanner(context, scanner, completed(call));
                break;
            case "recognizeImage":
                // The image is passed as a YUV_420_888 frame built by frame, not as a bitmap.
                reader.recognizeImage(frame(BitmapFactory.decodeFile(file(argument).getPath())), completed(call));
                break;
            case "recognize":
                RecognizeConfig recognize = new RecognizeConfig();
                recognize.bitmap = BitmapFactory.decodeFile(file(argument).getPath());
                // Online processing is added only when the third word is exactly online, and it
                // points at the /api/process path of the server.
                if (words.length > 2 && words[2].equals("online")) {
                    recognize.onlineProcessingConfig = new OnlineProcessingConfig(0, server.url() + "/api/process", new ProcessParam());
                }
                reader.recognize(recognize, completed(call));
                break;
            case "startRFIDReader":
                reader.startRFIDReader(context, rfid(call));
                break;
            case "startNewSession":
                reader.startNewSession();
                // Prints the video capture session id the reader holds once the new session or
                // page has started.
                end(call, "session: " + reader.getVideoCaptureSessionId());
                break;
            case "startNewPage":
                reader.startNewPage();
                end(call, "session: " + reader.getVideoCaptureSessionId());
                break;
            case "finalizePackage":
                reader.finalizePackage((action, info, e) -> end(call, "action " + action
                        + (info == null ? "" : " transaction " + info.transactionId) + error(e)));
                break;
            case "setTccParams":
                TccParams tcc = new TccParams();
                tcc.serviceUrlTA = argument;
                // Without a PA url the TA url is set together with an empty PA url.
                tcc.serviceUrlPA = words.length > 2 ? words[2] : "";
                reader.setTccParams(tcc, (success, e) -> end(call, "tcc: " + success + error(e)));
                break;
            case "publish":
                // publish takes both an id and a version word.
                server.publish(argument, words[2]);
                end(call, "the server holds " + argument + " version " + words[2]);
                break;
            default:
                // Unknown names end at once so that the runner doesn't wait out the timeout.
                end(call, "unknown call");
        }
    }

    private IDocumentReaderPrepareDbCompletion prepared(Call call) {
        return new IDocumentReaderPrepareDbCompletion() {
            @Override
            public void onPrepareProgressChanged(PrepareProgress progress) {
                call.started = true;
                // Only the first report in each quarter prints: reports of 0, 10, 30, 55 and 100
                // print 0, 30, 55 and 100, since 10/25 is 0, 30/25 is 1, 55/25 is 2 and 100/25 is
                // 4.
                if (progress.getProgress() / 25 > call.quarter) {
                    call.quarter = progress.getProgress() / 25;
                    System.out.println("< progress " + progress.getProgress() + "%");
                }
            }

            @Override
            public void onPrepareCompleted(boolean success, DocumentReaderException e) {
                end(call, "prepared: " + success + error(e));
            }
        };
    }

    private IDocumentReaderCompletion completed(Call call) {
        // Scanner, image and recognize calls all share this completion, so they all end through
        // answer.
        return (action, results, e) -> answer(call, action, results, e);
    }

    private IRfidReaderCompletion rfid(Call call) {
        return new IRfidReaderCompletion() {
            @Override
            public void onChipDetected() {
                // Chip, retry and progress reports only print; the call ends in onCompleted.
                System.out.println("< chip detected");
            }

            @Override
            public void onRetryReadChip(DocReaderRfidException e) {
                System.out.println("< retry" + error(e));
            }

            @Override
            public void onProgress(PrepareProgress progress) {
                // Unlike in prepared, every RFID progress report prints and started stays false.
                System.out.println("< progress " + progress.getProgress() + "%");
            }

            @Override
            public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException e) {
                answer(call, action, results, e);
            }
        };
    }

    /** Action 7 says processing goes on elsewhere; any other action is the answer. */
    private void answer(Call call, int action, DocumentReaderResults results, DocumentReaderException e) {
        // The text only notes that results are present; their content is not printed.
        String text = "action " + action + (results == null ? "" : " results") + error(e);
        // Action 7 leaves the call open, so a later completion must end it or the await times out.
        if (action == 7) {
            System.out.println("< " + text);
        } else {
            end(call, text);
        }
    }

    private static void end(Call call, String text) {
        System.out.println("< " + text);
        // Set after printing, so the answer is in the output before await sees the call as ended.
        call.ended = true;
    }

    private static String error(Exception e) {
        // A DocumentReaderException adds its error code before the message, any other exception
        // gives only its message, and null gives nothing.
        if (e instanceof DocumentReaderException) {
            return ", error " + ((DocumentReaderException) e).getErrorCode() + " " + e.getMessage();
        }
        return e == null ? "" : ", error " + e.getMessage();
    }

    private File file(String name) {
        // Relative names resolve against the runner directory, which run sets before any call is
        // made.
        return new File(name).isAbsolute() ? new File(name) : new File(dir, name);
    }

    /** Runs the main looper, where the reader posts its answers, until the condition holds. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        // Each pass idles the main looper and then sleeps 10 ms before checking again; the limit
        // counts from this call, so every wait gets its own 30 s.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A missed condition is printed, not thrown, so the script goes on.
        if (!done.getAsBoolean()) {
            System.out.println("< (no answer)");
        }
    }

    /** The picture as a camera2 frame: YUV_420_888, a Y plane and two quarter-size chroma planes. */
    private static Image frame(Bitmap bitmap) {
        // Clearing the low bit rounds each side down to even, so 641x481 becomes 640x480, dropping
        // the last column and row so that each chroma plane is exactly a quarter, here 76 800
        // bytes.
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight() & ~1;
        ByteBuffer[] planes = {ByteBuffer.allocate(width * height), ByteBuffer.allocate(width * height / 4), ByteBuffer.allocate(width * height / 4)};
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // getPixel gives packed ARGB; the masks drop the alpha byte.
                int color = bitmap.getPixel(x, y);
                int r = (color >> 16) & 255;
                int g = (color >> 8) & 255;
                int b = color & 255;
                // Integer BT.601 conversion: +128 rounds before the shift by 8, and +16 and +128
                // are the luma and chroma offsets.
                planes[0].put((byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                // Chroma comes from the top-left pixel of each 2x2 block, not an average, and is
                // written in row order.
                if (x % 2 == 0 && y % 2 == 0) {
                    // Plane 1 gets U (blue difference) and plane 2 gets V (red difference), the
                    // plane order of YUV_420_888.
                    planes[1].put((byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                    planes[2].put((byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                }
            }
        }
        Image.Plane[] imagePlanes = new Image.Plane[3];
        for (int i = 0; i < 3; i++) {
            // flip sets the limit to the bytes written and the position to 0, so readers see the
            // frame from its start.
            ByteBuffer buffer = (ByteBuffer) planes[i].flip();
            // A pixel stride of 1 makes the chroma planar, not interleaved, with rows of width/2
            // bytes.
            int rowStride = i == 0 ? width : width / 2;
            imagePlanes[i] = new Image.Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }
        // Timestamp, transform and scaling mode are all 0, and close does nothing because the
        // planes are plain heap buffers.
        return new Image() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Image.Plane[] getPlanes() {
                return imagePlanes;
            }

            @Override
            public void close() {
            }
        };
    }
}
