/*
 * Top bar popup over the video that shows the current title from PlayData and a back button, which
 * sends command 11 to SharePopupManager. The constructor inflates the layout, finds the two views
 * and binds the title once. show() then places the bar at the top of the decor view at
 * PlayerSettings.seekStep, sized to the screen width and a tenth of the screen height.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.config.PlayerSettings;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;

import java.util.List;

/**
 * 媒体播放页的控制面板
 * 
 */
public class TopBarPopup extends PopupWindow implements OnClickListener {

    public static final String TAG = "com.zalvafen.mediaplayer.e.u";
    private LayoutInflater inflater;
    private TextView titleView;
    private ImageButton backButton;//返回
    private MediaPlayer2 player;
    private Context context;
    /**
     * Fraction of screen height used as the bar height, so 0.10 of 1,920 px is 192 px.
     */
    private final float ratio = 0.10f;
    private SharePopupManager controller = SharePopupManager.getInstance();

    
    public TopBarPopup(Context context) {
        super(context);
        this.context = context;
        player = PlayerFactory.getPlayer(context);
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popupwin_top, null);
        initViews(view);
        // The title is read only once here, so a later title change in PlayData needs a new popup.
        bindTitle();
        setContentView(view);
    }
    /**
     * 初始化窗口
     * 
     */
    private void initViews(View view) {
        this.setTouchable(true);
        view.setFocusableInTouchMode(true);
        this.titleView = (TextView) view.findViewById(R.id.txt_video_title);
        this.backButton = (ImageButton) view.findViewById(R.id.btn_video_back);
    }
    /**
     * 绑定控制面板标题等文字内容
     * 
     * 
     */
    private void bindTitle() {
    	String title = PlayData.getInstance().getCurrentTitle();
        titleView.setText(title);
        backButton.setOnClickListener(this);
    }

    public void show() {
        show(0, 0);
    }

    public void show(int offsetXDp, int offsetYDp) {
    	// Shown only while this activity is on top of its running task, not finishing and resumed;
    	// the context must be a BaseActivity.
    	ActivityManager manager = (ActivityManager) ((Activity) context).getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
        if (list != null && list.size() > 0 && !list.get(0).topActivity.equals(((Activity) context)
                .getComponentName()))
            return;
        
        if (((Activity) context).isFinishing()||
				!((BaseActivity)context).isResumed())
			return;

        setWidth(PlayerSettings.screenWidth);
        setHeight((int) (PlayerSettings.screenHeight * ratio));
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP, offsetXDp, PlayerSettings.seekStep);
        update();
    }
    @Override
    public int getHeight() {
        // Reports the same height that show sets, whether or not the bar is showing.
        return (int) (PlayerSettings.screenHeight * ratio);
    }
   
    
	@Override
	public void onClick(View view) {
		int resId = view.getId();
		switch (resId) {
		    case R.id.btn_video_back:
				controller.sendMessage(11, null);
		    	break;
		    default :
		    	break;
		}
		
	}
}
