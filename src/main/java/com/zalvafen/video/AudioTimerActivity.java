/*
 * Lets the user switch a sleep timer for the shared player on or off and pick one of four stop
 * delays. The switch state is saved with PreferencesUtils and restored in initView, and the row of
 * delays is visible only while the switch is on. Showing the row ticks the delay the player
 * already holds in sleepMillis. Tapping a delay ticks it, passes the same value to scheduleStop
 * and closes the screen, while turning the switch off passes -1 to scheduleStop and hides the row.
 */
package com.zalvafen.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.media.PlayerControl;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.SlipButton;

public class AudioTimerActivity extends BaseActivity implements View.OnClickListener{

    public static final String PUSH_ACTION = AudioTimerActivity.class.getName() + ".push";
    private TextView backBtn;
    private TextView titleView;
    private Context context;
    /**
     * Left null so that, in selectTimer, rows that are not chosen get no right-hand drawable at
     * all, which removes any tick drawn there earlier.
     */
    private Drawable unselectedIcon = null;
    private Drawable selectedIcon;
    private TextView tenMinView;
    private TextView thirtyMinView;
    private TextView sixtyMinView;
    private TextView twentyMinView;
    /**
     * 1 * 60 * 10000 is 600000 ms, ten minutes; the other three give 1200000, 1800000 and 3600000
     * ms. selectTimer matches them with == against the player's sleepMillis, so each must equal
     * exactly what onClick passes to scheduleStop.
     */
    private int TEN_MIN_MILLIS = 1 * 60 * 10000;
    private int TWENTY_MIN_MILLIS = 2 * 60 * 10000;
    private int THIRTY_MIN_MILLIS = 3 * 60 * 10000;
    private int SIXTY_MIN_MILLIS = 6 * 60 * 10000;
    private static final String TAG = "AudioTimerActivity";
    private SlipButton pushSwitch;
    private LinearLayout switchLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_timer_activity_layout);
        // Kept so the anonymous switch listener below has a Context for saving the preference.
        context = this;
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy()");
    }
    private void initView() {
        selectedIcon = getResources().getDrawable(R.drawable.icon_tick_audio_selected);
        backBtn = (TextView)findViewById(R.id.title_back_btn);
        titleView = (TextView)findViewById(R.id.ty_title_tv);
        titleView.setText(this.getResources().getString(R.string.audio_tiem_close));
        backBtn.setOnClickListener(this);
        tenMinView = (TextView) findViewById(R.id.ten_min_tv);
        twentyMinView = (TextView) findViewById(R.id.twnty_min_tv);
        thirtyMinView = (TextView) findViewById(R.id.thridty_min_tv);
        sixtyMinView = (TextView) findViewById(R.id.sixty_min_tv);
        switchLine = (LinearLayout) findViewById(R.id.system_switch_line1);
        pushSwitch = (SlipButton) findViewById(R.id.btn_push_msg);
        tenMinView.setOnClickListener(this);
        twentyMinView.setOnClickListener(this);
        thirtyMinView.setOnClickListener(this);
        sixtyMinView.setOnClickListener(this);
        // From here on every change of the switch goes through pushSwitchListener, which persists
        // it.
        pushSwitch.setOnCheckChangeListener(pushSwitchListener);
        /*
          判断是否开启 闹钟定时
        */
        pushSwitch.setCheck(PreferencesUtils.isAudioTimer(this));
        // The row follows the saved flag; if the player's sleepMillis is not one of the four
        // constants at that point, selectTimer leaves every row unticked.
        if(PreferencesUtils.isAudioTimer(this)){
            showSwitchLine();
        }else{
            hideSwitchLine();
        }
    }
    private void hideSwitchLine() {
        switchLine.setVisibility(View.GONE);
    }
    private void showSwitchLine() {
        switchLine.setVisibility(View.VISIBLE);
        // Read from the player object returned by MediaBaseApplication.initIjkPlayer(), so the
        // tick shows the delay the player currently holds rather than anything stored by this
        // screen.
        selectTimer(MediaBaseApplication.initIjkPlayer().sleepMillis);
    }

    SlipButton.OnCheckChangeListener pushSwitchListener = new SlipButton.OnCheckChangeListener() {
        @Override
        public void onCheckChanged(boolean isChecked) {
            // Saved first, for both states, so the next onCreate restores the switch and the row's
            // visibility.
            PreferencesUtils.saveAudioTimer(context,isChecked);
            if(isChecked){
                showSwitchLine();
            }else{
                // -1 goes to scheduleStop in place of a delay; switching back on schedules nothing
                // by itself, a row has to be tapped.
                MediaBaseApplication.initIjkPlayer().scheduleStop(-1);
                hideSwitchLine();
            }
        }
    };

    /**
     * Exactly one row gets the tick and the other three are cleared. Any sleepMillis other than the
     * four constants changes nothing.
     */
    public void selectTimer(int sleepMillis){
          if(sleepMillis ==TEN_MIN_MILLIS) {
               tenMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedIcon, null);
               twentyMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedIcon, null);
               thirtyMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedIcon, null);
               sixtyMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedIcon, null);
           }else if(sleepMillis ==TWENTY_MIN_MILLIS) {
               tenMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedIcon, null);
               twentyMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedIcon, null);
               thirtyMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedIcon, null);
               sixtyMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedIcon, null);
           }else if(sleepMillis ==THIRTY_MIN_MILLIS) {
               tenMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedIcon, null);
               twentyMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedIcon, null);
               thirtyMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedIcon, null);
               sixtyMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedIcon, null);
           }else if(sleepMillis ==SIXTY_MIN_MILLIS) {
               tenMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedIcon, null);
               twentyMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedIcon, null);
               thirtyMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedIcon, null);
               sixtyMinView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedIcon, null);
           }
    }
    
    /**
     * Returns the controller of the same player object the timer calls use.
     */
    private PlayerControl getPlayerControl() {
        return MediaBaseApplication.initIjkPlayer().getController();
    }
    @Override
    public void onClick(View v) {
        // Each delay row runs the same three steps with its own constant: tick the row, schedule
        // the stop on the shared player, close the screen. Example: tapping the thirty-minute row
        // passes 1800000 to both selectTimer and scheduleStop.
        switch (v.getId()) {

            case R.id.title_back_btn:
                finish();
                break;
            case R.id.ten_min_tv:
                selectTimer(TEN_MIN_MILLIS);
                MediaBaseApplication.initIjkPlayer().scheduleStop(TEN_MIN_MILLIS);
                finish();
                break;
            case R.id.twnty_min_tv:
                selectTimer(TWENTY_MIN_MILLIS);
                MediaBaseApplication.initIjkPlayer().scheduleStop(TWENTY_MIN_MILLIS);
                finish();
                break;
            case R.id.thridty_min_tv:
                selectTimer(THIRTY_MIN_MILLIS);
                MediaBaseApplication.initIjkPlayer().scheduleStop(THIRTY_MIN_MILLIS);
                finish();
                break;
            case R.id.sixty_min_tv:
                selectTimer(SIXTY_MIN_MILLIS);
                MediaBaseApplication.initIjkPlayer().scheduleStop(SIXTY_MIN_MILLIS);
                finish();
                break;
        }
    }
}
