/*
 * A folder browser for the player's files that talks to it through the event bus. load records the
 * folder in dir and posts a listing request; onFileEvent accepts only a FileBase whose dirname
 * equals dir, so a late reply for a folder already left is dropped. A tap opens a folder in place,
 * posts a play command for a music file and posts the bare path for anything else; a long press
 * offers adding to my playlist or deleting. onBack walks dir up one segment at a time until it
 * reaches root.
 */
package com.daldalix.musicplayer.main.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ToastUtils;
import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.event.FragmentConnectionEvent;
import com.daldalix.musicplayer.model.FileBase;
import com.daldalix.musicplayer.model.LikeSongModel;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;
import com.daldalix.musicplayer.socket.cmd.WebControlCmd;
import com.daldalix.musicplayer.utils.ConnectionStatus;
import com.daldalix.musicplayer.utils.MediaUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Browses the device's folders from the one given under KEY_FILE, else from its root "/media".
 * A folder opens in place, a cue or ISO opens as its track list, a music file plays.
 */
public class FileFragment extends Fragment {
    /**
     * Its value becomes both root and the first dir, so onBack stops at the folder passed here.
     */
    public static final String KEY_FILE = "KEY_FILE";
    private static final String ROOT = "/media";

    /**
     * Lists the current folder again.
     */
    public static class RemountEvent {
    }

    /**
     * The folder onBack stops at; fixed once onCreate has run.
     */
    private String root;
    /**
     * The folder last requested, not always the one shown: load changes it before the reply
     * arrives.
     */
    private String dir;
    /**
     * Latest accepted listing; null until the first matching reply, which getItemCount treats as
     * zero rows.
     */
    private FileBase fileBase;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments and a missing key both end as null and then as ROOT.
        root = getArguments() == null ? null : getArguments().getString(KEY_FILE);
        if (root == null) root = ROOT;
        dir = root;
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView.setAdapter(new RowAdapter() {
            @Override
            public void onBindViewHolder(Row row, int position) {
                // Each row is [name, type]; the type "dir" marks a folder.
                List<String> file = fileBase.getVal().get(position);
                row.title.setText(file.get(0));
                row.subtitle.setVisibility(View.GONE);
                // The folder test comes first, so a folder whose name looks like a cue or ISO
                // still shows the folder icon.
                if ("dir".equals(file.get(1))) {
                    row.icon.setImageResource(R.drawable.ic_folder_open_black_24dp);
                } else if (MediaUtils.isCue(file.get(0))) {
                    row.icon.setImageResource(R.drawable.cue);
                } else if (MediaUtils.isIso(file.get(0))) {
                    row.icon.setImageResource(R.drawable.iso);
                } else {
                    row.icon.setImageResource(R.drawable.ic_file_music_dark);
                }
            }

            @Override
            public int getItemCount() {
                return fileBase == null || fileBase.getVal() == null ? 0 : fileBase.getVal().size();
            }

            @Override
            public void onRowClick(int position) {
                List<String> file = fileBase.getVal().get(position);
                // The child path is joined from the requested folder, e.g. dir /media/usb and name
                // a.flac give /media/usb/a.flac.
                String path = dir + "/" + file.get(0);
                if ("dir".equals(file.get(1))) {
                    // Only sends the request; the rows change when the reply for this path
                    // arrives.
                    load(path);
                } else if (MediaUtils.isMusicFile(file.get(0))) {
                    // Folders and music files are handled above, so only other entries such as cue
                    // and ISO files reach the bare path post.
                    EventBus.getDefault().post(ControlCmd.playSong(path));
                } else {
                    //cue和iso打开曲目列表
                    EventBus.getDefault().post(path);
                }
            }

            @Override
            public boolean onRowLongClick(int position) {
                showFileMenu(fileBase.getVal().get(position));
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        if (ConnectionStatus.connected) load(dir);
        return recyclerView;
    }

    private void load(String path) {
        dir = path;
        EventBus.getDefault().post(WebControlCmd.fileCmd(path));
    }

    /**
     * A music file can go to my playlist; anything can be deleted at the device.
     */
    private void showFileMenu(List<String> file) {
        final String name = file.get(0);
        // dir is read when the menu opens, so the path stays fixed even if the folder changes
        // while the dialog is up.
        final String path = dir + "/" + name;
        final boolean isDir = "dir".equals(file.get(1));
        final boolean music = !isDir && MediaUtils.isMusicFile(name);
        // Item order sets which: with two items 0 adds and 1 deletes; with one item 0 deletes, and
        // the music flag below keeps these cases apart.
        String[] items = music ? new String[]{"添加到我的歌单", "删除"} : new String[]{"删除"};
        new AlertDialog.Builder(getContext())
                .setTitle(name)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which 0 means add only when the add item was offered; every other choice
                        // deletes.
                        if (music && which == 0) {
                            LikeSongModel song = new LikeSongModel();
                            song.setName(name);
                            song.setPath(path);
                            // Saved to the local database first, then posted so the playlist tab
                            // reloads from the store.
                            song.save();
                            ToastUtils.showShort("已添加到我的歌单");
                            EventBus.getDefault().post(song);
                        } else {
                            // isDir tells the device whether to remove a folder or a file; the
                            // list here is not refreshed.
                            EventBus.getDefault().post(WebControlCmd.rmFile(path, isDir));
                        }
                    }
                })
                .show();
    }

    /**
     * Goes up one folder; false at the folder it started from.
     */
    public boolean onBack() {
        // Exact match with root: from /media/a/b it goes to /media/a, then /media, then returns
        // false.
        if (dir.equals(root)) return false;
        // Drops the last path segment, e.g. /media/usb/Jazz becomes /media/usb.
        load(dir.substring(0, dir.lastIndexOf('/')));
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileEvent(FileBase fileBase) {
        // Replies for any other folder, such as one already left, are ignored.
        if (!dir.equals(fileBase.getDirname())) return;
        this.fileBase = fileBase;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemount(RemountEvent event) {
        // Requests the folder in dir again, which may be one still waiting for its reply.
        load(dir);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnected(FragmentConnectionEvent event) {
        load(dir);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
