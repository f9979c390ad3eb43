/*
 * Lets the user pick the download folder: it loads the stored path, creates that folder if absent,
 * lists its writable subfolders in DownloadDirAdapter and saves the path shown in pathView when
 * the user leaves. The open icon replaces the list with the writable subfolders of lastDir's
 * parent. The static views and paths are how outside code such as the adapter reads and changes
 * this state, so whatever pathView shows on exit is what gets saved.
 */
package com.zalvafen.video;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.adapter.DownloadDirAdapter;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.MessageToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载设置界面
 */
public class DownloadDirSettingActivity extends BaseActivity {
    private Context context;
    /**
     * These views and paths are static and shared with code outside this activity, such as the
     * adapter. The paths outlive this activity instance; the views are let go in onDestroy.
     */
    public static TextView pathView;//当前下载目录
    public static ImageView openIcon;//返回上一级目录
    public static ListView fileList;//列表信息
    public static String savePath = "";//当前下载目录路径
    /**
     * Starts null and, being static, keeps its value from one opening of this screen to the next.
     */
    public static String lastDir ;//上一次选择的目录文件
    private DownloadDirAdapter adapter;//适配器

    private TextView backButton,titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.download_dir_layout);

        // Views must be found before data loading, because initData writes to pathView and
        // fileList.
        initViews();
        initData();
    }


    /**
     * 初始化UI控件
     */
    private void initViews() {
        context = this;
        backButton = (TextView) findViewById(R.id.title_back_btn);
        titleView = (TextView) findViewById(R.id.ty_title_tv);
        titleView.setText(context.getResources().getString(R.string.download_dir_title));
        pathView = (TextView) findViewById(R.id.tv_download_now_dir);
        fileList = (ListView) findViewById(R.id.lv_file);
        openIcon = (ImageView) findViewById(R.id.iv_file_open);
    }

    /**
     * 初始化加载数据
     */
    private void initData() {
        // savePath is reloaded from preferences on each create, replacing any value a previous
        // screen left.
        savePath = PreferencesUtils.getDownloadPath(this);
        pathView.setText(savePath);
        //如果不存在，先创建对应的文件夹
        File file  = new File(savePath);
        if(!file.exists()){
            file.mkdirs();
        }

        List<File> list = CommonUtils.listWritableSubDirs(savePath);
        // lastDir is set to the parent when the folder has no writable subfolders; otherwise it
        // keeps whatever value a previous screen left, or the stored folder when none was left.
        if( list.size() == 0){
            // For example, a stored /sdcard/video with no writable subfolders makes lastDir
            // /sdcard.
            lastDir = file.getParent();
        } else if (lastDir == null) {
            lastDir = savePath;
        }
        adapter = new DownloadDirAdapter(context,list);
        fileList.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                saveAndExit();//返回保存信息
            }
        });

        // Each tap lists the writable subfolders of lastDir's parent; this listener never changes
        // lastDir, so repeated taps show the same listing unless other code updates it.
        View.OnClickListener backListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                List<File> list = new ArrayList<File>();
                LogUtil.debug("","lujing2-->"+"path1"+lastDir);

                File file = new File(lastDir);

                // If lastDir no longer names a directory, the tap does nothing.
                if(file.isDirectory()){
                    LogUtil.debug("","lujing2-->"+"path2"+file.getParent());

                    list = CommonUtils.listWritableSubDirs(file.getParent());
                    if(list.size()>0){
                        adapter = (DownloadDirAdapter) fileList.getAdapter();
                        adapter.files.clear();
                        adapter.files = list;
                        adapter.markChecked(list);
                        adapter.notifyDataSetChanged();
                    }else{
                        // An empty listing turns the icon into the closed image and makes it
                        // unclickable; nothing in this activity makes it clickable again.
                        openIcon.setClickable(false);
                        openIcon.setImageResource(R.drawable.icon_file_close);
                        return;
                    }
                }
            }
        };
        openIcon.setOnClickListener(backListener);
    }


    /**
     * 更新数据
     */
    private void saveAndExit() {
        // Saves only when the shown path differs from the stored one, and always finishes: stored
        // /sdcard/v and shown /sdcard/v/m saves and toasts the new path, while equal paths finish
        // with no toast.
        String oldPath = PreferencesUtils.getDownloadPath(context);//得到老的路径
        String newPath = pathView.getText().toString();//新路径是TextView空间显示的那个路径

        if (!oldPath.equals(newPath)) {//如果新路径和老路径不一样则需要保存新的路径
            if (PreferencesUtils.saveDownloadPath(context, newPath)) {//新路径
                new MessageToast(context).show("保存下载路径成功，当前路径：" + newPath, Toast.LENGTH_SHORT);
            } else {
                new MessageToast(context).show("保存失败，请重新设置！", Toast.LENGTH_SHORT);
            }
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back saves and finishes first, then still falls through to the default key handling.
            case KeyEvent.KEYCODE_BACK:
                saveAndExit();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Statics are cleared only when they hold this instance's views, so an older instance
        // destroyed after a newer one was created leaves the newer views in place; savePath and
        // lastDir are kept.
        if (pathView != null && pathView.getContext() == this) {
            pathView = null;
            openIcon = null;
            fileList = null;
        }
        super.onDestroy();
    }
}
