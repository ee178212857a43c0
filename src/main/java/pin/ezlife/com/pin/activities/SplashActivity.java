/*
 * Shows a full-screen portrait splash and waits for the ad configuration to sync. After a delay it
 * shows an interstitial and opens MainActivity. isRunning, toggled by onResume and onPause,
 * decides whether the ad is shown or MainActivity starts directly.
 */
package pin.ezlife.com.pin.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import pin.ezlife.com.pin.R;
import pin.ezlife.com.pin.ad.AdsConfigLoader;
import pin.ezlife.com.pin.ad.MyAds;

public class SplashActivity extends AppCompatActivity {

    /**
     * Milliseconds to wait before leaving the splash; raised to 4000 when the interstitial had not
     * loaded yet, to give it time.
     */
    private int delay = 1000;
    private boolean isRunning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before content is added, so the window setup precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // Lock portrait orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ex) {
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AdsConfigLoader.get().synWithCallback((o, code) -> {

            if (!MyAds.isInterLoaded()) {
                MyAds.initInterAds(SplashActivity.this);
                delay = 4000;
            }

            new Handler().postDelayed(() -> {

                // The ad is shown only while the activity is in the foreground; startMain then
                // runs from the ad's callback.
                if (isRunning) {
                    MyAds.showInterFullNow(SplashActivity.this, (o1, code1) -> startMain());
                } else {
                    startMain();
                }

            }, delay);

        });
    }

    private void startMain() {
        // Together with finish, this leaves MainActivity without the splash behind it in the back
        // stack.
        startActivity(new Intent(SplashActivity.this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }
}
