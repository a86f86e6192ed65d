/*
 * Robolectric unit checks of the app's helpers. They cover the JSON that each WebControlCmd and
 * ControlCmd factory produces, saving and restoring a CueFile by its path, time formatting,
 * media-kind checks by extension, and image URLs built from the stored socket host.
 */
package com.daldalix.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.daldalix.musicplayer.model.CueFile;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;
import com.daldalix.musicplayer.socket.cmd.WebControlCmd;
import com.daldalix.musicplayer.utils.CueFileUtils;
import com.daldalix.musicplayer.utils.ImageUtils;
import com.daldalix.musicplayer.utils.MediaUtils;
import com.daldalix.musicplayer.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static void assertJson(String expected, Object cmd) {
        // Both sides are parsed into JSONObjects before comparing, so key order, spacing and quote
        // style don't matter. This lets the expected strings use single quotes, which fastjson's
        // parser accepts. Value types still matter: 20 and '20' differ.
        assertEquals(JSON.parseObject(expected), JSON.parseObject(JSON.toJSONString(cmd)));
    }

    @Test
    public void commandsSerializeAsTheProtocolSays() {
        assertJson("{'webcontrol':{'action':'getstatus'}}", WebControlCmd.getStatusCmd());
        assertJson("{'webcontrol':{'action':'showdir','type':1,'val':'/media'}}", WebControlCmd.fileCmd("/media"));
        // The boolean picks the action: true gives initdisc and false gives getdisc, both with the
        // path as val.
        assertJson("{'webcontrol':{'action':'initdisc','val':'/media'}}", WebControlCmd.discCmd(true, "/media"));
        assertJson("{'webcontrol':{'action':'getdisc','val':'/media'}}", WebControlCmd.discCmd(false, "/media"));
        // The boolean picks the type: true gives dir and false gives file.
        assertJson("{'webcontrol':{'action':'rm','type':'dir','val':'/media/a'}}", WebControlCmd.rmFile("/media/a", true));
        assertJson("{'webcontrol':{'action':'rm','type':'file','val':'/media/a'}}", WebControlCmd.rmFile("/media/a", false));
        assertJson("{'webcontrol':{'action':'cont_getfile','val':'/media'}}", WebControlCmd.songCmd(false, "/media"));
        assertJson("{'control':{'action':'stop'}}", ControlCmd.playPause());
        assertJson("{'control':{'action':'volset','val':20}}", ControlCmd.playVolset(20));
        assertJson("{'control':{'action':'playsong','val':['/media/a.wav']}}", ControlCmd.playSong("/media/a.wav"));
        // The start and end values stay strings in the val array, after the ISO path.
        assertJson("{'control':{'action':'playsong','val':['/media/b.iso','3000','6000']}}", ControlCmd.playISO("/media/b.iso", "3000", "6000"));
        assertJson("{'control':{'action':'lcdofftime','val':30}}", ControlCmd.modifylcdOfftime30());
        // nfsen goes out as the string '1' beside the address, not as a number.
        assertJson("{'control':{'action':'nfscontrol','nfsaddr':'10.0.0.2:/nas','nfsen':'1'}}", ControlCmd.modifyNfs("10.0.0.2:/nas"));
        assertJson("{'control':{'action':'getsetting'}}", ControlCmd.getSetting());
    }

    @Test
    public void cueFileIsSavedAndRestoredByItsPath() {
        // Each val row is [title, item, start, end], so index 1 is the second track, and its start
        // of 3000 is what getMusicStart(1) returns.
        CueFile cue = JSON.parseObject("{'type':'showdir','dirname':'/media/a.cue','val':[['One','item','0','3000'],['Two','item','3000','6000']]}", CueFile.class);
        CueFileUtils.save(cue);
        assertEquals(3000, CueFileUtils.restore("/media/a.cue").getMusicStart(1));
        try {
            // Restoring a path that was never saved is expected to throw NullPointerException, so
            // restore must follow a save of the same path.
            CueFileUtils.restore("/media/other.cue");
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void timesMediaKindsAndImageUrls() {
        // Formatting drops the leftover milliseconds: 125999 ms is 125 s, which shows as 2:05.
        // Minutes don't roll into hours, so 4500000 ms is 4500 s, which shows as 75:00.
        assertEquals("2:05", TimeUtils.millToString(125999));
        assertEquals("75:00", TimeUtils.millToString(4500000));
        assertTrue(MediaUtils.isCue("/media/a.cue") && MediaUtils.isIso("/media/b.iso"));
        // cue and iso files are recognised by their own checks but are not counted as music files,
        // while flac is.
        assertFalse(MediaUtils.isMusicFile("/media/a.cue") || MediaUtils.isMusicFile("/media/b.iso"));
        assertTrue(MediaUtils.isMusicFile("/media/c.flac"));
        // Removing the key first keeps the first URL check free of earlier stored state. With no
        // sockethost, getImageUrl uses a fixed default host. Once the key is stored, its host:port
        // goes in its place.
        SPUtils.getInstance().remove("sockethost");
        assertEquals("http://skplayer.local/media/a.png", ImageUtils.getImageUrl("/media/a.png"));
        SPUtils.getInstance().put("sockethost", "127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/media/a.png", ImageUtils.getImageUrl("/media/a.png"));
    }
}
