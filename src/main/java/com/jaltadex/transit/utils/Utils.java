/*
 * Gathers app and device details: getHardwareAndSoftwareInfo builds one multi-line text from the
 * installed version name, the Build fields, the OS release and SDK level, and the available
 * memory, calling the other two methods for the version and memory parts.
 */
package com.jaltadex.transit.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class Utils {

    /**
     * @return application's version name from the `PackageInfo`.
     */
    public static String getAppVersion(Context context) {
        // Kept as "?" when the package lookup throws, after the exception is passed to Debug.err.
        String version = "?";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Debug.err("Exception in getAppVersion.", e);
        }

        return version;
    }

    /**
     * Formats some useful HW and SW information.
     */
    public static String getHardwareAndSoftwareInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n\n ").append("My device: ").append("Version=").append(getAppVersion(context));

        sb.append("\n\nBuild info:");
        sb.append("\nBOARD=").append(Build.BOARD);
        sb.append("; BOOTLOADER=").append(Build.BOOTLOADER);
        sb.append("; BRAND=").append(Build.BRAND);
        sb.append("; SUPPORTED_ABIS: ");
        // SUPPORTED_ABIS is read from LOLLIPOP, the release that added it. Older ones report the
        // two single ABI fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String abi : Build.SUPPORTED_ABIS)
                sb.append(abi).append(" ");
        } else {
            sb.append(Build.CPU_ABI).append(" ");
            sb.append(Build.CPU_ABI2);
        }
        sb.append("; DEVICE=").append(Build.DEVICE);
        sb.append("; DISPLAY=").append(Build.DISPLAY);
        sb.append("; FINGERPRINT=").append(Build.FINGERPRINT);
        sb.append("; HARDWARE=").append(Build.HARDWARE);
        sb.append("; HOST=").append(Build.HOST);
        sb.append("; ID=").append(Build.ID);
        sb.append("; MANUFACTURER=").append(Build.MANUFACTURER);
        sb.append("; MODEL=").append(Build.MODEL);
        sb.append("; PRODUCT=").append(Build.PRODUCT);

        sb.append("\n\nVersion:");
        sb.append("\nRELEASE=").append(Build.VERSION.RELEASE);
        sb.append("; SDK=").append(Build.VERSION.SDK_INT);

        // This is the system-wide available memory reported by ActivityManager, in whole
        // megabytes.
        sb.append("\n\nFree memory: ").append(getFreeMemory(context)).append(" Mb");

        return sb.toString();
    }

    /**
     * @return the size of free memory, Mb.
     */
    public static long getFreeMemory(Context context) {
        // Fills MemoryInfo from the ActivityManager system service.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // Converts availMem from bytes to megabytes by dividing by 1048576 (2^20); integer
        // division truncates, so 1,610,612,736 bytes gives 1536 and 1,048,575 bytes gives 0.
        return mi.availMem / 1048576L;
    }
}
