/*
 * Robolectric tests cover the settings, info and search pages, each opened as its own activity
 * beside the running main activity. A test taps buttons, switches or radios. It then waits until
 * the setting model held in StaticUtils.setting reports the change back from the device, or until
 * the expected toast text shows. open records every page controller so that closePages destroys
 * them all after each test.
 */
package com.daldalix.musicplayer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.daldalix.musicplayer.model.Setting;
import com.daldalix.musicplayer.pages.*;
import com.daldalix.musicplayer.utils.ConnectionStatus;
import com.daldalix.musicplayer.utils.StaticUtils;

import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PagesTest extends AppTestBase {
    /**
     * Controllers of the pages opened by open, in opening order.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void closePages() {
        for (ActivityController<?> c : pages) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> cls) {
        // setup takes the page through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        pages.add(c);
        return c.get();
    }

    private void waitSetting(java.util.function.Predicate<Setting.SettingBean> p) {
        // The null check covers the time before the first settings reply. A predicate that is
        // always true therefore just waits for that reply.
        waitFor(() -> StaticUtils.setting != null && p.test(StaticUtils.setting.getSetting()));
    }

    private void waitToast(String text) {
        // Only the latest toast is read, through its message text view, so older toasts cannot
        // match.
        waitFor(() -> ShadowToast.getLatestToast() != null && text.equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(android.R.id.message)).getText().toString()));
    }

    @Test
    public void playSettingButtonsSetRepeat() {
        startApp();
        PlaySettingActivity page = open(PlaySettingActivity.class);
        int[] buttons = {R.id.btn_random, R.id.btn_dir, R.id.btn_single, R.id.btn_none};
        String[] modes = {"random", "dir", "single", "none"};
        for (int i = 0; i < buttons.length; i++) {
            String mode = modes[i];
            page.findViewById(buttons[i]).performClick();
            waitSetting(s -> s.getRepeat().equals(mode));
        }
    }

    @Test
    public void systemSettingShowsAndSendsEachChange() {
        startApp();
        waitSetting(s -> true);
        SettingActivity page = open(SettingActivity.class);
        int[] switches = {R.id.sw_autoplay, R.id.sw_dtsout, R.id.sw_lcdon, R.id.sw_volen};
        // The fixture starts with autoplay and DTS output off and the display and volume options
        // on. Each click flips one of them.
        boolean[] shown = {false, false, true, true};
        for (int i = 0; i < switches.length; i++) {
            CompoundButton sw = page.findViewById(switches[i]);
            assertEquals(shown[i], sw.isChecked());
            sw.performClick();
        }
        waitSetting(s -> s.getAutoplay().equals("1") && s.getDtsout().equals("1")
                && s.getLcdon().equals("0") && s.getVolen().equals("0"));
        // The fixture's five-minute screen-off time selects rb_5.
        assertEquals(R.id.rb_5, ((RadioGroup) page.findViewById(R.id.rg_lcdofftime)).getCheckedRadioButtonId());
        int[] radios = {R.id.rb_30, R.id.rb_never, R.id.rb_1, R.id.rb_10};
        // rb_never maps to 0 minutes.
        int[] minutes = {30, 0, 1, 10};
        for (int i = 0; i < radios.length; i++) {
            int m = minutes[i];
            page.findViewById(radios[i]).performClick();
            waitSetting(s -> s.getLcdofftime() == m);
        }
        // A freshly opened page reads the updated setting: every switch inverted and rb_10, the
        // last radio chosen, checked.
        SettingActivity again = open(SettingActivity.class);
        for (int i = 0; i < switches.length; i++)
            assertEquals(!shown[i], ((CompoundButton) again.findViewById(switches[i])).isChecked());
        assertEquals(R.id.rb_10, ((RadioGroup) again.findViewById(R.id.rg_lcdofftime)).getCheckedRadioButtonId());
    }

    @Test
    public void nasSettingRefusesEmptyAndSendsAddress() {
        startApp();
        NasSettingActivity page = open(NasSettingActivity.class);
        EditText addr = page.findViewById(R.id.et_nfs);
        // An address of only spaces is refused like an empty one.
        addr.setText("  ");
        page.findViewById(R.id.btn_save).performClick();
        waitToast("请输入NFS地址");
        addr.setText("10.0.0.2:/music");
        page.findViewById(R.id.btn_save).performClick();
        waitSetting(s -> s.getNfsaddr().equals("10.0.0.2:/music") && s.getNfsen().equals("1"));
        // Only the valid address sends nfscontrol, once.
        assertEquals(1, device.received().stream().filter(m -> m.contains("nfscontrol")).count());
    }

    @Test
    public void wifiAndInfoShowAddressStateVersionAndSettings() {
        startApp();
        waitSetting(s -> true);
        TextView wifi = open(WifiSettingActivity.class).findViewById(R.id.tv_info);
        // port is the fixture's listening port, shown with the connected state.
        assertEquals("播放器地址：127.0.0.1:" + port + "\n连接状态：已连接", wifi.getText().toString());
        String info = ((TextView) open(InfoActivity.class).findViewById(R.id.tv_info)).getText().toString();
        // The info text reflects the fixture's starting setting: repeat none, autoplay 0, a
        // five-minute screen-off time and an empty NFS address.
        assertTrue(info, info.startsWith("软件版本：v1.0\n播放模式：none\n自动播放：0")
                && info.endsWith("息屏时间：5分钟\nNFS地址："));
        device.stop();
        waitFor(() -> !ConnectionStatus.connected);
        // A fresh page is opened to read the state after the disconnect.
        wifi = open(WifiSettingActivity.class).findViewById(R.id.tv_info);
        assertTrue(wifi.getText().toString().endsWith("连接状态：未连接"));
    }

    @Test
    public void searchRefusesEmptyListsResultsAndPlays() {
        startApp();
        SearchActivity page = open(SearchActivity.class);
        EditText keyword = page.findViewById(R.id.et_keyword);
        // Searching with an empty keyword only toasts.
        page.findViewById(R.id.btn_search).performClick();
        waitToast("请输入关键字");
        keyword.setText("nothing");
        page.findViewById(R.id.btn_search).performClick();
        waitToast("没有找到");
        keyword.setText("intro");
        page.findViewById(R.id.btn_search).performClick();
        RecyclerView list = page.findViewById(R.id.list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first result plays it, which the main activity's bar shows.
        waitFor(() -> activity.artist.getText().toString().equals("/album1/01 Intro.wav"));
        // Two searches reach the device, for "nothing" and "intro"; the empty search sent none.
        assertEquals(2, device.received().stream().filter(m -> m.contains("filesearch")).count());
    }
}
