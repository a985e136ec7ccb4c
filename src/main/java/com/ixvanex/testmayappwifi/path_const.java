package com.ixvanex.testmayappwifi;

import android.os.Environment;

import java.io.File;

public class path_const {
    // Where backup() copies the chosen apps' APKs before they are sent
    public static final String BACKUP_FOLDER3 = Environment.getExternalStorageDirectory().getPath() + File.separator + "temps__apps";
}
