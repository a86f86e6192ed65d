package com.daldalix.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void connectsAndPollsStatus() {
        startApp();
        waitFor(() -> device.received().stream().filter(m -> m.contains("getstatus")).count() >= 3);
        assertEquals(1, device.received().stream().filter(m -> m.contains("getsetting")).count());
        assertTrue(activity.controls.getVisibility() == android.view.View.VISIBLE);
    }
}
