/*
 * Drives the app against the Device that AppTestBase starts on a copy of the sample folder. Tests
 * click through the album, file and song-list screens and check both the rows shown and the
 * messages the device received. Activities started from MainActivity are built by open(), which
 * records their controllers so closePages tears them down after each test. Row helpers keep
 * waiting because rows only appear after the main looper has run.
 */
package com.daldalix.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.daldalix.musicplayer.main.SongListFragment;
import com.daldalix.musicplayer.main.fragment.FileFragment;
import com.daldalix.musicplayer.model.FileBase;
import com.daldalix.musicplayer.pages.SongListActivity;

import java.io.File;
import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTestBase {
    /**
     * Holds the activities built by open(); closePages destroys them, and JUnit runs it before
     * AppTestBase's stopAll.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void closePages() {
        for (ActivityController<?> c : pages) c.pause().stop().destroy();
    }

    private <T extends android.app.Activity> T open(Class<T> cls) {
        // Builds the activity from the next intent MainActivity started, consuming it, so each
        // go() or start() call is matched by exactly one open().
        ActivityController<T> c = Robolectric.buildActivity(cls, shadowOf(activity).getNextStartedActivity()).setup();
        pages.add(c);
        return c.get();
    }

    /**
     * With select false the pager stays on its current page, while the fragment still comes from
     * the adapter's getItem.
     */
    private Fragment tab(int i, boolean select) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        if (select) pager.setCurrentItem(i);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private RecyclerView list(Fragment f) {
        waitFor(() -> f.getView() != null);
        // Some fragments are a RecyclerView themselves; others hold one with id listview.
        return f.getView() instanceof RecyclerView ? (RecyclerView) f.getView() : f.getView().findViewById(R.id.listview);
    }

    /**
     * The lookup runs each time; null means no song list is currently attached to MainActivity.
     */
    private SongListFragment songList() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof SongListFragment) return (SongListFragment) f;
        return null;
    }

    /**
     * Opens the first album on the albums tab, waits until its song list shows the three files,
     * and returns the album list for later checks.
     */
    private RecyclerView albumSongs() {
        RecyclerView albums = list(tab(0, true));
        waitRows(albums, "album1", "album2", "album3");
        row(albums, 0).performClick();
        waitFor(() -> songList() != null);
        waitRows(list(songList()), "01 Intro.wav", "02 Song.wav", "cover.png");
        return albums;
    }

    private static View row(RecyclerView rv, int i) {
        // This throws a NullPointerException when the row has no view holder, for example one that
        // is off screen or not yet bound, so callers wait with waitRows first.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private void waitRows(RecyclerView rv, String... titles) {
        waitFor(() -> {
            List<String> t = new ArrayList<>();
            // Compares the whole list in order, and an unbound row yields null, so the wait lasts
            // until every row is bound and the titles match exactly.
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                t.add(h == null ? null : ((TextView) h.itemView.findViewById(R.id.song_title)).getText().toString());
            }
            return t.equals(Arrays.asList(titles));
        });
    }

    private void back() {
        // Calls onKeyDown directly, so MainActivity's own back handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void menu(int item) {
        // Clicks the given item of the newest AlertDialog, which is the long-press menu opened
        // just before.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private long sent(String text) {
        // Counts every received message containing the text, so repeated sends are counted too.
        return device.received().stream().filter(m -> m.contains(text)).count();
    }

    @Test
    public void albumsArePagedWithCoversAndOpenTheirSongs() {
        startApp();
        RecyclerView albums = albumSongs();
        ImageView cover = row(albums, 0).findViewById(R.id.albumArt);
        // The first album's cover must replace the cd placeholder, while the third album's keeps
        // it.
        waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.cd);
        assertEquals(R.drawable.cd, shadowOf(((ImageView) row(albums, 2).findViewById(R.id.albumArt)).getDrawable()).getCreatedFromResId());
        assertEquals(2, sent("getdisc"));
    }

    @Test
    public void filesBrowsePlayGoBackAddAndDelete() {
        startApp();
        RecyclerView files = list(tab(2, true));
        waitRows(files, "album1", "album2", "album3", "single.wav");
        // Row 2 is album3; its menu has the single item shown in the assertion, and choosing it
        // removes the whole folder.
        row(files, 2).performLongClick();
        assertArrayEquals(new String[]{"删除"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        menu(0);
        waitRows(files, "album1", "album2", "single.wav");
        assertFalse(new File(folder, "album3").exists());
        // Exactly one delete message of type dir reached the device.
        assertEquals(1, sent("\"type\":\"dir\""));

        row(files, 0).performClick();
        waitRows(files, "01 Intro.wav", "02 Song.wav", "cover.png");
        row(files, 1).performClick();
        // Playing row 1 shows the path relative to the root in the artist view.
        waitFor(() -> activity.artist.getText().toString().equals("/album1/02 Song.wav"));
        // Menu item 0 of a file adds it to the playlist tab, and item 1 removes it from the
        // folder.
        row(files, 0).performLongClick();
        menu(0);
        waitRows(list(tab(1, false)), "01 Intro.wav");
        row(files, 0).performLongClick();
        menu(1);
        waitRows(files, "02 Song.wav", "cover.png");
        assertEquals(1, sent("\"type\":\"file\""));

        // The first back goes up to the root listing; the second, at the root, only shows a toast
        // and leaves the app open.
        back();
        waitRows(files, "album1", "album2", "single.wav");
        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After the deletion row 1 is album2, whose live.cue row opens a song list of the cue's
        // tracks.
        row(files, 1).performClick();
        waitRows(files, "cover.png", "live.cue", "live.wav");
        row(files, 1).performClick();
        waitFor(() -> songList() != null);
        waitRows(list(songList()), "Opening", "Middle", "Finale");
    }

    @Test
    public void songListPlaysFilesAndTracksAndCloses() {
        startApp();
        RecyclerView albums = albumSongs();
        row(list(songList()), 0).performClick();
        // The file is sent as its full path under /media.
        waitForDevice("\"val\":[\"/media/album1/01 Intro.wav\"]");
        back();
        // Back closes the song list fragment and brings the albums back into view.
        waitFor(() -> songList() == null && albums.isShown());
        row(albums, 1).performClick();
        waitFor(() -> songList() != null);
        // The home item closes the song list just as back does.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> songList() == null && albums.isShown());

        // a folder row and the ".." row, which a null row draws, list their folder in place
        SongListActivity.go(activity, "/media");
        RecyclerView folders = open(SongListActivity.class).findViewById(R.id.listview);
        waitRows(folders, "album1", "album2", "album3", "single.wav");
        row(folders, 0).performClick();
        waitRows(folders, "01 Intro.wav", "02 Song.wav", "cover.png");
        // Posts a reply by hand: a listing of /media/album1 whose only entry is null.
        FileBase up = new FileBase();
        up.setDirname("/media/album1");
        up.setVal(Collections.singletonList(null));
        EventBus.getDefault().post(up);
        waitRows(folders, "..");
        // Clicking .. lists the parent folder again.
        row(folders, 0).performClick();
        waitRows(folders, "album1", "album2", "album3", "single.wav");

        SongListActivity.go(activity, "/media/album2/live.cue");
        SongListActivity cue = open(SongListActivity.class);
        RecyclerView tracks = cue.findViewById(R.id.listview);
        waitRows(tracks, "Opening", "Middle", "Finale");
        row(tracks, 1).performClick();
        // Track 2 is sent as the cue path followed by "3000" and "6000".
        waitForDevice("\"val\":[\"/media/album2/live.cue\",\"3000\",\"6000\"]");
        cue.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Home finishes this activity itself rather than popping a fragment.
        assertTrue(cue.isFinishing());

        SongListActivity.go(activity, "/media/album3/disc.iso");
        RecyclerView iso = open(SongListActivity.class).findViewById(R.id.listview);
        waitRows(iso, "track01", "track02", "track03");
        row(iso, 2).performClick();
        // Row 2 of the ISO is sent as the ISO path followed by "3000" and "4000".
        waitForDevice("\"val\":[\"/media/album3/disc.iso\",\"3000\",\"4000\"]");
    }

    @Test
    public void fragmentActivityShowsTheGivenFragment() {
        startApp();
        Bundle args = new Bundle();
        // KEY_FILE tells FileFragment which folder to list, so the page shows album1's three
        // files.
        args.putString(FileFragment.KEY_FILE, "/media/album1");
        FragmentActivity1.start(activity, FileFragment.class, args);
        FragmentActivity1 page = open(FragmentActivity1.class);
        waitRows(list(page.getSupportFragmentManager().findFragmentById(R.id.simple_fragment)),
                "01 Intro.wav", "02 Song.wav", "cover.png");
        // a nested class is found; once a second page has closed, changeFragment reaches the first
        FragmentActivity1.start(activity, Nested.class, null);
        // Pausing the first page lets the second page become the resumed one.
        pages.get(0).pause();
        assertTrue(open(FragmentActivity1.class).getSupportFragmentManager().findFragmentById(R.id.simple_fragment) instanceof Nested);
        // remove(1) also drops the second page from pages, so closePages does not destroy it
        // twice.
        pages.remove(1).pause().stop().destroy();
        pages.get(0).resume();
        FragmentActivity1.changeFragment(new Nested());
        // Runs any pending transaction so findFragmentById sees the replacement.
        page.getSupportFragmentManager().executePendingTransactions();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.simple_fragment) instanceof Nested);
    }

    /**
     * It is public and static with an implicit no-arg constructor, so the fragment can be created
     * from its class alone.
     */
    public static class Nested extends Fragment {
    }
}
