/*
 * Reads a server URL from an ini file, loads a bundled demo route, and builds a feedback email
 * with a log attached. dumpLog writes the logcat output and the saved route entries from shared
 * preferences to one cache file. sendEmailWithLog attaches that file to a send intent for each
 * mail app and shows them in a single chooser. Errors in the readers are reported to YandexMetrica
 * and Crashlytics, and the method returns an empty or null value instead of throwing.
 */
package com.jaltadex.transit.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.yandex.metrica.YandexMetrica;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FileUtils {

    /**
     * The file name inside the external cache dir. dumpLog overwrites this file on every call.
     */
    public static final String    LOG_PATH = "TransitLog";

    /**
     * Returns the "url" property of transit.ini in the app's external files dir. The result is an
     * empty string when the file is absent or reading fails, and null when the file has no "url"
     * key.
     */
    public static String    getConfigUrl(Context context) {
        String                  str = "";

        try {
            File                txtFile = new File(context.getExternalFilesDir(null), "transit.ini");

            if (txtFile != null && txtFile.exists()) {
                Properties      props = new Properties();

                FileReader reader = new FileReader(txtFile);
                props.load(reader);
                reader.close();
                str = props.getProperty("url");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            YandexMetrica.reportError("", ex);
            Crashlytics.logException(ex);
        }

        return str;
    }

    /**
     * Reads the route.json asset line by line and adds '\n' back after each line, so a non-empty
     * result always ends with a newline. Returns null if opening or reading fails.
     */
    public static String loadDemoRoute(Context context) {

        String str = null;
        BufferedReader rd = null;

        try {

            StringBuilder strBld = new StringBuilder();

            InputStream stream = context.getAssets().open("route.json");
            rd = new BufferedReader(new InputStreamReader(stream));

            String line;
            while ((line = rd.readLine()) != null) {
                strBld.append(line);
                strBld.append('\n');
            }

            str = strBld.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            YandexMetrica.reportError("", ex);
        } finally {
            // Closing in finally releases the asset stream even when reading stops partway.
            try {
                if (rd != null) {
                    rd.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
                YandexMetrica.reportError("", ex);
            }
        }

        return str;

    }

    /**
     * Returns the log file, which may be partly written if an error stops the copy. Returns null
     * if the error comes before the File is created.
     */
    public static File dumpLog(Context context) {
        File newFile = null;
        Process process;

        try {
            // The -d flag makes logcat dump its buffer and exit, so the readLine loop below ends.
            process = Runtime.getRuntime().exec( "logcat -d " );
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));


            newFile = new File(context.getExternalCacheDir(), LOG_PATH);
            FileWriter fileWriter = new FileWriter(newFile);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                bufferedWriter.write(line);
                bufferedWriter.write("\n");
            }

            final SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The slot range is inclusive. Each slot writes its time followed by its id. For
            // example, if slots 0 and 1 are filled and slot 2 has no id, the output is time0id0, a
            // newline, time1id1, a newline, then time2 with no trailing newline.
            for (int i = 0; i <= Preferences.SAVE_COUNT_INDEX.intValue(); i++) {
                bufferedWriter.write(appPreferences.getString(Preferences.SAVE_ROUTE_TIME_KEY + i, ""));
                bufferedWriter.write(appPreferences.getString(Preferences.SAVE_ROUTE_ID_KEY + i, ""));
                // The check comes after the writes, so the first empty slot still writes its time
                // before the loop stops.
                if (TextUtils.isEmpty(appPreferences.getString(Preferences.SAVE_ROUTE_ID_KEY + i, ""))) { break; }
                bufferedWriter.write("\n");
            }

            bufferedReader.close();
            bufferedWriter.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            Debug.err("logging error " + ex.getLocalizedMessage());
        }

        return newFile;

    }

    public static void sendEmailWithLog(Context context, String text) {

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@transit.example", null));

        // Querying a mailto SENDTO intent lists only apps that handle email. Each match is then
        // targeted with ACTION_SEND so the log can go in EXTRA_STREAM.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(emailIntent, 0);
        Intent chooser = null;
        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        String message = Utils.getHardwareAndSoftwareInfo(context) + "\n\n" + text;
        // The log is dumped once, before the loop, so every targeted intent shares the same file.
        Uri uriFile = Uri.fromFile( dumpLog(context));

        for (ResolveInfo info : resInfo) {

            // assign the packageName and activity name to intent
            String packageName = info.activityInfo.packageName;
            String activityName = info.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + Utils.getAppVersion(context));
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.putExtra(Intent.EXTRA_STREAM, uriFile);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@transit.example"});
            intent.setComponent(new ComponentName(packageName, activityName));

            // first intent will be used to start a chooser
            if (chooser == null) {
                chooser = new Intent(Intent.ACTION_CHOOSER);
                chooser.putExtra(Intent.EXTRA_INTENT, intent);
            } else {
                targetedShareIntents.add(intent);
            }
        }

        // The remaining mail apps appear as extra entries next to the first one in the same
        // chooser.
        if (!targetedShareIntents.isEmpty() && chooser != null) {
            // now add the entries obtained above
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Intent[targetedShareIntents.size()]));
        }

        // no mail app found: nothing to start
        if (chooser != null) {
            context.startActivity(chooser);
        }
    }
}
