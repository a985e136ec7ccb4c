/*
 * Lists the installed non-system apps and records each one's APK path in a shared static map.
 * backupApp copies an APK by package name, using that map. getAllApps must run first, since it is
 * the only code that fills the map.
 */
package com.ixvanex.testmayappwifi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApkUtils {
    // Installed APK of each package that getAllApps listed
    private static final Map<String, String> APK_PATHS = new ConcurrentHashMap<>();

    // The installed apps that are not system apps, sorted by label
    public static List<ApkEntity> getAllApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApkEntity> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // FLAG_SYSTEM is one bit of the flags mask, so an app is kept only when that bit is
            // clear.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                APK_PATHS.put(info.packageName, info.sourceDir);
                apps.add(new ApkEntity(pm.getApplicationLabel(info).toString(), info.packageName));
            }
        }
        // Case-insensitive, so "notes" sorts before "Zoom", where plain String order would put
        // "Zoom" first.
        apps.sort(Comparator.comparing(ApkEntity::getApkName, String.CASE_INSENSITIVE_ORDER));
        return apps;
    }

    // Copies the installed APK of packageName to savePath/fileName
    public static void backupApp(String packageName, String savePath, String fileName) {
        try {
            // REPLACE_EXISTING overwrites an earlier copy of the same name. An IOException is
            // printed and swallowed, so the caller returns normally either way.
            Files.copy(new File(APK_PATHS.get(packageName)).toPath(), new File(savePath, fileName).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
