/*
 * Edits the NFS address the player mounts: the box is prefilled from the last reported settings,
 * and Save posts a modify command with the trimmed address on the event bus. The toolbar's
 * navigation button closes the screen.
 */
package com.daldalix.musicplayer.pages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;
import com.daldalix.musicplayer.utils.StaticUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The NFS share the player mounts.
 */
public class NasSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nas_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final EditText nfsAddr = (EditText) findViewById(R.id.et_nfs);
        // Without a settings report the box starts empty.
        if (StaticUtils.setting != null) {
            nfsAddr.setText(StaticUtils.setting.getSetting().getNfsaddr());
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty and is refused.
                String addr = nfsAddr.getText().toString().trim();
                if (TextUtils.isEmpty(addr)) {
                    ToastUtils.showShort("请输入NFS地址");
                    return;
                }
                // Posted without waiting for a reply, so the saved toast means only that the
                // command was sent.
                EventBus.getDefault().post(ControlCmd.modifyNfs(addr));
                ToastUtils.showShort("已保存");
            }
        });
    }
}
