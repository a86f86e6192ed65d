/*
 * Robolectric tests cover the main activity's quick-controls bar and the now-playing screen,
 * checking the texts and icons they show and the messages taps and seeks send to the device.
 * Playback starts by posting ControlCmd events. The screen opens by tapping the bar's top
 * container, and the started intent is then built into a PlayBackControlsActivity. click, seek and
 * playsOn each count matching device messages before acting and wait for the count to grow, so an
 * earlier identical message cannot satisfy them. openScreen destroys any previous screen, and
 * closeScreen destroys the last one after each test.
 */
package com.daldalix.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldalix.musicplayer.model.LikeSongModel;
import com.daldalix.musicplayer.model.PlayerStatus;
import com.daldalix.musicplayer.pages.PlayBackControlsActivity;
import com.daldalix.musicplayer.pages.SongListActivity;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;
import com.daldalix.musicplayer.utils.StaticUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 5 and 6: the quick-controls bar and the now-playing screen. */
public class NowPlayingTest extends AppTestBase {
    /**
     * The now-playing screen opened last by openScreen; null until then.
     */
    private ActivityController<PlayBackControlsActivity> screen;

    @After
    public void closeScreen() {
        // Tests that never open the screen leave this null.
        if (screen != null) screen.pause().stop().destroy();
    }

    @Test
    public void quickControlsShowStatusTogglePlayAndOpenScreen() {
        startApp();
        waitFor(() -> "当前播放歌曲没有名字".equals(activity.title.getText().toString())); // nothing plays yet
        EventBus.getDefault().post(ControlCmd.playSong("/media/album2/live.wav"));
        // Progress above zero together with the pause icon shows that a playing status has reached
        // the bar.
        waitFor(() -> activity.playProgress.getProgress() > 0 && icon(activity.playPauseBtton) == android.R.drawable.ic_media_pause);
        assertEquals("live.wav", activity.title.getText().toString());
        // The artist line shows the path with its leading /media removed.
        assertEquals("/album2/live.wav", activity.artist.getText().toString());
        // the cover, resized by Picasso to the 52 px view (the cd placeholder is 48 px)
        waitFor(() -> ((BitmapDrawable) activity.musicIcon.getDrawable()).getBitmap().getWidth() == 52);
        // Stop and then play are each expected to send their own action.
        click(activity.findViewById(R.id.play_pause_wrapper), "\"stop\"}");
        waitFor(() -> icon(activity.playPauseBtton) == android.R.drawable.ic_media_play);
        click(activity.findViewById(R.id.play_pause_wrapper), "\"play\"}");
        tap(activity.findViewById(R.id.topContainer));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayBackControlsActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent carries the current PlayerStatus as a serializable extra named model.
        assertEquals("/media/album2/live.wav", ((PlayerStatus) intent.getSerializableExtra("model")).getStatus().getFilename());
    }

