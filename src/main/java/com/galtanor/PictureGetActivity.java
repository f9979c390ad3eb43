/*
 * Runs a two-page step for a chosen template: the first page shows a picked picture, and the
 * second collects a short name and text before handing off to ProgressActivity. onCreate reads
 * four launch extras into static fields and sizes the views from the screen's shorter side. It
 * then slides in the picture page. The end of that first animation opens a bottom popup offering
 * camera or album, and either choice starts PictureProcessActivity. State moves between screens
 * through static fields (bitmap, input_name, input_word, pictrue_from) and
 * ProgressActivity.is_upload_over, which onResume checks to close this screen with a result.
 */
package com.galtanor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 图像操作Activity
 *
 */
public class PictureGetActivity extends Activity implements Animation.AnimationListener
{
    String TAG = "PictureGetActivity";
    
    /**
     * Shorter and longer display sides in pixels, filled by getScreenInfo; being static, they hold
     * whatever the last call of getScreenInfo stored.
     */
    public static int ScreenWidth = 0;
    public static int ScreenHight = 0;
    
    LayoutInflater my_flater;
    
    ImageView imageview_show_picture, imageview_picture_small;
    EditText edittext_name, edittext_word;
    /**
     * Buttons of the picture popup, looked up again from a new view each time
     * initAndShowPictureGetPopupWindow builds the popup.
     */
    FrameLayout back, camrea, local_album, linearlayout_parent;
    ImageView imageview_back;
    TextView textview_title, textview_next_step, textview_preview_step, textview_finish;
    /**
     * linearlayout_1 and linearlayout_2 are slots in this screen's layout that the pages slide
     * between; linearlayout_show_pictrue and linearlayout_input_word are the inflated pages placed
     * into those slots.
     */
    LinearLayout linearlayout_1, linearlayout_2, linearlayout_input_word, linearlayout_show_pictrue, linearlayout_total;
    
    /**
     * Only top_in, top_out and bottom_out report to this activity's listener, so onAnimationEnd
     * runs once per page change, not once per animation.
     */
    Animation animation_top_in, animation_bottom_out, animation_bottom_in, animation_top_out;

    View picture_get;
    /**
     * Replaced by a new PopupWindow on each call to initAndShowPictureGetPopupWindow.
     */
    PopupWindow picture_get_popupwindow;
    
    //传递进来的参数
    public static String template_id = null;
    /**
     * Launch parameters kept static, so they outlive this instance and can be read through the
     * class name.
     */
    public static String template_name = null;
    public static String user_id = null;
    public static String tuid = null;
    
    /**
     * Shared picture; onResume and the next-step button act on it only while it is non-null and
     * not recycled.
     */
    public static Bitmap bitmap = null;
    
    //当前页面位于编辑窗口的第几个
    int now_view_index = 1;
    
    /**
     * True until the first animation end, so the popup opens by itself only once per instance.
     */
    boolean is_init = true;
    
    public static boolean is_picture_get_over = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(ResourceUtil.getLayoutId(this, "moviebook_activity_picture_get"));
        
        my_flater = LayoutInflater.from(this);
        
        // Cleared on entry, so a finished upload from an earlier run does not make onResume close
        // this screen at once.
        ProgressActivity.is_upload_over = false;
        
        
        //得到屏幕尺寸
        getScreenInfo();
        //初始化Animation
        initAnimation();
        
        Intent intent = getIntent();
        tuid = intent.getStringExtra("tuid");
        user_id = intent.getStringExtra("user_id");
        template_id = intent.getStringExtra("template_id");
        template_name = intent.getStringExtra("template_name");
        
        // All four extras are required. finishActivity only asks for the close, so the setup below
        // still runs for this instance, and the result carries 0 because is_upload_over was just
        // cleared.
        if(tuid == null || template_id == null || template_name == null || user_id == null)
        {
            // The duration argument 1 equals Toast.LENGTH_LONG.
            Toast toast = Toast.makeText(this, ResourceUtil.getStringId(this, "pass_data_error"), 1);
            toast.show();
            finishActivity();
        }
        
        //初始化窗体
        initWedgit();
        
