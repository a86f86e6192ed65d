/*
 * Shows a text page with the app version and, when StaticUtils.setting holds a report, one line
 * per setting as the device sent it. The toolbar's navigation button closes the screen.
 */
package com.daldalix.musicplayer.pages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.model.Setting;
import com.daldalix.musicplayer.utils.StaticUtils;

/**
 * The app's version and the settings the player reported.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The version line always appears, even before any settings have arrived.
        StringBuilder info = new StringBuilder("软件版本：v" + AppUtils.getAppVersionName());
        // Read once in onCreate; settings that arrive later show only after the screen is opened
        // again.
        if (StaticUtils.setting != null) {
            Setting.SettingBean setting = StaticUtils.setting.getSetting();
            // Values are appended raw, e.g. the play mode shows as random and the switches as 0 or
            // 1; nfsen is not listed.
            info.append("\n播放模式：").append(setting.getRepeat())
                    .append("\n自动播放：").append(setting.getAutoplay())
                    .append("\nDTS输出：").append(setting.getDtsout())
                    .append("\n屏幕：").append(setting.getLcdon())
                    .append("\n音量调节：").append(setting.getVolen())
                    .append("\n息屏时间：").append(setting.getLcdofftime()).append("分钟")
                    .append("\nNFS地址：").append(setting.getNfsaddr());
        }
        ((TextView) findViewById(R.id.tv_info)).setText(info);
    }
}
