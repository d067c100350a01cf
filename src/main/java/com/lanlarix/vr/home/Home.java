/*
 * Home screen that lists three experiences and gates the VR player. After the views bind, it sizes
 * three tiles to a third of the window width each once layout is known. It reads an encrypted file
 * to decide whether to show the Play button or the QR scan button. Tapping a tile opens the
 * download screen with that tile image's tag; Scan replaces this screen with the scanner, while
 * Play opens the VR experience on top of it.
 */
package com.lanlarix.vr.home;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanlarix.vr.R;
import com.lanlarix.vr.download.DownloadExperience_;
import com.lanlarix.vr.qr.QRScan_;
import com.lanlarix.vr.utils.EncryptionUtils;
import com.lanlarix.vr.utils.SharedPrefs_;
import com.lanlarix.vr.vr.VRExperience_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.home)
public class Home extends Activity{

    private static final String TAG = Home.class.getSimpleName();

    @ViewById RelativeLayout exp1Layout,exp2Layout,exp3Layout;
    @ViewById ImageView exp1,exp2,exp3;
    @ViewById Button btnPlay;
    @ViewById ImageButton btnScanQR;
    @Pref SharedPrefs_ sharedPrefs;

    @AfterViews
    public void init(){

        // Both branches hide the status bar; from KitKat on, content also extends under the system
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Tile sizes depend on the window width, which is known only after layout, so the sizing
        // waits for the first pre-draw pass.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        int width=getWindow().getDecorView().getWidth();
                        // Integer division: a 1080-pixel-wide window gives 360-pixel square tiles,
                        // and 1081 also gives 360.
                        int oneThirdWidth = width / 3;
                        exp1Layout.setLayoutParams(new LinearLayout.LayoutParams(oneThirdWidth, oneThirdWidth));
                        exp2Layout.setLayoutParams(new LinearLayout.LayoutParams(oneThirdWidth, oneThirdWidth));
                        exp3Layout.setLayoutParams(new LinearLayout.LayoutParams(oneThirdWidth, oneThirdWidth));

                        // Removed at once so the tiles are resized only on the first pass;
                        // otherwise every frame would set new layout params and request another
                        // layout.
                        getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                        // Returning false cancels this frame. The new layout params trigger a
                        // relayout, so the next draw shows the resized tiles.
                        return false;
                    }
                });


        // The decrypted contents act as an unlock flag. Only an exact match with the marker string
        // shows Play, and any other result, the empty one included, shows the scan button instead.
        String result =  EncryptionUtils.readEncryptedFile(this);

        if (!TextUtils.isEmpty(result) && result.equals("vrexpunlocked=yesitis")){
            btnPlay.setVisibility(View.VISIBLE);
            btnScanQR.setVisibility(View.GONE);
        }else {
            btnPlay.setVisibility(View.GONE);
            btnScanQR.setVisibility(View.VISIBLE);
        }

    }

    @Click(R.id.btnScanQR)
    public void onBtnScanQR(){

        // finish removes Home from the back stack, so leaving the scanner does not return here.
        QRScan_.intent(this).start();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Click(R.id.btnPlay)
    public void onBtnPlay(){

        // Home stays open underneath, so backing out of the VR experience returns here.
        VRExperience_.intent(this).start();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    @Click(R.id.exp1Layout)
    public void onExp1Clicked(){
        // The experience tag sits on the image view, not on the layout that receives the click,
        // and it must be set or getTag().toString() fails.
        goToExperience(exp1.getTag().toString());
    }

    @Click(R.id.exp2Layout)
    public void onExp2Clicked(){
        goToExperience(exp2.getTag().toString());

    }


    @Click(R.id.exp3Layout)
    public void onExp3Clicked(){
        goToExperience(exp3.getTag().toString());

    }

    /**
     * The tag becomes DownloadExperience's extraExperienceTag, which picks that screen's theme and
     * store link.
     */
    private void goToExperience(String tag) {
        DownloadExperience_.intent(this).extraExperienceTag(tag).start();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
