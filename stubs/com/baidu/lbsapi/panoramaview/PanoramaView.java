package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu panorama SDK's PanoramaView (a renderer, not rebuilt): a plain view
 * that keeps the point it is asked to show.
 */
public class PanoramaView extends FrameLayout {
    public enum ImageDefinition { ImageDefinitionMiddle }

    private double longitude, latitude;

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFCFD8DC);
    }

    public void setPanoramaImageLevel(ImageDefinition definition) {
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
    }

    public void setPanorama(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
    }
}
