/*
 * Runs a full-screen camera QR scanner that unlocks content when the decoded text matches a string
 * resource, then returns to the home screen. init runs after view injection; it builds the scanner
 * view inside content_frame and starts the permission checks, while onResume and onPause start and
 * stop the camera as the activity comes and goes. Each decoded code reaches handleResult. A match
 * marks the activity as found, writes an encoded marker file through EncryptionUtils and schedules
 * the home screen two seconds later, while a miss re-arms the scanner after the same delay. The
 * back arrow, the system back key and the delayed opener all lead to the home screen and finish
 * this activity.
 */
package com.lanlarix.vr.qr;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlarix.vr.R;
import com.lanlarix.vr.home.Home_;
import com.lanlarix.vr.permissions.PermissionsManager;
import com.lanlarix.vr.permissions.SnackBarDismissedCallback;
import com.lanlarix.vr.utils.EncryptionUtils;
import com.lanlarix.vr.utils.SharedPrefs_;
import com.google.zxing.Result;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.qrunlock)
public class QRScan extends Activity implements ZXingScannerView.ResultHandler, SnackBarDismissedCallback {

    private static final String TAG = QRScan.class.getSimpleName();

    @ViewById
    ImageView imgScan;
    @ViewById
    TextView textScanCode;
    @ViewById
    CoordinatorLayout rootView;

    private ZXingScannerView mScannerView;
    /**
     * Set on the first matching scan so that later matches of the same code neither write the
     * marker again nor schedule a second trip home; nothing resets it while the activity lives.
     */
    private boolean found = false;

    @Pref
    SharedPrefs_ sharedPrefs;

