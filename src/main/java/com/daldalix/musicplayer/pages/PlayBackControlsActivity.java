/*
 * Shows the now-playing screen for a remote player and turns the user's touches into control
 * commands. Status arrives as PlayerStatus events from the EventBus, is stored in mPlayerStatus
 * and drawn by update(). Every button press, seek and volume drag is answered by posting a
 * ControlCmd back on the same bus; nothing changes playback locally. The activity must stay
 * registered on the bus between onCreate and onDestroy. mPlayerStatus is both the state on screen
 * and the basis for choosing which command to send and how to encode a seek.
 */
package com.daldalix.musicplayer.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.main.fragment.FileFragment;
import com.daldalix.musicplayer.model.LikeSongModel;
import com.daldalix.musicplayer.model.PlayerStatus;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;
import com.daldalix.musicplayer.utils.ImageUtils;
import com.daldalix.musicplayer.utils.StaticUtils;
import com.daldalix.musicplayer.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class PlayBackControlsActivity extends AppCompatActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.album_art)
    ImageView album_art;
    @BindView(R.id.song_title)
    TextView song_title;
    @BindView(R.id.song_artist)
    TextView song_artist;
    @BindView(R.id.shuffle)
    ImageView shuffle;
    @BindView(R.id.repeat)
    ImageView repeat;
    @BindView(R.id.song_progress)
    SeekBar song_progress;
    @BindView(R.id.song_elapsed_time)
    TextView song_elapsed_time;
    @BindView(R.id.song_duration)
    TextView song_duration;
    @BindView(R.id.previous)
    MaterialIconView previous;
    @BindView(R.id.next)
    MaterialIconView next;
    @BindView(R.id.playpausefloating)
    FloatingActionButton playpausefloating;
    @BindView(R.id.tv_volume)
    TextView mVolumeTextView;
    @BindView(R.id.sb_volume)
    SeekBar mVolumeSeebar;
    @BindView(R.id.tv_look)
    TextView tv_look;
    private PlayerStatus mPlayerStatus;
    private String url = "";

    /**
     * Opens the screen with a starting status so it can draw before the first bus event arrives.
     * The extra key "model" must match the key read in onCreate, and PlayerStatus travels as a
     * Serializable.
     */
    public static void go(Context context, PlayerStatus model) {
        Intent intent = new Intent(context, PlayBackControlsActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_back_controls);

        // Views must be bound before anything below touches them, since the listeners and update()
        // all read the bound fields.
        ButterKnife.bind(this);

        // Registration comes before the first update() so a status posted while the screen opens
        // is not missed. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPlayerStatus = (PlayerStatus) getIntent().getSerializableExtra("model");

        /**
         * 监听进度条滑动事件
         */
        song_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                LogUtils.e("onStopTrackingTouch:" + seekBar.getProgress());
                // Stamping the release time makes onPlayerStatusEvent ignore status for the next
                // second. Without it, a status reported before the seek took effect would snap the
                // bar back to the old position.
                touchTime = Calendar.getInstance().getTimeInMillis();
                if (mPlayerStatus.isIso()) {
                    if (PlayerStatus.isoFile != null) {
                        // ISO seeks pack the sub-song and the offset into one number: with subsong
                        // 2 and progress 45000 the position is (2 + 1) * 10000000 + 45000 =
                        // 30045000. Nothing is sent while PlayerStatus.isoFile is null.
                        String position = String.valueOf((mPlayerStatus.getStatus().getSubsong() + 1) * 10000000 + progress);
                        EventBus.getDefault().post(ControlCmd.playISO(PlayerStatus.isoFile.getDirname(), position, String.valueOf(mPlayerStatus.length())));
                    }
                } else if (mPlayerStatus.isCue()) {
                    // For a cue sheet the bar measures time within the current track, so the
                    // track's start offset is added: a track starting at 120000 with progress
                    // 30000 seeks to 150000.
                    long startTime = PlayerStatus.cueFile.getMusicStart(mPlayerStatus.getStatus().getEls());
                    long position = startTime + progress;
                    EventBus.getDefault().post(ControlCmd.playCue(PlayerStatus.cueFile.getDirname(), String.valueOf(position), String.valueOf(mPlayerStatus.length())));
                } else {
                    // Plain files are sought with the raw bar progress against their own file
                    // name.
                    EventBus.getDefault().post(ControlCmd.playCue(mPlayerStatus.getStatus().getFilename(), String.valueOf(progress), String.valueOf(mPlayerStatus.length())));
                }
            }
        });

        /**
         * 音量调节
         */
        mVolumeSeebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags refresh the label here. The command itself is sent once, on
                // release, so a drag does not flood the player with volume changes.
                if (fromUser) {
                    mVolumeTextView.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                EventBus.getDefault().post(ControlCmd.playVolset(progress));
                mVolumeTextView.setText(String.valueOf(progress));
            }
        });

        // Draws the status passed through the intent. If none was passed, update() returns and the
        // screen stays unfilled until the first event.
        update();
    }

    /**
     * Zero means the seek bar has never been released, which turns the one-second filter off.
     * Example: after a release at 5000 ms, a status arriving at 5400 ms is dropped and one at 6100
     * ms is applied.
     */
    private long touchTime;//拖动进度条后1秒内忽略状态更新

    /**
     * 接收音乐播放器后台返回的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStatusEvent(PlayerStatus mPlayerStatus) {
        if (touchTime != 0 && Calendar.getInstance().getTimeInMillis() - touchTime < 1000) {
            return;
        }
        // The incoming status replaces the field outright, so later clicks base play/pause and the
        // seek encoding on the latest report.
        this.mPlayerStatus = mPlayerStatus;
        update();
    }

    /**
     * 更新UI
     */
    private void update() {
        if (mPlayerStatus == null) {
            return;
        }
        if (mPlayerStatus.isPlaying()) {
            playpausefloating.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            playpausefloating.setImageResource(android.R.drawable.ic_media_play);
        }

        song_title.setText(mPlayerStatus.musicName());
        // The artist line shows the file path with every "/media" removed, so "/media/usb/a.flac"
        // becomes "/usb/a.flac".
        song_artist.setText(mPlayerStatus.getStatus().getFilename().replace("/media", ""));

        // The cover is reloaded only when its address changes, and url advances only when loading
        // succeeds, so a failed load is retried on the next status.
        if (mPlayerStatus.cover() != null && !mPlayerStatus.cover().equals(url)) {
            if (ImageUtils.loadImage(mPlayerStatus.cover(), album_art, true)) {
                url = mPlayerStatus.cover();
            }
        }
        // The maximum is set before the progress because SeekBar clamps progress to its current
        // maximum. The other order would cut the position at the previous track's length.
        song_progress.setMax((int) mPlayerStatus.length());

        mVolumeTextView.setText(String.valueOf(mPlayerStatus.getStatus().getVol()));
        mVolumeSeebar.setProgress(mPlayerStatus.getStatus().getVol());
        song_progress.setProgress((int) mPlayerStatus.current());
        song_duration.setText(TimeUtils.millToString(mPlayerStatus.length()));
        song_elapsed_time.setText(TimeUtils.millToString(mPlayerStatus.current()));

        // Cue and ISO playback link to the album and anything else links to the folder holding the
        // file; the tv_look branch in onClick makes the same split.
        if (mPlayerStatus.isCue() || mPlayerStatus.isIso()) {
            tv_look.setText("查看专辑");
        } else {
            tv_look.setText("查看所在目录");
        }
    }

    @OnClick({R.id.previous, R.id.next, R.id.playpausefloating, R.id.shuffle, R.id.repeat, R.id.tv_look, R.id.pre_dir, R.id.next_dir})
    public void onClick(View v) {
        switch (v.getId()) {

            // In library mode the song is chosen from the LikeSongModel table on a worker thread,
            // which keeps the database query off the main thread. Otherwise the player is told to
            // step by itself.
            case R.id.previous: //◀
                if (StaticUtils.isGedanxh()) {             //播放音乐库
                    new Thread() {
                        public void run() {
                            List<LikeSongModel> mSongBeans = new ArrayList();
                            //播放随机
                            if (StaticUtils.model == null) {
                                // With no current song in StaticUtils.model, a random row is
                                // picked.
                                mSongBeans = DataSupport.order("RANDOM()").limit(1).find(LikeSongModel.class);
                            } else {
                                //获取下一首歌曲的ID
                                mSongBeans = DataSupport.order("id asc").where("id > " + StaticUtils.model.getId()).limit(1).find(LikeSongModel.class);
                                //如果已经是最后一首
                                if (mSongBeans.size() == 0) {
                                    // When no row lies past the current id, the query wraps to the
                                    // lowest id, so stepping loops through the table.
                                    mSongBeans = DataSupport.order("id asc").limit(1).find(LikeSongModel.class);
                                }
                            }
                            // An empty table leaves the list empty and nothing is sent. Otherwise
                            // the chosen row becomes the shared current song in StaticUtils.model
                            // before its path is posted.
                            if (mSongBeans.size() > 0) {
                                LikeSongModel musicBean = mSongBeans.get(0);
                                StaticUtils.model = musicBean;
                                EventBus.getDefault().post(ControlCmd.playSong(musicBean.getPath()));
                            }
                        }
                    }.start();
                } else {
                    EventBus.getDefault().post(ControlCmd.playPrev());
                }
                break;
            case R.id.next: //▶
                // Works like the previous button but walks ids in descending order and wraps to
                // the highest id.
                if (StaticUtils.isGedanxh()) {             //播放音乐库
                    new Thread() {
                        public void run() {
                            List<LikeSongModel> mSongBeans = new ArrayList();
                            //播放随机
                            if (StaticUtils.model == null) {
                                mSongBeans = DataSupport.order("RANDOM()").limit(1).find(LikeSongModel.class);
                            } else {
                                //获取上一首歌曲的ID
                                mSongBeans = DataSupport.order("id desc").where("id < " + StaticUtils.model.getId()).limit(1).find(LikeSongModel.class);
                                //如果已经是第一首
                                if (mSongBeans.size() == 0) {
                                    mSongBeans = DataSupport.order("id desc").limit(1).find(LikeSongModel.class);
                                }
                            }
                            if (mSongBeans.size() > 0) {
                                LikeSongModel musicBean = mSongBeans.get(0);
                                StaticUtils.model = musicBean;
                                EventBus.getDefault().post(ControlCmd.playSong(musicBean.getPath()));
                            }
                        }
                    }.start();
                } else {
                    EventBus.getDefault().post(ControlCmd.playNext());
                }
                break;
            case R.id.playpausefloating:    // ▶ ||
                // Play or pause is chosen from the last known status, not from the icon on the
                // button.
                if (mPlayerStatus.isPlaying()) {
                    EventBus.getDefault().post(ControlCmd.playPause());
                } else {
                    EventBus.getDefault().post(ControlCmd.playPlay());
                }
                break;

            case R.id.tv_look:
                if (mPlayerStatus.isCue()) {
                    // For cue and ISO playback the album's directory name is posted as a plain
                    // String event, for whichever subscriber handles it.
                    EventBus.getDefault().post(PlayerStatus.cueFile.getDirname());
                } else if (mPlayerStatus.isIso()) {
                    EventBus.getDefault().post(PlayerStatus.isoFile.getDirname());
                } else {
                    //获取当前文件在哪里
                    String fileName = mPlayerStatus.getStatus().getFilename().substring(0, mPlayerStatus.getStatus().getFilename().lastIndexOf("/"));
                    Bundle bundle = new Bundle();
                    bundle.putString(FileFragment.KEY_FILE, fileName.replace("/media", ""));
                    // The parent folder is the path up to the last slash, so
                    // "/media/usb/album/a.flac" gives "/media/usb/album".
                    SongListActivity.go(this, fileName);
                }
                // Every branch closes this screen after it navigates.
                finish();
                break;
            case R.id.pre_dir:
                EventBus.getDefault().post(ControlCmd.playPrevdir());
                break;
            case R.id.next_dir:
                EventBus.getDefault().post(ControlCmd.playNextdir());
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is the up arrow enabled in onCreate.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep a reference to the destroyed activity and keep
        // delivering status to it.
        EventBus.getDefault().unregister(this);
    }
}
