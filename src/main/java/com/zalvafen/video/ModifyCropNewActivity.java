/*
 * Lets the user crop, rotate and upload a new avatar image. onCreate reads the source from the
 * Intent: type 201 gives a file path, 202 gives a content Uri. It decodes a downsampled bitmap and
 * shows either a CropImageView with a 320 crop size, when both sides exceed 320, or a plain
 * preview. The bitmap and cropper fields are shared by the rotate and submit handlers. Submit
 * uploads a 320x320 crop when a cropper exists and the whole bitmap otherwise, Base64-encoded
 * through ApiServiceImpl. AvatarUploadCallback shows a loading dialog, returns the image bytes
 * under "HeadIconByteArrayKey" with RESULT_OK for code 0 or failure code 33308, and finishes the
 * activity from both result callbacks.
 */
package com.zalvafen.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.crop.CropImageView;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.request2.Base64;
import com.zalvafen.video.beans.AvatarEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.BitmapUtils;
import com.zalvafen.video.utils.URLUtil2;
import com.zalvafen.view.LoadingDialog;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * 修改头像Activity
 * </p>
 */
public class ModifyCropNewActivity extends BaseActivity implements View.OnClickListener {

	// 显示进度条
	public static final int MSG_SHOW_PROGRESS = 2000;
	// 隐藏进度条
	public static final int MSG_HIDE_PROGRESS = 2001;
	/**
	 * Used as the upload file name unless setImageNameFrom finds a last path segment that
	 * URLUtil2.isImageUrl accepts.
	 */
	public static final String DEFAULT_IMAGE_NAME = "image_name_default.jpg";

	// 返回按钮
	private TextView backView;
	// 标题
	private TextView titleView;
	// 按钮变量
	private Button submitButton, cancelButton, revolveButton;// 提交,取消,旋转
	private TextView messageView;
	private ImageView resultView;
	private CropImageView cropView;
	/**
	 * Stays null while the preview is shown. submitAvatar uses that to choose between uploading a
	 * crop and uploading the whole bitmap.
	 */
	private com.android.crop.CropImage cropper;
	// 要从相册或者相机获取到的图片bitmap对象
	private Bitmap bitmap;
	// 屏幕的宽和高
	private int screenWidth;
	private int screenHeight;
	private ProgressBar progressBar;

	private LoadingDialog loadingDialog;
	private String imageName = DEFAULT_IMAGE_NAME;

