/*
 * Shows the splash layout and posts a one-time install report guarded by a stored "first" flag. It
 * then waits three seconds and opens either the login screen or the main screen, depending on
 * whether a user id is stored. That routing runs on a Timer thread, and the activity finishes
 * itself from there.
 */
package com.ralvetec.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ralvetec.app.App;
import com.ralvetec.net.request.NetUtils;
import com.ralvetec.utils.DeviceUtils;
import com.ralvetec.utils.TSharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        // Report the install once, on the first launch
        Object firstObj = TSharedPreferences.getParam(this, "first", "");
        if (firstObj == null || firstObj.toString().length() == 0) {
            // The flag is written before the report is posted, so a failed post is not retried on
            // later launches.
            TSharedPreferences.setParam(this, "first", "1");
            requestUrl.postInstallLog(App.phone, DeviceUtils.getResolution(this), DeviceUtils.getSerial(), NetUtils.getNetWorkTypeStr(this), DeviceUtils.getOSMessage(), DeviceUtils.getPackageVersion(this) + "", DeviceUtils.getPhoneModel());
        }
        Timer timer = new Timer();
        // After the splash delay, go to the main screen if a user is stored, else to login
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Object user_idObj = TSharedPreferences.getParam(SplashActivity.this, "user_id", "");
                // Both null and an empty value count as logged out, and return keeps the
                // main-screen branch from also running after finish().
                if (user_idObj == null || user_idObj.toString().length() == 0) {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                // App.user_id and App.phone are filled in before RALVETECActivity starts.
                App.user_id = user_idObj.toString();
                App.phone = TSharedPreferences.getParam(SplashActivity.this, "user_phone", "").toString();
                Intent intent = new Intent(SplashActivity.this, RALVETECActivity.class);
                startActivity(intent);
                finish();
            }
        };
        // The delay is 3000 milliseconds from onCreate, which gives the three-second splash.
        timer.schedule(timerTask, 3000L);
    }
}
