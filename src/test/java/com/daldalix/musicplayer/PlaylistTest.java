/*
 * Tests the my-playlist tab and the playlist loop, using LikeSongModel rows saved before the app
 * starts. The first test checks that a tap sends the row's path to the device and sets
 * StaticUtils.model, that a long press removes the row for good (it stays gone after a restart),
 * and that a model posted on EventBus adds a row. The second test turns on the loop option from
 * the options menu and checks the order of playsong paths. row saves the models, list finds the
 * tab's RecyclerView, and played reads back the paths the device got.
 */
package com.daldalix.musicplayer;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daldalix.musicplayer.main.fragment.MySongFragment;
import com.daldalix.musicplayer.model.LikeSongModel;
import com.daldalix.musicplayer.utils.StaticUtils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** Jobs 10 and 11: the my-playlist tab and the playlist loop. */
public class PlaylistTest extends AppTestBase {

    @Test
    public void myPlaylistTapPlaysLongPressRemoves() {
        LikeSongModel a = row("/media/single.wav");
        row("/media/album1/01 Intro.wav");
        startApp();
        RecyclerView list = list();
        // The row saved later is expected on top, so position 1 below holds single.wav, the model
        // kept as a.
        assertEquals("01 Intro.wav", ((TextView) list.getChildAt(0).findViewById(R.id.song_title)).getText().toString());
        list.getChildAt(1).performClick();
        // The tap must reach the device as a command whose bracketed val array holds exactly this
        // path, the form ControlCmd.playSong produces.
        waitForDevice("[\"/media/single.wav\"]");
        assertEquals(a.getId(), StaticUtils.model.getId());
        // Long-pressing position 0 removes the Intro row, and the wait passes once only single.wav
        // is left.
        list.getChildAt(0).performLongClick();
        waitFor(() -> list.getChildCount() == 1);
        // Destroying the activity and service and then starting again rebuilds the list from saved
        // data, so the count check below proves the removal was stored and not only taken off the
        // screen.
        controller.pause().stop().destroy();
        service.destroy();
        controller = null;
        startApp();
        RecyclerView again = list();
        // The artist line is expected to show the path without its /media prefix, so
        // /media/single.wav gives /single.wav.
        assertEquals("/single.wav", ((TextView) again.getChildAt(0).findViewById(R.id.song_artist)).getText().toString());
        assertEquals(1, again.getChildCount());
        EventBus.getDefault().post(row("/media/album1/02 Song.wav")); // as FileFragment adds one
        waitFor(() -> again.getChildCount() == 2);
    }

    @Test
    public void playlistLoopPlaysNextRowWhenSongEnds() {
        row("/media/single.wav");
        row("/media/album1/01 Intro.wav");
        startApp();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings_gedan_xh));
        assertTrue(StaticUtils.isGedanxh());
        list().getChildAt(1).performClick(); // single.wav, 1 s, the lowest id: next wraps to the highest
        // At least three playsong commands are needed to see the loop wrap, because two rows give
        // single, Intro, then single again.
        waitFor(() -> played().size() >= 3);
        // Only the first three are compared, since more may arrive before this check runs.
        assertEquals(Arrays.asList("/media/single.wav", "/media/album1/01 Intro.wav", "/media/single.wav"), played().subList(0, 3));
    }

    /** The paths of the device's playsong commands so far. */
    private List<String> played() {
        // The regex keeps the text between the bracket-quote pair, so a command with val
        // ["/media/a.wav"] yields /media/a.wav. A multi-element val such as an ISO command would
        // keep its inner quotes and commas.
        return device.received().stream().filter(m -> m.contains("playsong"))
                .map(m -> m.replaceAll(".*\\[\"(.*)\"].*", "$1")).collect(Collectors.toList());
    }

    private static LikeSongModel row(String path) {
        LikeSongModel m = new LikeSongModel();
        // The name is the part after the last slash, so "/media/album1/01 Intro.wav" gets the name
        // "01 Intro.wav".
        m.setName(path.substring(path.lastIndexOf('/') + 1));
        m.setPath(path);
        // Saving must happen before startApp so the tab loads the row. The returned model is later
        // compared by id with StaticUtils.model.
        m.save();
        return m;
    }

    /** The list of the my-playlist tab, once it shows its rows. */
    private RecyclerView list() {
        // The tab is a child fragment of the fragment in R.id.container. Its root view is the
        // RecyclerView itself, and the method returns only after that list has at least one child.
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof MySongFragment) {
                RecyclerView list = (RecyclerView) f.getView();
                waitFor(() -> list.getChildCount() > 0);
                return list;
            }
        }
        // Reached when no child fragment is a MySongFragment.
        throw new AssertionError("no playlist tab");
    }
}
