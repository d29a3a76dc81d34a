/*
 * Drives S3Uploader against the test storage and checks what its listener reports. Each test
 * writes a file of random bytes into the cache directory, starts an upload and waits until the
 * listener has recorded an ending. The callbacks fill two lists, one for progress percentages and
 * one for the single outcome, and the asserts read them. The setup step logs in before every test
 * and stores the server-issued keys in static AppUtils fields, so a test that swaps a key does not
 * carry it into the next test.
 */
package app.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util.AppUtils;

import com.allalia.fhotons.AppTest;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J52: uploading a file to the object storage with progress, completion and failure. */
public class S3UploaderTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every percentage the listener reports, in arrival order; only the last one is checked,
     * against 100.
     */
    private final List<Integer> progress = new ArrayList<>();
    /**
     * Holds "complete" or "failure" for each ending callback, so its printed form "[complete]"
     * proves the upload ended exactly once.
     */
    private final List<String> outcome = new ArrayList<>();

    /** The storage keys the server hands out at login, as the app keeps them. */
    @Before
    public void logIn() throws Exception {
        JSONObject data = api("POST", "createlogin", null, "email", "up@example.com", "uuid", "300000000000000000003",
                "name", "Up", "fcm", "none", "provider_id", "firebase", "photo_url", "none").getJSONObject("data");
        // The fields are static, so this assignment before each test also restores a key that an
        // earlier test replaced.
        AppUtils.accessKey = data.getString("key1");
        AppUtils.secretKey = data.getString("key2");
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable for a given size, so a rerun uploads
        // the same bytes.
        new Random(size).nextBytes(bytes);
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Starts an upload as the app does: the constructor starts it, then the listener is set. */
    private void upload(File file) {
        // The listener is assigned after the constructor has already begun the upload, the same
        // order the app uses, so no callback may be needed before this assignment returns.
        new S3Uploader(context, file).listener = new S3Uploader.UploadListener() {
            @Override
            public void onProgress(int percentage) {
                progress.add(percentage);
            }

            @Override
            public void onComplete() {
                outcome.add("complete");
            }

            @Override
            public void onFailure() {
                outcome.add("failure");
            }
        };
        // The wait ends on the first outcome; progress callbacks alone never end it.
        waitFor("the upload to end", () -> !outcome.isEmpty());
    }

    @Test
    public void j52_uploadsUnderItsFileNameWithProgress() throws Exception {
        File photo = file("JPEG_20240101_120000_1.jpg", 300_000);
        upload(photo);
        assertEquals("[complete]", outcome.toString());
        // Only the final report is checked, because the test does not fix how many intermediate
        // percentages arrive.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // The stored object is read back under the file's own name and must match the local file
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(photo.getName()));
    }

    /** Keys the storage does not know fail the upload with the error toast. */
    @Test
    public void unknownKeysFail() throws Exception {
        // Only the access key changes while the secret stays the server's, so the refusal comes
        // from the unknown key.
        AppUtils.accessKey = "AKIAUNKNOWN000000000";
        upload(file("refused.jpg", 1000));
        assertEquals("[failure]", outcome.toString());
        // The failure also shows a toast, which is checked by its prefix only.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Space upload error"));
        try {
            stored("refused.jpg");
            throw new AssertionError("stored although refused");
        } catch (FileNotFoundException expected) {
            // 404: nothing was stored
        }
    }
}
