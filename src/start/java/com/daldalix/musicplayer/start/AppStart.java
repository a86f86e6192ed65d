/*
 * Boots JWebSocketClientService and MainActivity in the order Android would, lets the app talk to
 * a player at the configured host, and reports what it displays. The host preference is stored
 * before anything starts, so the service's first connect uses it. The service is registered for
 * binding before the activity is set up. The main looper is then advanced in small real-time steps
 * so socket callbacks posted to it run. The output is two text dumps, each with the visible texts,
 * drawer items, latest toast and open dialog title, plus a PNG of the window.
 */
package com.daldalix.musicplayer.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.daldalix.musicplayer.MainActivity;
import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.socket.JWebSocketClientService;
import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts App and MainActivity in Robolectric, their host, with sockethost pointed at the device
 * (-Dsockethost, default 127.0.0.1:8080); runs them for -Dseconds (default 5), then prints what the
 * screen shows and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This must be saved before service.startCommand below, because connect() reads the host
        // only when it runs.
        SPUtils.getInstance().put("sockethost", System.getProperty("sockethost", "127.0.0.1:8080"));
        // The host's part that Robolectric leaves out: the manifest's provider, the started and bound service.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.daldalix.musicplayer.com.squareup.picasso");
        // create() only runs onCreate; the socket opens later, in startCommand.
        ServiceController<JWebSocketClientService> service = Robolectric.buildService(JWebSocketClientService.class).create();
        // Maps the service's component to its binder, so a bindService call from MainActivity
        // during setup receives this very instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JWebSocketClientService.class), service.get().onBind(null));
        // setup() takes the activity through create, start, resume and visible, so it binds before
        // the service is started.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // onStartCommand is what opens the socket, after the activity has already bound.
        service.startCommand(0, 1);
        print(controller.get(), "opened");
        // Long.getLong reads a system property: -Dseconds=12 gives 12 000 ms, and a missing or
        // non-numeric value gives 5.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 5);
        // Sleeping in real time lets the socket thread deliver its callbacks. idleFor then runs
        // what was posted to the main looper and keeps the looper's clock roughly in step with the
        // wall clock, so delayed posts such as the 10 s retry fire on time.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        print(controller.get(), "after " + Long.getLong("seconds", 5) + " s");
        View root = controller.get().getWindow().getDecorView();
        // The size is the laid-out decor view's; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/app-start.png");
        // The activity is torn down before the service so it can unbind first, and service.destroy
        // then runs onDestroy, which closes the socket.
        controller.pause().stop().destroy();
        service.destroy();
    }

    private static void print(MainActivity activity, String when) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + when + "\nscreen:" + texts);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder();
        // Titles are printed in menu order, including items that are not visible, unlike the
        // screen dump.
        for (int i = 0; i < drawer.size(); i++) items.append(" [").append(drawer.getItem(i).getTitle()).append(']');
        System.out.println("drawer:" + items);
        // ShadowToast keeps the latest toast text, so this may report a toast shown earlier in the
        // run.
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A latest dialog that has already been dismissed is skipped.
        if (dialog != null && dialog.isShowing()) System.out.println("dialog: " + shadowOf(dialog).getTitle());
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped as a whole.
        if (!view.isShown()) return;
        // Empty texts are left out and line breaks become spaces, so each text stays one bracketed
        // item on a single line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
