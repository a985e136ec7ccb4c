/*
 * Drives the Send button's chooser on the open Sender screen and checks what gets counted: files
 * ticked in the file picker, and apps ticked in the installed-app dialog. A ticked app's APK must
 * also land in the backup folder under its label. install fakes packages through Robolectric's
 * package manager, including one flagged as a system app, to exercise the filter in
 * ApkUtils.getAllApps.
 */
package com.ixvanex.testmayappwifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.filepicker.model.FileListItem;
import com.tuuzed.common.recyclerview.RecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Picking what to send: the Send button's chooser, files from the file picker, apps from the installed ones. */
@RunWith(RobolectricTestRunner.class)
public class PickTest extends ScreenTest {
    /**
     * Opens the chooser dialog and clicks the option with the given id. In these tests gallery
     * leads to the file picker and camera to the app list.
     */
    private void choose(int choice) {
        activity.findViewById(R.id.button_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    @Test
    public void sendWithoutWifiAsksForIt() {
        Phone.wifi(false);
        activity.findViewById(R.id.button_send).performClick();
        // The chooser does not open; a dialog asks for Wi-Fi instead.
        assertTrue(Phone.dialogText().contains("Wi-Fi Connection Required"));
    }

    @Test
    public void filesPickedInThePickerAreCounted() throws Exception {
        for (String name : new String[] {"one.txt", "two.txt"}) {
            Files.write(new File(Phone.STORAGE, name).toPath(), name.getBytes());
        }
        choose(R.id.gallery);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(com.github.angads25.filepicker.R.id.fileList);
        // Only the two written files are ticked, and other entries under the storage root are left
        // alone, so the count is exactly 2.
        for (int i = 0; i < list.getCount(); i++) {
            String name = ((FileListItem) list.getItemAtPosition(i)).getFilename();
            if (name.equals("one.txt") || name.equals("two.txt")) {
                // performItemClick needs a row view, so one is built from the picker's adapter for
                // this position.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        picker.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        // Two files give the plural form, and a single file gives "1 file" in the app test below.
        assertEquals("2 files", activity.number_of_files.getText().toString());
        assertEquals(View.VISIBLE, activity.number_of_files.getVisibility());
    }

    @Test
    public void checkedAppIsCopiedAndCounted() throws Exception {
        File apk = new File(Phone.STORAGE, "notes-installed.apk");
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        install("com.example.notes", "Notes", apk.getPath(), 0);
        install("com.example.system", "System Thing", apk.getPath(), ApplicationInfo.FLAG_SYSTEM);
        choose(R.id.camera);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // Runs the main looper until the progress bar is GONE and at least one row is laid out,
        // because the items are read right after.
        Phone.waitFor(() -> dialog.findViewById(R.id.progressBar).getVisibility() == View.GONE && list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (Object app : ((RecyclerViewAdapter) list.getAdapter()).getItems()) {
            names.add(((ApkEntity) app).getApkName());
        }
        assertFalse(names.contains("System Thing"));
        // Tapping the Notes row toggles its checked flag through ApkEntityItemViewBinder, and the
        // positive button then backs up the checked apps.
        list.findViewHolderForAdapterPosition(names.indexOf("Notes")).itemView.performClick();
        Phone.click(DialogInterface.BUTTON_POSITIVE);
        Phone.waitFor(() -> activity.number_of_files.getVisibility() == View.VISIBLE);
        assertEquals("1 file", activity.number_of_files.getText().toString());
        // Both fake packages share one APK file. The copy is named from the label plus ".apk", so
        // "Notes" gives Notes.apk, and its bytes must match the source.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(path_const.BACKUP_FOLDER3, "Notes.apk").toPath()));
    }

    /**
     * Registers a package whose ApplicationInfo carries the label, APK path and flags that
     * getAllApps reads; flags 0 makes a user app.
     */
    private void install(String packageName, String label, String sourceDir, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = sourceDir;
        info.applicationInfo.flags = flags;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
