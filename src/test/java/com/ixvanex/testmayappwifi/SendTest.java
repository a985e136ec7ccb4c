package com.ixvanex.testmayappwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Finding the receiver, asking it and its answers: the phone is its own receiver at 127.0.0.1, so what
 * it sends comes back to its port 2120.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTest extends ScreenTest {
    /**
     * Stores the IP through SaveSating and reads it back through LoadSating, so the history dialog
     * offers that one address.
     */
    private void receiver(String ip) {
        activity.SaveSating(ip);
        activity.LoadSating();
    }

    /**
     * Adds a path to the selection directly, skipping the pickers; these tests never create the
     * file.
     */
    private void select(String path) {
        activity.listItems.add(path);
    }

    @Test
    public void pingerFindsLoopback() {
        assertEquals("127.0.0.1", Pinger.getDevicesOnNetwork("127.0.0").get(0).getIpAddress());
    }

    @Test
    public void fabWithNothingSelectedAsksForAFile() {
        activity.findViewById(R.id.fab).performClick();
        assertTrue(Phone.dialogText().contains("Select File !"));
    }

    @Test
    public void choosingTheSavedReceiverAsksItsPermission() {
        receiver("127.0.0.1");
        select("/tmp/sender-storage/a.txt");
        activity.findViewById(R.id.fab).performClick();
        Phone.waitFor(() -> Phone.dialogText().contains("history"));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        Phone.waitFor(() -> list.getChildCount() == 1);
        // Clicking the only history entry sends i_want_send_files to the saved address, which
        // loops back to this screen's server.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Phone.waitFor(() -> activity.message.contains("Msg from client: i_want_send_files/////0\n"));
        assertTrue(Phone.dialogText().contains("permission required"));
        // The permission prompt belongs to the same phone. Refusing it sends close_your_dialog and
        // empties the selection.
        Phone.click(DialogInterface.BUTTON_NEGATIVE);
        Phone.waitFor(() -> activity.message.contains("Msg from client: close_your_dialog/////0\n"));
        assertTrue(activity.listItems.isEmpty());
    }

    @Test
    public void searchWithoutWifiSaysNotConnected() {
        receiver("127.0.0.1");
        select("/tmp/sender-storage/a.txt");
        Phone.wifi(false);
        activity.findViewById(R.id.fab).performClick();
        Phone.waitFor(() -> Phone.dialogText().contains("history"));
        Phone.click(DialogInterface.BUTTON_POSITIVE);
        // With Wi-Fi off, the search ends in a toast and leaves no progress dialog showing.
        assertEquals("not_connected_error", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void permittedSendSendsEachPathThenFinish() throws Exception {
        receiver("127.0.0.1");
        select("/tmp/sender-storage/a.txt");
        // yes_send_permitted makes the sender send each selected path and then finish, and all of
        // these land on its own server.
        Phone.send("yes_send_permitted");
        Phone.waitFor(() -> activity.message.contains("Msg from client: finish/////"));
        assertTrue(activity.message.contains("Msg from client: /tmp/sender-storage/a.txt/////"));
        assertTrue(Phone.dialogText().contains("Sending in progress"));
    }

    @Test
    public void refusedSendClearsTheSelectionOnOk() throws Exception {
        select("/tmp/sender-storage/a.txt");
        Phone.send("no_send_permitted");
        Phone.waitFor(() -> Phone.dialogText().contains("Request refused"));
        // OK on the refusal dialog empties the selection and hides the file count.
        Phone.click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.listItems.isEmpty());
        assertEquals(View.INVISIBLE, activity.number_of_files.getVisibility());
    }

    @Test
    public void finishedSendReportsAndClears() throws Exception {
        File apk = new File(path_const.BACKUP_FOLDER3, "App.apk");
        assertTrue(apk.createNewFile());
        select(apk.getPath());
        // the_send_is_finish reports the count, clears the selection and deletes the APK copy from
        // the backup folder. close_your_alert_dialog_2 then dismisses that report.
        Phone.send("the_send_is_finish");
        Phone.waitFor(() -> Phone.dialogText().contains("sent successfully"));
        assertTrue(Phone.dialogText().startsWith("1 file\n"));
        assertTrue(activity.listItems.isEmpty());
        assertFalse(apk.exists());
        Phone.send("close_your_alert_dialog_2");
        Phone.waitFor(() -> Phone.dialogText().isEmpty());
    }
}
