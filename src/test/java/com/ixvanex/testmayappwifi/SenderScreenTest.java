/*
 * Tests the Sender screen's lifecycle and its two servers. Opening titles the action bar, deletes
 * APKs left in the backup folder and starts the control server on 2120, which answers "hello". The
 * FTP server on 2121 serves the storage root to the login ftp/ftp. Pressing back finishes the
 * screen, stops both servers and clears the selection.
 */
package com.ixvanex.testmayappwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;

/** Opening the screen, its FTP service and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class SenderScreenTest extends ScreenTest {
    @Test
    public void opensTitledSenderAndDeletesLeftoverApks() throws Exception {
        // Closes the screen ScreenTest opened, so the leftover APK exists before open runs its
        // cleanup; ScreenTest's @After then closes the reopened screen.
        close();
        File leftover = new File(path_const.BACKUP_FOLDER3, "old.apk");
        Files.write(leftover.toPath(), new byte[0]);
        open();
        assertEquals("Sender", activity.getSupportActionBar().getTitle());
        assertFalse(leftover.exists());
        assertEquals("Hello from Android, you are #1", Phone.send("hello"));
    }

    @Test
    public void receiverDownloadsOverFtpWithItsLogin() throws Exception {
        Files.write(new File(Phone.STORAGE, "photo.jpg").toPath(), "jpeg".getBytes());
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", 2121);
        // A wrong password must be refused before the right one is tried on the same connection.
        assertFalse(ftp.login("ftp", "wrong"));
        assertTrue(ftp.login("ftp", "ftp"));
        ftp.enterLocalPassiveMode();
        ByteArrayOutputStream download = new ByteArrayOutputStream();
        // The FTP root is the storage root, so photo.jpg is fetched by its bare name; passive mode
        // lets the client open the data connection.
        assertTrue(ftp.retrieveFile("photo.jpg", download));
        assertEquals("jpeg", download.toString());
        ftp.disconnect();
    }

    @Test
    public void backStopsBothServersAndClearsTheSelection() throws Exception {
        File apk = new File(path_const.BACKUP_FOLDER3, "App.apk");
        assertTrue(apk.createNewFile());
        activity.listItems.add(apk.getPath());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(apk.exists());
        assertTrue(activity.listItems.isEmpty());
        assertEquals(android.R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        for (int port : new int[] {2120, 2121}) {
            // A refused connection on each port shows that both servers closed their sockets.
            assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port).close());
        }
    }
}