        //初始化事件
        initEvent();
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Coming back from another screen, a live shared bitmap fills both the large preview and
        // the small thumbnail, and the next-step button gets its active background; otherwise it
        // keeps the blank one.
        if (bitmap != null && !bitmap.isRecycled())
        {
            if (imageview_show_picture != null)
            {
                imageview_show_picture.setImageBitmap(bitmap);
            }
            imageview_picture_small.setImageBitmap(bitmap);
            textview_next_step.setBackgroundResource(ResourceUtil.getDrawableId(PictureGetActivity.this,"moviebook_right_l"));
        }
        else
        {
            // 如果图片为空，使用空白背景
            textview_next_step.setBackgroundResource(ResourceUtil.getDrawableId(PictureGetActivity.this,"moviebook_right_blank"));
        }
        
        // Set once the upload has finished, so returning to this screen ends it with result 1.
        if(ProgressActivity.is_upload_over == true)
        {
            Toast toast = Toast.makeText(PictureGetActivity.this, ResourceUtil.getStringId(PictureGetActivity.this, "make_over_information"), Toast.LENGTH_LONG);
            toast.show();
            finishActivity();
        }
       
    }
    
    
	@Override
	public void onPause()
	{
		super.onPause();
	}
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // This recycles the shared static bitmap, so any other holder of it must check isRecycled
        // before drawing. A screen rebuilt for a configuration change keeps it for its new copy.
        if (!isChangingConfigurations())
        {
            releaseBitmap(bitmap);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding items, so the options menu is empty.
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        // Back is routed through finishActivity so the caller always receives a result extra;
        // returning true stops the default handling.
        case KeyEvent.KEYCODE_BACK: 
            finishActivity();
            
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * 退出Activity
     */
    private void finishActivity()
    {
        //根据制作的状态为后续提示语做准备或是输入为空
        Intent intent = new Intent();
        // The result code is always RESULT_OK; the "result" extra tells the caller whether the
        // upload finished (1) or not (0).
        if (ProgressActivity.is_upload_over == true)
        {
            intent.putExtra("result", 1); // 作品制作成功
        }
        else
        {
            intent.putExtra("result", 0); // 作品未制作完成
        }
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * Animation结束监听
     */
    @Override
    public void onAnimationEnd(Animation animation)
    {
        // The end of each page change tidies up the slot that slid out. Index 1 is the first
        // slide-in, after which linearlayout_2 is emptied. Index 2 follows the next-step button,
        // after which the picture page leaves linearlayout_1 and the name field takes focus.
        if(now_view_index == 1)
        {
            linearlayout_2.removeAllViews();
            linearlayout_2.setVisibility(View.GONE);
        }
        else if(now_view_index == 2)
        {
            linearlayout_1.removeAllViews();
            linearlayout_1.setVisibility(View.GONE);
            edittext_name.setFocusable(true);
            edittext_name.setFocusableInTouchMode(true);
            edittext_name.requestFocus();
            
            // The keyboard is requested 200 ms later from the Timer's own background thread, after
            // focus has moved to the name field.
            Timer t = new Timer();
            //设定指定任务task在指定时间time后执行
            t.schedule(new TimerTask()
            {
                @Override
                public void run()
                {  
                    InputMethodManager inputManager = (InputMethodManager)edittext_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edittext_name, 0); 
                }  
            },200);
        }
        else if(now_view_index == 3)
        {
            linearlayout_1.removeAllViews();
            linearlayout_1.setVisibility(View.GONE);
        }
        
        // The popup opens only after the first page has finished sliding in.
        if(is_init == true)
        {
            is_init = false;
            initAndShowPictureGetPopupWindow();
        }
    }
    
    /**
     * Animation重复监听
     */
    @Override
    public void onAnimationRepeat(Animation animation)
    {
        
    }
    
    /**
     * Animation开始监听
     */
    @Override
    public void onAnimationStart(Animation animation)
    {
        // Both slots are made visible so the outgoing and incoming pages can be seen during the
        // slide.
        linearlayout_1.setVisibility(View.VISIBLE);
        linearlayout_2.setVisibility(View.VISIBLE);
    }
    
    /**
     * 获得屏幕尺寸
     */
    private void getScreenInfo()
    {
        // 获取不同分辨率下的参数
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int wight = metric.widthPixels; // 屏幕宽度（像素）
        int hight = metric.heightPixels; // 屏幕高度（像素）
        // The shorter side always becomes ScreenWidth. For example, a 1280×720 landscape display
        // gives ScreenWidth 720 and ScreenHight 1280, so the layout sizes match those of portrait.
        if(wight > hight)
        {
            ScreenWidth = hight;
            ScreenHight = wight;
        }
        else
        {
            ScreenWidth = wight;
            ScreenHight = hight;
        }
    }
    
    /**
     * 初始化Animation
     */
    private void initAnimation()
    {
        // Must run before initWedgit, which starts animation_top_in.
        animation_bottom_in = AnimationUtils.loadAnimation(PictureGetActivity.this, ResourceUtil.getAnimId(PictureGetActivity.this, "moviebook_push_bottom_in"));
        animation_top_out = AnimationUtils.loadAnimation(PictureGetActivity.this, ResourceUtil.getAnimId(PictureGetActivity.this, "moviebook_push_top_out"));
        animation_bottom_out = AnimationUtils.loadAnimation(PictureGetActivity.this, ResourceUtil.getAnimId(PictureGetActivity.this, "moviebook_push_bottom_out"));
        animation_top_in = AnimationUtils.loadAnimation(PictureGetActivity.this, ResourceUtil.getAnimId(PictureGetActivity.this, "moviebook_push_top_in"));
        
        // animation_bottom_in gets no listener, so when the two pages slide together, only the end
        // of top_out triggers onAnimationEnd.
        animation_top_in.setAnimationListener(PictureGetActivity.this);
        animation_top_out.setAnimationListener(PictureGetActivity.this);
        animation_bottom_out.setAnimationListener(PictureGetActivity.this);
    }
    
    /**
     * 初始化窗体样式
     */
    private void initWedgit()
    {
        //初始化界面控件
        imageview_back = (ImageView)findViewById(ResourceUtil.getId(PictureGetActivity.this, "imageView1"));
        textview_title = (TextView)findViewById(ResourceUtil.getId(PictureGetActivity.this, "textView3"));
        linearlayout_parent = (FrameLayout)findViewById(ResourceUtil.getId(PictureGetActivity.this, "linearlayout_parent"));
        linearlayout_show_pictrue = (LinearLayout)my_flater.inflate(ResourceUtil.getLayoutId(this, "moviebook_view_show_picture"), null);
        linearlayout_input_word = (LinearLayout)my_flater.inflate(ResourceUtil.getLayoutId(this, "moviebook_view_input_word"), null);
        linearlayout_total = (LinearLayout)findViewById(ResourceUtil.getId(PictureGetActivity.this, "linearlayout_total"));
        linearlayout_show_pictrue = (LinearLayout)my_flater.inflate(ResourceUtil.getLayoutId(this, "moviebook_view_show_picture"), null);
        linearlayout_input_word = (LinearLayout)my_flater.inflate(ResourceUtil.getLayoutId(this, "moviebook_view_input_word"), null);
        // Both pages contain a view named imageView1, and the page that findViewById is called on
        // decides which one is returned.
        imageview_show_picture = (ImageView)linearlayout_show_pictrue.findViewById(ResourceUtil.getId(PictureGetActivity.this, "imageView1"));
        textview_next_step = (TextView)linearlayout_show_pictrue.findViewById(ResourceUtil.getId(PictureGetActivity.this, "textView2"));
        imageview_picture_small = (ImageView)linearlayout_input_word.findViewById(ResourceUtil.getId(PictureGetActivity.this, "imageView1"));
        textview_finish = (TextView)linearlayout_input_word.findViewById(ResourceUtil.getId(PictureGetActivity.this, "textView3"));
        edittext_name = (EditText)linearlayout_input_word.findViewById(ResourceUtil.getId(PictureGetActivity.this, "editText1"));
        edittext_word = (EditText)linearlayout_input_word.findViewById(ResourceUtil.getId(PictureGetActivity.this, "editText2"));
        linearlayout_1 = (LinearLayout)findViewById(ResourceUtil.getId(PictureGetActivity.this, "linearlayout_1"));
        linearlayout_2 = (LinearLayout)findViewById(ResourceUtil.getId(PictureGetActivity.this, "linearlayout_2"));
        
        //根据模板替换Title
        textview_title.setText(template_name);
        
        
        //显示图片View布局
        LinearLayout linearlayout_show_picture_son = (LinearLayout)
                linearlayout_show_pictrue.findViewById(ResourceUtil.getId(PictureGetActivity.this, "linearlayout_total"));
        // The picture page spans the full shorter side of the screen.
        ViewGroup.LayoutParams ps_son = linearlayout_show_picture_son.getLayoutParams();
        ps_son.width = ScreenWidth;
        linearlayout_show_picture_son.setLayoutParams(ps_son);

        ViewGroup.LayoutParams ps_image = imageview_show_picture.getLayoutParams();
        // With ScreenWidth 720, the preview is 540 wide and 405 high, a 4:3 box.
        ps_image.width = ScreenWidth * 3/4;
        ps_image.height = ScreenWidth * 9/16;
        imageview_show_picture.setLayoutParams(ps_image);
        
        //输入文字View布局
        LinearLayout linearlayout_input_word_down = (LinearLayout)linearlayout_input_word.findViewById(ResourceUtil.getId(PictureGetActivity.this, "linearlayout_down"));
        ViewGroup.LayoutParams ps_down = linearlayout_input_word_down.getLayoutParams();
        ps_down.width = ScreenWidth;
        linearlayout_input_word_down.setLayoutParams(ps_down);
        
        ViewGroup.LayoutParams ps_edit_1 = edittext_name.getLayoutParams();
        // Each text field is 60 px narrower than the screen, for example 660 when ScreenWidth is
        // 720, and the max width matches.
        ps_edit_1.width = ScreenWidth - 60;
        edittext_name.setLayoutParams(ps_edit_1);
        
        ViewGroup.LayoutParams ps_edit_2 = edittext_word.getLayoutParams();
        ps_edit_2.width = ScreenWidth - 60;
        edittext_word.setLayoutParams(ps_edit_2);
        edittext_name.setMaxWidth(ScreenWidth - 60);
        edittext_word.setMaxWidth(ScreenWidth - 60);
        
        TextView textview_blank = (TextView)linearlayout_input_word.findViewById(ResourceUtil.getId(PictureGetActivity.this, "textView_blank"));
        ViewGroup.LayoutParams ps_textview_blank = textview_blank.getLayoutParams();
        // The spacer is 100 px tall on screens whose shorter side is at least 600 px, and 60 px
        // tall otherwise.
        if(ScreenWidth >= 600)
        {
            ps_textview_blank.height = 100;
        }
        else
        {
            ps_textview_blank.height = 60;
        }
        textview_blank.setLayoutParams(ps_textview_blank);
        
        ViewGroup.LayoutParams ps_text_next_step = textview_next_step.getLayoutParams();
        // The button is two thirds of the width: 480 × 60 when ScreenWidth is 720.
        ps_text_next_step.width = ScreenWidth * 2/3;
        ps_text_next_step.height = 60;
        textview_next_step.setLayoutParams(ps_text_next_step);
        
        ViewGroup.LayoutParams ps_text_finish = textview_finish.getLayoutParams();
        ps_text_finish.width = ScreenWidth * 2/3;
        ps_text_finish.height = 60;
        textview_finish.setLayoutParams(ps_text_finish);
        
        linearlayout_1.addView(linearlayout_show_pictrue);
        
        // Starts the first slide-in; its end, with now_view_index 1 and is_init true, opens the
        // picture popup.
        linearlayout_1.startAnimation(animation_top_in);
        
    }
    
    /**
     * 初始化事件
     */
    private void initEvent()
    {
        //返回按键点击事件
        imageview_back.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                // Back acts on release, not on press.
                case MotionEvent.ACTION_UP: 
                    finishActivity();
                    break;
                case MotionEvent.ACTION_DOWN: 
                    break;
                }
                // Returning true consumes the press, so the same listener also receives the
                // release.
                return true;
            }
        });
        
        //根据按钮显示选择照片弹窗
        imageview_show_picture.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN: 
                    break; 
                case MotionEvent.ACTION_UP: 
                    // Tapping the preview reopens the popup so a different picture can be chosen.
                    initAndShowPictureGetPopupWindow();
                    break;
                }
                return true;
            }
            
        });
        
        //下一步按键点击事件
        textview_next_step.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN: 
                    // Without a live bitmap, neither the press nor the release does anything, so
                    // the user cannot move on before a picture is chosen.
                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        textview_next_step.setBackgroundResource(ResourceUtil.getDrawableId(PictureGetActivity.this,"moviebook_right_la"));
                    }
                    break; 
                case MotionEvent.ACTION_UP: 
                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        // Setting index 2 before the animations start tells onAnimationEnd which
                        // slot to tidy up.
                        now_view_index = 2;
                        textview_next_step.setBackgroundResource(ResourceUtil.getDrawableId(PictureGetActivity.this,"moviebook_right_l"));
                        
                        //现移除所有子控件
                        linearlayout_1.removeAllViews();
                        // A view can have only one parent, so both slots are emptied before the
                        // pages are added back; linearlayout_show_pictrue is still a child of
                        // linearlayout_1 at this point.
                        linearlayout_2.removeAllViews();
                        
                        linearlayout_1.addView(linearlayout_show_pictrue);
                        linearlayout_2.addView(linearlayout_input_word);
                        // The picture page slides out at the top while the input page slides in
                        // from the bottom.
                        linearlayout_1.startAnimation(animation_top_out);
                        linearlayout_2.startAnimation(animation_bottom_in);
                    } 
                    break;
                }
                return true;
            }
            
        });
        
        //完成按键点击事件
        textview_finish.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN: 
                    // Checks run on the press, in order, and the first failure shows its toast.
                    // The name must be 1 to 4 characters and the text 1 to 16; a 5-character name
                    // such as "abcde" stops at the second check.
                    if(edittext_name.getText().toString().length() == 0)
                    {
                        Toast toast = Toast.makeText(PictureGetActivity.this, ResourceUtil.getStringId(PictureGetActivity.this, "input_name_null"), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else if(edittext_name.getText().toString().length() > 4)
                    {
                        Toast toast = Toast.makeText(PictureGetActivity.this, ResourceUtil.getStringId(PictureGetActivity.this, "input_name_over_4"), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else if(edittext_word.getText().toString().length() == 0)
                    {
                        Toast toast = Toast.makeText(PictureGetActivity.this, ResourceUtil.getStringId(PictureGetActivity.this, "input_word_null"), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else if(edittext_word.getText().toString().length() > 16)
                    {
                        Toast toast = Toast.makeText(PictureGetActivity.this, ResourceUtil.getStringId(PictureGetActivity.this, "input_word_over_16"), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    else
                    {

                        //将传递过来的数据及图像传递到下个Activity
                        input_name = edittext_name.getText().toString();
                        input_word = edittext_word.getText().toString();

                        // The entered values travel in static fields, not intent extras, and this
                        // screen stays on the stack under ProgressActivity.
                        Intent intent = new Intent();

                        intent.setClass(PictureGetActivity.this, ProgressActivity.class);

                        startActivity(intent);
                    }
                    break; 
                case MotionEvent.ACTION_UP: 
                    // Nothing happens on release; the press alone decides.
                    break;
                }
                return true;
            }
        });
    }
    
    /**
     * 初始化并显示popwindow选择图片
     */
    @SuppressWarnings({ "deprecation", "unused" })
	private void initAndShowPictureGetPopupWindow()
    {
        // A new popup view and window are built on each call, and the listener fields below are
        // rebound to them.
        picture_get = (LinearLayout)my_flater.inflate(ResourceUtil.getLayoutId(this, "moviebook_view_get_picture"), null);
        // Full width, with height fitted to the content. Passing true makes the popup focusable,
        // so it receives key events such as back.
        picture_get_popupwindow = new PopupWindow(picture_get, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);   
        
        // The root view is used only as an anchor, so the popup is placed at the bottom of the
        // whole window.
        View contentview = this.findViewById(android.R.id.content).getRootView();
        
        picture_get_popupwindow.setFocusable(true);
        picture_get_popupwindow.setOutsideTouchable(true);
        picture_get_popupwindow.setAnimationStyle(ResourceUtil.getStyleId(PictureGetActivity.this, "PopupAnimationBottom"));
        picture_get_popupwindow.showAtLocation(contentview, Gravity.BOTTOM, 0, 0);
        
        // framelayout1 is the camera option, framelayout2 the album option and framelayout3 the
        // cancel option.
        camrea = (FrameLayout)picture_get.findViewById(ResourceUtil.getId(PictureGetActivity.this, "framelayout1"));
        local_album = (FrameLayout)picture_get.findViewById(ResourceUtil.getId(PictureGetActivity.this, "framelayout2"));
        back = (FrameLayout)picture_get.findViewById(ResourceUtil.getId(PictureGetActivity.this, "framelayout3"));
        
        camrea.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN: 
                    camrea.setBackgroundResource(ResourceUtil.getDrawableId(PictureGetActivity.this,"moviebook_tanchu_bgb"));
                    break; 
                case MotionEvent.ACTION_UP: 
                    camrea.setBackgroundResource(ResourceUtil.getDrawableId(PictureGetActivity.this,"moviebook_tanchu_bga"));
                    picture_get_popupwindow.dismiss();
                    
                    // Source 1 means the camera; the popup is dismissed before the next screen
                    // starts.
                    jumpToPictureProgressActivity(1);
                    
                    break;
                
                }
                return true;
            }
            
        });
        
        local_album.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN: 
                    local_album.setBackgroundResource(ResourceUtil.getDrawableId(PictureGetActivity.this,"moviebook_tanchu_bgb"));
                    break; 
                case MotionEvent.ACTION_UP: 
                    local_album.setBackgroundResource(ResourceUtil.getDrawableId(PictureGetActivity.this,"moviebook_tanchu_bga"));
                    picture_get_popupwindow.dismiss();
                    
                    // Source 2 means the local album.
                    jumpToPictureProgressActivity(2);
                    
                    break;
                }
                return true;
            }
            
        });
        
        back.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN: 
                    back.setBackgroundResource(ResourceUtil.getDrawableId(PictureGetActivity.this,"moviebook_tanchu_bgb"));
                    break; 
                case MotionEvent.ACTION_UP: 
                    back.setBackgroundResource(ResourceUtil.getDrawableId(PictureGetActivity.this,"moviebook_tanchu_bga"));
                    // Cancel only closes the popup; the user can open it again by tapping the
                    // preview.
                    picture_get_popupwindow.dismiss();
                    break;
                }
                return true;
            }
            
        });
        
        camrea.setFocusable(true);
        camrea.setFocusableInTouchMode(true);
        
        // The camera option is made focusable above so it can receive key events. Back closes the
        // popup here instead of reaching the activity.
        camrea.setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if(event.getAction() ==  KeyEvent.ACTION_DOWN)
                {
                    if(keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        picture_get_popupwindow.dismiss();
                    }
                }
                // Returning false passes the key on after the dismiss.
                return false;
            }
            
        });
    }
    
    /**
     * 跳转到图片处理页面
     */
    private void jumpToPictureProgressActivity(int pictrue_from)
    {
        // The source (1 camera, 2 album) is stored in a static field for the processing screen.
        // The picture itself comes back through the static bitmap, which onResume shows.
        PictureGetActivity.pictrue_from = pictrue_from;
        Intent intent = new Intent();
        intent.setClass(PictureGetActivity.this, PictureProcessActivity.class);
        
        startActivity(intent);
    }
    
    //输入的名字
    public static String input_name = null;
    //输入的文字
    public static String input_word = null;
    //从何处得到的图片
    public static int pictrue_from;
    /**
     * 回收Bitmap
     */
    public static void releaseBitmap(Bitmap bitmap)
    {
        // A null bitmap or one already recycled is skipped, so calling this twice on the same
        // bitmap does nothing the second time.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }
    
}
