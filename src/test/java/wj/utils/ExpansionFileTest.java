/*
 * Tests the expansion-file step that WJUtils.start triggers through extractObbFile. A zip at the
 * main OBB path on external storage is unpacked into files/obb and then deleted. A broken or
 * missing file instead shows an error dialog. Because the work runs later in the background, the
 * tests poll for its effect.
 */
package wj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import com.lanlevo.coloringanddrawing.ColoringAndDrawing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The app looks for its expansion file 4 s after it starts, on a thread of its own. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionFileTest {

    private File obb;
    private File unpacked;
    private ColoringAndDrawing activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(ColoringAndDrawing.class).setup().get();
        String pkg = activity.getPackageName();
        // main.1.<package>.obb is the main expansion file for version code 1, in
        // Android/obb/<package>.
        obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.1." + pkg + ".obb");
        obb.getParentFile().mkdirs();
        unpacked = new File(activity.getFilesDir(), "obb");
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Waits up to 10 s for the check's dialog, running the UI thread's queue meanwhile. */
    private static AlertDialog awaitDialog() throws Exception {
        // 100 rounds of 100 ms make the 10 s. Idling in each round lets the dialog that the
        // background thread hands to the UI thread actually show.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void obbIsUnpackedIntoFilesObbAndDeleted() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            put(zip, "pictures/cat.txt", "cat");
            put(zip, "sounds.txt", "sounds");
        }
        // old.txt must be gone afterwards, which shows that earlier content of files/obb is
        // cleared.
        File old = new File(unpacked, "old.txt");
        old.getParentFile().mkdirs();
        old.createNewFile();

        // The obb's deletion marks the end of the work, so poll for it for up to 10 s.
        for (int i = 0; i < 100 && obb.exists(); i++)
            Thread.sleep(100);
        assertFalse(obb.exists());
        assertEquals("cat", read(new File(unpacked, "pictures/cat.txt")));
        assertEquals("sounds", read(new File(unpacked, "sounds.txt")));
        assertFalse(old.exists());
    }

    @Test
    public void brokenObbStaysAndTellsTheError() throws Exception {
        // A file that is not a zip makes the unpacking throw. The obb then stays, and a dialog
        // titled Error appears.
        Files.write(obb.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));

        AlertDialog dialog = awaitDialog();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Extracting expansion files failed."));
        assertTrue(obb.exists());
    }

    @Test
    public void missingObbTellsToDownloadAgain() throws Exception {
        // With no file at the path, the dialog asks for the expansion file to be downloaded again.
        AlertDialog dialog = awaitDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Not found expansion file"));
    }
}
