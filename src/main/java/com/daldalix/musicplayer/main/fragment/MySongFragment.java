/*
 * Lists my playlist from the local LitePal store and keeps it in step with changes. load replaces
 * songs with a fresh query and refreshes the list; it runs when the view is made, after a long
 * press deletes a row, and whenever a LikeSongModel is posted on the bus. A tap stores the song in
 * StaticUtils.model and posts a play command for its path.
 */
package com.daldalix.musicplayer.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.model.LikeSongModel;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;
import com.daldalix.musicplayer.utils.StaticUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * My playlist: the LikeSongModel rows, newest first. A tap plays the song, a long press removes it.
 */
public class MySongFragment extends Fragment {
    /**
     * Replaced, not refilled, by each load, so the adapter always reads the latest query result.
     */
    private List<LikeSongModel> songs = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView.setAdapter(new RowAdapter() {
            @Override
            public void onBindViewHolder(Row row, int position) {
                LikeSongModel song = songs.get(position);
                row.icon.setImageResource(R.drawable.ic_file_music_dark);
                row.title.setText(song.getName());
                // Shows the path without the /media prefix.
                row.subtitle.setText(song.getPath().replace("/media", ""));
            }

            @Override
            public int getItemCount() {
                return songs.size();
            }

            @Override
            public void onRowClick(int position) {
                LikeSongModel song = songs.get(position);
                // The tapped song is kept in shared static state before its play command is
                // posted.
                StaticUtils.model = song;
                EventBus.getDefault().post(ControlCmd.playSong(song.getPath()));
            }

            @Override
            public boolean onRowLongClick(int position) {
                // Deletes the database row, then reloads, so list positions match the store again.
                songs.get(position).delete();
                load();
                return true;
            }
        });
        load();
        return recyclerView;
    }

    private void load() {
        // Highest id first.
        songs = DataSupport.order("id desc").find(LikeSongModel.class);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * A song was added to the playlist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongAdded(LikeSongModel song) {
        // The posted song itself is not used; the whole list is queried again, which needs
        // recyclerView to be set.
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
