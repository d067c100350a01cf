package com.lanlarix.vr.qr;

import android.content.Context;

import me.dm7.barcodescanner.core.ViewFinderView;

/**
 * The view finder that QRScan gives its scanner: the frame, laser and mask of barcodescanner's
 * ViewFinderView.
 */
public class CustomViewFinderView extends ViewFinderView {

    public CustomViewFinderView(Context context) {
        super(context);
    }
}
