/*
 * Reads facts about the running app through the MyApplication singleton and its package manager:
 * the app label, manifest meta-data, package info and version name. It also bolds a TextView. Each
 * call queries the package manager again; nothing is cached.
 */
package com.elnorex.phonelocation.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;

public class AppUtils {

    public static String getAppName() {
        return MyApplication.getInstance().getApplicationInfo().loadLabel(MyApplication.getInstance().getPackageManager()).toString();
    }

    /**
     * A manifest meta-data value as text; a numeric value is stored as a number, so it is read
     * as an object.
     */
    public static String getMetaValue(String key) {
        try {
            // Meta-data keeps a numeric value as a number, so reading it as an Object and passing
            // it to String.valueOf turns 12345 into "12345" where a string getter would give null.
            Object value = MyApplication.getInstance().getPackageManager().getApplicationInfo(
                    MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            // A missing key and a missing package both come back as "", so callers cannot tell
            // them apart from an empty value.
            return value != null ? String.valueOf(value) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static PackageInfo getPackageInfo() {
        try {
            return MyApplication.getInstance().getPackageManager().getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Wraps the checked exception in an unchecked one, so getVersionName and other callers
            // need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * Shows a name in bold.
     */
    public static void styleTextView(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void applyStyle(TextView textView) {
        styleTextView(textView);
    }
}
