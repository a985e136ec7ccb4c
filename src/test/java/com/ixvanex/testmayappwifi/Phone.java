package com.ixvanex.testmayappwifi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The phone that runs the Sender screen; its test start() is the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    // 19 characters, as /storage/emulated/0 is: serverControl() cuts the first 20 of the root and its "/"
    static final File STORAGE = new File("/tmp/sender-storage");

    /** Wi-Fi on and connected, storage laid out as on a phone, storage permissions given. */
    static void setUp() {
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wifi(true);
    }

    static void wifi(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(connected);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(connected ? 1 : -1);
        shadowOf(wifiManager).setConnectionInfo(info);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /** Opens the Sender screen and waits for its control socket. */
    static ActivityController<MainActivity2> open() {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        waitFor(() -> controller.get().serverSocket != null);
        return controller;
    }

    /** Runs the main looper until the condition holds, for 10 seconds at most. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One message to the control port 2120, as the receiving phone sends it; returns the reply. */
    static String send(String message) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", 2120)) {
            new DataOutputStream(socket.getOutputStream()).writeUTF(message);
            return new DataInputStream(socket.getInputStream()).readUTF();
        }
    }

    /** The texts of the newest dialog that shows, one after another. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /** Clicks a button of the newest dialog, which handles it on the main looper. */
    static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void start() throws Exception {
        setUp();
        open();
        System.out.println("Sender screen open. Storage root " + STORAGE + "; FTP ftp/ftp on port 2121; "
                + "control messages (writeUTF) on port 2120. Ctrl-C stops it.");
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