    @Test
    public void screenControlsPlainFile() {
        startApp();
        EventBus.getDefault().post(ControlCmd.playSong("/media/album1/02 Song.wav"));
        waitFor(() -> activity.playProgress.getProgress() > 0);
        PlayBackControlsActivity s = openScreen();
        assertEquals("02 Song.wav", text(s, R.id.song_title));
        // The fixture file lasts 3000 ms, shown as 0:03. Elapsed time may be anywhere from 0:00 to
        // 0:03, depending on when the status arrived.
        assertEquals("0:03", text(s, R.id.song_duration));
        assertTrue(text(s, R.id.song_elapsed_time).matches("0:0[0-3]"));
        // For a plain file, the sent position equals the bar progress, 1500, followed by the file
        // length, 3000.
        seek(s, R.id.song_progress, 1500, "[\"/media/album1/02 Song.wav\",\"1500\",\"3000\"]");
        seek(s, R.id.sb_volume, 55, "\"action\":\"volset\",\"val\":55");
        click(s.findViewById(R.id.previous), "\"prev\"}");
        click(s.findViewById(R.id.pre_dir), "\"prevdir\"}");
        click(s.findViewById(R.id.next_dir), "\"nextdir\"}");
        click(s.findViewById(R.id.next), "\"next\"}"); // plays 02 Song.wav again
        waitFor(() -> icon(s.findViewById(R.id.playpausefloating)) == android.R.drawable.ic_media_pause);
        click(s.findViewById(R.id.playpausefloating), "\"stop\"}");
        waitFor(() -> icon(s.findViewById(R.id.playpausefloating)) == android.R.drawable.ic_media_play);
        click(s.findViewById(R.id.playpausefloating), "\"play\"}");
        // For a plain file, the look button offers the containing folder.
        assertEquals("查看所在目录", text(s, R.id.tv_look));
        tap(s.findViewById(R.id.tv_look));
        Intent intent = shadowOf(s).getNextStartedActivity();
        assertEquals(SongListActivity.class.getName(), intent.getComponent().getClassName());
        // The folder list receives the file's parent directory, and the screen finishes itself.
        assertEquals("/media/album1", intent.getStringExtra("path"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void screenSeeksCueTrackAndIsoSubSongAndOpensAlbum() {
        startApp();
        // Playing the cue range from 3000 to 6000 ms selects the track titled Middle.
        EventBus.getDefault().post(ControlCmd.playCue("/media/album2/live.cue", "3000", "6000"));
        waitFor(() -> "Middle".equals(activity.title.getText().toString()));
        PlayBackControlsActivity s = openScreen();
        assertEquals("Middle", text(s, R.id.song_title));
        // track 2 starts at 3000 ms; the third value is the track's length
        seek(s, R.id.song_progress, 1000, "[\"/media/album2/live.cue\",\"4000\",\"3000\"]");
        assertEquals("查看专辑", text(s, R.id.tv_look));
        click(s.findViewById(R.id.tv_look), "\"showdir\",\"type\":1,\"val\":\"/media/album2/live.cue\"");
        assertEquals(1, count("getcueinfo")); // asked once, though several statuses came

        EventBus.getDefault().post(ControlCmd.playISO("/media/album3/disc.iso", "2000", "3000"));
        waitFor(() -> "track02".equals(activity.title.getText().toString()));
        s = openScreen();
        assertEquals("track02", text(s, R.id.song_title));
        // sub-song 1 at 500 ms: (1 + 1) * 10000000 + 500
        seek(s, R.id.song_progress, 500, "[\"/media/album3/disc.iso\",\"20000500\",\"1000\"]");
        click(s.findViewById(R.id.tv_look), "\"showdir\",\"type\":1,\"val\":\"/media/album3/disc.iso\"");
        assertEquals(2, count("getcueinfo"));
    }

    @Test
    public void screenPrevNextStepThroughPlaylistAndWrap() {
        String[] paths = {"/media/album2/live.wav", "/media/album1/02 Song.wav", "/media/album1/01 Intro.wav"};
        LikeSongModel[] rows = new LikeSongModel[3];
        // Three liked-song rows are saved before the app starts, so the playlist exists when the
        // screen opens.
        for (int i = 0; i < 3; i++) (rows[i] = new LikeSongModel()).setPath(paths[i]);
        for (LikeSongModel r : rows) r.save();
        startApp();
        waitFor(() -> activity.controls.getVisibility() == View.VISIBLE);
        // With the playlist-loop flag on, prev and next pick rows from the liked list and send
        // playsong instead of prev or next. The final assertion checks that neither was sent.
        StaticUtils.setGedanxh(true);
        PlayBackControlsActivity s = openScreen();
        View prev = s.findViewById(R.id.previous), next = s.findViewById(R.id.next);
        playsOn(next); // no current row: a random one
        assertNotNull(StaticUtils.model);
        // From the middle row, next and prev are traced through the playlist, including both
        // wrap-arounds.
        StaticUtils.model = rows[1];
        assertTrue(playsOn(next).contains(paths[0]));
        assertTrue(playsOn(next).contains(paths[2])); // wraps to the highest id
        assertTrue(playsOn(prev).contains(paths[0])); // wraps to the lowest id
        assertTrue(playsOn(prev).contains(paths[1]));
        assertEquals(0, count("\"next\"}") + count("\"prev\"}"));
    }

    /**
     * setup takes the new screen through create, start and resume with the intent the bar started.
     */
    private PlayBackControlsActivity openScreen() {
        if (screen != null) screen.pause().stop().destroy();
        tap(activity.findViewById(R.id.topContainer));
        screen = Robolectric.buildActivity(PlayBackControlsActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        return screen.get();
    }

    /**
     * setProgress alone sends nothing, so the listener's stop-tracking callback is called
     * directly, as lifting a finger would.
     */
    private void seek(PlayBackControlsActivity s, int id, int progress, String expect) {
        SeekBar bar = s.findViewById(id);
        long n = count(expect);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> count(expect) > n);
    }

    /** Clicks the view and returns the next playsong the device receives. */
    private String playsOn(View v) {
        long n = count("playsong");
        tap(v);
        waitFor(() -> count("playsong") > n);
        // skip(n) passes over the playsong messages that existed before the tap, so this is the
        // first new one.
        return device.received().stream().filter(m -> m.contains("playsong")).skip(n).findFirst().get();
    }

    /** Clicks the view and waits until the device received one more message holding expect. */
    private void click(View v, String expect) {
        long n = count(expect);
        tap(v);
        waitFor(() -> count(expect) > n);
    }

    /** Clicks the view, then runs the main looper (ButterKnife drops clicks until it has run). */
    private static void tap(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A plain substring count. Patterns keep their closing quote and brace so that a pattern for
     * next does not also match nextdir.
     */
    private long count(String s) {
        return device.received().stream().filter(m -> m.contains(s)).count();
    }

    private static String text(PlayBackControlsActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the drawable was created from, compared against the platform play
     * and pause icons.
     */
    private static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }
}
