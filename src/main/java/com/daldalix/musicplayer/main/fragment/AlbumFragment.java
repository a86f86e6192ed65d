/*
 * Shows the player's albums and pages them in over the event bus. load clears the list and posts
 * the first-page request for /media. Each Disc reply appends its rows and posts the next-page
 * request, so paging runs one reply at a time until a reply has no rows. Loading starts when the
 * view is made if already connected, and again on each connection or remount event. albums is
 * shared by the adapter and the subscribers, all on the main thread.
 */
package com.daldalix.musicplayer.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.event.FragmentConnectionEvent;
import com.daldalix.musicplayer.model.AlbumModel;
import com.daldalix.musicplayer.model.Disc;
import com.daldalix.musicplayer.socket.cmd.WebControlCmd;
import com.daldalix.musicplayer.utils.ConnectionStatus;
import com.daldalix.musicplayer.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The device's albums: initdisc asks for the first page, getdisc for each next one until a page is
 * empty. A tapped album is posted for MainActivity to open.
 */
public class AlbumFragment extends Fragment {

    /**
     * Asks for the albums again.
     */
    public static class RemountEvent {
    }

    /**
     * Filled in reply order across pages and emptied only by load.
     */
    private final List<AlbumModel> albums = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, a span wider than the view's, which is set only
        // in onCreateView.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView.setAdapter(new RowAdapter() {
            @Override
            public void onBindViewHolder(Row row, int position) {
                AlbumModel album = albums.get(position);
                row.title.setText(album.getName());
                // Shows the album folder without the /media prefix, e.g. /media/usb/Jazz shows as
                // /usb/Jazz.
                row.subtitle.setText(album.dir().replace("/media", ""));
                // With no cover path the bundled cd image is shown instead of loading one.
                if (TextUtils.isEmpty(album.getCover())) {
                    row.icon.setImageResource(R.drawable.cd);
                } else {
                    ImageUtils.loadImage(album.getCover(), row.icon);
                }
            }

            @Override
            public int getItemCount() {
                return albums.size();
            }

            @Override
            public void onRowClick(int position) {
                // The AlbumModel itself is the event, so any subscriber to AlbumModel receives the
                // tapped album.
                EventBus.getDefault().post(albums.get(position));
            }
        });
        // When not yet connected the list stays empty until a FragmentConnectionEvent arrives.
        if (ConnectionStatus.connected) load();
        return recyclerView;
    }

    private void load() {
        albums.clear();
        // Refreshing here removes the old rows at once, before the first page comes back.
        recyclerView.getAdapter().notifyDataSetChanged();
        // true marks the first-page request; onDisc sends false for every later page.
        EventBus.getDefault().post(WebControlCmd.discCmd(true, "/media"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisc(Disc disc) {
        // A null or empty page ends the chain, because no further request is posted.
        if (disc.getVal() == null || disc.getVal().isEmpty()) return;
        for (List<String> row : disc.getVal()) {
            // Each row is read as [dir, name, cover]; a row with fewer than three items throws
            // here.
            albums.add(new AlbumModel(row.get(0), row.get(1), row.get(2)));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        // The next page is asked for only after this one is stored, which keeps requests one at a
        // time.
        EventBus.getDefault().post(WebControlCmd.discCmd(false, "/media"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemount(RemountEvent event) {
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnected(FragmentConnectionEvent event) {
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
