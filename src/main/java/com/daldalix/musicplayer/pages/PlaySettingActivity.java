/*
 * Lets the user pick one of four repeat modes, each button posting the matching ControlCmd on the
 * EventBus for whichever component sends commands to the player. The toolbar's navigation icon
 * closes the screen.
 */
package com.daldalix.musicplayer.pages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;

import org.greenrobot.eventbus.EventBus;

public class PlaySettingActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_setting);
        // Binding wires the four buttons to click.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Each button sends one command and leaves the screen open. Ids outside the four cases do
     * nothing.
     */
    @OnClick({R.id.btn_none, R.id.btn_random, R.id.btn_dir, R.id.btn_single})
    public void click(Button btn) {
        switch (btn.getId()) {
            case R.id.btn_none:
                EventBus.getDefault().post(ControlCmd.modifyRepeatNone());
                break;
            case R.id.btn_random:
                EventBus.getDefault().post(ControlCmd.modifyRepeatRandom());
                break;
            case R.id.btn_dir:
                EventBus.getDefault().post(ControlCmd.modifyRepeatDir());
                break;
            case R.id.btn_single:
                EventBus.getDefault().post(ControlCmd.modifyRepeatSingle());
                break;
        }
    }


}
