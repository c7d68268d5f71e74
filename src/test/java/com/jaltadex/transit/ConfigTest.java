/*
 * Checks FileUtils.getConfigUrl against transit.ini in the app's external files directory, and
 * FileUtils.dumpLog against the log and the saved route ids. The config test rewrites the same
 * file to step through three states: no file, a file without the key, and a file with it. The dump
 * test logs a line and saves two route ids before dumping, then reads the resulting file back as
 * text.
 */
package com.jaltadex.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.jaltadex.transit.utils.FileUtils;
import com.jaltadex.transit.utils.Preferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The backend address from transit.ini and the log dump (J25). */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configUrlIsEmptyWithoutTheFileNullWithoutItsKeyAndTheUrlOtherwise() throws IOException {
        // With no transit.ini yet the result is "", which RestFactory treats as having no address.
        assertEquals("", FileUtils.getConfigUrl(context));
        File ini = new File(context.getExternalFilesDir(null), "transit.ini");
        write(ini, "port=8080\n");
        // A file without a url key gives null instead; RestFactory falls back to BASE_URL for null
        // as well as for "".
        assertNull(FileUtils.getConfigUrl(context));
        // write replaces the whole content of the file, so the port line from the step before is
        // gone.
        write(ini, "url=http://127.0.0.1:8080/\n");
        assertEquals("http://127.0.0.1:8080/", FileUtils.getConfigUrl(context));
    }

    @Test
    public void logDumpHoldsTheLogThenTheSavedRoutes() throws IOException {
        Log.i("ConfigTest", "before the dump");
        Preferences.saveRouteId(context, "r1");
        Preferences.saveRouteId(context, "r2");
        File log = FileUtils.dumpLog(context);
        assertEquals(new File(context.getExternalCacheDir(), "TransitLog"), log);
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.contains("I/ConfigTest: before the dump\n"));
        // (?s) lets .* run across the log's line breaks; the dump must end with one line per saved
        // id, a run of digits then the id, with r1 before r2.
        assertTrue(text, text.matches("(?s).*\n[0-9]+r1\n[0-9]+r2\n"));
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
