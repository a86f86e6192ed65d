/*
 * Shows a single text view built once in onCreate from the saved WebSocket host, with
 * Constants.DEFAULT_HOST as the fallback, and from the static ConnectionStatus.connected flag.
 * Nothing here updates the text while the page stays open, so a connection change only shows after
 * the page is reopened.
 */
package com.daldalix.musicplayer.pages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.utils.ConnectionStatus;
import com.daldalix.musicplayer.utils.Constants;

/**
 * The player's address and whether it is connected.
 */
public class WifiSettingActivity extends AppCompatActivity {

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
        ((TextView) findViewById(R.id.tv_info)).setText("播放器地址：" + SPUtils.getInstance().getString(Constants.KEYS.WS_HOST, Constants.DEFAULT_HOST)
                + "\n连接状态：" + (ConnectionStatus.connected ? "已连接" : "未连接"));
    }
}
