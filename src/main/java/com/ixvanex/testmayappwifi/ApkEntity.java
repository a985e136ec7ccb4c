/*
 * Holds one installed app's label and package name, plus a checked flag that starts false and is
 * flipped when the app's row is tapped.
 */
package com.ixvanex.testmayappwifi;

public class ApkEntity {
    private final String apkName;
    private final String packageName;
    private boolean checked;

    public ApkEntity(String apkName, String packageName) {
        this.apkName = apkName;
        this.packageName = packageName;
    }

    public String getApkName() {
        return apkName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