	/**
	 * Starts at 0, so the first decode applies no rotation. The rotate button adds 90 on each
	 * press, and the back, cancel and submit buttons reset it to 0.
	 */
	private int rotation = 0;
	/**
	 * Held as a field so the finally block in decodeAndSample can close it whichever way the
	 * decode ends.
	 */
	private InputStream inputStream = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_headimg_cropper_activity);
		// 初始化组件(view)
		initViews();
		// 初始化数据
		initScreenSize();
		// 显示裁剪页面/预览页面
		showCropOrPreview(rotation);
		// 创建进度条
		createProgressBar();
		// 绑定事件
		bindClickListeners();
	}

	/**
	 * <p>
	 * 系统配置变化时被调用
	 * </p>
	 * 
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * 初始化组件
	 * */
	private void initViews() {
		backView = (TextView) findViewById(R.id.title_back_btn);
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView.setText(getResources().getString(R.string.title_modify_headimg));
		submitButton = (Button) findViewById(R.id.bt_headimg_submit);
		cancelButton = (Button) findViewById(R.id.bt_headimg_cancel);
		revolveButton = (Button) findViewById(R.id.bt_headimg_revolve);
		messageView = (TextView) findViewById(R.id.tv_headimg_message);

		// 预览图片
		resultView = (ImageView) findViewById(R.id.iv_headimg_result);

		// 裁剪视图
		cropView = (CropImageView) findViewById(R.id.iv_headimg_crop);

	}

	/**
	 * 初始化数据
	 * */
	private void initScreenSize() {

		// The screen size in pixels is the target that decodeAndSample scales large images toward,
		// so this must run before showCropOrPreview.
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度
		screenHeight = metric.heightPixels; // 屏幕高度

	}

	/**
	 * 显示裁剪页面/预览页面
	 * */
	private void showCropOrPreview(int rotation1) {
		// 图片两边都大于320时显示cropView，否则显示图片并加上提示
		boolean needCrop = decodeAndSample(rotation1);

		// 无图像显示
		if (bitmap == null) {
			Toast.makeText(ModifyCropNewActivity.this, "没有找到图片,请稍后重试", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// 弹出裁剪页面
		if (needCrop) {
			messageView.setVisibility(View.GONE);
			resultView.setVisibility(View.GONE);
			cropView.setVisibility(View.VISIBLE);
			cropView.clear();
			cropView.setImageBitmap(bitmap);
			cropView.setImageBitmapResetBase(bitmap, true);
			// 裁剪图片并展现
			cropper = new com.android.crop.CropImage(this, cropView, handler);
			// The crop frame is 320, which matches the 320-pixel threshold in decodeAndSample and
			// the 320x320 output read in submitAvatar.
			cropper.setCropSize(320);
			cropper.crop(bitmap);

		} else {// 预览页面
			messageView.setVisibility(View.VISIBLE);
			resultView.setVisibility(View.VISIBLE);
			cropView.setVisibility(View.GONE);
			resultView.setImageBitmap(bitmap);
		}

	}

	/**
	 * 处理bitmap
	 * */
	private boolean decodeAndSample(int rotation) {
		boolean needCrop = false;

		try {
			// 以下内容让bitmap采样，也就是限定读入的bitmap的大小，否则大图在低配的机器上容易内存溢出
			// 同时判断采样后的bitmap显示在裁剪框时是否会出现无图像的区域
			Bundle extras = getIntent().getExtras();
			// getInt gives 0 when the key is missing, so neither branch runs and bitmap stays
			// null. A missing extras bundle throws inside the try and also ends with bitmap null.
			int showStyle = extras.getInt("HeadImageTypeKey");
			BitmapFactory.Options options = new BitmapFactory.Options();

			// The first pass reads only the image's width and height, with no pixels, so the
			// sample size can be chosen before memory is used.
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			if (showStyle == 201) {// 相机
				String imagePath = extras.getString("HeadImagePathKey");
				setImageNameFrom(imagePath);
				BitmapFactory.decodeFile(imagePath, options);
				int bitmapWidth = options.outWidth;// 图片的原始的宽
				int bitmapHeight = options.outHeight;// 图片的原始的高
				if (bitmapWidth > 320 && bitmapHeight > 320) {
					if (bitmapWidth > screenWidth && bitmapHeight > screenHeight) {
						// Both sides must exceed the screen. For example, a 4000x3000 image on a
						// 1080x1920 screen gives max(4000/1080, 3000/1920) = max(3, 1) = 3. An
						// image larger than the screen in only one direction keeps a sample size
						// of 1.
						options.inSampleSize = 
								Math.max(bitmapWidth / screenWidth, bitmapHeight / screenHeight);
					} else { // 宽高小了采样值为1
						options.inSampleSize = 1;
					}
					needCrop = true;
				} else {// 有一边小于320时采样值为1，同时不进行裁剪
					options.inSampleSize = 1;
					needCrop = false;
				}
				// The second pass decodes the pixels with the chosen sample size.
				options.inJustDecodeBounds = false;
				// 根据options参数，减少所需要的内存
				bitmap = rotateBitmap(rotation, BitmapFactory.decodeFile(imagePath, options));
			} else if (showStyle == 202) {// 相册
				Uri headImageUri = (Uri) extras.getParcelable("HeadImageUriKey");
				String imagePath = getRealPath(headImageUri);
				setImageNameFrom(imagePath);
				// The album branch reads the image size from the content stream, then decodes the
				// pixels from the file path that getRealPath resolved.
				inputStream = getContentResolver().openInputStream(headImageUri);
				BitmapFactory.decodeStream(inputStream, null, options);
				int bitmapWidth = options.outWidth;// 图片的原始的宽
				int bitmapHeight = options.outHeight;
				if (bitmapWidth > 320 && bitmapHeight > 320) {
					if (bitmapWidth > screenWidth && bitmapHeight > screenHeight) {
						options.inSampleSize = 
								Math.max(bitmapWidth / screenWidth, bitmapHeight / screenHeight);
					} else {
						options.inSampleSize = 1;
					}
					needCrop = true;
				} else {
					options.inSampleSize = 1;
					needCrop = false;
				}
				options.inJustDecodeBounds = false;
				bitmap = rotateBitmap(rotation, BitmapFactory.decodeFile(imagePath, options));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return needCrop;
	}
	
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other value, and an empty path,
	 * give 0.
	 */
	private int readExifRotation(String imagePath) throws Exception {
		int rotation = 0;
		if (TextUtils.isEmpty(imagePath)) {
			return rotation;
		}
		ExifInterface ei = new ExifInterface(imagePath);
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			rotation = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			rotation = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			rotation = 270;
		}
		return rotation;
	}
	
	private Bitmap rotateBitmap(int degree, Bitmap sourceBitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree); /* 按角度旋转 */
		// The matrix applies the rotation and filtering is on. A 90-degree turn swaps the width
		// and height.
		return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
	}
	
	private String getRealPath(Uri contentUri) throws Exception {  
        String res = null;  
        String[] proj = { MediaStore.Images.Media.DATA };  
        if (!TextUtils.isEmpty(contentUri.getAuthority())) {
        	Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        	cursor.moveToFirst();
        	res = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        	cursor.close();
        } else {
        	res = contentUri.getPath();
        }  
        return res;  
    }

	/**
	 * Takes the text after the last "/": "/sdcard/DCIM/p.jpg" gives "p.jpg". A null path throws,
	 * and decodeAndSample catches it.
	 */
	private void setImageNameFrom(String imagePath) throws Exception {
		String[] images = imagePath.split("/");
		String lastStr = images[images.length - 1];
		if (lastStr != null && !"".equals(lastStr) && URLUtil2.isImageUrl(lastStr)) {
			imageName = lastStr;
		}
	}

	/**
	 * 创建progressBar
	 * */
	private void createProgressBar() {
		// The bar is added over the whole layout, centred, and stays hidden until the handler
		// receives MSG_SHOW_PROGRESS.
		progressBar = new ProgressBar(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addContentView(progressBar, params);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 处理进度条显示
	 * */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// The handler is created when the activity is built, so these messages run on the UI
		// thread, where view visibility may be changed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PROGRESS:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case MSG_HIDE_PROGRESS:
				progressBar.setVisibility(View.GONE);
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (bitmap != null) {
			// Drops the reference so the decoded bitmap can be collected once the page is
			// destroyed.
			bitmap = null;
			// Asks the VM to collect garbage right after the last reference to the bitmap is
			// dropped.
			System.gc();
		}
	}

	/**
	 * 处理返回键关闭页面
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 绑定点击事件
	 * */
	private void bindClickListeners() {
		backView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		revolveButton.setOnClickListener(this);

	}

	/**
	 * 监听触屏事件处理业务逻辑
	 * */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back_btn:
			rotation = 0;
			finish();
			break;
		case R.id.bt_headimg_submit:
			rotation = 0;
			submitAvatar();
			break;
		case R.id.bt_headimg_cancel:
			rotation = 0;
			finish();
			break;
		case R.id.bt_headimg_revolve:
			// 图像旋转90度, 如果图片较大的话,旋转过程中会缓慢
			rotation += 90;
			bitmap = rotateBitmap(90, bitmap);
			if (bitmap.getHeight() > 320 || bitmap.getWidth() > 320) {
				// 裁剪页面
				messageView.setVisibility(View.GONE);
				resultView.setVisibility(View.GONE);
				cropView.setVisibility(View.VISIBLE);
				cropView.clear();
				cropView.setImageBitmap(bitmap);
				cropView.setImageBitmapResetBase(bitmap, true);
				cropper = new com.android.crop.CropImage(this, cropView, handler);
				cropper.setCropSize(320);
				cropper.crop(bitmap);
				break;
			} else {
				// 预览页面
				messageView.setVisibility(View.VISIBLE);
				resultView.setVisibility(View.VISIBLE);
				cropView.setVisibility(View.GONE);
				resultView.setImageBitmap(bitmap);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 提交头像
	 * */
	private void submitAvatar() {
		byte[] imageBytes = null;
		Bitmap cutImage = null;
		// 需要选择之后
		if (cropper != null) {
			// Reads the selected area from the cropper at a fixed 320x320 output size.
			cutImage = cropper.getCropImage(320, 320);
			imageBytes = BitmapUtils.bitmapToBytes(cutImage);
		} else {
			imageBytes = BitmapUtils.bitmapToBytes(bitmap);
		}
		// The bytes are Base64-encoded as text lines and sent with imageName. The raw bytes go to
		// the callback so they can be returned to the caller.
		String imageData = Base64.encodeLines(imageBytes);
		
		ApiServiceImpl apiService = new ApiServiceImpl();
		apiService.uploadAvatar(imageName, imageData, new AvatarUploadCallback<AvatarEntity>(imageBytes));
	}
	
	private void showLoading() {
		// The dialog is created on first use and reused after that.
		if (this.loadingDialog == null) {
			this.loadingDialog = LoadingDialog.show(this, "", getString(R.string.headimage_changing), false);
		}
		this.loadingDialog.show();
	}
	
	private void hideLoading() {
		if (this.loadingDialog != null && loadingDialog.isShowing()) {
			this.loadingDialog.cancel();
		}
	}

	/**
	 * 回调接口
	 * */
	private class AvatarUploadCallback<T> implements RequestCallback2<T> {

		private byte[] imageBytes;
		
		public AvatarUploadCallback(byte[] imageBytes) {
			// The loading dialog appears as soon as the callback is built, which is before
			// uploadAvatar is called.
			showLoading();
			this.imageBytes = imageBytes;
		}

		@Override
		public void onRequestSuccess(int type, T t) {
			hideLoading();
			
			// A non-null result with a code other than 0 shows no toast and sets no result, but
			// the page still closes.
			if (t != null && t instanceof AvatarEntity) {
				AvatarEntity entity = (AvatarEntity) t;
				if (entity.getCode() == 0) {
					// 修改头像成功，通告用户
					Toast.makeText(ModifyCropNewActivity.this, "修改头像成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("HeadIconByteArrayKey", imageBytes);
					ModifyCropNewActivity.this.setResult(RESULT_OK, intent);
				}
			}
			else {
				Toast.makeText(ModifyCropNewActivity.this, "修改头像失败", Toast.LENGTH_LONG).show();
			}
			ModifyCropNewActivity.this.finish();
		}

		@Override
		public void onRequestFail(int type, Response response) {
			// Failure code 33308 shows the server's message and still returns the bytes with
			// RESULT_OK. Any other failure code only shows the failure toast.
			if (33308 == response.getCode()) {
				// 提示服务端返回的信息，并返回头像数据
				Toast.makeText(ModifyCropNewActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.putExtra("HeadIconByteArrayKey", imageBytes);
				ModifyCropNewActivity.this.setResult(RESULT_OK, intent);
			}
			else {
				Toast.makeText(ModifyCropNewActivity.this, "修改头像失败", Toast.LENGTH_LONG).show();
			}
			
			hideLoading();
			ModifyCropNewActivity.this.finish();
		}
		
		/**
		 * A cancelled request does nothing here, so neither hideLoading nor finish runs.
		 */
		@Override
		public void onRequestCancel(int requestType) {
			
		}

		@Override
		public void onPreRequest(int requestType) {
			
		}

		@Override
		public void onAfterRequest(int requestType, T t) {
			
		}

	};
}
