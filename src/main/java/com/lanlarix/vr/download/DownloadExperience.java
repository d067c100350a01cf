/*
 * Shows an info screen for one of four experiences and sends the user to that experience's store
 * page. The launching screen passes a tag extra, and init uses it to pick a theming method, which
 * recolors and retexts the views, and to store the matching store link in linkExperience. The Play
 * button later parses that stored link, so init must have run before any click. The back button
 * returns to the caller with a fade.
 */
package com.lanlarix.vr.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlarix.vr.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity(R.layout.download_experience)
public class DownloadExperience extends Activity {

    /**
     * Store URL chosen in init from the tag and read when the Play button is clicked.
     */
    private String linkExperience;
    @ViewById FrameLayout rootLyt;
    @ViewById ImageView backgroundImg;
    @ViewById ImageButton btnBack;
    @ViewById TextView txtTitle, txtDesc;
    @ViewById View expColor;
    @ViewById Button btnGooglePlay;

    /**
     * Compared in init against "ocean", "safari", "space" and "rollercoaster"; any other value
     * skips the theming and leaves linkExperience unset.
     */
    @Extra String extraExperienceTag;

    /**
     * Runs once the view fields are injected, so every view the theming methods touch is bound by
     * now.
     */
    @AfterViews
    void init() {

        // Both branches hide the status bar; from KitKat on, the decor view is also laid out under
        // the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Each tag pairs one theming method with one store link string, and the "rollercoaster"
        // tag uses the app_link_fun resource. The comparison is case-sensitive, so "Ocean" matches
        // no branch.
        if (extraExperienceTag.equals("ocean")){
            setOceanUI();
            linkExperience = getString(R.string.app_link_ocean);
        }else if (extraExperienceTag.equals("safari")){
            setSafariUI();
            linkExperience = getString(R.string.app_link_safari);
        }else if (extraExperienceTag.equals("space")){
            setSpaceUI();
            linkExperience = getString(R.string.app_link_space);
        }else if (extraExperienceTag.equals("rollercoaster")){
            setRollerUI();
            linkExperience = getString(R.string.app_link_fun);
        }

        // The store button gets the same label whatever the tag.
        btnGooglePlay.setText(R.string.app_info_go_store);

    }

    /**
     * Each theming method sets the same seven properties: one color for the background, texts and
     * color strip, plus a background image, back icon, title and description. Adding an experience
     * means a new method like this and a new branch in init.
     */
    private void setOceanUI() {
        backgroundImg.setImageResource(R.mipmap.img_ocean);
        btnBack.setImageResource(R.drawable.btn_back_ocean);
        rootLyt.setBackgroundResource(R.color.ocean_color);
        txtTitle.setTextColor(getResources().getColor(R.color.ocean_color));
        txtDesc.setTextColor(getResources().getColor(R.color.ocean_color));
        txtTitle.setText(getString(R.string.app_info_ocean_title));
        txtDesc.setText(getString(R.string.app_info_ocean_desc));
        expColor.setBackgroundResource(R.color.ocean_color);

    }

    private void setRollerUI() {
        backgroundImg.setImageResource(R.mipmap.img_roller);
        btnBack.setImageResource(R.drawable.btn_back_roller);
        rootLyt.setBackgroundResource(R.color.roller_color);
        txtTitle.setTextColor(getResources().getColor(R.color.roller_color));
        txtDesc.setTextColor(getResources().getColor(R.color.roller_color));
        txtTitle.setText(getString(R.string.app_info_roller_title));
        txtDesc.setText(getString(R.string.app_info_roller_desc));
        expColor.setBackgroundResource(R.color.roller_color);

    }

    private void setSafariUI() {
        backgroundImg.setImageResource(R.mipmap.img_safari);
        btnBack.setImageResource(R.drawable.btn_back_safari);
        rootLyt.setBackgroundResource(R.color.safari_color);
        txtTitle.setTextColor(getResources().getColor(R.color.safari_color));
        txtDesc.setTextColor(getResources().getColor(R.color.safari_color));
        txtTitle.setText(getString(R.string.app_info_safari_title));
        txtDesc.setText(getString(R.string.app_info_safari_desc));
        expColor.setBackgroundResource(R.color.safari_color);

    }

    private void setSpaceUI() {
        backgroundImg.setImageResource(R.mipmap.img_space);
        btnBack.setImageResource(R.drawable.btn_back_space);
        rootLyt.setBackgroundResource(R.color.space_color);
        txtTitle.setTextColor(getResources().getColor(R.color.space_color));
        txtDesc.setTextColor(getResources().getColor(R.color.space_color));
        txtTitle.setText(getString(R.string.app_info_space_title));
        txtDesc.setText(getString(R.string.app_info_space_desc));
        expColor.setBackgroundResource(R.color.space_color);

    }

    @Click(R.id.btnBack)
    public void onBtnBack() {
        // Calling overridePendingTransition after the finish triggered by onBackPressed replaces
        // the default exit animation with a fade.
        onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Click(R.id.btnGooglePlay)
    public void onBtnGooglePlay() {
        // Builds a name by appending "vr" to the tag, e.g. "ocean" becomes "oceanvr".
        searchAndLaunchPackage(extraExperienceTag +"vr");
    }


    //opens the store link of the selected experience
    public void searchAndLaunchPackage(String nameExperience) {
        // Opens linkExperience with a generic view intent, so the system picks a store app or
        // browser to handle it. If no activity can handle it, the ActivityNotFoundException is
        // caught and the click has no effect.
        try {
            Uri uri = Uri.parse(linkExperience);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } catch (ActivityNotFoundException anfe) {

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, and
     * that exception maps to false.
     */
    private boolean isAlreadyInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Wrapping the base context with Calligraphy lets the library apply its configured fonts to
     * the views this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