    /**
     * Runs after view injection, so rootView already exists when the permission helpers receive it
     * as the place to show their rationale.
     */
    @AfterViews
    public void init() {
        // Both branches set FLAG_FULLSCREEN; on KitKat and later the layout may also extend under
        // the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ViewGroup contentFrame = findViewById(R.id.content_frame);
        // The anonymous subclass only swaps in CustomViewFinderView as the frame drawn over the
        // camera preview.
        mScannerView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {

                return new CustomViewFinderView(context);
            }
        };
        contentFrame.addView(mScannerView);
        // The camera itself is started in onResume; here the needed permissions are only checked
        // or asked for.
        requestPermisions();
    }

    /**
     * Starts home before finishing this activity, then applies the fade pair so the switch
     * cross-fades instead of using the default transition.
     */
    @Click(R.id.rlBack)
    public void btnBack() {
        Home_.intent(this).start();
        this.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Back behaves like the on-screen back arrow: it opens home explicitly rather than just
     * popping this activity.
     */
    @Override
    public void onBackPressed() {
        btnBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set on every resume, before the camera starts, so results reach this
        // activity again after it returns to the foreground.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while another screen is in front; onResume reopens it.
        mScannerView.stopCamera();
    }

    /**
     * Any decoded text that differs from R.string.qr_code_text, and any repeat after the first
     * match, ends in resumeCameraPreview so that scanning goes on.
     */
    @Override
    public void handleResult(Result rawResult) {
        if (rawResult.getText().equals(getResources().
                getString(R.string.qr_code_text)) && !found) {
            found = true;
            imgScan.setImageResource(R.drawable.scan_qr_detected);
            textScanCode.setVisibility(View.INVISIBLE);
            // Stores the concatenated marker string, shifted by encryptText, in the app-private
            // file that readEncryptedFile decodes.
            EncryptionUtils.saveEncryptedFile(QRScan.this, "vrexpunlocked" + "=" + "yes" + "it" +
                    "is");
            openHomeWithDelay();
        } else {
            resumeCameraPreview();
        }
    }

    /**
     * Generated code posts this to the UI thread two seconds after the call, so a rejected code is
     * not retried at once; the null check skips the call if no scanner view exists.
     */
    @UiThread(delay = 2000)
    public void resumeCameraPreview() {
        if (mScannerView != null) {
            mScannerView.resumeCameraPreview(QRScan.this);
        }
    }

    /**
     * During the two-second delay the detected image stays on screen; if the back arrow has
     * already finished the activity, isFinishing is true and home is not started a second time.
     */
    @UiThread(delay = 2000)
    public void openHomeWithDelay() {
        if (isFinishing()) return;
        Home_.intent(this).start();
        this.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Wrapping the base context lets Calligraphy apply its fonts to the views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Chooses by which of CAMERA and WRITE_EXTERNAL_STORAGE are missing: both, camera only, or
     * storage only. For each missing permission, the checkPreviouslyRevokedPermission result
     * decides between a rationale and a direct system request. A rationale comes from
     * showWhyThisPermission, anchored on rootView, with this activity as the dismissal callback; a
     * direct request uses the matching request code. When both are missing but only one is
     * flagged, only that one gets a rationale and the other is not requested in this pass. When
     * both are granted, nothing happens.
     */
    private void requestPermisions() {
        boolean previouslyRevokedCameraPermission = PermissionsManager
                .checkPreviouslyRevokedPermission(QRScan.this, permission.CAMERA);
        boolean previouslyRevokedWriteExtPermission = PermissionsManager
                .checkPreviouslyRevokedPermission(QRScan.this, permission.WRITE_EXTERNAL_STORAGE);

        if (!PermissionsManager.checkPermissionGranted(QRScan.this, permission.CAMERA)
                && !PermissionsManager.checkPermissionGranted(QRScan.this, permission
                .WRITE_EXTERNAL_STORAGE)) {
            if (previouslyRevokedCameraPermission && previouslyRevokedWriteExtPermission) {
                PermissionsManager.showWhyThisPermission(QRScan.this, rootView, QRScan.this,
                        permission
                                .WRITE_EXTERNAL_STORAGE, permission.CAMERA);
            } else if (previouslyRevokedCameraPermission) {
                PermissionsManager.showWhyThisPermission(QRScan.this, rootView, QRScan.this,
                        permission
                                .CAMERA);
            } else if (previouslyRevokedWriteExtPermission) {
                PermissionsManager.showWhyThisPermission(QRScan.this, rootView, QRScan.this,
                        permission
                                .WRITE_EXTERNAL_STORAGE);
            } else {
                // Neither permission was flagged, so both go into a single request under
                // WRITE_AND_CAMERA_REQ_CODE.
                PermissionsManager.requestPermssions(QRScan.this,
                        PermissionsManager.WRITE_AND_CAMERA_REQ_CODE, permission
                        .WRITE_EXTERNAL_STORAGE, permission.CAMERA);
            }

        } else if (!PermissionsManager.checkPermissionGranted(QRScan.this, permission.CAMERA)) {
            if (previouslyRevokedCameraPermission) {
                PermissionsManager.showWhyThisPermission(QRScan.this, rootView, QRScan.this,
                        permission
                                .CAMERA);
            } else
                PermissionsManager.requestPermssions(QRScan.this,
                        PermissionsManager.CAMERA_REQ_CODE, permission.CAMERA);

        } else if (!PermissionsManager.checkPermissionGranted(QRScan.this, permission
                .WRITE_EXTERNAL_STORAGE)) {
            if (previouslyRevokedWriteExtPermission) {
                PermissionsManager.showWhyThisPermission(QRScan.this, rootView, QRScan.this,
                        permission
                                .WRITE_EXTERNAL_STORAGE);
            } else
                PermissionsManager.requestPermssions(QRScan.this,
                        PermissionsManager.WRITE_EXTERNAL_STORAGE_REQ_CODE,
                        permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionsManager.CAMERA_REQ_CODE:
                if (PermissionsManager.checkPermissionResultGranted(grantResults)) {
                }
                break;
            case PermissionsManager.WRITE_EXTERNAL_STORAGE_REQ_CODE:
                if (PermissionsManager.checkPermissionResultGranted(grantResults)) {
                }
                break;
            case PermissionsManager.WRITE_AND_CAMERA_REQ_CODE:
                if (PermissionsManager.checkPermissionResultGranted(grantResults)) {
                }
                break;
        }
    }

    @Override
    public void onDismissedSnackbar() {

    }

    /**
     * Opens the URL from R.string.app_link in whatever app handles ACTION_VIEW for it, leaving
     * this activity on the back stack.
     */
    @Click(R.id.textUnlockFromWeb)
    public void goToWeb() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link))));
    }
}
