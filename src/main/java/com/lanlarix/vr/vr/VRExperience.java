package com.lanlarix.vr.vr;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lanlarix.vr.R;
import com.google.unity.GoogleUnityActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.UiThreadExecutor;

@EActivity(R.layout.experience)
public class VRExperience extends GoogleUnityActivity {

    /*
    * These are the android views for our experiences
    * */

    private static final String TAG = VRExperience.class.getSimpleName();

    @ViewById
    RelativeLayout btnsOverlay;
    @ViewById
    ImageButton btnCardboard;
    @ViewById
    ImageButton btn360;
    @ViewById
    FrameLayout customUnityContent;
    @ViewById
    ImageButton btnBack;
    @ViewById
    RelativeLayout loadingLayout;

    /**
     * Starts true to match init, which shows only the 360 button. hideUI and showUI read this flag
     * to pick which mode button to animate.
     */
    boolean isInStereoMode = true;

    @AfterViews
    public void init() {

        // Fullscreen: on KitKat (19) and above the layout also extends behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (customUnityContent != null) {
            customUnityContent.addView(getUnityPlayer().getView());

            // Remove any other children, including the ones that might have been present
            // in the Android Layout file.
            if (customUnityContent.getChildCount() > 0) {
                customUnityContent.removeAllViews();
            }

            customUnityContent.addView(getUnityPlayer().getView());

            btnCardboard.setVisibility(View.GONE);
            btn360.setVisibility(View.VISIBLE);
            // send message to unity for loading experience
            UnityMessages.loadExperienceScene(this);
        }
    }


    @Click(R.id.btnsOverlay)
    public void onOverlayClicked() {
        cancelHideUI();
        // btnBack's visibility stands for the whole overlay. When GONE, a tap shows it and
        // schedules a hide; otherwise the tap hides it at once.
        if(btnBack.getVisibility() == View.GONE) {
            showUI();
            hideUIDelayed();
        }
        else {
            hideUI();
        }
    }

    /*
    *   When Cardboard Button is clicked, it cancels the pending "hide_ui" task, switches to
    *   "Stereo Mode", hides itself and shows the 360 button. The UI is hidden again later.
    * */
    @Click(R.id.btnCardboard)
    public void onBtnCardboad() {
        cancelHideUI();
        UnityMessages.changeToStereoMode();
        btnCardboard.setVisibility(View.GONE);
        btn360.setVisibility(View.VISIBLE);
        isInStereoMode = true;
        hideUIDelayed();
    }

    @Click(R.id.btnBack)
    public void onBtnBack(){
        onBackPressed();
    }

    /*
    *   When 360 Button is clicked, it cancels the pending "hide_ui" task, switches to
    *   "360 Mode", hides itself and shows the Cardboard button. The UI is hidden again later.
    * */
    @Click(R.id.btn360)
    public void onBtn360()
    {
        cancelHideUI();
        UnityMessages.changeto360();
        btnCardboard.setVisibility(View.VISIBLE);
        btn360.setVisibility(View.GONE);
        isInStereoMode = false;
        hideUIDelayed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed so the fade replaces the default closing transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void cancelHideUI() {
        // Drops every pending hideUIDelayed queued under "hide_ui", so each click restarts the 3
        // second countdown instead of stacking timers.
        UiThreadExecutor.cancelAll("hide_ui");
    }

    /*
    *   Hides overlay 3 seconds later
    * */
    @UiThread(delay = 3000, id = "hide_ui")
    public void hideUIDelayed() {
        hideUI();
    }

    /*
    *   Hides Overlay with "Fade Out" Animation
    * */
    @UiThread
    public void hideUI() {
        Animation fadeOut = AnimationUtils.loadAnimation(this,android.R.anim.fade_out);

        // A view animation does not change visibility, so the buttons are set GONE only when the
        // fade ends. Otherwise they would reappear afterwards.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnBack.setVisibility(View.GONE);
                btnCardboard.setVisibility(View.GONE);
                btn360.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        btnBack.startAnimation(fadeOut);

        // Only the mode button currently shown is faded; the other one is already GONE.
        if(isInStereoMode) {
            btn360.startAnimation(fadeOut);
        }
        else {
            btnCardboard.startAnimation(fadeOut);
        }
    }

    /*
    *   Shows Overlay with "Fade In" Animation
    * */
    @UiThread
    public void showUI() {
        Animation fadeIn = AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.startAnimation(fadeIn);

        // In stereo mode the 360 button is offered as the way out, and in 360 mode the Cardboard
        // button.
        if(isInStereoMode) {
            btnCardboard.setVisibility(View.GONE);
            btn360.setVisibility(View.VISIBLE);
            btn360.startAnimation(fadeIn);
        }
        else {
            btnCardboard.setVisibility(View.VISIBLE);
            btn360.setVisibility(View.GONE);
            btnCardboard.startAnimation(fadeIn);
        }
    }

    /*
    *   This method is called by Unity to tell when something has been loaded
    *
    *   @int sceneLoaded = scene that was loaded (1 hides the loading layout)
    * */
    @UiThread
    public void onSceneLoaded(int sceneLoaded)
    {
        // Any other value is ignored, so the loading layout stays until Unity reports 1.
        if(sceneLoaded == 1){
            loadingLayout.setVisibility(View.GONE);
            hideUIDelayed();
        }
    }
}
