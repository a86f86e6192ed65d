/*
 * Searches the player's files: the button posts a search command with the trimmed keyword, and
 * each SearchResult reply replaces the list. Each row shows the file name as title and the path
 * without the /media prefix as subtitle; a tap posts a play command for the full path. The
 * activity listens on the event bus from the end of onCreate until onDestroy.
 */
package com.daldalix.musicplayer.pages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.main.fragment.RowAdapter;
import com.daldalix.musicplayer.model.SearchResult;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;
import com.daldalix.musicplayer.socket.cmd.WebControlCmd;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Searches the device's files by a keyword; a tapped result plays.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * Replaced whole by each reply; starts empty so the adapter can bind before any search.
     */
    private List<String> results = new ArrayList<>();
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final EditText keyword = (EditText) findViewById(R.id.et_keyword);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = keyword.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShort("请输入关键字");
                    return;
                }
                // Nothing is cleared here; the old results stay until the reply arrives.
                EventBus.getDefault().post(WebControlCmd.searchCmd(text));
            }
        });
        list = (RecyclerView) findViewById(R.id.list);
        list.setAdapter(new RowAdapter() {
            @Override
            public void onBindViewHolder(Row row, int position) {
                String path = results.get(position);
                row.icon.setImageResource(R.drawable.ic_file_music_dark);
                // The title is the name after the last slash, e.g. /media/usb/a.mp3 gives a.mp3,
                // shown above the subtitle /usb/a.mp3.
                row.title.setText(path.substring(path.lastIndexOf('/') + 1));
                row.subtitle.setText(path.replace("/media", ""));
            }

            @Override
            public int getItemCount() {
                return results.size();
            }

            @Override
            public void onRowClick(int position) {
                // Plays the full path, not the shortened subtitle.
                EventBus.getDefault().post(ControlCmd.playSong(results.get(position)));
            }
        });
        // Registered only after list is set, since onSearchResult uses it.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(SearchResult result) {
        // A null list in the reply becomes an empty one, so size and isEmpty never see null.
        results = result.getVal() == null ? new ArrayList<String>() : result.getVal();
        list.getAdapter().notifyDataSetChanged();
        // An empty result, whether null or zero items, shows the not-found toast.
        if (results.isEmpty()) ToastUtils.showShort("没有找到");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
