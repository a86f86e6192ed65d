/*
 * Shows the player's four on/off settings as switches and its screen-off time as a radio group,
 * filled from StaticUtils.setting when a reported setting is there. Every user change becomes a
 * ControlCmd that is posted on the default EventBus, not written to a socket here. onCreate must
 * fill the controls before it attaches the listeners.
 */
package com.daldalix.musicplayer.pages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.model.Setting;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;
import com.daldalix.musicplayer.utils.StaticUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The player's system settings, shown from the last settings it reported; each change is sent at
 * once.
 */
public class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Order matters: index i pairs with values[i] in onCreate (autoplay, dtsout, lcdon, volen), so
     * adding a switch means extending both arrays in step.
     */
    private static final int[] SWITCHES = {R.id.sw_autoplay, R.id.sw_dtsout, R.id.sw_lcdon, R.id.sw_volen};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RadioGroup lcdOffTime = (RadioGroup) findViewById(R.id.rg_lcdofftime);
        // With no setting received yet, every control keeps its layout default.
        if (StaticUtils.setting != null) {
            Setting.SettingBean setting = StaticUtils.setting.getSetting();
            // A switch is on only when its value is exactly the string "1"; null, "0" or anything
            // else leaves it off.
            String[] values = {setting.getAutoplay(), setting.getDtsout(), setting.getLcdon(), setting.getVolen()};
            for (int i = 0; i < SWITCHES.length; i++) {
                ((CompoundButton) findViewById(SWITCHES[i])).setChecked("1".equals(values[i]));
            }
            // Any other minute value, for example 0 or 15, falls through to rb_never.
            int minutes = setting.getLcdofftime();
            lcdOffTime.check(minutes == 1 ? R.id.rb_1 : minutes == 5 ? R.id.rb_5 : minutes == 10 ? R.id.rb_10
                    : minutes == 30 ? R.id.rb_30 : R.id.rb_never);
        }
        // Attaching listeners only after filling means the setChecked and check calls above post
        // no modify commands back to the player.
        for (int id : SWITCHES) {
            ((CompoundButton) findViewById(id)).setOnCheckedChangeListener(this);
        }
        lcdOffTime.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uses the same "1"/"0" encoding that onCreate reads from the setting.
        String val = isChecked ? "1" : "0";
        switch (buttonView.getId()) {
            case R.id.sw_autoplay:
                EventBus.getDefault().post(ControlCmd.modifyAutoPlay(val));
                break;
            case R.id.sw_dtsout:
                EventBus.getDefault().post(ControlCmd.modifyDtsout(val));
                break;
            case R.id.sw_lcdon:
                EventBus.getDefault().post(ControlCmd.modifyLcdon(val));
                break;
            case R.id.sw_volen:
                EventBus.getDefault().post(ControlCmd.modifyVolen(val));
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the five known button ids post a command; any other id, such as -1 when the check
        // is cleared, posts nothing.
        switch (checkedId) {
            case R.id.rb_never:
                EventBus.getDefault().post(ControlCmd.modifylcdOfftimeNever());
                break;
            case R.id.rb_1:
                EventBus.getDefault().post(ControlCmd.modifylcdOfftime1());
                break;
            case R.id.rb_5:
                EventBus.getDefault().post(ControlCmd.modifylcdOfftime5());
                break;
            case R.id.rb_10:
                EventBus.getDefault().post(ControlCmd.modifylcdOfftime10());
                break;
            case R.id.rb_30:
                EventBus.getDefault().post(ControlCmd.modifylcdOfftime30());
                break;
        }
    }
}
