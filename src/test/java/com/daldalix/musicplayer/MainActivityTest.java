/*
 * Robolectric tests drive the main activity end to end against the device fixture from
 * AppTestBase. They check what the screen shows, which messages the device records and which
 * events reach the EventBus. Each test starts the app with openApp or startApp, then acts through
 * views, menus or posted commands. Socket replies arrive asynchronously, so results are checked
 * through waitFor conditions rather than right away. The static helpers walk the view tree
 * recursively: texts flattens visible text, find looks up a view by exact text, and collect
 * gathers EditText fields in layout order.
 */
package com.daldalix.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.daldalix.musicplayer.model.CueFile;
import com.daldalix.musicplayer.model.Disc;
import com.daldalix.musicplayer.model.FileBase;
import com.daldalix.musicplayer.model.IsoFile;
import com.daldalix.musicplayer.model.PlayerStatus;
import com.daldalix.musicplayer.model.SearchResult;
import com.daldalix.musicplayer.model.Song;
import com.daldalix.musicplayer.pages.InfoActivity;
import com.daldalix.musicplayer.pages.NasSettingActivity;
import com.daldalix.musicplayer.pages.PlaySettingActivity;
import com.daldalix.musicplayer.pages.SearchActivity;
import com.daldalix.musicplayer.pages.SettingActivity;
import com.daldalix.musicplayer.pages.WifiSettingActivity;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;
import com.daldalix.musicplayer.socket.cmd.WebControlCmd;
import com.daldalix.musicplayer.utils.ConnectionStatus;
import com.daldalix.musicplayer.utils.Constants;
import com.daldalix.musicplayer.utils.StaticUtils;

