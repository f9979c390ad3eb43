/*
 * A diagnostic screen that shows which media player is active, its version, a stored play-count
 * flag, and the proxy and native debug-log states, and lets the user change them. initListener
 * finds every view and attaches the click handler, and it must run before setData, which writes
 * into those views. Taps go through onClick, which can switch the player, toggle the native log
 * level, set a buffer size or toggle an HTTP proxy. It can also store a typed URL as a play
 * override and open a detail or live screen with a fixed content id. AppConfig.syncFlag is set to
 * true in onCreate and cleared in onDestroy.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.net.Proxy;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.StringUtils;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VLCInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView vlcFlagTextView;

    private Button switchPlayerButton;

    private TextView playerTypeTextView;

    private TextView playerVersionTextView;

    private TextView vlcPlayTimesTextView;

    private TextView useProxcyTextView;

    private TextView tvSearchIjkDebug;

    private EditText vlcUrlEditText;

    private TextView vlcOnButton;

    private TextView tvSearchPlayButton;

    private EditText tsCountEditText;

    private TextView setTsCountButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vlcinfo);
        // Set here and cleared in onDestroy, so it stays true for as long as this screen exists.
        AppConfig.syncFlag = true;
        initListener();
        setData();
    }

    /**
     * Refreshes the status labels from stored state. It is called from onCreate and again after a
     * player switch, so the labels follow the newly selected player.
     */
    public void setData() {
        boolean vlcFlag = PreferencesUtils.getSelfPlayerExceptionFlag();
        // The label shows the negation of the stored exception flag, so a stored false displays
        // "true".
        vlcFlag = !vlcFlag;
        vlcFlagTextView.setText(String.valueOf(vlcFlag));

        String playerType = "系统播放器";
        // Defaults to the system-player label with PlayerFactory's version number. Player type 1
        // replaces both with the native player's label and IjkMediaPlayer's version string.
        String version = String.valueOf(PlayerFactory.getPlayerVersion());
        // 1 为自研播放器
        if (PlayerFactory.getPlayerType() == 1) {
            playerType = "自研播放器";
            version = IjkMediaPlayer.getVersion();
        }
        playerTypeTextView.setText(playerType);
        playerVersionTextView.setText(version);
        vlcPlayTimesTextView.setText(String.valueOf(PreferencesUtils.getSelfPlayerPlayActionFlag()));

        // The proxy label depends only on whether the stored proxy is empty. The proxy button stores
        // the proxy address there, so any non-empty value reads as "close proxy".
        if (useProxcyTextView != null) {
            if (!StringUtils.isEmpty(AppState.getInstance().getHttpProxy())) {
                useProxcyTextView.setText("关闭代理");
            } else {
                useProxcyTextView.setText("使用代理");
            }
        }
        if (AppState.getInstance().isIjkDebugLog()) {
            tvSearchIjkDebug.setText("关闭DEBUG日志");
        } else {
            tvSearchIjkDebug.setText("打开DEBUG日志");
        }
    }

    /**
     * Assigns every view field, then attaches this activity as click listener to the six tappable
     * views. setData and onClick read the fields assigned here, so this runs first in onCreate.
     */
    private void initListener() {
        vlcFlagTextView = (TextView) findViewById(R.id.tv_search_vlcflag1);
        playerTypeTextView = (TextView) findViewById(R.id.tv_search_player_type);
        playerVersionTextView = (TextView) findViewById(R.id.tv_search_player_version);
        switchPlayerButton = (Button) findViewById(R.id.btn_switch_player);
        vlcPlayTimesTextView = (TextView) findViewById(R.id.tv_search_vlcplaytime);
        useProxcyTextView = (TextView) findViewById(R.id.tv_search_useproxcy);
        tvSearchIjkDebug = (TextView) findViewById(R.id.tv_search_ijkdebug);
        vlcUrlEditText = (EditText) findViewById(R.id.tv_search_playurl);
        tvSearchPlayButton = (TextView) findViewById(R.id.tv_search_play);
        vlcOnButton = (TextView) findViewById(R.id.tv_search_play_live);
        tsCountEditText = (EditText) findViewById(R.id.tv_search_tscount);
        setTsCountButton = (TextView) findViewById(R.id.tv_search_set_tscount);

        tvSearchPlayButton.setOnClickListener(this);
        vlcOnButton.setOnClickListener(this);
        useProxcyTextView.setOnClickListener(this);
        tvSearchIjkDebug.setOnClickListener(this);
        switchPlayerButton.setOnClickListener(this);
        setTsCountButton.setOnClickListener(this);
    }

    /**
     * The entered text is stored through setPlayUrlOverride before the live screen opens. The content
     * id and click parameter are fixed values.
     */
    public void playLive(String url) {
        AppState.getInstance().setPlayUrlOverride(url);
        JSONObject json = new JSONObject();
        try {
            json.put("contentId", "C8000000000000000001462425174782");
            json.put("clickParam", "0");
            Intent intent = new Intent(this, LiveInteractActivity.class);
            intent.putExtra("params", json.toString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as playLive but opens the video detail screen with a different fixed content id. A
     * JSONException from put is caught and printed, and then no screen opens; the same holds in
     * playLive.
     */
    public void openVideoDetail(String url) {

        AppState.getInstance().setPlayUrlOverride(url);
        
        JSONObject json = new JSONObject();
        try {
            json.put("contentId", "C39042864");
            json.put("clickParam", "0");
            Intent intent = new Intent(this, VideoDetailNewActivity.class);
            intent.putExtra("params", json.toString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch_player:
                // setData runs after the switch so the type and version labels reflect the player
                // now selected.
                PlayerFactory.switchPlayer(this.getApplicationContext());
                setData();
                break;
            case R.id.tv_search_ijkdebug:// IJK设置
                // The toggled value is written through setIjkDebugLog, and the following
                // branches read isIjkDebugLog again. The log level and label follow whatever
                // that getter returns after the write.
                boolean ijkDebugLog = !AppState.getInstance().isIjkDebugLog();
                AppState.getInstance().setIjkDebugLog(ijkDebugLog);
                if (AppState.getInstance().isIjkDebugLog()) {
                    // DEBUG makes the native player log verbosely; ERROR limits its output to
                    // errors.
                    IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
                } else {
                    IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
                }
                if (AppState.getInstance().isIjkDebugLog()) {
                    tvSearchIjkDebug.setText("关闭DEBUG日志");
                } else {
                    tvSearchIjkDebug.setText("打开DEBUG日志");
                }
                break;
            case R.id.tv_search_play:// 播放
                if (vlcUrlEditText != null
                        && !StringUtils.isEmpty(vlcUrlEditText.getText().toString())) {
                    // The raw, untrimmed text becomes the play override; nothing opens when the
                    // field is empty.
                    openVideoDetail(vlcUrlEditText.getText().toString());
                }
                break;
            case R.id.tv_search_play_live:// 播放直播
                if (vlcUrlEditText != null
                        && !StringUtils.isEmpty(vlcUrlEditText.getText().toString())) {
                    playLive(vlcUrlEditText.getText().toString());
                }
                break;
            case R.id.tv_search_set_tscount:// ts计数
                if (tsCountEditText != null
                        && !StringUtils.isEmpty(tsCountEditText.getText().toString())) {
                    try {
                        // Text that is not a plain int, such as "12a", " 12" or "2147483648",
                        // makes parseInt throw, and the catch turns that into the "enter an
                        // integer" toast. Any parsed int, including 0 or a negative one, goes to
                        // setBufferSize as is.
                        int tsCount = Integer.parseInt(tsCountEditText.getText().toString());
                        AppState.getInstance().setBufferSize(tsCount);
                        Toast.makeText(VLCInfoActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(VLCInfoActivity.this, "请输入整数", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(VLCInfoActivity.this, "请输入大小", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_search_useproxcy:// 代理设置
                // Null when a proxy is already stored, so this tap clears it. Otherwise "host:port",
                // or null when either the host or the port is unset.
                String proxyAddress = StringUtils.isEmpty(AppState.getInstance().getHttpProxy())
                        ? getProxyAddress() : null;
                LogUtil.debug("VLCInfoActivity:", proxyAddress);

                // Stored even when null, which makes the stored proxy empty, so setData afterwards
                // shows "use proxy".
                AppState.getInstance().setHttpProxy(proxyAddress);
                // Auto-play is switched on only when a proxy address was stored. Clearing the
                // proxy, or finding no system proxy, shows the set-a-proxy toast instead.
                if (!TextUtils.isEmpty(proxyAddress)) {
                    AppState.getInstance().setAutoPlay(true);
                } else {
                    Toast.makeText(VLCInfoActivity.this, "请设置代理地址", Toast.LENGTH_SHORT).show();
                }
                // Shown in both cases; with a null address the concatenation reads "null".
                Toast.makeText(VLCInfoActivity.this, "设置代理为：" + proxyAddress, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfig.syncFlag = false;
    }

    /**
     * Builds "host:port" from the system's default proxy settings, e.g. host "proxy" and port 8080
     * give "proxy:8080". It returns null when no host is set or the port is -1.
     */
    private String getProxyAddress() {

        String address = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        if (address == null || port == -1) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(address).append(":").append(port);
        return stringBuilder.toString();
    }

}
