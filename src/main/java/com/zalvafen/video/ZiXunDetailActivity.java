/*
 * Shows one content detail screen, whose entity either arrives parceled in the launching intent or
 * is fetched by content id through VideoDataRequester. Either way, showDetail renders it. It
 * splits the entity's content into text, image and video pieces appended to contentLayout, then
 * builds a two-tab ViewPager below them. Rendering also sets entity, lastText and hasVideo, which
 * the toolbar handlers in onClick and the ImageVideoListener callbacks read later, so sharing and
 * favouriting act only after showDetail has run.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.adapter.ZiXunViewPagerAdapter;
import com.zalvafen.video.asynctasks.AddFavoriteTask;
import com.zalvafen.video.asynctasks.AuthAsyncTask;
import com.zalvafen.video.beans.Info;
import com.zalvafen.video.beans.InfoImage;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.ZixunDetailEntity;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.view.MyImageVideoView;
import com.zalvafen.view.MyImageView;
import com.zalvafen.view.TabPageIndicator;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZiXunDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ZiXunDetailActivity.class.getSimpleName();
	private TextView backButton;
	private RadioButton shareButton;
	private RadioButton favourButton;
	private ZixunDetailEntity entity;
	/**
	 * Keeps the last plain-text segment rendered by showDetail; both share paths send it as the
	 * share text.
	 */
	private String lastText = "";
	private String extraText = "";
	private boolean hasExtra = false;
	private Context context;
	private ShareHelper shareHelper = null;
	private TextView headerTitleView;
	private TextView titleView;
	private TextView fromView;
	private TextView timeView;
	private LinearLayout contentLayout;
	/**
	 * Turns true once any content segment starts with "V", and from then on allows the favourite
	 * button to act.
	 */
	private boolean hasVideo = false;

	private LoadingDialog loadingDialog;
	private String contentId;
	/**
	 * Replaced with a new listener for each video view, so it refers to the most recently added
	 * one.
	 */
	private ImageVideoListener videoListener;
	private Info info;
	public ViewPager viewPager;

	private static final String IMAGE_PREFIX = "image=";
	private static final String VIDEO_PREFIX = "video=";

	/**
	 * Covers the casts of the callback's Object result to ResponseInfo<ZixunDetailEntity> below.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun_detail_activity);
		backButton = (TextView) findViewById(R.id.title_back_btn);
		favourButton = (RadioButton) findViewById(R.id.rbtn_menu_favour);
		shareButton = (RadioButton) findViewById(R.id.rbtn_menu_share);
		backButton.setOnClickListener(this);
		favourButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		headerTitleView = (TextView) findViewById(R.id.ty_title_tv);
		titleView = (TextView) findViewById(R.id.zixun_detail_title);
		fromView = (TextView) findViewById(R.id.zixun_detail_from);
		timeView = (TextView) findViewById(R.id.zixun_detail_time);
		contentLayout = (LinearLayout) findViewById(R.id.zixun_detail_main_ll);
		// Only the presence of the "title" extra matters; its value is never read and the header
		// gets a fixed string.
		if (getIntent().hasExtra("title")) {
			headerTitleView.setText(R.string.info_headlines);
		}

		context = this;
		// Pre-fills the title and source line before any entity is available, for example "10:00
		// 来自： X"; showDetail overwrites both views when it gets a non-null entity.
		if (getIntent().getParcelableExtra("info") != null) {
			info = getIntent().getParcelableExtra("info");

			titleView.setText(info.getTitle());
			fromView.setText((TextUtils.isEmpty(info.getTime()) ? "" : info.getTime()) + (TextUtils.isEmpty(info.getFrom()) ? "" : " 来自： " + info.getFrom()));
		}

		// A parceled "obj" takes precedence over "contentId"; with neither extra, showDetail never
		// runs and the tabs are never built.
		if (getIntent().getParcelableExtra("obj") != null) {
			entity = getIntent().getParcelableExtra("obj");
			showDetail(entity);
		} else if (!TextUtils.isEmpty(getIntent().getStringExtra("contentId"))) {
			Bundle args = new Bundle();
			args.putString("contentid", getIntent().getStringExtra("contentId"));
			contentId = getIntent().getStringExtra("contentId");
			VideoDataRequester videoDataRequester = new VideoDataRequester();
			// These are the fields asked for in the detail query; the "siteFolderId" extra is
			// passed as an extra parameter and may be null if absent.
			videoDataRequester.queryZixunDetail(getIntent().getStringExtra("contentId"), new String[] { "descriptiontw", "createtime", "title", "from", "productId", "categoryId" }, new RequestCallback() {
				@Override
				public void onAfterRequest(int taskId, Object result) {
					ResponseInfo<ZixunDetailEntity> responses = (ResponseInfo<ZixunDetailEntity>) result;
					dismissLoading(taskId, responses);
				}

				@Override
				public void onRequestSuccess(int taskId, Object result) {
					ResponseInfo<ZixunDetailEntity> responses = (ResponseInfo<ZixunDetailEntity>) result;
					showResult(taskId, responses);

				}

				@Override
				public void onPreRequest(int taskId) {
			        // The dialog is created here, and the success and failure callbacks dismiss it
			        // without a null check, so they rely on onPreRequest having run first.
			        loadingDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
			        loadingDialog.show();
			        loadingDialog.setCancelable(true);
			        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			            @Override
			            public void onDismiss(DialogInterface dialog) {
			            }
			        });
				}

				// Null-checks the dialog before dismissing it, unlike the other callbacks.
				public void dismissLoading(int taskId, final ResponseInfo<ZixunDetailEntity> responses) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}

				public void showResult(int taskId, final ResponseInfo<ZixunDetailEntity> responses) {

					ZixunDetailEntity data = responses == null ? null : responses.getInfo();
					loadingDialog.dismiss();
					// A missing response or missing info shows a toast and returns, so nothing is
					// rendered and no tabs are built.
					if (responses == null || data == null) {
						new MessageToast(context).show("No Data!", Toast.LENGTH_SHORT);
						return;
					}
					showDetail(data);
				}

				@Override
				public void onRequestFail(int taskId, Response response) {
					// On failure only the dialog is closed; the screen keeps whatever the "info"
					// extra had filled in.
					loadingDialog.dismiss();
				}
			}, new NameValuePair[] { new BasicNameValuePair("siteFolderId", getIntent().getStringExtra("siteFolderId")) });
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open share popup and returns without calling super, so the activity
		// stays open; a second back press finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shareHelper != null && shareHelper.isPopupShowing()) {
				shareHelper.dismissPopup();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Accepts a null entity: the text views are left alone, but the tabs are still built with an
	 * empty content id and title. contentLayout is never cleared, so calling this twice appends
	 * the content again.
	 */
	public void showDetail(ZixunDetailEntity entity) {
		this.entity = entity;
		if (this.entity != null) {
			titleView.setText(this.entity.getTitle());

			// Replaces the source line set from "info" with the provider name, or with an empty
			// string when there is none.
			fromView.setText(TextUtils.isEmpty(this.entity.getCpname()) ? "" : " 服务商： " + this.entity.getCpname());
			timeView.setText(this.entity.getTime());
		}
		if (this.entity != null && !TextUtils.isEmpty(this.entity.getContent())) {
			String temp = this.entity.getContent();
			// Splitting on either parenthesis turns "Intro(M1)more(V1)" into "Intro", "M1",
			// "more", "V1". Segments starting with "M" or "V" are looked up as image or video
			// keys, so a text segment beginning with those letters is treated as a key too. Empty
			// pieces between adjacent parentheses are skipped below.
			String[] content = temp.split("\\(|\\)");
			if (content != null && content.length > 0) {
				for (String line : content) {
					LogUtil.verbose(TAG, line);
					// A failure while building one segment is logged and the loop moves on to the
					// next.
					try {
						if (line.startsWith("M")) {
							addImageView(line, this.entity.getImages(), contentLayout);
						} else if (line.startsWith("V")) {// 有视频才能收藏
							addVideoView(line, this.entity.getImages(), contentLayout);
							// Set for every "V" segment, even when addVideoView finds no matching
							// entry and adds nothing.
							hasVideo = true;

						} else if (!TextUtils.isEmpty(line)) {
							TextView tipTextView = new TextView(this);
							tipTextView.setTextColor(getResources().getColor(R.color.black));
							tipTextView.setText(line);
							tipTextView.setTextSize(16);
							lastText = line;
							tipTextView.setPadding(15, 0, 0, 0);
							contentLayout.addView(tipTextView);
						}
					} catch (Exception ex) {
						LogUtil.error(TAG, ex.toString());
					}
				}
			}
		}

		// These arguments are handed to the tab adapter; the id, product and category fall back to
		// an empty string or are left out when missing.
		Bundle args = new Bundle();
		args.putString("contentid", (this.entity == null) ? "" : this.entity.getContentId());
		if (this.entity != null && !TextUtils.isEmpty(this.entity.getProductId())) {
			args.putString("productId", this.entity.getProductId());
		}
		if (this.entity != null && !TextUtils.isEmpty(this.entity.getCategoryId())) {
			args.putString("cid", this.entity.getCategoryId());
		}

		args.putString("ptype", "1");
		args.putString("contentType", "100");
		args.putString("title", (this.entity == null) ? "" : this.entity.getTitle());
		args.putBoolean("limited_contentType", true);

		// The list order sets the page order: type 3 comes first and type 4 second.
		LiveInteractTab tabObj = new LiveInteractTab();
		tabObj.setType(3);
		tabObj.setName("相关");
		tabObj.setStatus(LiveInteractTab.Status.PENDING);

		LiveInteractTab tabObj2 = new LiveInteractTab();
		tabObj2.setType(4);
		tabObj2.setName("推荐");
		tabObj2.setStatus(LiveInteractTab.Status.PENDING);

		List<LiveInteractTab> tabs = new ArrayList<LiveInteractTab>();
		tabs.add(tabObj);
		tabs.add(tabObj2);

		// Looked up on every call, so a repeated call swaps in a new adapter for the same pager.
		viewPager = (ViewPager) findViewById(R.id.zx_interact_tab_viewpager);
		ZiXunViewPagerAdapter adapter = new ZiXunViewPagerAdapter(context, tabs, args);
		viewPager.setAdapter(adapter);

		TabPageIndicator tabIndicator1 = (TabPageIndicator) findViewById(R.id.indicator_zx);
		tabIndicator1.setViewPager(viewPager);
		tabIndicator1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}
		});

	}

	/**
	 * Receives actions from the embedded video views. These views exist only after showDetail has
	 * set entity, and its image list has at least one match.
	 */
	class ImageVideoListener implements MyImageVideoView.VideoActionCallback {

		@Override
		public void onShareClick(View view) {
			shareHelper = ShareHelper.getInstance(ZiXunDetailActivity.this);
			// Taking the first image without a check holds here, because a video view is only
			// created when the image list is non-empty.
			shareHelper.showShareMenu(new String[] { entity.getTitle(), lastText, entity.getImages().get(0).getImage(), entity.getContentId(), "1" });

		}

		@Override
		public void onDetailClick(View view) {
			// Click type 0 is set before the entity's own handler runs, with a null second
			// argument.
			entity.setClickType(0);
			entity.dealWithClickType(context, null);
		}

		@Override
		public void onAuthClick(View view) {
			AuthAsyncTask.DownloadAuthShowDialog(context, entity.getProductId(), entity.getContentId(), entity.getTitle(), true);

		}

		@Override
		public void onFavourClick(View view) {
			// From HONEYCOMB on, plain execute() runs tasks one at a time on a single background
			// thread, so the thread pool is requested explicitly to let this task run in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new AddFavoriteTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1", entity.getContentId(), entity.getContentId());
			} else {
				new AddFavoriteTask(context).execute("1", entity.getContentId(), entity.getContentId());
			}
		}

	}

	/**
	 * Scans imageList for the first entry whose getStrIsVideo() equals the segment text and adds
	 * only that one. It adds to the field contentLayout, which is the same layout showDetail
	 * passes in.
	 */
	private void addImageView(String imageName, List<InfoImage> imageList, LinearLayout contentLayout) {
		// Returns without adding anything for an empty key or an empty or null list.
		if (TextUtils.isEmpty(imageName) || imageList == null || (imageList != null && imageList.size() <= 0)) {
			return;
		}

		for (int i = 0; i < imageList.size(); i++) {
			InfoImage image = imageList.get(i);
			if (imageName.equals(image.getStrIsVideo())) {
				MyImageView imageView = new MyImageView(this);
				imageView.setImage(image.getImage());
				imageView.setPadding(10, 0, 10, 0);
				// The width is getScreenWidth() and the height keeps a 480:230 ratio. For example,
				// 720 gives 720 × 345.
				this.contentLayout.addView(imageView, new LinearLayout.LayoutParams(StateViewManager.getInstance().getScreenWidth(), StateViewManager.getInstance().getScreenWidth() * 230 / 480));
				break;
			}
		}
	}

	/**
	 * Uses the same first-match lookup as addImageView, but builds an interactive video view that
	 * carries the entity's content and product ids.
	 */
	private void addVideoView(String itemName, List<InfoImage> list, LinearLayout contentLayout) {
		if (TextUtils.isEmpty(itemName) || list == null || (list != null && list.size() <= 0)) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			InfoImage image = list.get(i);
			if (itemName.equals(image.getStrIsVideo())) {
				videoListener = new ImageVideoListener();
				MyImageVideoView imageView = new MyImageVideoView(this);
				imageView.setContextId(entity.getContentId());
				imageView.setProductId(entity.getProductId());
				imageView.setImage(image.getImage());
				imageView.setOnImageVideoListener(videoListener);
				this.contentLayout.addView(imageView);
				break;
			}
		}
	}



	@Override
	public void onClick(View view) {
		// Share and favourite both depend on state left by showDetail, so they do nothing useful
		// before content has loaded.
		switch (view.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.rbtn_menu_share:
			// Ignored until an entity exists, either from the intent or from the fetch.
			if (entity == null) {
				break;
			}
			shareHelper = ShareHelper.getInstance(this);
			// Unlike the video share path, this one sends a null image when the entity has no
			// images.
			String image = ListUtils.isEmpty(entity.getImages()) ? null : entity.getImages().get(0).getImage();
			shareHelper.showShareMenu(new String[] { entity.getTitle(), lastText, image, entity.getContentId(), "1" });
			break;
		case R.id.rbtn_menu_favour:
			// hasVideo can only be true after showDetail has run with a non-null entity, so entity
			// is set here.
			if (hasVideo) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new AddFavoriteTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1", entity.getContentId(), entity.getContentId());
				} else {
					new AddFavoriteTask(context).execute("1", entity.getContentId(), entity.getContentId());
				}
			} else {
				// Content without any video segment cannot be favourited; the user gets a toast
				// instead.
				new MessageToast(context).show(context.getString(R.string.no_support_favour), Toast.LENGTH_SHORT);
			}
			break;
		}

	}

}
