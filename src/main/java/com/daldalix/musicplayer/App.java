/*
 * Initializes the Bugly crash reporting SDK and then the LitePal database library once, when the
 * application process is created.
 */
package com.daldalix.musicplayer;

import android.app.Application;

import com.tencent.bugly.Bugly;

import org.litepal.LitePal;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);

        LitePal.initialize(this);
    }
}
