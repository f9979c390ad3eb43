/*
 * Shows a full-screen popup offering the camera or the photo album for a new avatar image, and
 * starts the chosen picker for a result from either an Activity or a Fragment. The constructor
 * used sets fromFragment, which decides which component starts the picker and which supplies the
 * Context for toasts and the FileProvider. For the camera, a fixed file under external storage is
 * prepared as the output, and the caller reads it through getImageFile when handling request code
 * 201; album picks come back under request code 202. Every click, including one on the cancel text
 * or the root area, hides the popup.
 */
package com.zalvafen.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.R;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * 用户个人中心更换头像的拍照和相册popup
 */
public class AvatarPickerPopup extends BaseViewHolder implements View.OnClickListener{	
	private PopupWindow popupWindow;
	private View popupView;
	private TextView graphButton;
	private TextView albumButton;
	private TextView cancelButton;
	private RelativeLayout rootLayout;
	private boolean fromFragment=false;
	private Activity activity;
	private Fragment fragment;
	private File imageFile;

	public AvatarPickerPopup(Activity activity) {
		this.activity = activity;
		fromFragment=false;
		initPopupView(activity);
		initPopupWindow();
	}
	
	/**
	 * Leaves activity null, so in this mode every path must go through fragment, as the
	 * fromFragment checks do.
	 */
	public AvatarPickerPopup(Activity activity, Fragment fragment) {
		this.fragment=fragment;
		fromFragment=true;
		initPopupView(activity);
		initPopupWindow();
	}

	/**
	 * 初始化popup视图布局
	 */
	private void initPopupView(Activity activity) {
		popupView = LayoutInflater.from(activity).inflate(R.layout.center_popup_layout, null);
		graphButton = (TextView) popupView.findViewById(R.id.tv_center_graph);
		albumButton = (TextView) popupView.findViewById(R.id.tv_center_album);
		cancelButton = (TextView) popupView.findViewById(R.id.tv_center_cancel);
		rootLayout = (RelativeLayout) popupView.findViewById(R.id.rl_center);
		graphButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
	}

	private void initPopupWindow() {
		// 创建pop浮层
		popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, false);// 最后一个参数代表是否获得焦点
		// 点击外部popuwindow消失的方法
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}
	
	/**
	 * 展示popup
	 */
	public void show() {
		if (popupWindow != null) {
			if (!popupWindow.isShowing()) {
				popupWindow.showAtLocation(popupView, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
			}
		}
	}

	/**
	 * 隐藏popup
	 */
	public void hide() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_center_album:
				//相册
				try {
					Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
					albumIntent.setType("image/*");
					if(fromFragment){
						fragment.startActivityForResult(albumIntent, 202);
					}else{
						activity.startActivityForResult(albumIntent, 202);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(fromFragment?fragment.getActivity():activity, "初始化相册失败", Toast.LENGTH_LONG).show();
				}
			break;
		case R.id.tv_center_graph:
				//相机
				try {
					// When external storage is not mounted nothing is started and the popup just
					// hides.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						createImageFile();
						Uri uri=null;
				        // From API 24 a file Uri handed to another app throws
				        // FileUriExposedException, so a content Uri from FileProvider is used; the
				        // authority must match the provider declared for the app.
				        if (Build.VERSION.SDK_INT >= 24) {
				        	uri = FileProvider.getUriForFile(fromFragment?fragment.getActivity():activity,
				                    "com.zalvafen.video.fileprovider", imageFile);
				            // API 24及以上通过FileProvider提供文件Uri
				            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				        } else {
				        	uri=Uri.fromFile(imageFile);
				        }
				        intent.putExtra("orientation", 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						if(fromFragment){
							fragment.startActivityForResult(intent, 201);
						}else{
							activity.startActivityForResult(intent, 201);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(fromFragment?fragment.getActivity():activity, "初始化相机失败", Toast.LENGTH_LONG).show();
				}
			break;
		default:
			break;
		}
			hide();
	}
	
	/**
	 * Always uses the same file name, so each capture overwrites the last; the directory is
	 * created on demand, and imageFile is left unchanged when storage isn't mounted.
	 */
	private void createImageFile(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String imagePath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/VIDAPP/HeadImg";
			File directory=new File(imagePath);
			if(!directory.exists()){
				directory.mkdirs();
			}
			imageFile=new File(directory, "image_name_default.jpg");
		}
	}

	/**
	 * Null until the camera option has run with storage mounted.
	 */
	public File getImageFile(){
		return imageFile;
	}

	public File getPhotoFile() {
		return getImageFile();
	}

	public void showPopup() {
		show();
	}
}
