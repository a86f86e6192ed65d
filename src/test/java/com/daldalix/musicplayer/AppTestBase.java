package com.daldalix.musicplayer;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.daldalix.musicplayer.model.PlayerStatus;
import com.daldalix.musicplayer.socket.JWebSocketClientService;
import com.daldalix.musicplayer.utils.ConnectionStatus;
import com.daldalix.musicplayer.utils.StaticUtils;
import com.squareup.picasso.PicassoProvider;

import device.Device;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the device stand-in on a copy of its sample folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Device device;
    protected File folder;
    protected int port;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected ServiceController<JWebSocketClientService> service;

    @Before
    public void startDevice() throws IOException {
        folder = Files.createTempDirectory("media").toFile();
        Path sample = new File("stubs/device/sample").toPath();
        try (Stream<Path> paths = Files.walk(sample)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Files.copy(p, folder.toPath().resolve(sample.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        device = new Device(folder, "127.0.0.1", port);
        device.start();
        SPUtils.getInstance().put("sockethost", "127.0.0.1:" + port);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.daldalix.musicplayer.com.squareup.picasso");
    }

    @After
    public void stopAll() {
        if (controller != null) controller.pause().stop().destroy();
        if (service != null) service.destroy();
        device.stop();
        SPUtils.getInstance().clear();
        ConnectionStatus.connected = false;
        StaticUtils.model = null;
        StaticUtils.setting = null;
        PlayerStatus.cueFile = null;
        PlayerStatus.isoFile = null;
    }

    /**
     * Opens the app and waits until it is connected to the device.
     */
    protected MainActivity startApp() {
        openApp();
        waitFor(() -> ConnectionStatus.connected);
        return activity;
    }

    /**
     * Opens the app; it starts connecting, and nothing of it has run on the main looper yet.
     */
    protected MainActivity openApp() {
        // Robolectric neither creates started services nor binds them: the host's part is done here.
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(JWebSocketClientService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JWebSocketClientService.class), service.get().onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        service.startCommand(0, 1);
        return activity;
    }

    /**
     * Runs the main looper, its clock in step with real time, until the condition holds.
     */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.nanoTime() < end);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the device has received a message that holds the text.
     */
    protected void waitForDevice(String text) {
        waitFor(() -> device.received().stream().anyMatch(m -> m.contains(text)));
    }
}
