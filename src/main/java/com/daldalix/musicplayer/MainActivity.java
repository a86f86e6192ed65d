/*
 * Runs the app's main screen and connects its interface to a WebSocket client service that talks
 * to the music player. Commands posted on EventBus as ControlCmd or WebControlCmd are turned into
 * JSON and sent through the bound service. Server replies arrive as local broadcasts, are parsed
 * into model objects chosen by message type, and are posted back onto EventBus. Once the
 * connection opens, a handler loop asks for player status every second. Each status refreshes the
 * bottom now-playing bar, or, in playlist-loop mode near the end of a track, picks the next liked
 * song from the local database. Errors and closes bring up a dialog for typing the player's IP by
 * hand; onCreate starts and binds the service, and onDestroy tears everything down.
 */
package com.daldalix.musicplayer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.daldalix.musicplayer.event.ConnectionEvent;
import com.daldalix.musicplayer.event.FragmentConnectionEvent;
import com.daldalix.musicplayer.main.MainFragment;
import com.daldalix.musicplayer.main.SongListFragment;
import com.daldalix.musicplayer.main.fragment.AlbumFragment;
import com.daldalix.musicplayer.main.fragment.FileFragment;
import com.daldalix.musicplayer.model.AlbumModel;
import com.daldalix.musicplayer.model.CueFile;
import com.daldalix.musicplayer.model.Disc;
import com.daldalix.musicplayer.model.FileBase;
import com.daldalix.musicplayer.model.IsoFile;
import com.daldalix.musicplayer.model.LikeSongModel;
import com.daldalix.musicplayer.model.PlayerStatus;
import com.daldalix.musicplayer.model.SearchResult;
import com.daldalix.musicplayer.model.Setting;
import com.daldalix.musicplayer.model.Song;
import com.daldalix.musicplayer.pages.InfoActivity;
import com.daldalix.musicplayer.pages.NasSettingActivity;
import com.daldalix.musicplayer.pages.PlayBackControlsActivity;
import com.daldalix.musicplayer.pages.PlaySettingActivity;
import com.daldalix.musicplayer.pages.SearchActivity;
import com.daldalix.musicplayer.pages.SettingActivity;
import com.daldalix.musicplayer.pages.WifiSettingActivity;
import com.daldalix.musicplayer.socket.JWebSocketClient;
import com.daldalix.musicplayer.socket.JWebSocketClientService;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;
import com.daldalix.musicplayer.socket.cmd.WebControlCmd;
import com.daldalix.musicplayer.utils.ConnectionStatus;
import com.daldalix.musicplayer.utils.ImageUtils;
import com.daldalix.musicplayer.utils.StaticUtils;
import com.daldalix.musicplayer.widgets.SquareImageView;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * Hosts MainFragment in the container and, on request, a SongListFragment stacked over it. It also
 * holds the navigation drawer and the options menu for repeat mode.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.quickcontrols_container)
    FrameLayout controls;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    /**
     * Latest ConnectionEvent status, stored before any other handling. statusHandler reads it to
     * decide whether to request player status.
     */
    private int mStatus;//服务器连接状态

    @BindView(R.id.play_pause)
    ImageButton playPauseBtton;
    @BindView(R.id.artist)
    TextView artist;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.album_art_nowplayingcard)
    SquareImageView musicIcon;
    @BindView(R.id.song_progress_normal)
    ProgressBar playProgress;
    /**
     * Shown while connecting. onCreate adds a manual-IP link inside it, and any connection event
     * dismisses it.
     */
    private SVProgressHUD mProgressHUD;

    /**
     * Set only in onServiceConnected and null until binding completes, which is why the send
     * handlers check it before use.
     */
    private JWebSocketClientService jWebSClientService;
    private JWebSocketClientService.JWebSocketClientBinder binder;
    private JWebSocketClient client;
    private SocketMessageReceiver socketMessageReceiver;
    private MainFragment mainFragment;
    private SongListFragment mSongListFragment;
    private AlertDialog alertDialog;
    /**
     * Counts ERROR and CLOSE events and manual IP submissions since the last successful open or a
     * drawer reconnect. The failure toast appears only while it is 0. Example: after OPEN it is 0,
     * so a CLOSE shows a toast and sets it to 1; a following ERROR shows no toast and sets it to
     * 2.
     */
    private int connectCount = 0;
    /**
     * Address of the last cover that loaded successfully. Starting empty lets the first non-null
     * cover load, and comparing against it avoids reloading the same image on every one-second
     * status update.
     */
    private String cover = "";
    /**
     * The cue or iso path whose track info was already requested, so the request goes out once per
     * file rather than on every status poll.
     */
    private String askedCuefile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        mProgressHUD = new SVProgressHUD(MainActivity.this);
        //添加一个按钮
        LinearLayout progresbar = (LinearLayout) mProgressHUD.getProgressBar().getParent().getParent();
        TextView mbutton = new TextView(this);
        mbutton.setText("无法连接？\n点击此处试试手动输入IP");
        mbutton.setTextColor(Color.WHITE);
        mbutton.setGravity(Gravity.CENTER);

        mbutton.setClickable(true);
        mbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the HUD and calls the service's inputIp before the dialog appears, so the
                // spinner and the dialog never show at once.
                mProgressHUD.dismissImmediately();
                jWebSClientService.inputIp();
                showInputIPDialog();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 32dp top margin separates the link from the HUD's status text.
        params.topMargin = SizeUtils.dp2px(32);
        mbutton.setLayoutParams(params);
        progresbar.addView(mbutton);
        // Stays up until onConnectionEvent receives OPEN, ERROR or CLOSE.
        mProgressHUD.showWithStatus("连接中");

        navigationView.setNavigationItemSelectedListener(this);
        // nav_rescan is kept as the checked drawer item; onNavigationItemSelected restores this
        // after every selection.
        navigationView.getMenu().findItem(R.id.nav_rescan).setChecked(true);
        TextView tvversion = (TextView) findViewById(R.id.tv_version);
        tvversion.setText("v" + AppUtils.getAppVersionName());
        mainFragment = new MainFragment();
        // commitAllowingStateLoss keeps the transaction from throwing if the state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mainFragment)
                .commitAllowingStateLoss();
        // The bar stays hidden until the first player status is stored.
        showControls(false);
        // Must be registered before the service produces connection events or commands are posted;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        //注册service的广播
        doRegisterReceiver();
        // The service is both started and bound. Starting it keeps it running on its own until
        // stopService in onDestroy; binding gives the direct reference used to send messages.
        startJWebSClientService();
        bindService();
        //检查更新
        Beta.checkUpgrade();
    }

    /**
     * 打开控制台
     */
    @OnClick(R.id.quickcontrols_container)
    public void openQuickcontrols() {
        // Passes the last stored status. The bar only becomes visible after a status is stored, so
        // this is normally set when the bar is tapped.
        PlayBackControlsActivity.go(MainActivity.this, mPlayerStatus);
    }

    /**
     * 指令从这里提交
     * 转成JSON字符串后由service发送到服务器
     *
     * @param webControlCmd
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebControlEvent(WebControlCmd webControlCmd) {
        // When the service is unbound or the socket is not open, the command is dropped without
        // queuing or reporting.
        if (jWebSClientService != null && jWebSClientService.client != null && jWebSClientService.client.isOpen()) {
            // fastjson serializes the command's bean properties into the JSON text sent to the
            // server.
            String str = JSON.toJSONString(webControlCmd);
            jWebSClientService.sendMsg(str);
        } else return;
    }

    /**
     * 指令从这里提交
     * 转成JSON字符串后由service发送到服务器
     *
     * @param controlCmd
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlEvent(ControlCmd controlCmd) {
        // Same path as onWebControlEvent; the two differ only in the command type they subscribe
        // to.
        if (jWebSClientService != null && jWebSClientService.client != null && jWebSClientService.client.isOpen()) {
            String str = JSON.toJSONString(controlCmd);
            jWebSClientService.sendMsg(str);
        } else return;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingEvent(Setting setting) {
        // Stored globally. onOptionsItemSelected reads its repeat value to mark the current loop
        // mode.
        StaticUtils.setting = setting;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStatusEvent(final PlayerStatus playerStatus) {
        // An empty filename is replaced with a placeholder, because the bar's artist line displays
        // the filename.
        if (TextUtils.isEmpty(playerStatus.getStatus().getFilename())) {
            playerStatus.getStatus().setFilename("当前播放歌曲没有名字");
        }
        //播放cue或iso时获取一次曲目信息
        String cuefile = playerStatus.getStatus().getCuefile();
        // For cue or iso playback, track info is requested once per file. The reply returns as a
        // "getcueinfo" message, which the receiver stores in PlayerStatus's static fields.
        if ((playerStatus.isCue() || playerStatus.isIso()) && !cuefile.equals(askedCuefile)) {
            askedCuefile = cuefile;
            EventBus.getDefault().post(WebControlCmd.getCuefile(cuefile));
        }
        // In playlist-loop mode, with progress at 99 or more, the app picks the next track itself
        // and does not store this status. Polling is stopped first, so no further status can
        // trigger a second pick while the query runs.
        if (StaticUtils.isGedanxh() && playerStatus.progress() >= 99) {
            statusHandler.removeMessages(0);//移除状态获取
            // The LitePal queries run on a background thread rather than the main thread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    String fileName = playerStatus.getStatus().getFilename();//原来播放的歌曲
                    if (playerStatus.isIso() || playerStatus.isCue()) {
                        fileName = playerStatus.getStatus().getCuefile();//原来播放的歌曲
                    }
                    List<LikeSongModel> songs = new ArrayList<>();
                    // With no current song remembered, one random liked song is chosen.
                    if (StaticUtils.model == null) {
                        songs = DataSupport.order("RANDOM()")//随机
                                .limit(1)//给定的是查询结果返回的最大记录数。
                                .find(LikeSongModel.class);
                    } else {
                        // Otherwise it takes the nearest lower id and wraps to the highest id when
                        // none is lower. Example: with ids 3, 5 and 9, current 5 gives 3; current
                        // 3 finds nothing lower and falls back to 9.
                        songs = DataSupport.order("id desc")
                                .where("id < " + StaticUtils.model.getId())
                                .limit(1)//给定的是查询结果返回的最大记录数。
                                .find(LikeSongModel.class);
                        if (songs.size() == 0) {
                            songs = DataSupport.order("id desc")
                                    .limit(1)//给定的是查询结果返回的最大记录数。
                                    .find(LikeSongModel.class);
                        }
                    }
                    if (songs.size() > 0) {
                        LikeSongModel song = songs.get(0);
                        // Remembers the chosen song so the next pick continues downward from it.
                        StaticUtils.model = song;
                        //发送播放指令
                        EventBus.getDefault().post(ControlCmd.playSong(song.getPath()));
                    }

                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Polling resumes after 1500 ms, half a second longer than the normal
                            // loop interval, and must be scheduled on the UI thread's handler.
                            statusHandler.sendEmptyMessageDelayed(0, 1500);
                        }
                    });
                }
            };
            thread.start();
        } else {
            // Outside the playlist-loop case, the status is stored and the bar is refreshed from
            // it.
            mPlayerStatus = playerStatus;
            showControls(true);
        }
    }

    /**
     * 用来循环获取状态信息
     */
    private Handler statusHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs handleMessage, which this handler does not override, so
            // the work happens in the lines below.
            super.dispatchMessage(msg);
            //连接成功，开始不停的获取状态信息
            if (mStatus == ConnectionEvent.Status.OPEN) {
                //获取服务器状态
                EventBus.getDefault().post(WebControlCmd.getStatusCmd());
            }
            // Rescheduled whether or not the connection is open; only the status request itself
            // depends on mStatus.
            statusHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * 显示一个获取IP的对话框
     * 用来连接播放器
     */
    private void showInputIPDialog() {
        // Builds four numeric fields separated by dot labels in one horizontal row.
        final LinearLayout ipLayout = new LinearLayout(this);
        ipLayout.setPadding(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
        ipLayout.setOrientation(LinearLayout.HORIZONTAL);

        final TextView tvIp = new TextView(this);
        tvIp.setText("IP：");
        TextPaint tp = tvIp.getPaint();
        tp.setFakeBoldText(true);
        tvIp.setTextSize(16);
        tvIp.setTextColor(Color.BLACK);
        ipLayout.addView(tvIp);

        final EditText etIp1 = new EditText(this);
        // Digits-only input, and the length filter limits each part to three characters.
        etIp1.setInputType(InputType.TYPE_CLASS_NUMBER);
        etIp1.setTextSize(16);
        etIp1.setEms(2);
        etIp1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        ipLayout.addView(etIp1);


        TextView tvd1 = new TextView(this);
        tvd1.setText(".");
        TextPaint tp1 = tvd1.getPaint();
        tp1.setFakeBoldText(true);
        tvd1.setTextSize(16);
        tvd1.setTextColor(Color.BLACK);
        ipLayout.addView(tvd1);

        final EditText etIp2 = new EditText(this);
        etIp2.setInputType(InputType.TYPE_CLASS_NUMBER);
        etIp2.setTextSize(16);
        etIp2.setEms(2);
        etIp2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        ipLayout.addView(etIp2);


        TextView tvd2 = new TextView(this);
        tvd2.setText(".");
        TextPaint tp2 = tvd2.getPaint();
        tp2.setFakeBoldText(true);
        tvd2.setTextSize(16);
        tvd2.setTextColor(Color.BLACK);
        ipLayout.addView(tvd2);

        final EditText etIp3 = new EditText(this);
        etIp3.setInputType(InputType.TYPE_CLASS_NUMBER);
        etIp3.setTextSize(16);
        etIp3.setEms(2);
        etIp3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        ipLayout.addView(etIp3);

        TextView tvd3 = new TextView(this);
        tvd3.setText(".");
        TextPaint tp3 = tvd3.getPaint();
        tp3.setFakeBoldText(true);
        tvd3.setTextSize(16);
        tvd3.setTextColor(Color.BLACK);

        ipLayout.addView(tvd3);

        final EditText etIp4 = new EditText(this);
        etIp4.setInputType(InputType.TYPE_CLASS_NUMBER);
        etIp4.setTextSize(16);
        etIp4.setEms(2);
        etIp4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        ipLayout.addView(etIp4);


        String message = "1、请确认播放器和手机均连上了同一个wifi\n" +
                "2、打开播放器显示屏上的产品信息，输入无线地址中的ip";

        // The positive button's builder listener is left empty because AlertDialog dismisses
        // itself after that listener. The real handler is attached to the button after show(), so
        // validation can keep the dialog open.
        alertDialog = new AlertDialog.Builder(this)
                .setTitle("请指定播放器的IP")
                .setMessage(message)
                .setView(ipLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //点击逻辑在对话框显示后重新设置
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancelling only hides the HUD; it makes no new connection attempt.
                        mProgressHUD.dismissImmediately();
                    }
                })
                .create();


        // Touching outside cannot close the dialog; one of the two buttons is required.
        alertDialog.setCanceledOnTouchOutside(false);
        // show() must come before getButton, which returns null until the dialog is shown.
        alertDialog.show();
        etIp1.requestFocus();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer ip = new StringBuffer();

                // The first empty field takes focus and the click ends without saving or
                // dismissing. Example: with 192, 168 and 1 filled and the last field empty, focus
                // moves to the fourth field and nothing is stored.
                if (etIp1.getText().toString().length() <= 0) {
                    etIp1.requestFocus();
                    return;
                }
                ip.append(etIp1.getText().toString());
                ip.append(".");
                if (etIp2.getText().toString().length() <= 0) {
                    etIp2.requestFocus();
                    return;
                }
                ip.append(etIp2.getText().toString());
                ip.append(".");
                if (etIp3.getText().toString().length() <= 0) {
                    etIp3.requestFocus();
                    return;
                }
                ip.append(etIp3.getText().toString());
                ip.append(".");
                if (etIp4.getText().toString().length() <= 0) {
                    etIp4.requestFocus();
                    return;
                }
                ip.append(etIp4.getText().toString());
                // Counting the manual attempt means a failure right after it shows no toast,
                // because connectCount is no longer 0.
                connectCount++;
                LogUtils.e(ip.toString());
                // The dotted host is saved under "sockethost" in SharedPreferences before the
                // service is asked to reconnect.
                SPUtils.getInstance().put("sockethost", ip.toString());
                // The HUD shows again until the next connection event dismisses it.
                mProgressHUD.showWithStatus("连接中");
                jWebSClientService.reconnectOnHostModify();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Connection
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        // Stored before the switch so statusHandler sees the new state on its next tick.
        mStatus = event.status;
        switch (event.status) {
            case ConnectionEvent.Status.OPEN://连接成功
                // A successful open resets the failure counter and the global connected flag.
                connectCount = 0;
                ConnectionStatus.connected = true;
                // Pending ticks are removed before sending one at once, so a repeated OPEN never
                // starts a second polling loop.
                statusHandler.removeMessages(0);
                statusHandler.sendEmptyMessage(0);
                mProgressHUD.dismissImmediately();
                //每次连接成功时获取一次设置信息
                jWebSClientService.getSetting();
                // Tells the fragments that the connection is ready.
                EventBus.getDefault().post(new FragmentConnectionEvent());
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            // Shows the toast only for the first failure since the last reset. It stops polling
            // and opens the IP dialog unless one is already showing.
            case ConnectionEvent.Status.ERROR://服务器连接失败
                if (connectCount < 1) {
                    ToastUtils.showLong("连接失败");
                }
                connectCount++;
                ConnectionStatus.connected = false;
                statusHandler.removeMessages(0);
                mProgressHUD.dismissImmediately();
                if (alertDialog != null && alertDialog.isShowing()) {
                } else {
                    showInputIPDialog();
                    if (connectCount < 1) {

                    } else {
                        return;
                    }
                }
                break;
            // Handled like ERROR; only the toast text differs.
            case ConnectionEvent.Status.CLOSE://连接中断
                if (connectCount < 1) {
                    ToastUtils.showLong("断开连接");
                }
                connectCount++;
                ConnectionStatus.connected = false;
                statusHandler.removeMessages(0);
                mProgressHUD.dismissImmediately();
                if (alertDialog != null && alertDialog.isShowing()) {
                } else {
                    showInputIPDialog();
                    if (connectCount < 1) {

                    } else {
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    //===============socket相关=============================

    /**
     * 绑定服务
     */
    private void bindService() {
        // BIND_AUTO_CREATE creates the service if needed; serviceConnection fills in the service
        // and client references.
        Intent bindIntent = new Intent(this, JWebSocketClientService.class);
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void unBindService() {
        unbindService(serviceConnection);
    }

    /**
     * 启动服务（websocket客户端服务）
     */
    private void startJWebSClientService() {
        Intent intent = new Intent(this, JWebSocketClientService.class);
        startService(intent);
    }

    private void stopJWebSClientService() {
        Intent intent = new Intent(this, JWebSocketClientService.class);
        stopService(intent);
    }

    /**
     * 用于接受服务器消息的广播
     */
    private class SocketMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("SOCKET_MESSAGE");
            if (TextUtils.isEmpty(msg)) return;//空数据
            try {
                JSONObject jObj = JSON.parseObject(msg);
                String type = jObj.getString("type");
                Log.e("JWebSocketClientService", "收到的消息：" + jObj.toJSONString());
                Class cls = null;
                // For directory listings, the dirname suffix picks CueFile, IsoFile or FileBase.
                if ("showdir".equals(type)) {
                    String dirname = jObj.getString("dirname");
                    if (dirname.endsWith("cue")) {
                        // A reply for the cue path saved under the "cuefile" preference is
                        // consumed here: the preference is cleared and nothing is posted.
                        String cueDir = SPUtils.getInstance().getString("cuefile", "");
                        if (cueDir.equals(dirname)) {
                            CueFile cue = JSON.parseObject(msg, CueFile.class);
                            SPUtils.getInstance().remove("cuefile");
                            return;
                        } else {
                            cls = CueFile.class;
                        }
                    } else if (dirname.endsWith("iso")) {
                        cls = IsoFile.class;
                    } else {
                        cls = FileBase.class;
                    }
                } else if ("getcueinfo".equals(type)) {
                    // Cue or iso track info is stored in PlayerStatus's static fields, and the
                    // other field is cleared so only one is set. Nothing is posted.
                    String dirname = jObj.getString("dirname");
                    if (dirname.endsWith("cue")) {
                        CueFile cue = JSON.parseObject(msg, CueFile.class);
                        PlayerStatus.isoFile = null;
                        PlayerStatus.cueFile = cue;
                        return;
                    } else {
                        IsoFile iso = JSON.parseObject(msg, IsoFile.class);
                        PlayerStatus.cueFile = null;
                        PlayerStatus.isoFile = iso;
                        return;
                    }
                } else if ("discinfo".equals(type)) {
                    cls = Disc.class;
                }
                //获取媒体库
                else if ("init_getfile".equals(type) || "cont_getfile".equals(type)) {
                    cls = Song.class;
                }
                //搜索
                else if ("filesearch".equals(type)) {
                    cls = SearchResult.class;
                }
                else if (jObj.get("setting") != null) {
                    cls = Setting.class;
                } else if (jObj.get("status") != null) {
                    cls = PlayerStatus.class;
                }
                // Messages with no matching class are ignored.
                if (cls == null) return;
                // Parsed a second time into the chosen class. EventBus delivers the result to the
                // subscribers of that type, such as onSettingEvent and onPlayerStatusEvent.
                EventBus.getDefault().post(JSON.parseObject(msg, cls));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 服务服务连接类
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("MainActivity", "服务与活动成功绑定");
            // The binder returns the service instance; the client field is read once, at bind
            // time.
            binder = (JWebSocketClientService.JWebSocketClientBinder) service;
            jWebSClientService = binder.getService();
            client = jWebSClientService.client;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; the service and client references are kept.
            Log.e("MainActivity", "服务与活动成功断开");
        }
    };

    private void doRegisterReceiver() {
        socketMessageReceiver = new SocketMessageReceiver();
        // LocalBroadcastManager delivers only within this process, matched by the
        // "ACTION_SOCKET_MESSAGE" action.
        IntentFilter filter = new IntentFilter("ACTION_SOCKET_MESSAGE");
        LocalBroadcastManager.getInstance(this).registerReceiver(socketMessageReceiver, filter);
    }

    /**
     * Latest stored player status. It is null until the first one arrives and is read by the bar,
     * the quick controls and the play button.
     */
    private PlayerStatus mPlayerStatus;

    /**
     * Toggles the bar and gives the container a 55dp bottom margin when shown, so content is not
     * covered. It then refreshes the bar's contents when a status exists.
     */
    private void showControls(boolean show) {
        controls.setVisibility(show ? View.VISIBLE : View.GONE);
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) container.getLayoutParams();
        lp.bottomMargin = show ? SizeUtils.dp2px(55) : 0;
        container.setLayoutParams(lp);

        if (mPlayerStatus == null) return;

        if (mPlayerStatus.isPlaying()) {
            playPauseBtton.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            playPauseBtton.setImageResource(android.R.drawable.ic_media_play);
        }
        title.setText(mPlayerStatus.musicName());
        // The artist line shows the filename with "/media" removed; for example
        // "/media/usb/a.flac" becomes "/usb/a.flac".
        artist.setText(mPlayerStatus.getStatus().getFilename().replace("/media", ""));
        // The cover loads only when it differs from the last loaded one. cover is updated only
        // when loadImage reports success, so a failed load is retried on the next status.
        if (mPlayerStatus.cover() != null && !cover.equals(mPlayerStatus.cover())) {
            boolean canLoad = ImageUtils.loadImage(mPlayerStatus.cover(), musicIcon, true);
            if (canLoad) cover = mPlayerStatus.cover();
        }
        playProgress.setProgress(mPlayerStatus.progress());
    }

    @OnClick(R.id.play_pause)
    public void playPauseClick() {
        // Sends pause while playing and play otherwise; the icon changes when the next status poll
        // arrives.
        if (mPlayerStatus.isPlaying()) {
            EventBus.getDefault().post(ControlCmd.playPause());
        } else {
            EventBus.getDefault().post(ControlCmd.playPlay());
        }
    }

    /**
     * The album's song list is added over MainFragment, which is hidden, not removed, so it can be
     * shown again on back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumModel(AlbumModel model) {
        //打开点击的专辑
        mSongListFragment = (SongListFragment) SongListFragment.newFragment(model);
        getSupportFragmentManager().beginTransaction().add(R.id.container, mSongListFragment)
                .commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().hide(mainFragment)
                .commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openSongList(String path) {
        if (mSongListFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mSongListFragment)
                    .commitAllowingStateLoss();
        }
        mSongListFragment = (SongListFragment) SongListFragment.newFragment(path);
        getSupportFragmentManager().beginTransaction().add(R.id.container, mSongListFragment)
                .commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().hide(mainFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press before anything else.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms exits.
     */
    long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a song list open, back removes it and shows MainFragment again.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSongListFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mSongListFragment)
                    .commitAllowingStateLoss();
            mSongListFragment = null;
            getSupportFragmentManager().beginTransaction().show(mainFragment)
                    .commitAllowingStateLoss();
            return false;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // When mainFragment.canBack() returns true, the key is consumed and nothing else
            // happens.
            if (mainFragment.canBack()) {
                return true;
            }
            // Example: a press at 0 ms shows the hint, a press at 1500 ms exits, and a press at
            // 2500 ms would show the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                AppUtils.exitApp();
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The sort items are accepted but do nothing here.
            case R.id.song_order:
            case R.id.song_order_az:
            case R.id.song_order_za:
                break;
            case R.id.search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            // The home button opens the drawer, or closes the song list when one is showing.
            case android.R.id.home:
                if (mSongListFragment == null) {
                    drawer.openDrawer(GravityCompat.START);
                } else {
                    getSupportFragmentManager().beginTransaction().remove(mSongListFragment)
                            .commitAllowingStateLoss();
                    mSongListFragment = null;
                    getSupportFragmentManager().beginTransaction().show(mainFragment)
                            .commitAllowingStateLoss();
                }
                break;
            case R.id.close:
                // Sends the player the "0" value for its lcdon setting.
                EventBus.getDefault().post(ControlCmd.modifyLcdon("0"));
                break;
            case R.id.action_settings:
                //在下拉点击时，显示当前选中的循环方式
                //0、随机播放；1、顺序播放
                //2、目录循环；3、单曲循环
                //4、歌单循环
                item.getSubMenu().getItem(0).setIcon(null);
                item.getSubMenu().getItem(1).setIcon(null);
                item.getSubMenu().getItem(2).setIcon(null);
                item.getSubMenu().getItem(3).setIcon(null);
                item.getSubMenu().getItem(4).setIcon(null);
                // Icons are cleared and the active mode is marked. Playlist loop is checked first
                // because enabling it never changes the server's repeat value, which would
                // otherwise still be marked.
                if (StaticUtils.isGedanxh()) {
                    item.getSubMenu().getItem(4).setIcon(R.mipmap.ic_launcher);
                } else if (StaticUtils.setting != null) {
                    String repeat = StaticUtils.setting.getSetting().getRepeat();
                    if ("none".equals(repeat)) {
                        item.getSubMenu().getItem(1).setIcon(R.mipmap.ic_launcher);
                    } else if ("random".equals(repeat)) {
                        item.getSubMenu().getItem(0).setIcon(R.mipmap.ic_launcher);
                    } else if ("dir".equals(repeat)) {
                        item.getSubMenu().getItem(2).setIcon(R.mipmap.ic_launcher);
                    } else if ("single".equals(repeat)) {
                        item.getSubMenu().getItem(3).setIcon(R.mipmap.ic_launcher);
                    }
                }
                break;
            // Each server repeat choice also switches local playlist-loop mode off.
            case R.id.action_settings_sx: {//设置循环为顺序循环
                EventBus.getDefault().post(ControlCmd.modifyRepeatNone());
                StaticUtils.setGedanxh(false);
                break;
            }
            case R.id.action_settings_sj: {//设置循环为随机循环
                EventBus.getDefault().post(ControlCmd.modifyRepeatRandom());
                StaticUtils.setGedanxh(false);
                break;
            }
            case R.id.action_settings_single_xh: {//设置循环为单曲循环
                EventBus.getDefault().post(ControlCmd.modifyRepeatSingle());
                StaticUtils.setGedanxh(false);
                break;
            }
            case R.id.action_settings_album_xh: {//设置循环为目录循环,也是专辑循环
                EventBus.getDefault().post(ControlCmd.modifyRepeatDir());
                StaticUtils.setGedanxh(false);
                break;
            }
            case R.id.action_settings_gedan_xh: {//设置为歌单循环
                // Only the local flag is set and nothing is sent; onPlayerStatusEvent then picks
                // the next liked song near the end of each track.
                StaticUtils.setGedanxh(true);
                break;
            }
            default:
                // Any item not handled above opens the drawer.
                drawer.openDrawer(GravityCompat.START);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true while mainFragment is among the added fragments; a hidden fragment still counts
     * as added.
     */
    public boolean isMainFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        boolean flag = false;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            if (fragment == mainFragment) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The checked marks are reset after 350 ms, so nav_rescan shows as checked again whichever
        // item was tapped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < navigationView.getMenu().size(); i++) {
                    navigationView.getMenu().getItem(i).setChecked(false);
                }
                navigationView.getMenu().findItem(R.id.nav_rescan).setChecked(true);
            }
        }, 350);
        // Rescan only runs while connected, by posting remount events for the album and file
        // fragments.
        if (id == R.id.nav_rescan && ConnectionStatus.connected) {
            EventBus.getDefault().post(new AlbumFragment.RemountEvent());
            EventBus.getDefault().post(new FileFragment.RemountEvent());
        } else if (id == R.id.nav_reconnect) {
            // Resetting the counter lets the next failure show its toast again.
            connectCount = 0;
            jWebSClientService.reconnectOnHostModify();
        } else if (id == R.id.nav_file_manager) {
        } else if (id == R.id.nav_wifi_setting) {
            //无线wifi设置界面
            startActivity(new Intent(this, WifiSettingActivity.class));
        } else if (id == R.id.nav_nas_setting) {
            //NAS设置界面
            startActivity(new Intent(this, NasSettingActivity.class));
        } else if (id == R.id.nav_play_setting) {
            //播放设置
            startActivity(new Intent(this, PlaySettingActivity.class));
        } else if (id == R.id.nav_sys_setting) {
            //系统设置
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.nav_sys_info) {
            //系统信息
            startActivity(new Intent(this, InfoActivity.class));
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, stops polling, then stops and unbinds the service. A started
        // and bound service is destroyed only after both steps, and the receiver is unregistered
        // last.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        statusHandler.removeMessages(0);
        stopJWebSClientService();
        unBindService();
        if (socketMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(socketMessageReceiver);
        }
    }
}
