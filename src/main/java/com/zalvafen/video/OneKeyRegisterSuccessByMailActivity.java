/*
 * Shows the screen a user sees after registering with a mail address. It fills in the stored user
 * name, lets the user pick and crop a new avatar, and adds a recommendation fragment once loading
 * finishes. onCreate builds the views and avatar popup, then starts LoadRecommendTask; its result
 * is parsed on the main thread and, for one area code, placed in the advertise container. Avatar
 * changes move through request codes: 201 or 202 opens the crop activity with 203, and a
 * successful 203 forces a user-info request that updates the avatar and the saved head-image URL.
 */
package com.zalvafen.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvafen.request.RequestCallback2;
import com.zalvafen.request2.ApiServiceImpl;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.UserInfoEntity;
import com.zalvafen.video.callback.DestroyListener;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.fragment.AttachAdvertiseFragment;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.AvatarPickerPopup;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;

/**
 * Handles its own clicks; onClick dispatches on the view id of the back button, the avatar and the
 * finish button.
 */
public class OneKeyRegisterSuccessByMailActivity extends BaseActivity  implements View.OnClickListener{

    private static final String TAG = "OneKeyRegisterSuccessByMailActivity";

	private TextView titleBackBtn;
	private TextView titleText;
	private MyImageView headImage;
	private TextView mailNumberText;
	private Button finishButton;
	private Context context;
	private LinearLayout advertiseArea;
	private AvatarPickerPopup headImageDialog;
	/**
	 * Cleared on the first onResume and read nowhere else in this class.
	 */
	private boolean firstResume = true;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onekey_register_mail_success);
		// Must be set before initViews, which reads resources and preferences through context.
		context = this;
		initViews();
		headImageDialog = new AvatarPickerPopup(this);
		 
		 // Uses the thread pool rather than AsyncTask's default serial executor, so the download
		 // does not wait behind other queued tasks.
		 new LoadRecommendTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	 
	private void initViews() {
		
		titleBackBtn = (TextView) findViewById(R.id.title_back_btn);
		titleText = (TextView) findViewById(R.id.ty_title_tv);
		headImage = (MyImageView) findViewById(R.id.img_user_head);
		// The avatar starts with no URL; a real image is set only after a crop triggers
		// refreshHeadImage.
		headImage.setImage(null);
		titleText.setText(context.getResources().getString(R.string.register_success));
		advertiseArea = (LinearLayout) findViewById(R.id.llyt_advertise_attach_area);
		mailNumberText = (TextView) findViewById(R.id.tv_register_mailNumber);
		String userName = PreferencesUtils.getUserName(context);
		// A null or empty stored name leaves the layout's default text in place.
		if(userName!=null && userName.length()>0){
			mailNumberText.setText(userName);
		}
		finishButton = (Button) findViewById(R.id.btn_register_finish);
		
		titleBackBtn.setOnClickListener(this);
		headImage.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	} 	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_register_finish:
			// Order matters here: the app state is locked, the stack is popped back to
			// LoadingActivity, quality is set to 1, and the broadcast is sent only when
			// getStaticClick is non-null.
			AppState.getInstance().setLocked(true);
			ActivityStack.getInstance().popToActivity(LoadingActivity.class);
			AppState.getInstance().setSelectedQuality(1);
			if(AppState.getInstance().getStaticClick() != null) {
				Intent mIntent = new Intent("com.zalvafen.video.NotificationReceive");
				context.sendBroadcast(mIntent);
			}
			break;
		case R.id.img_user_head:
			// Recreates the popup if the field is null, although onCreate normally sets it.
			if (headImageDialog != null) {
				headImageDialog.show();
			} else {
				headImageDialog = new AvatarPickerPopup(this);
				headImageDialog.show();
			}
			break;
		default:
			break;
		}		
	}
	 
	 @Override 
		protected void onResume() {
		 super.onResume();
		 if (firstResume) {
			   firstResume = false;
		    } 
	}
	 
	 @Override
		 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Cancelled or failed results are ignored for all three codes; only RESULT_OK moves the
		 // flow forward.
		 if (requestCode == 201){ //处理拍照
			 if (resultCode == Activity.RESULT_OK) {
				 startHeadImageCrop(data, requestCode);
				 }
		   } else if (requestCode == 202){ //处理从相册选择.
			   if (resultCode == Activity.RESULT_OK) {
				  startHeadImageCrop(data, requestCode);
			   } 
		   } else if (requestCode == 203){ //处理裁剪图片
			   if (resultCode == Activity.RESULT_OK) {
				 refreshHeadImage(true);
			   }
		   }
		
	 }
	 
	 /**
	  * For 202 the picked URI is read from the result intent. For 201 the path comes from the
	  * popup's image file, and the intent is not read. Any exception, such as a null data intent
	  * for 202, is caught and shown as a toast.
	  */
	 private void startHeadImageCrop(Intent data, int requestCode){
		 try {
			 Intent intent = new Intent(this, ModifyCropNewActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putInt("HeadImageTypeKey", requestCode);
			 if(requestCode == 202){
				 bundle.putParcelable("HeadImageUriKey", data.getData());
			   }else if(requestCode == 201){
				   bundle.putString("HeadImagePathKey", headImageDialog.getImageFile().getAbsolutePath());
			   }
			   intent.putExtras(bundle);
			   // The crop result returns to onActivityResult as 203.
			   startActivityForResult(intent, 203);
			 } catch (Exception e) {
				 e.printStackTrace();
				 Toast.makeText(this, getString(R.string.crop_headimg_error), Toast.LENGTH_LONG).show();
	}
	} 
	 
	 
	 
	/**
	 * If the user is not remembered, the avatar is cleared. Otherwise a network request is made
	 * when the nickname or cached URL is empty, or when forced; if not, the cached URL is shown.
	 * The crop path always forces the request so the new avatar is fetched.
	 */
	private void refreshHeadImage(boolean bForceRequest) {
        //通过登录状态、用户名、用户头像是否存在来判断是否需要通过网络请求获得用户头像的地址
		if (AppState.getInstance().isRemembered()) {
        	String userName = AppState.getInstance().getUser().getNickName();
        	String headImgUrl = PreferencesUtils.getHeadImgUrl(context);
        	if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(headImgUrl) || bForceRequest) {
        		requestUserInfo();
        	} else {
        		headImage.setImage(headImgUrl);
        	}
        } else {
        	headImage.setImage(null);
        }
	}
	private void requestUserInfo() {
        // Only the success and failure callbacks act; a failure clears the avatar.
        new ApiServiceImpl().loadUserInfo(new RequestCallback2<UserInfoEntity>() {

            @Override
            public void onPreRequest(int requestType) {

            }

            @Override
            public void onRequestSuccess(int requestCode, UserInfoEntity userInfo) {
                handleUserInfo(requestCode, userInfo);
            }

            @Override
            public void onAfterRequest(int requestCode, UserInfoEntity userInfo) {
            }

            @Override
            public void onRequestFail(int id, Response response) {
	            	headImage.setImage(null);
            }

            @Override
            public void onRequestCancel(int id) {

            }
        });
        
    }
	
	/**
	 * Nothing changes unless the entity is non-null and its code is 0. If the list does not hold
	 * exactly five URLs, for example only three, headImgUrl stays null, and that null is both
	 * displayed and passed to saveHeadImgUrl.
	 */
	private void handleUserInfo(int requestCode, UserInfoEntity results) {
        if (results != null) {
            if (results.getCode() == 0) {
                String headImgUrl = null;
                ArrayList<String> imageUrls = results.getHeadUrl();
                if (imageUrls != null && imageUrls.size() == 5) {
                    headImgUrl = imageUrls.get(2);//获得中等规格的图
                }
                headImage.setImage(headImgUrl);
  	    		PreferencesUtils.saveHeadImgUrl(context, headImgUrl);
            }
        }
    }
	

	/**
	 * Downloads the recommendation JSON off the main thread and hands the string to
	 * showRecommendArea on the main thread.
	 */
	private class LoadRecommendTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return loadRecommendJson(params);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            showRecommendArea(jsonResult);
        }

        protected String loadRecommendJson(Void... param) {
            // 从网络获取推荐区数据
            String result = "";
            try {
                result =
                        new HttpActions2(context).getOmsIndexByPath(context,
                                "/clt4/home/clt4/qt/khdtg/tpw/index.json");
            } catch (Exception e) {
                // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so a
                // failed download never reaches showRecommendArea.
                cancel(true);
                String errorInfo = e.getMessage();
                LogUtil.error(TAG, "getMore exception: " + errorInfo);
            }
            return result;
            
        }

        protected void showRecommendArea(String jsonResult) {
            super.onPostExecute(jsonResult);

            // 定义返回推荐区接口
            StateRestoreListener sListener = new StateRestoreListener() {
                @Override
                public void onRestoreState(Bundle bundle) {
                    RecommendHelper.dispatchClick(context, bundle);
                }
            };

            LogUtil.info(TAG, "key_json" + jsonResult);

            // 数据初始化
            RecommendArea mRecommendItem = null;
            try {
                // A malformed string is caught below, and Gson returns null for empty input; both
                // leave mRecommendItem null, so nothing is attached.
                mRecommendItem = new Gson().fromJson(jsonResult, RecommendArea.class);
            } catch (JsonParseException e) {
                LogUtil.error(TAG, "parse recommend exception: " + e.getMessage());
            }

            // 获取推荐区数据成功
            if (mRecommendItem != null) {

                // 碎片是 附加样式
                if (mRecommendItem.getAreaCode() == 74) {

                    // 创建一个Fragment
                    AttachAdvertiseFragment attachFrag = new AttachAdvertiseFragment();

                    // 保存传入数据
                    attachFrag.setData(mRecommendItem, sListener, new DestroyListener() {

                        @Override
                        public void onDestroy() {
                        }
                    });

                    // 必须是 FragmentActivity 才能使用 getSupportFragmentManager
                    FragmentTransaction transaction =
                            OneKeyRegisterSuccessByMailActivity.this.getSupportFragmentManager()
                                    .beginTransaction();

                    // Adds the fragment to the same container held in advertiseArea.
                    transaction.add(R.id.llyt_advertise_attach_area, attachFrag);

                    // 是否已经摧毁 ? 如果确认没有被摧毁则执行碎片提交、不确认可能会抛出异常
                    if (!OneKeyRegisterSuccessByMailActivity.this.getSupportFragmentManager()
                            .isDestroyed()) {

                        // 允许但是不保证碎片Save产生异常
                        transaction.commitAllowingStateLoss();

                    }
                }
            }

        }

    }
	
}