import device.Device;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void opensWithHudThenConnectsAndPolls() {
        openApp();
        String screen = texts(activity.getWindow().getDecorView());
        // texts wraps each non-empty text in brackets, so the contains check needs the three tab
        // labels as consecutive visible texts in tree order, shown alongside the connecting label.
        assertTrue(screen, screen.contains("[连接中]") && screen.contains("[专辑][我的歌单][全部文件]"));
        // The drawer menu is expected to hold exactly seven items.
        assertEquals(7, activity.navigationView.getMenu().size());
        waitFor(() -> ConnectionStatus.connected);
        waitFor(() -> !texts(activity.getWindow().getDecorView()).contains("[连接中]"));
        // At least three getstatus messages show that status polling repeats. The next line
        // requires the settings request to have gone out exactly once in the same time.
        waitFor(() -> device.received().stream().filter(m -> m.contains("getstatus")).count() >= 3);
        assertEquals(1, device.received().stream().filter(m -> m.contains("getsetting")).count());
        // recreated, as on rotation, the old main fragment leaves the bus
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // recreate rebuilds the activity and its fragments the way a configuration change does, so
        // the fragment captured above is the old instance.
        controller.recreate();
        assertFalse(EventBus.getDefault().isRegistered(main));
        // destroyed, the activity polls no more
        controller.pause().stop().destroy();
        controller = null;
        // Polls counts getstatus commands posted over three simulated seconds after destroy. A
        // count of zero means nothing left behind by the activity still posts them.
        Polls polls = new Polls();
        EventBus.getDefault().register(polls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        EventBus.getDefault().unregister(polls);
        assertEquals(0, polls.count);
    }

    /**
     * Subscriber registered only for the window after the activity is destroyed; it counts each
     * WebControlCmd whose fastjson serialization contains getstatus.
     */
    public static class Polls {
        int count;

        @Subscribe
        public void on(WebControlCmd cmd) {
            // The match is a substring check on the whole JSON, so the text appearing in any field
            // counts.
            if (JSON.toJSONString(cmd).contains("getstatus")) count++;
        }
    }

    @Test
    public void failedConnectionToastsOnceAndAsksForIp() {
        // The device is stopped before the app opens, so the first connection attempt fails.
        device.stop();
        openApp();
        waitFor(() -> dialog() != null);
        // Both must hold at once: the device recorded nothing and at least one toast appeared.
        waitFor(() -> device.received().isEmpty() && ShadowToast.shownToastCount() > 0);
        assertNotNull(find(ShadowToast.getLatestToast().getView(), "连接失败"));
        assertEquals("请指定播放器的IP", shadowOf(dialog()).getTitle().toString());
        // Exactly one toast, although the connection was not made.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void manualIpFromHudButtonConnectsToDefaultPort() throws Exception {
        device.stop();
        // A device on port 80 answers the manual entry, which is saved without a port. This checks
        // that a bare IP connects on that port.
        device = new Device(folder, "127.0.0.1", 80);
        device.start();
        // a host that never answers keeps the HUD up until its button is used
        ServerSocket silent = new ServerSocket(0);
        // The stored host points at the silent listener, so the automatic connection stays pending
        // and the HUD stays up.
        SPUtils.getInstance().put("sockethost", "127.0.0.1:" + silent.getLocalPort());
        openApp();
        TextView hudButton = (TextView) find(activity.getWindow().getDecorView(), "无法连接？\n点击此处试试手动输入IP");
        hudButton.performClick();
        AlertDialog dialog = dialog();
        assertNotNull(dialog);
        List<EditText> parts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), parts);
        String[] ip = {"127", "0", "0", "1"};
        // Each pass presses OK with parts i to 3 still empty. The dialog must stay open and focus
        // part i, the first empty one, before that part is filled. For example, on pass 0 nothing
        // is filled and part 0 gets focus. This relies on collect returning the four fields in
        // layout order.
        for (int i = 0; i < 4; i++) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(dialog.isShowing());
            assertTrue("part " + i, parts.get(i).isFocused());
            parts.get(i).setText(ip[i]);
        }
        // With all four parts filled, OK stores the joined address with no port.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("127.0.0.1", SPUtils.getInstance().getString("sockethost"));
        waitFor(() -> ConnectionStatus.connected);
        assertFalse(dialog.isShowing());
        // the drawer's reconnect connects again, and asks for the settings again
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_reconnect));
        // Two settings requests: one from the manual connect and one from the reconnect.
        waitFor(() -> device.received().stream().filter(m -> m.contains("getsetting")).count() == 2);
        silent.close();
    }

    /**
     * Gathers every posted event except the two command types, so it sees only reply models. A
     * subscriber on Object receives all events because EventBus delivers by the event's type
     * hierarchy by default.
     */
    public static class Collector {
        final List<Object> models = new ArrayList<>();

        @Subscribe
        public void on(Object model) {
            if (!(model instanceof ControlCmd || model instanceof WebControlCmd)) models.add(model);
        }
    }

    @Test
    public void commandsReachDeviceAndRepliesReachTheirModels() {
        startApp();
        Collector collector = new Collector();
        EventBus.getDefault().register(collector);
        // Commands and models pair up by index. There are eight commands and seven models, so the
        // last command, getCuefile, is checked through PlayerStatus.cueFile instead.
        Object[] commands = {WebControlCmd.searchCmd("live"), WebControlCmd.discCmd(true, "/media"),
                WebControlCmd.fileCmd("/media"), WebControlCmd.fileCmd("/media/album2/live.cue"),
                WebControlCmd.fileCmd("/media/album3/disc.iso"), WebControlCmd.songCmd(true, "/media"),
                ControlCmd.getSetting(), WebControlCmd.getCuefile("/media/album2/live.cue")};
        Class<?>[] models = {SearchResult.class, Disc.class, FileBase.class, CueFile.class, IsoFile.class, Song.class,
                com.daldalix.musicplayer.model.Setting.class};
        for (int i = 0; i < commands.length; i++) {
            String json = JSON.toJSONString(commands[i]);
            // Clearing before each post keeps a model from an earlier reply from satisfying this
            // command's check.
            collector.models.clear();
            EventBus.getDefault().post(commands[i]);
            // The command's own JSON is what the device is expected to receive.
            waitForDevice(json);
            if (i < models.length) {
                Class<?> model = models[i];
                waitFor(() -> collector.models.stream().anyMatch(m -> m.getClass() == model));
            }
        }
        waitFor(() -> PlayerStatus.cueFile != null);
        // Track index 1 of the fixture cue starts at 3000 ms.
        assertEquals(3000, PlayerStatus.cueFile.getMusicStart(1));
        assertNotNull(StaticUtils.setting);
        waitFor(() -> collector.models.stream().anyMatch(m -> m instanceof PlayerStatus));
        // a broadcast from outside the app reaches no model
        collector.models.clear();
        // The broadcast is sent from the application context with the app's own action and key.
        // idle then runs the main looper, so any receiver has run before the assertion.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constants.ACTION_SOCKET_MESSAGE)
                .putExtra(Constants.KEYS.SOCKET_MESSAGE, "{\"setting\":{\"repeat\":\"none\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(collector.models.stream().anyMatch(m -> m instanceof com.daldalix.musicplayer.model.Setting));
        EventBus.getDefault().unregister(collector);
    }

    @Test
    public void optionsMenuSearchCloseAndPlayModes() {
        startApp();
        waitFor(() -> StaticUtils.setting != null);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        activity.onOptionsItemSelected(menu.findItem(R.id.search));
        // The search item starts SearchActivity.
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.findItem(R.id.close));
        // The close item turns the player's display off rather than finishing the activity.
        waitForDevice("{\"control\":{\"action\":\"lcdon\",\"val\":\"0\"}}");
        // each mode is sent, and the submenu marks the mode the device reports
        int[] modes = {R.id.action_settings_sj, R.id.action_settings_sx, R.id.action_settings_album_xh, R.id.action_settings_single_xh};
        String[] repeats = {"random", "none", "dir", "single"};
        for (int i = 0; i < modes.length; i++) {
            String repeat = repeats[i];
            activity.onOptionsItemSelected(menu.findItem(modes[i]));
            waitFor(() -> repeat.equals(StaticUtils.setting.getSetting().getRepeat()));
            assertMarked(menu, i);
        }
        // The playlist-loop mode is a local flag kept in StaticUtils, and it takes submenu
        // position 4.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_settings_gedan_xh));
        assertTrue(StaticUtils.isGedanxh());
        assertMarked(menu, 4);
        // Choosing a device repeat mode clears the playlist-loop flag.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_settings_sj));
        assertFalse(StaticUtils.isGedanxh());
    }

    /**
     * Selects the parent item first, then requires that only the submenu item at index has an icon
     * among the first five. For example, with index 2, items 0, 1, 3 and 4 have no icon.
     */
    private void assertMarked(Menu menu, int index) {
        activity.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        Menu modes = menu.findItem(R.id.action_settings).getSubMenu();
        for (int i = 0; i < 5; i++) assertEquals("item " + i, i == index, modes.getItem(i).getIcon() != null);
    }

    @Test
    public void drawerRescansWhenConnectedAndOpensPages() {
        NavigationView nav = openApp().navigationView;
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Rescan is chosen right after openApp. Exactly one initdisc is expected once the
        // connection is up.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_rescan));
        waitFor(() -> ConnectionStatus.connected);
        waitFor(() -> device.received().stream().filter(m -> m.contains("initdisc")).count() == 1);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_rescan));
        waitFor(() -> device.received().stream().filter(m -> m.contains("initdisc")).count() == 2);
        // The drawer items pair with the pages they start by index.
        int[] items = {R.id.nav_wifi_setting, R.id.nav_nas_setting, R.id.nav_play_setting, R.id.nav_sys_setting, R.id.nav_sys_info};
        Class<?>[] pages = {WifiSettingActivity.class, NasSettingActivity.class, PlaySettingActivity.class,
                SettingActivity.class, InfoActivity.class};
        for (int i = 0; i < items.length; i++) {
            activity.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            assertEquals(pages[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // No further intent is queued, so each drawer item started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Returns null when no dialog exists or the latest one is dismissed, so a condition on
     * dialog() != null waits for one that is showing.
     */
    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * A view that is not shown contributes nothing, and neither do its children, since isShown is
     * false for them too. A visible TextView "A" followed by a sibling "B" gives "[A][B]".
     */
    static String texts(View view) {
        if (!view.isShown()) return "";
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * Depth-first search in child order; it returns the first exact text match, or null.
     * Visibility is not checked.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Pre-order traversal, so fields are added in layout order; the IP loop indexes them as parts
     * 0 to 3.
     */
    private static void collect(View view, List<EditText> edits) {
        if (view instanceof EditText) edits.add((EditText) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), edits);
        }
    }
}
