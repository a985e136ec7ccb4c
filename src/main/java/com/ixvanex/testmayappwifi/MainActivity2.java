/*
 * Runs the sending side of a local-network file transfer. The user picks files, or backs up
 * installed apps as .apk files, and their paths are queued in listItems. A peer is found by
 * scanning the Wi-Fi subnet for hosts with TCP port 2121 open, and the two sides then trade short
 * text commands on port 2120. SocketServerThread accepts one UTF string per connection and reacts
 * on the UI thread, while MyClientTask opens a fresh connection for each outgoing string. The
 * sender asks with "i_want_send_files" and waits for "yes_send_permitted" or "no_send_permitted";
 * on yes it sends each queued path and then "finish", and it clears the selection when
 * "the_send_is_finish" arrives. An embedded FTP server on port 2121 is set up and started in
 * onCreate and stopped on back or destroy.
 */
package com.ixvanex.testmayappwifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kinda.alert.KAlertDialog;
import com.tuuzed.common.recyclerview.RecyclerViewAdapter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletContext;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.SaltedPasswordEncryptor;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.http.conn.util.InetAddressUtils;

public class MainActivity2 extends AppCompatActivity {
    /**
     * Holds the hosts found by AsyncScan; test_port reads its addresses back to probe each one.
     * The 15 is only the starting capacity of the backing list, not a limit.
     */
    private NetDeviceAdapter adapter = new NetDeviceAdapter(new ArrayList<>(15), R.layout.device_fragment, this);
    /**
     * Bound to port 2120 by SocketServerThread. Closing it in onBackPressed or onDestroy makes the
     * blocked accept() throw, and that exception is what ends the listener thread's loop.
     */
    ServerSocket serverSocket;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Preference key read when a transfer finishes; when its stored value is true a notification
     * sound plays, and when it is absent it counts as false.
     */
    public static final String NOTIFICATION_OF_SOUND = "notification_sound";
    /**
     * Preference key for the device name that MyClientTask appends to every outgoing message after
     * the "/////" separator.
     */
    public static final String DEVICE_CHANGE_NAME = "device_name";
    Boolean notification_yes;

    /**
     * External storage root with a trailing separator. It is the file picker's root and the string
     * serverControl cuts down to get the FTP shared folder.
     */
    String paths = Environment.getExternalStorageDirectory().toString() + File.separator;
    String[] storagePermissions;
    /**
     * Request code passed to requestPermissions when storage access is asked for.
     */
    final int MY_PERMISSIONS_REQUEST  = 2203;
    Button sendButton;
    TextView number_of_files;
    //**************ftp_variables**********
    FtpServerFactory serverFactory = new FtpServerFactory();

