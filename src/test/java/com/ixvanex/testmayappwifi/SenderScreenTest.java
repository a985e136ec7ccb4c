package com.ixvanex.testmayappwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.apache.commons.net.ftp.FTPClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SenderScreenTest {
    private ActivityController<MainActivity2> controller;

    @Before
    public void setUp() {
        Phone.setUp();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void opensTitledSenderAndDeletesLeftoverApks() throws Exception {
        File temps = new File(Phone.STORAGE, "temps__apps");
        temps.mkdirs();
        File leftover = new File(temps, "old.apk");
        Files.write(leftover.toPath(), new byte[0]);
        controller = Phone.open();
        assertEquals("Sender", controller.get().getSupportActionBar().getTitle());
        assertFalse(leftover.exists());
        assertEquals("Hello from Android, you are #1", Phone.send("hello"));
    }

    @Test
    public void receiverDownloadsOverFtpWithItsLogin() throws Exception {
        Files.write(new File(Phone.STORAGE, "photo.jpg").toPath(), "jpeg".getBytes());
        controller = Phone.open();
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", 2121);
        assertFalse(ftp.login("ftp", "wrong"));
        assertTrue(ftp.login("ftp", "ftp"));
        ftp.enterLocalPassiveMode();
        ByteArrayOutputStream download = new ByteArrayOutputStream();
        assertTrue(ftp.retrieveFile("photo.jpg", download));
        assertEquals("jpeg", download.toString());
        ftp.disconnect();
    }

    @Test
    public void backStopsBothServersAndClearsTheSelection() throws Exception {
        controller = Phone.open();
        MainActivity2 activity = controller.get();
        File apk = new File(path_const.BACKUP_FOLDER3, "App.apk");
        assertTrue(apk.createNewFile());
        activity.listItems.add(apk.getPath());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(apk.exists());
        assertTrue(activity.listItems.isEmpty());
        assertEquals(android.R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        for (int port : new int[] {2120, 2121}) {
            assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port).close());
        }
    }
}
