/*
 * Shows a full-screen splash that makes sure the camera and external-storage permissions have been
 * asked for before moving on to the home screen. init applies the full-screen flags and runs the
 * same permission decision as the QR scanner; when both permissions are already granted, it ends
 * the splash directly. Otherwise the flow resumes in onRequestPermissionsResult after a system
 * prompt, or in onDismissedSnackbar after a rationale, and both end the splash whatever the user
 * chose. endSplash runs two seconds after it is called, then starts home and finishes this
 * activity. The back key is ignored throughout.
 */
package com.lanlarix.vr.splash;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.WindowManager;

import com.lanlarix.vr.R;
import com.lanlarix.vr.home.Home_;
import com.lanlarix.vr.permissions.PermissionsManager;
import com.lanlarix.vr.permissions.SnackBarDismissedCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.splash)
public class Splash extends Activity implements SnackBarDismissedCallback {
    /**
     * Passed to showWhyThisPermission as the view the rationale snackbar appears on.
     */
    @ViewById
    CoordinatorLayout rootView;

    @AfterViews
    public void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        requestPermisions();
    }

    /**
     * The annotation makes the call return at once and runs the body on the UI thread 2000 ms
     * later, so the splash stays visible for at least two seconds after the permission flow
     * settles.
     */
    @UiThread(delay = 2000)
    public void endSplash() {
        Home_.intent(this).start();
        this.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Left empty so the back key cannot close the splash before it routes to home.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Same decision tree as in the QR scanner, with one addition: when no permission is missing,
     * the final else ends the splash, because no prompt answer or snackbar dismissal will arrive
     * to do it.
     */
    private void requestPermisions() {
        boolean previouslyRevokedCameraPermission = PermissionsManager
                .checkPreviouslyRevokedPermission(Splash.this, permission.CAMERA);
        boolean previouslyRevokedWriteExtPermission = PermissionsManager
                .checkPreviouslyRevokedPermission(Splash.this, permission.WRITE_EXTERNAL_STORAGE);

        if (!PermissionsManager.checkPermissionGranted(Splash.this, permission.CAMERA)
                && !PermissionsManager.checkPermissionGranted(Splash.this, permission
                .WRITE_EXTERNAL_STORAGE)) {
            if (previouslyRevokedCameraPermission && previouslyRevokedWriteExtPermission) {
                PermissionsManager.showWhyThisPermission(Splash.this, rootView, Splash.this,
                        permission
                                .WRITE_EXTERNAL_STORAGE, permission.CAMERA);
            } else if (previouslyRevokedCameraPermission) {
                PermissionsManager.showWhyThisPermission(Splash.this, rootView, Splash.this,
                        permission
                                .CAMERA);
            } else if (previouslyRevokedWriteExtPermission) {
                PermissionsManager.showWhyThisPermission(Splash.this, rootView, Splash.this,
                        permission
                                .WRITE_EXTERNAL_STORAGE);
            } else {
                // Neither permission was flagged, so both go into one request, and the answer
                // arrives in onRequestPermissionsResult.
                PermissionsManager.requestPermssions(Splash.this,
                        PermissionsManager.WRITE_AND_CAMERA_REQ_CODE, permission
                        .WRITE_EXTERNAL_STORAGE, permission.CAMERA);
            }

        } else if (!PermissionsManager.checkPermissionGranted(Splash.this, permission.CAMERA)) {
            if (previouslyRevokedCameraPermission) {
                PermissionsManager.showWhyThisPermission(Splash.this, rootView, Splash.this,
                        permission
                                .CAMERA);
            } else
                PermissionsManager.requestPermssions(Splash.this,
                        PermissionsManager.CAMERA_REQ_CODE, permission.CAMERA);

        } else if (!PermissionsManager.checkPermissionGranted(Splash.this, permission
                .WRITE_EXTERNAL_STORAGE)) {
            if (previouslyRevokedWriteExtPermission) {
                PermissionsManager.showWhyThisPermission(Splash.this, rootView, Splash.this,
                        permission
                                .WRITE_EXTERNAL_STORAGE);
            } else
                PermissionsManager.requestPermssions(Splash.this,
                        PermissionsManager.WRITE_EXTERNAL_STORAGE_REQ_CODE,
                        permission.WRITE_EXTERNAL_STORAGE);
        } else {
            endSplash();
        }
    }

    /**
     * Grant or denial makes no difference here: every case, and any other request code, reaches
     * endSplash after the switch.
     */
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
        endSplash();

    }

    /**
     * Splash is passed as the callback to showWhyThisPermission, so dismissing the rationale
     * snackbar leads on to home in the same way a system answer does.
     */
    @Override
    public void onDismissedSnackbar() {
        endSplash();
    }
}
