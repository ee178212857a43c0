/*
 * Runs the app's main screen: a tab pager that requests an interstitial on every page change, a
 * start-side drawer with testing, rate, feedback and share entries, and a help dialog for two
 * manufacturers. onCreate reads the SDK level and the upper-cased manufacturer. While Utils.isShow
 * is false, it opens the matching help dialog. That dialog's buttons set flags and open
 * KillerManager settings screens. onResume dismisses the dialog once Utils.isShow reports true and
 * the flags show the needed buttons were pressed. The back key first pops fragments pushed by
 * replaceFragment, then offers the rate prompt.
 */
package pin.ezlife.com.pin.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.thelittlefireman.appkillermanager.managers.KillerManager;

import java.util.Objects;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.ad.Callback;
import pin.ezlife.com.pin.ad.MyAds;
import pin.ezlife.com.pin.ad.UpdateDialog;
import pin.ezlife.com.pin.adapter.ViewPagerAdapter;
import pin.ezlife.com.pin.interfaces.OnChangedTabListener;
import pin.ezlife.com.pin.utils.RateThisApp;
import pin.ezlife.com.pin.utils.Utils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        OnChangedTabListener, TabLayout.OnTabSelectedListener {
    /**
     * Package passed to startApplication, so the feedback chooser only offers that mail app.
     */
    private static final String PACKAGE_GMAIL = "com.google.android.gm";
    private DrawerLayout drawerLayout;
    private ImageView imgMenu, imgMiniHelp;
    private LinearLayout  linear_rate, linear_feedback, linear_share;
    private LinearLayout linear_testing;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Holds the help dialog most recently built; each showHelp call overwrites it, and onResume
     * dismisses whichever one it holds.
     */
    private Dialog dialog;
    /**
     * Set once in onCreate and reused when the mini-help icon reopens the dialog.
     */
    private String nameDevice;
    private int intSdk;
    /**
     * These three flags record which help-dialog buttons were pressed. onResume closes the dialog
     * when both autostart and battery saver were used, or when the single settings button was
     * used.
     */
    private boolean iBatterySaver;
    private boolean iAutostart;
    private boolean iGivePermission;


    /**
     * Builds a store listing URL from this app's own package name and hands it to whatever app
     * handles ACTION_VIEW for it.
     */
    public static void openChPlay(Context context) {
        final String appPackageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        context.startActivity(intent);
    }

    /**
     * Sends plain text containing the store link for this package; the system picks or prompts for
     * the receiving app.
     */
    public static void shareApp(Context context) {
        final String appPackageName = context.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "Check out the App at: https://play.google.com/store/apps/details?id=" + appPackageName);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run before the listeners below are attached, because it fills the view
        // fields they use.
        initView();
        imgMenu.setOnClickListener(this);
        imgMiniHelp.setOnClickListener(this);
        linear_testing.setOnClickListener(this);
        linear_rate.setOnClickListener(this);
        linear_feedback.setOnClickListener(this);
        linear_share.setOnClickListener(this);
        intSdk = android.os.Build.VERSION.SDK_INT;
        // Upper-casing lets the exact equality checks below match however the build reports the
        // manufacturer's case.
        nameDevice = android.os.Build.MANUFACTURER.toUpperCase();
        // The help dialog opens on start only while Utils.isShow is false; any other manufacturer
        // gets no dialog at all.
        if (!Utils.isShow(MainActivity.this)) {
            if (nameDevice.equals("SAMSUNG")) {
                showHelpSS(intSdk);
            } else if (nameDevice.equals("XIAOMI")) {
                showHelpXiaomi();
            }
        }
        MyAds.initBannerIds(this);
        MyAds.initInterAds(this);
        new UpdateDialog(this).showDialog();
    }

    private void initView() {
        drawerLayout = findViewById(R.id.drawer_layout);
        imgMenu = findViewById(R.id.imgMenu);
        imgMiniHelp = findViewById(R.id.imgMiniHelp);
        linear_testing = findViewById(R.id.linear_testing);
        linear_rate = findViewById(R.id.linear_rate);
        linear_feedback = findViewById(R.id.linear_feedback);
        linear_share = findViewById(R.id.linear_share);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // setupWithViewPager also listens for adapter changes, so the adapter attached on the next
        // line still populates the tabs.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Every page change, by swipe or by tab tap, requests a full-screen interstitial;
                // the empty callback means nothing waits on it.
                MyAds.showInterFull(MainActivity.this, new Callback() {
                    @Override
                    public void callBack(Object o, int code) {

                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void showHelpXiaomi() {
        dialog = new Dialog(MainActivity.this, R.style.Translucent);
        dialog.setContentView(R.layout.dialog_help_xiaomi);
        // Touching outside does not close it, but it stays cancelable, so unlike the other help
        // dialog the back key can dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        Button btnAutoStart, btnBatterySaver;
        btnAutoStart = dialog.findViewById(R.id.btnAutoStart);
        btnBatterySaver = dialog.findViewById(R.id.btnBatterySaver);
        // Both buttons route to onClick, where each sets its own flag before opening a settings
        // screen.
        btnAutoStart.setOnClickListener(this);
        btnBatterySaver.setOnClickListener(this);
        dialog.show();
    }

    private void showHelpSS(int version) {
        dialog = new Dialog(MainActivity.this, R.style.Translucent);
        dialog.setContentView(R.layout.dialog_help_ss);
        // Fully non-cancelable, so it stays until onResume dismisses it after the settings button
        // was used.
        dialog.setCancelable(false);
        TextView txtStepOne, txtStepTwo, txtStepThree;
        ImageView imgOne, imgTwo, imgThree;
        txtStepOne = dialog.findViewById(R.id.txtStepOne);
        txtStepTwo = dialog.findViewById(R.id.txtStepTwo);
        txtStepThree = dialog.findViewById(R.id.txtStepThree);
        imgOne = dialog.findViewById(R.id.imgStepOne);
        imgTwo = dialog.findViewById(R.id.imgStepTwo);
        imgThree = dialog.findViewById(R.id.imgStepThree);

        // Picks the screenshot and text set by API level. Level 26 (O) and above gets the first
        // set, while API 25, for example, falls to the else branch.
        if (version >= android.os.Build.VERSION_CODES.O) {
            Utils.setImage(imgOne, R.drawable.ss8_1,this);
            Utils.setImage(imgTwo, R.drawable.ss8_2,this);
            Utils.setImage(imgThree, R.drawable.ss8_3,this);
            txtStepOne.setText(getResources().getString(R.string.step_one_ss_android_8));
            txtStepTwo.setText(getResources().getString(R.string.step_two_ss_android_8));
            txtStepThree.setText(getResources().getString(R.string.step_three_ss_android_8));
        } else  {
            Utils.setImage(imgOne, R.drawable.ss5_1,this);
            Utils.setImage(imgTwo, R.drawable.ss5_2,this);
            Utils.setImage(imgThree, R.drawable.ss5_3,this);
            txtStepOne.setText(getResources().getString(R.string.step_one_ss));
            txtStepTwo.setText(getResources().getString(R.string.step_two_ss));
            txtStepThree.setText(getResources().getString(R.string.step_three_ss));
        }

        Button btnGotoSetting;
        btnGotoSetting = dialog.findViewById(R.id.btnGotoSetting);
        btnGotoSetting.setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Entries pushed by replaceFragment are popped normally; the rate check only applies once
        // the back stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        }else{
            // Until RateThisApp.isRate is true, back at the root shows the rate dialog instead of
            // leaving the activity.
            if (!RateThisApp.isRate(MainActivity.this)) {
                RateThisApp.showRateDialogOnBack(MainActivity.this);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMenu:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.imgMiniHelp:
                // Reopening help first shows an interstitial. The callback resets all three flags,
                // so the new dialog's buttons must be pressed again before onResume will close it.
                MyAds.showInterFull(MainActivity.this, new Callback() {
                    @Override
                    public void callBack(Object o, int code) {
                        iBatterySaver = false;
                        iAutostart = false;
                        iGivePermission = false;
                        if (nameDevice.equals("SAMSUNG")) {
                            showHelpSS(intSdk);
                        } else if (nameDevice.equals("XIAOMI")) {
                            showHelpXiaomi();
                        }
                    }
                });
                break;
            case R.id.btnAutoStart:
                // Whichever of the two buttons is pressed second calls Utils.setOptOut. For
                // example, after battery saver then autostart, iBatterySaver is already true here.
                iAutostart = true;
                if(iBatterySaver)Utils.setOptOut(MainActivity.this, true);
                KillerManager.doActionAutoStart(MainActivity.this);
                break;
            case R.id.btnBatterySaver:
                iBatterySaver = true;
                if(iAutostart)Utils.setOptOut(MainActivity.this, true);
                KillerManager.doActionPowerSaving(MainActivity.this);
                break;
            case R.id.btnGotoSetting:
                iGivePermission = true;
                // The single settings button opts out at once and opens the power-saving screen.
                Utils.setOptOut(MainActivity.this, true);
                KillerManager.doActionPowerSaving(MainActivity.this);
                break;
            case R.id.linear_testing:
                MyAds.showInterFull(MainActivity.this, new Callback() {
                    @Override
                    public void callBack(Object o, int code) {
                        if (drawerLayout.isDrawerOpen(Gravity.START))
                            drawerLayout.closeDrawer(Gravity.START);
                        // Jumps to tab index 1 after the ad; requireNonNull throws if the adapter
                        // supplies fewer than two tabs.
                        Objects.requireNonNull(tabLayout.getTabAt(1)).select();
                    }
                });
                break;
            case R.id.linear_rate:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                    drawerLayout.closeDrawer(Gravity.START);
                }
                openChPlay(MainActivity.this);
                break;
            case R.id.linear_feedback:
                if (drawerLayout.isDrawerOpen(Gravity.START))
                    drawerLayout.closeDrawer(Gravity.START);
                startApplication(PACKAGE_GMAIL);
                break;
            case R.id.linear_share:
                if (drawerLayout.isDrawerOpen(Gravity.START))
                    drawerLayout.closeDrawer(Gravity.START);
                shareApp(MainActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a settings screen closes the help dialog once
        // the flag conditions hold. It also reveals the mini-help icon.
        if(Utils.isShow(MainActivity.this)){
            if((iAutostart&&iBatterySaver)||iGivePermission){
                dialog.dismiss();
            }
            imgMiniHelp.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Composes a feedback mail with a fixed recipient and subject, restricted to packageName, and
     * wrapped in a chooser.
     */
    public void startApplication(String packageName) {
        String address = "feedback@mail.example";
        String subject = "[Feedback] Battery Testing";
        Intent intentGMail = new Intent(android.content.Intent.ACTION_SEND);
        intentGMail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{address});
        intentGMail.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intentGMail.setType("text/html");
        intentGMail.setPackage(packageName);
        startActivity(Intent.createChooser(intentGMail, "Send mail"));
    }


    @Override
    public void setChangedTab(int position) {
        // Only position 1 acts: it selects that tab, then calls firstStart(1) on the adapter's
        // testing fragment. Positions 0, 2 and any others are ignored.
        switch (position) {
            case 0:
                break;
            case 1:
                Objects.requireNonNull(tabLayout.getTabAt(1)).select();
                viewPagerAdapter.getTestingFragment().firstStart(1);
                break;
            case 2:
                break;
            default:
                break;
        }
    }

    /**
     * Swaps fragment into container resId with slide animations and a back-stack entry, so
     * onBackPressed pops it. commitAllowingStateLoss commits even after state is saved, though
     * that change may then be lost on restore.
     */
    public void replaceFragment(Fragment fragment, int resId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);
        transaction.addToBackStack(null);
        transaction.replace(resId, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
