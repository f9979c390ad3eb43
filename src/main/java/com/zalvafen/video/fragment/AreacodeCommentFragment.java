/*
 * Shows one content item's comments as a paged list and lets the user post new comments or replies
 * to existing ones. onCreateView takes the item id from the RecommendArea, binds the views, and
 * starts a CommentLoadTask. That task merges each page into the shared comments list, then posts
 * message 3 so refreshList updates the adapter on the main thread. Posting runs through
 * CommentSubmitTask, which inserts the returned comment on success. setRecommendArea,
 * setInputLayout, setInputEdit and setSendButton must all be called before onCreateView, because
 * parsing and binding use those fields without null checks.
 */
package com.zalvafen.video.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.CommentInfo;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.fragment.adapter.CommentAdapter;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreacodeCommentFragment extends BaseFragment implements View.OnClickListener {

	/** 当前的评论模式 */
	public static int commentMode = AreacodeCommentFragment.MODE_FIRST;
	/**
	 * The second value (-2) besides MODE_FIRST that still lets refreshList run.
	 */
	public static int commentModeNone = -2;
	/** 基于内容的评论 */
	public static final int MODE_FIRST = 1;
	/** 基于分组的评论 */
	public static final int MODE_SECOND = 2;
	public static final int MODE_THIRD = 3;
	private View headerView; // 评论输入框
	private MyListView commentList;
	private TextView moreDataView, titleMore;
	private ProgressBar loadingBar;
	private TextView  titleName;
	/** 评论回复内容的输入区域容器 */
	private LinearLayout inputLayout;
	/** 评论回复按钮 */
	private Button sendButton;
	/** 评论回复的内容输入框 */
	private EditText inputEdit;
	private CommentAdapter commentAdapter;
	/** 回复评论的参数 */
	public Bundle replyParams = new Bundle();

	/**
	 * 设置评论回复的内容的输入区域容器
	 * 
	 * @param inputLayout
	 */
	public void setInputLayout(LinearLayout inputLayout) {
		this.inputLayout = inputLayout;
	}

	public void setSendButton(Button sendButton) {
		this.sendButton = sendButton;
	}

	/**
	 * 设置评论回复的内容输入框
	 * 
	 * @param inputEdit
	 */
	public void setInputEdit(EditText inputEdit) {
		this.inputEdit = inputEdit;
	}

	/**
	 * 设置recommendArea
	 * 
	 * @param recommendArea
	 */
	public void setRecommendArea(RecommendArea recommendArea) {
		this.recommendArea = recommendArea;
	}

	/**
	 * Filled by parseRecommendData from the type-2 item; its id is sent as both rid and liveid
	 * when a top-level comment is posted.
	 */
	private LiveInteractTab interactTab = new LiveInteractTab();

	/**
	 * Stays -1 until a load response reports a total. It is compared with comments.size() to
	 * decide whether another page exists.
	 */
	private int totalCount = -1;

	/**
	 * 1-based page number, with 10 comments per page; the refresh title resets it to 1 and the
	 * more view increments it.
	 */
	private int pageIndex = 1;

	private TextView headerInputView;

	private String contentId;

	private RecommendArea recommendArea;

	/**
	 * Creates the adapter lazily over the shared comments list and attaches it to the list view,
	 * so commentList must already be bound.
	 */
	public CommentAdapter getCommentAdapter(LiveInteractTab channelTab) {
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(channelTab, this.getActivity(),
					comments, replyListener);
			commentList.setAdapter(commentAdapter);
		}
		return commentAdapter;
	}

	/**
	 * The adapter calls this when a reply is chosen. It opens the input area, clears the text and
	 * stores the adapter's bundle, tagged commentType 1, as replyParams, so the next send goes out
	 * as a reply if that bundle has a parentId.
	 */
	StateRestoreListener replyListener = new StateRestoreListener() {

		@Override
		public void onRestoreState(Bundle restoreState) {
			inputLayout.setVisibility(View.VISIBLE);
			CommonUtils.toggleKeyboard(inputLayout);
			inputEdit.requestFocus();
			inputEdit.setText("");
			restoreState.putInt("commentType", 1);
			replyParams = restoreState;
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ptr_video_content = inflater.inflate(R.layout.fragment_new_comment,
				null, false);
		headerView = inflater.inflate(R.layout.comment_new_edittext, null);
		headerInputView = (TextView) headerView // 评论输入框
				.findViewById(R.id.header_comment_input_et);
		// Must run before bindViews, which reads interactTab's name for the title, and before
		// loadComments, which needs contentId.
		parseRecommendData();
		bindViews(ptr_video_content);
		loadComments();
		return ptr_video_content;
	}

	private void loadComments() {
		// If no type-2 item was found, contentId stays null and nothing is requested.
		if (!TextUtils.isEmpty(contentId))
			new CommentLoadTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, contentId);
	}

	/**
	 * The loop does not break, so the last type-2 item wins. If items 0 and 3 both have type 2,
	 * item 3's content becomes contentId.
	 */
	public void parseRecommendData() {
		if (recommendArea.getData() == null
				|| recommendArea.getData().size() == 0)
			return;
		for (int i = 0; i < recommendArea.getData().size(); i++) {
			// 类型2为评论
			if (recommendArea.getData().get(i).getType() == 2) {
				contentId = recommendArea.getData().get(i).getContent();
				interactTab.setId(recommendArea.getData().get(i).getContent());
				interactTab.setLiveId(recommendArea.getData().get(i)
						.getContent());
				interactTab.setLiveTitle(recommendArea.getData().get(i)
						.getActivityname());
				interactTab.setName(recommendArea.getData().get(i).getName());
			}
		}
	}

	private void refreshList() {
		// Loaded data is left unshown while another comment mode is active.
		if (commentMode != MODE_FIRST && commentMode != commentModeNone) {
			return;
		}
		if (1 == refreshFlag)
			refreshFlag = 0;
		if (commentAdapter == null) {
			if (getActivity() != null) {
				commentAdapter = new CommentAdapter(interactTab,
						getActivity(), comments, replyListener);
				commentList.setAdapter(commentAdapter);
			}
		} else {
			commentAdapter.notifyDataSetChanged();
			// Keeps the list scrolled to where the user was after the data set changes.
			commentList.setSelection(commentList.getLastVisiblePosition());
		}
		
		titleMore.setEnabled(true);

		// When nothing loaded, a placeholder entry marked with level -99009 is appended for the
		// adapter to render. It then counts toward comments.size().
		if (comments == null || comments.size() == 0) {
			// 无数据
			Comment_v2 commentNew = new Comment_v2();
			commentNew.setLevel(-99009);
			comments.add(commentNew);
			if (commentAdapter == null && getActivity() != null) {
				commentAdapter = new CommentAdapter(interactTab,
						getActivity(), comments, replyListener);
				commentList.setAdapter(commentAdapter);
			}
		}
		updateLoadingState(); // 刷新完成时
	}

	/**
	 * Stops the spinner once all known comments are present or the list is empty. With totalCount
	 * 25 and 25 loaded, the spinner hides and the more view returns. While totalCount is still -1,
	 * the first test is always true. The "all loaded" toast appears only when more than 20 entries
	 * are held.
	 */
	public void updateLoadingState() {
		if (totalCount <= comments.size() || comments == null
				|| comments.size() == 0) {
			if (comments.size() > 20) {
				new MessageToast(getActivity()).show("数据全部加载完毕",
						Toast.LENGTH_SHORT);
			}
			loadingBar.setVisibility(View.GONE);
			moreDataView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 绑定视图
	 * 
	 * @param rootView
	 *            根节点视图
	 */
	private void bindViews(final View rootView) {

		commentList = (MyListView) rootView //
				.findViewById(R.id.list_comment);// 评论容器
		rootView.findViewById(R.id.fragment_recommend_custom_title_layout).setVisibility(View.VISIBLE);
		titleName = (TextView) rootView.findViewById(R.id.fragment_recommend_custom_title_name);
		titleMore = (TextView) rootView.findViewById(R.id.fragment_recommend_custom_title_more);
		if(interactTab.getName() != null){
			titleName.setVisibility(View.VISIBLE);
		}
		titleName.setText(interactTab.getName());
		titleMore.setVisibility(View.VISIBLE);
		// The title's right-hand text acts as a refresh button, handled in onClick.
		titleMore.setText(getActivity().getResources().getString(R.string.refresh));
		titleMore.setOnClickListener(this);
		moreDataView = (TextView) rootView.findViewById(R.id.comment_more_data);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.pro_comment_loading);
		moreDataView.setOnClickListener(this);

		// Touching the header input starts a top-level comment: parentId is dropped so the send
		// takes the non-reply path. Returning false lets the view still handle the touch itself.
		headerInputView
				.setOnTouchListener(new android.view.View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						CommonUtils.toggleKeyboard(inputLayout);
						inputLayout.setVisibility(View.VISIBLE);
						inputEdit.requestFocus();
						inputEdit.setText("");
						if (replyParams.containsKey("parentId")) {
							replyParams.remove("parentId");
						}
						return false;
					}
				});
		// This header row shifts list positions by one, which is why onSubmitResult adds
		// headCount.
		commentList.addHeaderView(headerView);

		// onClick dispatches on view ids, so the injected button must carry the id
		// comment_sender_btn.
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_more_data:
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.pull_to_refresh_refreshing_label),
					Toast.LENGTH_LONG).show();
			// With 25 total and 20 loaded, pageIndex goes from 2 to 3 and the next 10 are
			// requested.
			if (totalCount > comments.size()) {// 判断是否还有更多评论
				pageIndex++;
				moreDataView.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
				loadComments();
			} else {
				new MessageToast(getActivity()).show(getActivity().getResources()
						.getString(R.string.load_completed),
						Toast.LENGTH_SHORT);
			}

			break;
		case R.id.comment_sender_btn:

			String commentStr = inputEdit.getText().toString().trim();
			InputMethodManager imm;
			imm = (InputMethodManager) getActivity().getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before validation, so it closes even when the text is empty.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			if (commentStr == null || commentStr.length() == 0) {
				headerInputView.requestFocus();
				new MessageToast(this.getActivity()).show(
						getActivity().getString(R.string.commentnull),
						Toast.LENGTH_LONG);
				return;
			}
			// Reply path: sends the adapter's bundle with the text added, keeping any keys the
			// adapter placed, such as commentPositon.
			if (replyParams != null && replyParams.containsKey("parentId")) {
				CommentSubmitTask commentSubmitTask = new CommentSubmitTask();
				replyParams.putString("comment", commentStr);
				commentSubmitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						replyParams);// 设置评论参数
			} else {
				// Top-level comment path, built from the ids parsed out of the recommend data.
				Bundle params = new Bundle();
				params.putString("rid", interactTab.getId());
				params.putString("liveid", interactTab.getId());
				params.putString("title", interactTab.getLiveTitle());
				params.putInt("commentType", 1);
				params.putString("comment", commentStr);
				new CommentSubmitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						params);
			}
			break;
		case R.id.fragment_recommend_custom_title_more:
			// Restarting at page 1 makes onPostExecute replace the list rather than append. The
			// title stays disabled until refreshList enables it again.
			pageIndex = 1;
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.refresh) + "...", Toast.LENGTH_LONG).show();
			
			titleMore.setEnabled(false);
			loadComments();
			break;
		}
	}

	/**
	 * The adapter is given this same list instance, so changes here appear after
	 * notifyDataSetChanged.
	 */
	public List<Comment_v2> comments = new ArrayList<Comment_v2>();

	/**
	 * The position already includes the header offset added by onSubmitResult. commentAdapter is
	 * dereferenced directly, so a load must have created it first.
	 */
	public void insertComment(Comment_v2 comment, int postion) {
		comments.add(postion, comment);
		updateLoadingState();
		commentAdapter.notifyDataSetChanged();
		getCommentAdapter(interactTab).notifyDataSetChanged();
	}
	/**
	 * Created with no looper argument, so it runs refreshList on the thread that built the
	 * fragment. Message 3 means a load finished.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == 3){
				refreshList();
			}
		}
	};
	private int refreshFlag;
	
	private class CommentLoadTask extends AsyncTask<String, Void, List<Comment_v2>> {

		@Override
		protected List<Comment_v2> doInBackground(String... params) {
			return getComment(params);
		}

		protected List<Comment_v2> getComment(String... params) {
			String result = null;
			List<Comment_v2> chls = null;
			HttpActions2 actions = new HttpActions2(getActivity());

			try {

				// Runs on a background thread and reads contentId and pageIndex from the fragment.
				// It asks for page pageIndex with 10 items per page.
				result = actions.getCommentList(getActivity(), contentId, 1,
						pageIndex, 10);

				BaseEntity<CommentInfo<ArrayList<Comment_v2>>> baseEntity = new Gson().fromJson(
						result,
						new TypeToken<BaseEntity<CommentInfo<ArrayList<Comment_v2>>>>() {
						}.getType());

				if (baseEntity != null   && baseEntity.getCommentList() != null) {
					// totalCount is written here, off the main thread, and later read by
					// updateLoadingState and onClick.
					totalCount = baseEntity.getCommentList().getTotal();
					chls = baseEntity.getCommentList().getData();
				}

			} catch (ApiException e) {
				e.printStackTrace();
			}

			// Returns null when the call throws ApiException or the response has no comment list.
			return chls;

		}

		@Override
		protected void onPostExecute(List<Comment_v2> channels) {

			if (comments == null)
				comments = new ArrayList<Comment_v2>();

			// Later pages are appended. An empty first page leaves earlier comments in place,
			// since clear only runs when data arrived.
			if (pageIndex > 1) {// 判断是否是加载更多的评论

				if (channels != null && channels.size() != 0) {
					comments.addAll(channels);
					loadingBar.setVisibility(View.GONE);
					moreDataView.setVisibility(View.VISIBLE);
				} else if (channels == null || channels.size() == 0) {

					loadingBar.setVisibility(View.GONE);
					moreDataView.setVisibility(View.VISIBLE);
				}

			} else {

				if (channels != null && channels.size() != 0) {
					comments.clear();
					comments.addAll(channels);
				} else if (channels == null || channels.size() == 0) {

					loadingBar.setVisibility(View.GONE);
					moreDataView.setVisibility(View.VISIBLE);
				}

			}
			// The refresh goes through the handler instead of calling refreshList directly.
			handler.sendEmptyMessage(3);
			super.onPostExecute(channels);
		}

	}

	/**
	 * Posts one comment or reply from the first Bundle argument and turns the JSON reply into a
	 * result Bundle for onSubmitResult.
	 */
	public class CommentSubmitTask extends AsyncTask<Bundle, Void, Bundle> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Bundle doInBackground(Bundle... params) {
			return submitComment(params);
		}

		protected Bundle submitComment(Bundle... params) {

			if (params == null || params.length < 1) {
				return null;
			}
			Bundle _params = params[0];
			String providerId = _params.getString("productId");
			String groupId = _params.getString("rid");
			String commentStr = _params.getString("comment");
			String title = _params.getString("title");
			int commentType = _params.getInt("commentType");
			String parentId = _params.getString("parentId");
			Bundle result = new Bundle();
			try {
				HttpActions2 actions = new HttpActions2(getActivity());
				String json = actions.postComment(getActivity(), providerId,
						groupId, commentStr, title, commentType,
						parentId);
				// A missing code or msg, or invalid JSON, throws JSONException and is reported
				// under the error key.
				JSONObject jo = new JSONObject(json);
				int code = jo.getInt("code");
				String msg = jo.getString("msg");
				result.putInt("code", code);
				result.putString("msg", msg);
				// Only a code of 0 with a non-null info yields a parsed comment and its target
				// position.
				if (code == 0 && !jo.isNull("info")) {// 提交评论成功
					String info = jo.getString("info");
					// 解析json
					Gson gson = new Gson();
					Comment_v2 commentNew = gson.fromJson(info,
							Comment_v2.class);
					result.putParcelable("commentNew", commentNew); // 将评论传递到回调函数中
					if (_params.containsKey("commentPositon"))
						result.putInt("commentPositon",
								_params.getInt("commentPositon"));
				}
			} catch (ApiException e) {
				result.putString("error", e.toString());
			} catch (JSONException e) {
				result.putString("error", e.toString());
			}

			return result;

		}

		@Override
		protected void onPostExecute(Bundle result) {

			onSubmitResult(result);
			super.onPostExecute(result);
		}
		
		/**
		 * 提交评论结果处理
		 * 
		 * @param result
		 *            提交结果
		 */
		protected void onSubmitResult(Bundle result) {

			if (result == null || getActivity() == null) {
				return;
			}

			// On an exception, code was never stored, so getInt returns 0 and the error branch
			// below handles it.
			if (result.getInt("code") != 0) {
				new MessageToast(getActivity()).show("code"
						+ result.getInt("code") + ";  msg:"
						+ result.getString("msg"), Toast.LENGTH_SHORT);
				return;
			}
			if (result.containsKey("error")) {
				new MessageToast(getActivity()).show("code:"
						+ result.getInt("code") + ";  msg:"
						+ result.getString("msg") + ";error:"
						+ result.getString("error"), Toast.LENGTH_SHORT);
				return;
			}
			// 提交评论成功
			new MessageToast(getActivity()).show(getActivity().
					getString(R.string.submitcommentsucess),
					Toast.LENGTH_SHORT);
			Comment_v2 comment = result.getParcelable("commentNew");
			// Adds 1 for the list header: a commentPositon of 4 inserts at index 5. Without that
			// key the comment goes to index 0.
			int headCount = 1;
			int ccc = 0;
			if (result.containsKey("commentPositon")) {
				ccc = result.getInt("commentPositon") + headCount;
			}
			if (comment != null) {
				insertComment(comment, ccc);
			}
		}

	}

	/**
	 * Declares the three input views that this fragment otherwise receives through its setters.
	 */
	public interface InputViewProvider {
		LinearLayout getInputLayout();

		EditText getInputEdit();

		Button getSendButton();
	}
}
