/*
 * Runs the document reader's database calls against the DocReaderServer test server: check,
 * prepare, auto-update, cancel and remove, plus DbDownloadManager runs against a page that is not
 * JSON. The reader delivers completions on the main looper, so each helper records what its
 * callback got, and await idles the Robolectric main looper until that record is filled.
 * startServer publishes version 1 of "Full" and removes any installed database, so each test
 * starts with nothing stored.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralnevio.documentreader.api.completions.IDocumentReaderPrepareDbCompletion;
import com.ralnevio.documentreader.api.completions.model.PrepareProgress;
import com.ralnevio.documentreader.api.config.ScannerConfig;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.results.DocReaderDocumentsDatabase;
import com.solralix.stubs.docreader.DocReaderServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The database calls against the database server stand-in, reached at the reader's own database host. */
@RunWith(RobolectricTestRunner.class)
public class DocumentReaderDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DocumentReader reader = DocumentReader.Instance();
    private DocReaderServer server;

    /** What a prepare completion received: its progress, then its end. */
    private static class Prepared implements IDocumentReaderPrepareDbCompletion {
        final List<Integer> progress = new ArrayList<>();
        volatile Boolean success;
        DocumentReaderException error;

        @Override
        public void onPrepareProgressChanged(PrepareProgress prepareProgress) {
            progress.add(prepareProgress.getProgress());
        }

        @Override
        public void onPrepareCompleted(boolean ok, DocumentReaderException e) {
            error = e;
            // success is written after error; since success is volatile, a thread that sees it set
            // also sees the error. Until then it stays null, which is what the waits poll for.
            success = ok;
        }
    }

    @Before
    public void startServer() throws Exception {
        DocReaderServer.install();
        server = DocReaderServer.start("db-host.example");
        server.publish("Full", "1");
        reader.removeDatabase(context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void databaseIsDownloadedInstalledCheckedAndRemoved() throws Exception {
        // With nothing installed, the check reports the server's version 1.
        assertEquals("1", check("Full").version);
        Prepared download = prepare(false, "Full");
        assertTrue(download.success);
        // The last progress a finished download reports is 100.
        assertEquals(100, (int) download.progress.get(download.progress.size() - 1));
        assertNull("the stored version is the server's", check("Full"));

        // Preparing an installed database again still succeeds.
        assertTrue(prepare(false, "Full").success);
        File installed = new File(reader.applicationPath, "db.dat");
        // The file is decoded as ISO-8859-1 so that any byte maps to one char; only its first line
        // is searched for the version.
        assertTrue(new String(Files.readAllBytes(installed.toPath()), StandardCharsets.ISO_8859_1).split("\n")[0].contains("\"version\":\"1\""));
        // Publishing version 2 makes the check report an update again.
        server.publish("Full", "2");
        assertEquals("2", check("Full").version);

        assertTrue(reader.removeDatabase(context));
        assertFalse(installed.exists());
        // After removal, preparing a database id the server never published fails with error code
        // 7.
        assertEquals(7, prepare(false, "Passports").error.getErrorCode());
    }

    @Test
    public void cancelledDownloadIsResumedAndOthersWaitForIt() throws Exception {
        Prepared cancelled = new Prepared();
        // Started without waiting, so the download is still running when the next calls arrive.
        reader.runAutoUpdate(context, "Full", cancelled);
        await(() -> !cancelled.progress.isEmpty());
        // An auto-update requested while one is running completes at once with error code 400.
        assertEquals(400, prepare(true, "Full").error.getErrorCode());
        // Cancel returns true because a download is running; the cancelled run then ends with
        // failure and error code 5.
        assertTrue(reader.cancelDBUpdate(context));
        await(() -> cancelled.success != null);
        assertFalse(cancelled.success);
        assertEquals(5, cancelled.error.getErrorCode());
        // The last progress the cancelled run reported. The resumed run's first report must be
        // larger, e.g. 40 reached, then 41 or more, which shows the download continued instead of
        // restarting from zero.
        int reached = cancelled.progress.get(cancelled.progress.size() - 1);

        Prepared resumed = prepare(true, "Full");
        assertTrue(resumed.success);
        assertTrue(resumed.progress + " after " + reached, resumed.progress.get(0) > reached);
        // A null answer from the check means the installed database is current.
        assertNull(check("Full"));
    }

    @Test
    public void scannerIsRefusedBehindTheLicence() throws Exception {
        AtomicReference<DocumentReaderException> error = new AtomicReference<>();
        ScannerConfig config = new ScannerConfig();
        config.scenario = "Mrz";
        // The error is read with no wait, so the refusal must reach the callback before
        // showScanner returns.
        reader.showScanner(context, config, (action, results, e) -> error.set(e));
        assertEquals(500, error.get().getErrorCode());
        // With no download running, cancel reports false.
        assertFalse(reader.cancelDBUpdate(context));
    }

    @Test
    public void aDescriptionThatIsNotJsonFailsAndTheManagerRunsAgain() throws Exception {
        // a network's sign-in page answers in place of the description
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html>Sign in to the network</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        // The system property named HOST_SETTING plus the database host points that host at the
        // portal's port.
        System.setProperty(DocReaderServer.HOST_SETTING + "db-host.example", "http://127.0.0.1:" + portal.getAddress().getPort());
        List<Boolean> answers = new CopyOnWriteArrayList<>();
        DbDownloadManager.DbDownloaderCallback callback = new DbDownloadManager.DbDownloaderCallback() {
            @Override
            public void onProgressChanged(PrepareProgress prepareProgress) {
            }

            @Override
            public void onCompleted(boolean success, String message, DocumentReaderException exception) {
                answers.add(success);
            }
        };
        try {
            // The description is fetched both by a check-only manager and by a downloading one.
            for (boolean checkOnly : new boolean[]{true, false}) {
                DbDownloadManager manager = new DbDownloadManager.Builder().setCheckOnly(checkOnly)
                        .setApplicationPath(reader.applicationPath).setStoragePath(reader.storagePath).build();
                // Counting from the size before the run keeps each manager's pair separate: the
                // first goes from 0 to 2 answers, the second from 2 to 4.
                int before = answers.size();
                manager.start(context, "Full", callback);
                // once its run has ended, the same manager starts again
                await(() -> {
                    // The restart is issued from inside the poll, once the first completion is
                    // seen, so it exercises starting a manager whose run has ended.
                    if (answers.size() == before + 1) manager.start(context, "Full", callback);
                    return answers.size() == before + 2;
                });
            }
        } finally {
            // Stopped in finally so a failed wait does not leave the port bound for later tests.
            portal.stop(0);
        }
        // Four failures: two runs for each of the two managers, none of them taking the HTML page
        // as a description.
        assertEquals(List.of(false, false, false, false), answers);
    }

    /**
     * Starts a prepare, or an auto-update when autoUpdate is true, and blocks until it completes;
     * the caller reads success, progress and error from the result.
     */
    private Prepared prepare(boolean autoUpdate, String id) throws InterruptedException {
        Prepared prepared = new Prepared();
        if (autoUpdate) {
            reader.runAutoUpdate(context, id, prepared);
        } else {
            reader.prepareDatabase(context, id, prepared);
        }
        await(() -> prepared.success != null);
        return prepared;
    }

    private DocReaderDocumentsDatabase check(String id) throws InterruptedException {
        AtomicReference<DocReaderDocumentsDatabase> database = new AtomicReference<>();
        // A separate flag records the answer, since the database passed back may itself be null.
        List<Boolean> answered = new ArrayList<>();
        reader.checkDatabaseUpdate(context, id, found -> {
            database.set(found);
            answered.add(true);
        });
        await(() -> !answered.isEmpty());
        return database.get();
    }

    /** The reader answers on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds,
        // before the assertion fails with "timed out".
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