    ListenerFactory factory = new ListenerFactory();
    PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
    /**
     * Created from serverFactory in onCreate just before serverControl adds the listener, user
     * manager and Ftplet to that factory. serverControl then starts it, and after that suspends or
     * resumes it.
     */
    FtpServer finalServer ;
    /**
     * Set to false only when the user confirms the storage-permission explanation dialog in
     * serverControl.
     */
    boolean justStarted = true;
    //**********variables_used************
    ArrayList<String> listItems = new ArrayList<>();
    /**
     * IP addresses that test_port found with port 2121 open, this device's own address excluded.
     * The list is filled on a background thread and read on the UI thread once the last probe is
     * reported.
     */
    ArrayList<String> listItems_device = new ArrayList<>();
    DialogProperties properties = new DialogProperties();
    ProgressDialog progressDialog;
    /**
     * Folder whose .apk files are deleted at startup, on cancel, on back, on refusal and after a
     * finished send.
     */
    String path_temps = path_const.BACKUP_FOLDER3;
    /**
     * Peer address saved under "ip_sender" by SaveSating and read back by LoadSating. The empty
     * string means no peer has been chosen yet, and then the send button scans instead of offering
     * the history.
     */
    String ip_sender = "";
    /**
     * Running log that gets one entry for each incoming connection: its number, the remote address
     * and port, and the message text.
     */
    String message = "";
    /**
     * Last sender address and raw message seen by SocketServerThread. Both are written from that
     * background thread.
     */
    String ip_permitted_send = "";
    String var_sender = "";
    String name_of_sender_device = "";
    private KAlertDialog progress_send;
    private KAlertDialog alertDialog_sender;
    private KAlertDialog alertDialog_error;
    /**
     * Becomes true once ads_preparation_banner has run. After that both the banner branch and the
     * interstitial branches are skipped for this activity instance.
     */
    Boolean show_or_not = false;
    /**
     * Drawn from 1 to 10 each time a send starts from the history dialog. Values 1 and 6 allow the
     * interstitial after success; the other eight values trigger the banner at once.
     */
    int number_random = 0;
    /**
     * Shown while waiting for the peer to accept the request. It cannot be dismissed by touch,
     * only by its cancel button or by the peer's reply.
     */
    KAlertDialog progress_send_confirmation ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // The interstitial is requested at startup so that it can already be loaded when a
        // finished transfer wants to show it.
        mInterstitialAd = new InterstitialAd(MainActivity2.this);

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }


            @Override
            public void onAdClosed() {
                // An interstitial can be shown only once, so a new one is requested after it
                // closes, unless a request is already running or an ad is already loaded.
                if(!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            }
        });
        // All four dialogs are built up front. The success and error dialogs are rebuilt before
        // each use further down, while progress_send and progress_send_confirmation are reused.
        alertDialog_error = new KAlertDialog(MainActivity2.this, KAlertDialog.ERROR_TYPE);//alert error
        alertDialog_sender = new KAlertDialog(MainActivity2.this, KAlertDialog.SUCCESS_TYPE);//alert sender
        progress_send = new KAlertDialog(MainActivity2.this, KAlertDialog.PROGRESS_TYPE);
        progress_send.setTitleText("Sending in progress");
        progress_send.setContentText("please wait...");
        progress_send.setCancelable(false);
        progress_send_confirmation  = new KAlertDialog(MainActivity2.this, KAlertDialog.PROGRESS_TYPE);
        progress_send_confirmation.setTitleText("permission required");
        progress_send_confirmation.setCancelable(false);
        progress_send_confirmation.setCancelText("Cancel");
        progress_send_confirmation.setCancelClickListener(new KAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(KAlertDialog kAlertDialog) {
                // Cancelling the wait tells the peer to close its own dialog. It then throws away
                // this side's selection: the temp .apk backups, the queued paths, the found
                // devices and the file-count label.
                MyClientTask myClientTask = new MyClientTask(
                        ip_sender,
                        SocketServerThread.SocketServerPORT,
                        "close_your_dialog");
                myClientTask.execute();
                File dir = new File(path_temps);
                if (dir.isDirectory())
                {
                    String[] children = dir.list();
                    for (int i = 0; i < children.length; i++)
                    {
                        String filename = children[i];
                        if (filename.endsWith(".apk")) {
                            new File(dir, filename).delete();

                        }
                    }
                }
                listItems.clear();
                listItems_device.clear();
                number_of_files.setVisibility(View.INVISIBLE);
                progress_send_confirmation.dismiss();
            }
        });
        // Loads ip_sender before any button handler can read it.
        LoadSating();
        //**************alert_dialog***************
        progressDialog = new ProgressDialog(MainActivity2.this);
        progressDialog.setTitle("Searching Devices");
        progressDialog.setMessage("please wait ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setIcon(R.drawable.my_progress_indeterminate);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // At startup the temp folder is created if it is missing. If it exists, leftover .apk
        // files from an earlier session are deleted and other files are left alone; any exception
        // is only printed.
        File file2 = new File(path_temps);
        try {
            if (!file2.exists()) {
                file2.mkdirs();
            } else {
                if (file2.isDirectory())
                {
                    String[] children = file2.list();
                    for (int i = 0; i < children.length; i++)
                    {
                        String filename = children[i];
                        if (filename.endsWith(".apk")) {
                            new File(file2, filename).delete();

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WRITE_EXTERNAL_STORAGE is the permission requested when FTP setup fails in
        // serverControl.
        storagePermissions = new String[]{Manifest.permission
                .WRITE_EXTERNAL_STORAGE};

        // permitAll turns off StrictMode checks for the UI thread, so disk or network work done
        // there is neither reported nor penalised.
        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Sender");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        FloatingActionButton fab = findViewById(R.id.fab);
        sendButton = findViewById(R.id.button_send);
        number_of_files = findViewById(R.id.number_file);
        // The server object must exist before serverControl runs, because serverControl decides
        // what to do from isStopped and isSuspended on it.
        finalServer = serverFactory.createServer();
        serverControl();

        // Starts listening on port 2120 for the peer's replies. The thread keeps running until
        // serverSocket is closed or an I/O error occurs.
        SocketServerThread socketServerThread = new SocketServerThread();
        socketServerThread.start();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Choosing files requires either a Wi-Fi connection or an active hotspot. The
                    // hotspot check uses reflection, and its invocation exceptions land in the
                    // catch blocks below, in which case only a stack trace is printed and no
                    // dialog appears.
                    if (checkWifiOnAndConnected(MainActivity2.this) || wifiHotspotEnabled(MainActivity2.this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
                        View view2 = getLayoutInflater().inflate(R.layout.fragment_dialog, null);
                        builder.setView(view2);
                        TextView gallery = view2.findViewById(R.id.gallery);
                        TextView camera = view2.findViewById(R.id.camera);
                        TextView cancel = view2.findViewById(R.id.cancel2);
                        final AlertDialog alertDialog =  builder.create();
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        gallery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Multi-file selection of files, not folders, rooted at external
                                // storage, with no extension filter, so every file type can be
                                // chosen.
                                properties.selection_mode = DialogConfigs.MULTI_MODE;
                                properties.selection_type = DialogConfigs.FILE_SELECT;
                                properties.root = new File(paths);
                                properties.error_dir = new File("/mnt");
                                properties.offset = new File("/mnt");
                                properties.extensions = null;
                                FilePickerDialog dialog2 = new FilePickerDialog(MainActivity2.this, properties);
                                dialog2.setTitle("Select a File");
                                dialog2.setDialogSelectionListener(new DialogSelectionListener() {
                                    @Override
                                    public void onSelectedFilePaths(String[] files) {

                                        // Chosen paths are appended to earlier picks rather than
                                        // replacing them, so the label shows the running total.
                                        for (int i = 0; i < files.length; i++) {
                                            File file = new File(files[i]);
                                            String path = file.getAbsolutePath();
                                            listItems.add(path);
                                        }
                                        String fileWord ;
                                        // The word follows the count: 1 gives "1 file" and 3 gives
                                        // "3 files"; only counts from 2 to 10 take the plural.
                                        if(listItems.size() >=2 && listItems.size()<= 10){
                                            fileWord = "files";
                                        }else{
                                            fileWord = "file";
                                        }
                                        number_of_files.setText(String.valueOf(listItems.size()) + " " + fileWord);
                                        number_of_files.setVisibility(View.VISIBLE);

                                    }
                                });

                                dialog2.show();
                                alertDialog.dismiss();
                            }
                        });
                        camera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This option lists the installed apps. The positive button copies
                                // the checked ones as .apk files into the temps__apps folder on
                                // external storage and queues their paths; the negative button
                                // does nothing but close.
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
                                View view1 = getLayoutInflater().inflate(R.layout.fragment_backup, null);
                                builder.setView(view1);
                                builder.setPositiveButton("CHOISIR", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                            backup(Environment.getExternalStorageDirectory().getPath() +File.separator+"temps__apps");
                                    }
                                });
                                builder.setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        });
                                // The list widgets are reassigned each time this dialog opens, and
                                // initData fills the new adapter in the background. backup later
                                // reads the checked entries from this same mAdapter.
                                mProgressBar = view1.findViewById(R.id.progressBar);
                                mRecyclerView = view1.findViewById(R.id.recyclerView);
                                mAdapter = new RecyclerViewAdapter();
                                mAdapter.bind(ApkEntity.class, new ApkEntityItemViewBinder(mAdapter));
                                mRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity2.this));
                                mRecyclerView.addItemDecoration(new DividerItemDecoration(MainActivity2.this, DividerItemDecoration.VERTICAL));
                                mRecyclerView.setAdapter(mAdapter);
                                initData();
                                builder.show();

                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();

                    }else {

                    new KAlertDialog(MainActivity2.this, KAlertDialog.WARNING_TYPE)
                            .setTitleText("Wi-Fi Connection Required")
                            .setContentText("Please  connect to a Wi-Fi network to share your files")
                            .setConfirmText("OK")
                            .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(KAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();



                }

                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
        fab.setOnClickListener(view ->
        {
            // The device name is read first because MyClientTask copies it into each message when
            // it is constructed. A stored empty name becomes "unknown device", while a missing one
            // stays "0".
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            name_of_sender_device = sp.getString(DEVICE_CHANGE_NAME, "0");
            if (name_of_sender_device.equals("")) {
                name_of_sender_device = "unknown device";
            }
            // With nothing queued the button only warns. With no saved peer it opens the search
            // progress and scans. Otherwise it offers the saved peer next to a new search.
            if (listItems.size() > 0) {

                if (ip_sender.equals("")) {
                    progressDialog.show();
                    rescan();

                } else {
                    // nextInt(10) + 1 gives a value from 1 to 10 inclusive.
                    number_random = new Random().nextInt(10) + 1;
                    // The listed values are every outcome except 1 and 6, so the banner loads with
                    // a chance of 8 in 10 unless an ad branch has already run.
                    if ((number_random == 2 || number_random == 3 || number_random == 4 || number_random == 5 || number_random == 7 || number_random == 8 || number_random == 9 || number_random == 10) && show_or_not != true) {
                        ads_preparation_banner();
                    }
                    AlertDialog.Builder build = new AlertDialog.Builder(MainActivity2.this);
                    build.setIcon(R.drawable.exit);
                    build.setTitle("history");
                    final ArrayAdapter<String> adapter =
                            new ArrayAdapter<String>(MainActivity2.this, android.R.layout.simple_selectable_list_item);
                    // The history list holds only the single saved address.
                    adapter.add(ip_sender);
                    build.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    build.setPositiveButton("search", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // A new search opens the progress dialog first; rescan or the scan's
                            // completion is what dismisses it.
                            progressDialog.show();
                            rescan();
                            dialog.dismiss();

                        }

                    });
                    build.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String strName = adapter.getItem(which);
                            // SaveSating and LoadSating run only when the chosen address differs
                            // from ip_sender. Either way ip_sender holds the target before
                            // MyClientTask reads it on the next lines.
                            if (ip_sender.equals(strName)) {
                            } else {
                                SaveSating(strName);
                                LoadSating();

                            }
                            // The confirmation stays up until the peer answers through
                            // SocketServerThread or the user cancels.
                            progress_send_confirmation.show();

                            MyClientTask myClientTask = new MyClientTask(
                                    ip_sender,
                                    SocketServerThread.SocketServerPORT,
                                    "i_want_send_files");
                            myClientTask.execute();
                        }

                    });

                    build.show();
                }
            }else{

                new KAlertDialog(MainActivity2.this, KAlertDialog.WARNING_TYPE)
                        .setTitleText("Select File !")
                        .setContentText("Please Select the File before sending")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(KAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();

            }

        });
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops the FTP server, then closes the command socket so the blocked accept() throws
            // and the listener thread leaves its loop.
            finalServer.stop();

        }catch(Exception e){
            Log.e("Server Close Error",e.getCause().toString());

        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does the same teardown as onDestroy, then also deletes the temp .apk backups and
        // drops the selection before leaving with a slide-right animation.
        finalServer.stop();
        if (serverSocket != null) {
            try {
                serverSocket.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File dir = new File(path_temps);
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                String filename = children[i];
                if (filename.endsWith(".apk")) {
                    new File(dir, filename).delete();

                }
            }
        }
        listItems.clear();
        listItems_device.clear();
        super.onBackPressed();
        Animatoo.animateSlideRight(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow takes the same teardown path as the back button.
        onBackPressed();
        return true;
    }

    final void rescan() {
        // A scan starts only when the Wi-Fi network reports being both connected and available.
        // Otherwise the search progress dialog the caller opened is dismissed here and a toast is
        // shown. The scan writes its results into the activity-level adapter.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo WiFi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (WiFi.isConnected() && WiFi.isAvailable()) {
            AppCompatDialog dialog = new AppCompatDialog(this);
            new AsyncScan(dialog, "scanning_your_network").execute(adapter);
        } else {
            progressDialog.dismiss();
            Toast.makeText(this, "not_connected_error"
                    , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports whether a TCP connect to ip:port succeeds within timeout milliseconds. Refusal, a
     * timeout or any other IOException gives false, and try-with-resources closes the socket in
     * every case.
     */
    public static boolean isPortOpen(String ip, int port, int timeout) {
        try (Socket socket = new Socket()) {
            InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
            socket.connect(socketAddress, timeout);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    void serverControl() {
        // On a stopped server this configures and starts it; after that each call toggles it
        // between suspended and running.
        if (finalServer.isStopped()) {
            // Drops the first 20 characters of paths, and setupStart appends what remains to the
            // storage path to form the FTP home. If paths is shorter than 20 characters, substring
            // throws StringIndexOutOfBoundsException.
            String sharedFolder = paths.substring(20);
            try {
                setupStart("ftp", "ftp", sharedFolder);
            } catch (FileNotFoundException e) {
                // A FileNotFoundException from setup leads to a storage-permission request,
                // preceded by an explanation dialog when the platform says one should be shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Explain why storage access is needed before requesting the permission.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Please provide access to external storage").setTitle("Permission Required");
                    builder.setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                        justStarted = false;
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST);
                    });
                    builder.show();
                } else {
                    // No explanation needed; request the permission
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST);
                }
            }
            // start() is attempted whether or not setupStart threw, and an FtpException from it is
            // only printed.
            try {
               finalServer.start();
            } catch (FtpException e) {
                e.printStackTrace();
            }

        } else if (finalServer.isSuspended()) {
            finalServer.resume();
        } else {
            finalServer.suspend();

        }
    }

    /**
     * Registers a listener on port 2121 and a properties-file user manager with salted password
     * hashing. It adds one user who has write permission and a home directory under external
     * storage, and installs a pass-through Ftplet. Each call adds the listener again under the
     * same "default" name.
     */
    private void setupStart(String user, String password, String sharedFolder) throws FileNotFoundException {
        factory.setPort(2121);
        serverFactory.addListener("default", factory.createListener());
        // users.properties at the storage root is created empty if it is missing, so the user
        // manager has a file to load from and save to. A creation failure is only printed.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/users.properties");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        userManagerFactory.setFile(file);
        userManagerFactory.setPasswordEncryptor(new SaltedPasswordEncryptor());
        UserManager um = userManagerFactory.createUserManager();
        BaseUser u = new BaseUser();
        u.setName(user);
        u.setPassword(password);
        // Home directory is the storage path, a slash, then the cut-down shared folder from
        // serverControl.
        u.setHomeDirectory(Environment.getExternalStorageDirectory().getPath() + "/" + sharedFolder);
        List<Authority> al = new ArrayList<Authority>();
        al.add(new WritePermission());
        u.setAuthorities(al);
        try {
            // save writes the user into the properties file. A failure is only printed, and the
            // manager is installed on the factory anyway.
            um.save(u);
        } catch (FtpException e) {
            e.printStackTrace();
        }
        serverFactory.setUserManager(um);


        Map<String, Ftplet> mFtplets = new HashMap<>();
        // Every hook returns DEFAULT, so the server handles each connection and command as if no
        // Ftplet were installed.
        mFtplets.put("miaFtplet", new Ftplet() {
            @Override
            public void init(FtpletContext ftpletContext) throws FtpException {

            }

            @Override
            public void destroy() {

            }

            @Override
            public FtpletResult beforeCommand(FtpSession ftpSession, FtpRequest ftpRequest) throws FtpException, IOException {
                return FtpletResult.DEFAULT;
            }

            @Override
            public FtpletResult afterCommand(FtpSession ftpSession, FtpRequest ftpRequest, FtpReply ftpReply) throws FtpException, IOException {
                return FtpletResult.DEFAULT;
            }

            @Override
            public FtpletResult onConnect(FtpSession ftpSession) throws FtpException, IOException {
                return FtpletResult.DEFAULT;
            }

            @Override
            public FtpletResult onDisconnect(FtpSession ftpSession) throws FtpException, IOException {
                return FtpletResult.DEFAULT;
            }
        });

        serverFactory.setFtplets(mFtplets);
    }

    /**
     * Accepts connections on port 2120 one at a time. Each connection carries one UTF message,
     * which is handled on the UI thread, and gets one UTF reply before its socket closes.
     */
    private class SocketServerThread extends Thread {
        static final int SocketServerPORT = 2120;
        /**
         * Counts accepted connections for the lifetime of this thread; the number appears in the
         * log entry and in the reply.
         */
        int count = 0;

        @Override
        public void run() {
            Socket socket = null;
            DataInputStream dataInputStream = null;
            DataOutputStream dataOutputStream = null;

            try {
                serverSocket = new ServerSocket(SocketServerPORT);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });

                // Loops until accept or a stream call throws. That IOException leaves the loop and
                // ends the thread, which is how closing serverSocket stops it. A failure to bind
                // port 2120 lands in the same catch, so no connection is ever accepted.
                while (true) {
                    socket = serverSocket.accept();
                    dataInputStream = new DataInputStream(
                            socket.getInputStream());
                    dataOutputStream = new DataOutputStream(
                            socket.getOutputStream());
                    // readUTF expects the format that writeUTF sends: a two-byte length followed
                    // by modified UTF-8 bytes.
                    String messageFromClient = dataInputStream.readUTF();
                    String address_of_sender = socket.getInetAddress().getHostAddress();
                    ip_permitted_send = address_of_sender.replace("/", "");
                    var_sender = messageFromClient;

                    count++;
                    message += "#" + count + " from " + socket.getInetAddress()
                            + ":" + socket.getPort() + "\n"
                            + "Msg from client: " + messageFromClient + "\n";

                    // Dialogs and views may only be touched on the main thread, so handling is
                    // posted there. Each branch compares the whole message exactly, and text that
                    // matches none of them changes nothing on screen.
                    MainActivity2.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (messageFromClient.equals("the_send_is_finish")) {
                                progress_send.dismiss();
                                String fileWord ;
                                // fileCount is read before listItems is cleared further down, so
                                // the title shows how many paths were sent.
                                int fileCount = listItems.size();
                                if(fileCount >=2 && fileCount<= 10){
                                    fileWord = "files";
                                }else{
                                    fileWord = "file";
                                }
                                alertDialog_sender = new KAlertDialog(MainActivity2.this, KAlertDialog.SUCCESS_TYPE);//alert sender
                                alertDialog_sender.setTitleText(String.valueOf(fileCount) + " " + fileWord);
                                alertDialog_sender.setContentText("sent successfully");
                                alertDialog_sender.setConfirmText("Ok");
                                alertDialog_sender.setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog sDialog) {
                                        // Confirming success tells the peer to close its dialog,
                                        // then may show the interstitial when the drawn number was
                                        // 1 or 6 and no banner has run.
                                        MyClientTask myClientTask = new MyClientTask(
                                                ip_sender,
                                                SocketServerThread.SocketServerPORT,
                                                "close_your_dialog");
                                        myClientTask.execute();
                                        sDialog.dismissWithAnimation();
                                        if ((number_random == 1 || number_random == 6) && show_or_not != true) {
                                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                                mInterstitialAd.show();

                                            }
                                        }
                                    }
                                });
                                alertDialog_sender.show();
                                // Once the peer reports it is done, the temp .apk backups, the
                                // queue and the label are reset for the next transfer.
                                File dir2 = new File(path_temps);
                                if (dir2.isDirectory())
                                {
                                    String[] children = dir2.list();
                                    for (int i = 0; i < children.length; i++)
                                    {
                                        String filename = children[i];
                                        if (filename.endsWith(".apk")) {
                                            new File(dir2, filename).delete();

                                        }
                                    }
                                }
                                listItems.clear();
                                listItems_device.clear();
                                number_of_files.setVisibility(View.INVISIBLE);
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                // The sound preference is read from the default shared preferences
                                // at this moment, so a change takes effect on the next finished
                                // transfer; any failure while playing is only printed.
                                notification_yes = sp.getBoolean(NOTIFICATION_OF_SOUND, false);
                                if (notification_yes) {
                                    try {

                                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                                        r.play();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (messageFromClient.equals("yes_send_permitted")) {
                                // Acceptance swaps the waiting dialog for the sending progress and
                                // starts sending the queued paths.
                                progress_send_confirmation.dismiss();
                                progress_send.show();
                                send_multiple_message();
                            }else if(messageFromClient.equals("close_your_alert_dialog_2")){
                                // The peer closed its side, so the success dialog is dismissed if
                                // it is still up, with the same interstitial chance as confirming
                                // it.
                                if (alertDialog_sender.isShowing()){
                                    alertDialog_sender.dismiss();
                                }
                                if ((number_random == 1 || number_random == 6) && show_or_not != true) {
                                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

                                        mInterstitialAd.show();
                                    }
                                }
                            }
                            else if (messageFromClient.equals("no_send_permitted")) {
                                // On refusal the waiting dialog closes and a new error dialog is
                                // shown. Confirming it discards the temp backups and the
                                // selection, as a cancel does.
                                progress_send_confirmation.dismiss();
                                alertDialog_error = new KAlertDialog(MainActivity2.this, KAlertDialog.ERROR_TYPE);//alert error
                                alertDialog_error.setTitleText("Error !");
                                alertDialog_error.setContentText("Request refused");
                                alertDialog_error.setConfirmText("OK");
                                alertDialog_error.setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog sDialog) {
                                        File dir = new File(path_temps);
                                        if (dir.isDirectory())
                                        {
                                            String[] children = dir.list();
                                            for (int i = 0; i < children.length; i++)
                                            {
                                                String filename = children[i];
                                                if (filename.endsWith(".apk")) {
                                                    new File(dir, filename).delete();

                                                }
                                            }
                                        }
                                        listItems.clear();
                                        listItems_device.clear();
                                        number_of_files.setVisibility(View.INVISIBLE);
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                                alertDialog_error.show();

                            }
                        }
                    });
                    // Every connection gets this reply whatever it carried. It is written after
                    // the UI work is posted, so it does not wait for the dialogs.
                    String msgReply = "Hello from Android, you are #" + count;
                    dataOutputStream.writeUTF(msgReply);
                    socket.close();

                }

            } catch (IOException e) {
                e.printStackTrace();
                MainActivity2.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });

            } finally {
                // Only the last connection's socket and streams are still held here; earlier
                // sockets were closed inside the loop.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (dataOutputStream != null) {
                    try {
                        dataOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }


    /**
     * Sends one message per instance: it connects, writes msgToServer with writeUTF, waits for one
     * UTF reply into response, then closes. Errors do not propagate; they become text in response
     * instead.
     */
    public class MyClientTask extends AsyncTask<Void, Void, Void> {

        String dstAddress;
        int dstPort;
        String response = "";
        String msgToServer;

        MyClientTask(String addr, int port, String message) {
            dstAddress = addr;
            dstPort = port;
            // The device name is fixed when the task is constructed. For example
            // "i_want_send_files" with the name "phone" goes out as "i_want_send_files/////phone".
            msgToServer = message+"/////" + name_of_sender_device;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            DataInputStream di = null;
            DataOutputStream dout = null;
            Socket socket = null;
            try {
                socket = new Socket(dstAddress, dstPort);
                dout = new DataOutputStream(socket.getOutputStream());
                di = new DataInputStream(socket.getInputStream());
                if (msgToServer != null) {
                    dout.writeUTF(msgToServer);
                }
                // readUTF blocks until the server replies or the connection drops; a drop raises
                // IOException and lands in the catch.
                response = di.readUTF();

            } catch (UnknownHostException e) {
                e.printStackTrace();
                response = "UnknownHostException: " + e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                response = "IOException: " + e.toString();
            }finally {
                if(socket != null){
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(dout != null){
                    try {
                        dout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(di != null){
                    try {
                        di.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Finds the local IPv4 address, cuts off its last part to get the subnet prefix, and asks
     * Pinger for devices under that prefix. It then stores them in the adapter and hands over to
     * test_port.
     */
    private class AsyncScan extends AsyncTask<NetDeviceAdapter, Void, List<Device>> {
        private AppCompatDialog mDialog;
        private NetDeviceAdapter adapter;

        public AsyncScan(AppCompatDialog dialog, String message) {

            mDialog = dialog;
        }

        @Override
        protected List<Device> doInBackground(NetDeviceAdapter... args) {
            String iPv4Address = getLocalIpv4Address();
            if (null == iPv4Address) {
                // Without a non-loopback IPv4 address the scan returns an empty list and does not
                // call Pinger.
                return new ArrayList<>(1);
            }
            iPv4Address = iPv4Address.substring(0, iPv4Address.lastIndexOf("."));
            List<Device> list = Pinger.getDevicesOnNetwork(iPv4Address);
            adapter = args[0];


            return list;
        }

        @Override
        protected void onPostExecute(List<Device> result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so the adapter update, the dialog dismissals and the start of
            // test_port are ordered after the scan.
            adapter.setAddresses(result);
            adapter.notifyDataSetChanged();
            mDialog.cancel();
            progressDialog.dismiss();
            // Old results are cleared before test_port fills the list again.
            listItems_device.clear();
            test_port();


        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Returns the first non-loopback IPv4 address across all interfaces, in enumeration order,
         * or null when there is none or listing the interfaces fails.
         */
        public String getLocalIpv4Address() {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface ni = en.nextElement();
                    for (Enumeration<InetAddress> enI = ni.getInetAddresses(); enI.hasMoreElements(); ) {
                        InetAddress inetAddress = enI.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                                return inetAddress.getHostAddress();

                            }
                        }
                    }
                }
            } catch (SocketException ex) {
            }
            return null;
        }
    }

    /**
     * Probes each scanned device for port 2121 in the background, one after another. Once the last
     * result is reported it shows either a list of responding addresses or a not-found warning.
     */
    private void test_port() {
        List<Device> devices = new ArrayList<>();
        // Only Device entries from the adapter are kept for probing.
        for(Object o : adapter.getAddresses()) {
            if(o instanceof Device) {
                devices.add((Device) o);
            }
        }

        // Captured for the anonymous task, which compares each progress value against it.
        final int totalProgressTime = devices.size();

        new AsyncTask<List<Device>, Integer, Void>() {
            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

                int jumpTime = values[0];

                // The result dialog appears only when the progress value equals the device count.
                // With 4 devices, updates 1 to 4 arrive and the fourth triggers it; with none, the
                // single update 0 equals the count 0 and shows the warning.
                if(jumpTime == totalProgressTime) {
                    progressDialog.dismiss();
                    if (listItems_device.size() != 0) {

                        AlertDialog.Builder build = new AlertDialog.Builder(MainActivity2.this);
                        build.setIcon(R.drawable.exit);
                        build.setTitle("Devices Found");
                        final ArrayAdapter<String> adapter =
                                new ArrayAdapter<String>(MainActivity2.this, android.R.layout.simple_selectable_list_item);
                        for (int i = 0; i < listItems_device.size(); i++) {
                            adapter.add(listItems_device.get(i));
                        }
                        build.setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Picking an address saves it when it is new, then sends the send
                                // request and waits, exactly as the history dialog does.
                                String strName = adapter.getItem(which);

                                if (ip_sender.equals(strName)) {

                                } else {
                                    SaveSating(strName);
                                    LoadSating();
                                }
                                dialog.dismiss();
                                listItems_device.clear();
                                progress_send_confirmation.show();
                                MyClientTask myClientTask = new MyClientTask(
                                        ip_sender,
                                        SocketServerThread.SocketServerPORT,
                                        "i_want_send_files");
                                myClientTask.execute();
                            }

                        });
                        build.show();

                    } else {
                        new KAlertDialog(MainActivity2.this, KAlertDialog.WARNING_TYPE)
                                .setTitleText("Device not found !")
                                .setContentText("Make sure that the app is installed and working on the second device")
                                .setConfirmText("OK")
                                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();

                    }
                }
            }

            @SafeVarargs
            @Override
            protected final Void doInBackground(List<Device>... params) {
                List<Device> devices_scan = params[0];

                for(int i = 0; i<devices_scan.size(); i++) {
                    Device device = devices_scan.get(i);
                    // Each probe waits up to 3000 ms, so 10 hosts that never answer can take about
                    // 30 seconds before the dialog shows.
                    if (isPortOpen(device.getIpAddress(), 2121, 3000)) {
                        // This device's own address is skipped, because its own FTP listener also
                        // has port 2121 open.
                        if(!device.getIpAddress().equals(getLocalIpv4Address())) {
                            listItems_device.add(device.getIpAddress());
                        }
                    }
                    publishProgress(i+1);

                }
                // An empty list never enters the loop, so progress 0 is published to reach the
                // equality check.
                if (devices_scan.isEmpty()) {
                    publishProgress(0);
                }
                return null;
            }

            // Same search as in AsyncScan, except it returns the empty string instead of null when
            // nothing is found.
            public String getLocalIpv4Address() {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface ni = en.nextElement();
                        for (Enumeration<InetAddress> enI = ni.getInetAddresses(); enI.hasMoreElements(); ) {
                            InetAddress inetAddress = enI.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                                    return inetAddress.getHostAddress();

                                }
                            }
                        }
                    }
                } catch (SocketException ex) {
                }
                return "";
            }
        }.execute(devices);
    }

    /**
     * Stores the peer address in the private "save_data" preferences with apply(), which writes
     * asynchronously; callers reload it with LoadSating.
     */
    public void SaveSating(String name){
        SharedPreferences settings2 = getSharedPreferences("save_data", MODE_PRIVATE);
        SharedPreferences.Editor editor_new2 = settings2.edit();
        editor_new2.putString("ip_sender", name);
        editor_new2.apply();
    }
    public void  LoadSating(){

        // A missing key gives the empty string, which the send button treats as no peer chosen.
        SharedPreferences settings2 = getSharedPreferences("save_data", MODE_PRIVATE);
        ip_sender = settings2.getString("ip_sender", "");
    }
    /**
     * Builds the outgoing list and sends each entry as its own MyClientTask from a background
     * task.
     */
    private void send_multiple_message() {

        final List<String> messages = new ArrayList<>();


        // Every selected path, followed by a final "finish" marker
        for(int i = 0; i <= listItems.size(); i++) {
            // With two paths this yields [path0, path1, "finish"], and totalProgressTime is 3.
            if (i < listItems.size() ) {
                messages.add(listItems.get(i));
            }else{
                messages.add("finish");
            }
        }
        final int totalProgressTime = messages.size();
        new AsyncTask<List<String>, Integer, Void>() {
            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

                int jumpTime = values[0];

                // Reaching the total triggers nothing here; the sending dialog closes only when
                // the peer reports "the_send_is_finish".
                if(jumpTime == totalProgressTime) {

                }
            }

            @SafeVarargs
            @Override
            protected final Void doInBackground(List<String>... params) {
                List<String> toSend = params[0];

                for(int i = 0; i<toSend.size(); i++) {

                    String text = toSend.get(i);

                    // execute() uses AsyncTask's default serial executor, so the queued tasks run
                    // one after another in queue order. The peer therefore receives the paths in
                    // list order with "finish" last.
                    MyClientTask myClientTask = new MyClientTask(
                            ip_sender,
                            SocketServerThread.SocketServerPORT,
                            text);
                    myClientTask.execute();

                    publishProgress(i+1);

                }
                return null;
            }


        }.execute(messages);
    }
    /**
     * True only when Wi-Fi is enabled and the connection info carries a network id other than -1.
     */
    private boolean checkWifiOnAndConnected(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);

        if (wifiMgr.isWifiEnabled()) { // Wi-Fi adapter is ON

            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

            if( wifiInfo.getNetworkId() == -1 ){
                return false; // Not connected to an access point
            }
            return true; // Connected to an access point
        }
        else {
            return false; // Wi-Fi adapter is OFF
        }
    }
    /**
     * Calls WifiManager's non-public isWifiApEnabled through reflection. If the method is absent
     * it logs and returns false, while errors raised by the call are thrown to the caller.
     */
    private boolean wifiHotspotEnabled(Context context) throws InvocationTargetException, IllegalAccessException {
        WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        Method method = null;
        try {
            method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }
        method.setAccessible(true);

        return (Boolean) method.invoke(wifimanager);
    }
    private void ads_preparation_banner(){
        // Initialises the ads SDK and loads an ad into the layout's adView. Setting show_or_not
        // stops every later send from taking any ad branch.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView2 = new AdView(MainActivity2.this);
        mAdView2.setAdSize(AdSize.SMART_BANNER);
        mAdView2.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        show_or_not = true;
    }
    /**
     * Set each time the app-list dialog opens; backup and initData use whichever instances were
     * set last.
     */
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    private ProgressBar mProgressBar;

    /**
     * Loads every installed app in the background. On completion it hides the spinner and replaces
     * the adapter's items with the full list.
     */
    @SuppressLint("StaticFieldLeak")
    private void initData() {
        new AsyncTask<Void, Integer, List<ApkEntity>>() {

            @Override
            protected void onPostExecute(List<ApkEntity> apkEntities) {
                super.onPostExecute(apkEntities);
                mProgressBar.setVisibility(View.GONE);
                mAdapter.getItems().clear();
                mAdapter.getItems().addAll(apkEntities);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected List<ApkEntity> doInBackground(Void... params) {
                return ApkUtils.getAllApps(MainActivity2.this);
            }
        }.execute();
    }

    /**
     * Copies each checked app's .apk into savePath and queues its path. A non-cancelable dialog
     * stays up until the last entry is reported, and then the file-count label is refreshed.
     */
    private void backup(String savePath) {
        File file = new File(savePath);
        // The target folder is created when it is missing, so the copies have somewhere to go.
        if (!file.exists()){
            file.mkdirs();
        }

        AlertDialog dialog = new AlertDialog.Builder(MainActivity2.this)
                .setView(LayoutInflater.from(MainActivity2.this).inflate(R.layout.dialog_layout, null))
                .create();
        dialog.setCancelable(false);
        dialog.show();
        List<ApkEntity> items = new ArrayList<>();
        for (Object o : mAdapter.getItems()) {
            if (o instanceof ApkEntity) {
                items.add((ApkEntity) o);
            }
        }

        final int totalProgressTime = items.size();

        new AsyncTask<List<ApkEntity>, Integer, Void>() {

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

                int jumpTime = values[0];

                // The dialog closes when the progress value equals the entry count. With 30 apps
                // listed it closes on update 30; with none, update 0 matches the count 0.
                if(jumpTime == totalProgressTime) {
                    dialog.dismiss();
                    String  fileWord ;
                    if(listItems.size() >=2 && listItems.size()<= 10){
                        fileWord = "files";
                    }else{
                        fileWord = "file";
                    }
                    number_of_files.setText(String.valueOf(listItems.size())+ " " + fileWord);
                    number_of_files.setVisibility(View.VISIBLE);

                }
            }

            @SafeVarargs
            @Override
            protected final Void doInBackground(List<ApkEntity>... params) {
                List<ApkEntity> entities = params[0];
                for (int i = 0; i < entities.size(); i++) {
                    ApkEntity entity = entities.get(i);
                    // Unchecked apps are skipped but still counted toward progress, so the final
                    // update always fires.
                    if (entity.isChecked()) {
                        ApkUtils.backupApp(entity.getPackageName(), savePath, entity.getApkName() + ".apk");
                        // The queued path is savePath, a slash, the app's name and ".apk"; it is
                        // added from the background thread.
                        listItems.add(savePath+"/" + entity.getApkName() + ".apk");
                    }
                    publishProgress(i + 1);
                }
                // An empty app list never enters the loop, so progress 0 is published to close the
                // dialog.
                if (entities.isEmpty()) {
                    publishProgress(0);
                }
                return null;
            }
        }.execute(items);
    }


}
