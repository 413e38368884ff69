/*
 * Tests game downloads through FileApi against a MockWebServer, and the HDialogBuilder dialog.
 * download requests a fixed path on the server and records the progress pairs, the saved file or
 * the failure in fields that each test polls with Await. The tests cover a full save with matching
 * bytes and final progress, a 404 and an unwritable folder that both end in failure, a cancel in
 * the middle of the stream, and a negative button that does not close its dialog.
 */
package com.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.arcade.mame99kof99.R;
import com.custom.service.fileDownload.HDialogBuilder;
import com.custom.service.fileDownload.fileload.FileApi;
import com.custom.service.fileDownload.fileload.FileCallback;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/** Downloading a game: FileApi with a FileCallback against a local server, and its progress dialog. */
@RunWith(AppRunner.class)
public class DownloadTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * The destination folder inside the app's files dir; its path and the file name go to
     * FileCallback.
     */
    private final File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "games");
    /**
     * Each entry is {current, total} as passed to progress.
     */
    private final List<long[]> progress = new ArrayList<>();
    private File saved;
    private Throwable failure;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadSavesTheGameAndReportsProgress() throws Exception {
        byte[] game = new byte[200_000];
        // A fixed seed gives the same 200,000 bytes on every run.
        new Random(7).nextBytes(game);
        server.enqueue(new MockResponse().setBody(new Buffer().write(game)));
        download();
        Await.until(() -> saved != null || failure != null);

        assertEquals(new File(folder, "kof.zip"), saved);
        assertArrayEquals(game, Files.readAllBytes(saved.toPath()));
        assertFalse(progress.isEmpty());
        // The last progress pair must be {200000, 200000}: every byte read, out of a known total.
        assertArrayEquals(new long[]{game.length, game.length}, progress.get(progress.size() - 1));
    }

    @Test
    public void failedDownloadIsNotReportedAsSaved() throws Exception {
        // A 404 must end in onFailure and never in onSuccess, so no file is reported as saved.
        server.enqueue(new MockResponse().setResponseCode(404));
        download();
        Await.until(() -> saved != null || failure != null);
        assertNull(saved);
        assertNotNull(failure);

        // failure is cleared so that the next wait needs a new callback.
        failure = null;
        Files.write(folder.toPath(), new byte[0]); // a file where the games folder should be: nothing can be written
        server.enqueue(new MockResponse().setBody("game"));
        download();
        Await.until(() -> saved != null || failure != null);
        assertNull(saved);
        assertNotNull(failure);
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        // The body is throttled to 1024 bytes every 50 ms, about 98 chunks or 4.9 seconds for
        // 100,000 bytes, so it is still streaming when cancelLoading runs.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[100_000]))
                .throttleBody(1024, 50, TimeUnit.MILLISECONDS));
        download();
        // The test waits for the first progress report, so the cancel hits a download that has
        // started.
        Await.until(() -> !progress.isEmpty());
        FileApi.cancelLoading();
        Await.until(() -> saved != null || failure != null);

        // The test expects the cancel to end in onFailure and never in onSuccess.
        assertNotNull(failure);
        assertNull(saved);
    }

    @Test
    public void progressDialogShowsAndLeavesDismissingToItsListener() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The dialog's custom view is a TextView inflated from a layout resource.
        TextView text = (TextView) View.inflate(activity, R.layout.au, null);
        boolean[] cancelled = {false};
        HDialogBuilder builder = new HDialogBuilder(activity);
        builder.setCustomView(text).title("Download Progress").nBtnText("cancel")
                .nBtnClickListener(view -> cancelled[0] = true).show();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(builder.isShowing());
        assertEquals("Download Progress", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The inflated view's root is this dialog's decor view, so setCustomView placed it in this
        // dialog.
        assertSame(dialog.getWindow().getDecorView(), text.getRootView());
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", cancel.getText().toString());
        // After the click, the listener has run and the dialog is still showing, because the
        // button's own click handler was replaced.
        cancel.performClick();
        assertTrue(cancelled[0]);
        assertTrue(builder.isShowing());
    }

    private void download() {
        // The query string stays in the request URL. FileApi's base URL keeps only the scheme,
        // host and port.
        String url = server.url("/roms/kof.zip?v=1").toString();
        FileApi.getInstance(url).downloadFile(url, new FileCallback(folder.getPath(), "kof.zip") {
            @Override
            public void progress(long current, long total) {
                progress.add(new long[]{current, total});
            }

            @Override
            public void onSuccess(File file) {
                // FileCallback's own onSuccess handling runs before the file is recorded for the
                // assertions.
                super.onSuccess(file);
                saved = file;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                failure = t;
            }
        });
    }
}
