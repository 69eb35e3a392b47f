/*
 * Device-action helpers: they check the GPS provider, share an image or text through the system
 * chooser, and place a phone call.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

public class GpsUtils {

    public static boolean isGpsEnabled(Context context) {
        // Looks only at the GPS provider; network-based location being on does not make this true.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Saves the image to the gallery and shares it from there.
     */
    public static void shareImage(Context context, String title, Bitmap bitmap) {
        // Writes the bitmap into the media store and returns the new item's content URI as text,
        // or null when the insert fails.
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
        if (uri == null) {
            ToastUtils.show(context, "图片保存失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        // Wrapping the intent in a chooser makes the user pick the target app each time, with
        // title as the chooser's heading.
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void callPhone(Context context, String number) {
        // ACTION_CALL dials at once without the dialer's confirmation and needs the CALL_PHONE
        // permission, or startActivity throws SecurityException.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }
}
