/*
 * Shows a paged, pull-to-refresh list of comments for one resource and lets the user post
 * top-level text comments, image comments or replies. loadComments asks InteractiveApi for the
 * current page, and handleCommentResult merges the response into the shared comments list that
 * CommentReplyAdapter renders, clearing the list first when a pull-down started the load. A reply
 * tap arrives through replyClickListener, which stores the tapped item's bundle in replyParams. On
 * send, AddCommentNewTask posts either that bundle, when it holds "parentId", or a freshly built
 * one, and the new entry comes back through commentAddListener. Keyboard show and hide are
 * inferred from layout height changes and routed through handler, which swaps the list-header
 * input for the bottom input bar.
 */
package com.zalvafen.video.fragment.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.request2.Base64;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshBase;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.asynctasks.AddCommentNewTask;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.CommentInfo;
import com.zalvafen.video.beans.Comment_New;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.beans.LiveInteractTab;
import com.zalvafen.video.beans.ReplyInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.adapter.CommentReplyAdapter;
import com.zalvafen.video.utils.BitmapUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.SpanUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.TextEmojiUtils;
import com.zalvafen.view.AlwaysMarqueeTextView;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.ResizeLayout;

import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends BaseFragment implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<android.widget.ListView> {
    private static final String TAG = "CommonFragment";
    private View rootView;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Codes for handler: show and hide are posted by the resize listener set in
     * handleCommentResult, and toggle is posted by onImagePicked.
     */
    public static final int MESSAGE_KEYBOARD_SHOW = 106;
    public static final int MESSAGE_KEYBOARD_HIDE = 107;
    public static final int MESSAGE_CODE_108 = 108;
    public static final int MESSAGE_CODE_110 = 110;
    public static final int MESSAGE_TOGGLE_KEYBOARD = 111;

    /**
     * Written on ACTION_DOWN in the header input's touch listener.
     */
    private float touchDownX;
    private float touchY;
    /**
     * Parameters for the next reply, replaced wholesale by replyClickListener. Send treats it as a
     * reply only while it contains "parentId".
     */
    public Bundle replyParams = new Bundle();
    /**
     * One-based page number: a pull-down resets it to 1 and a pull-up increments it while more
     * pages remain.
     */
    private int page = 1;
    private InteractiveApi requester = new InteractiveApiImpl();
    private int pageSize = 20;
    private String resourceId;
    private String liveId;
    private String title;
    /**
     * Stays -1 until the first response. With -1 and pageSize 20, the pull-up page count is (-1 +
     * 19) / 20 = 0, so a pull-up only shows the load-completed toast.
     */
    private int totalCount = -1;
    /**
     * 0 is idle, 1 means a pull-down load is pending, and 2 means a pull-up. Only the value 1 is
     * tested, in handleCommentResult, where it triggers the clear and is reset to 0.
     */
    private int refreshMode = 0;
    private ResizeLayout resizeLayout;
    private LinearLayout listLayout;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private BaseAdapter adapter;
    /**
     * The same list instance is handed to CommentReplyAdapter, so every change here must be
     * followed by notifyDataSetChanged for the list to redraw.
     */
    public List<Comment_New<List<ReplyInfo>>> comments = new ArrayList<Comment_New<List<ReplyInfo>>>();
    private AlwaysMarqueeTextView noteText;
    private View headerInputView;
    private LinearLayout commentInputLayout;
    private EditText headerInput;
    private EditText commentInput;
    private Button sendButton;
    private LiveInteractTab tab;
    private ImageView selectImageView;
    /**
     * Holds Base64 text of the picked bitmap rather than a file path. A non-null value makes a
     * top-level send post an image comment with commentType 3.
     */
    private String imagePath = null;

    /**
     * Given to the adapter. The tapped item's bundle gets commentType 1 and becomes replyParams,
     * and the bottom input is shown, focused and cleared, so the next send is posted as a reply.
     */
    StateRestoreListener replyClickListener = new StateRestoreListener() {
        @Override
        public void onRestoreState(Bundle bundle) {
            LogUtil.info(TAG, "bundle-->" + bundle.toString());
            commentInputLayout.setVisibility(View.VISIBLE);
            CommonUtils.toggleKeyboard(commentInput);
            commentInput.requestFocus();
            commentInput.setText("");
            bundle.putInt("commentType", 1);
            replyParams = bundle;
            LogUtil.info(TAG, "-->child comment onclick");
        }
    };

    public static interface ReplyAddListener {
        void onReplyAdded(Comment_v2 reply, int position);
    }

    public static interface CommentAddListener {
        void onCommentAdded(Comment_New<List<ReplyInfo>> comment, int position);
    }

    /**
     * Receives each posted comment from AddCommentNewTask and inserts it at the given index of the
     * shared list before redrawing.
     */
    CommentAddListener commentAddListener = new CommentAddListener() {
        @Override
        public void onCommentAdded(Comment_New<List<ReplyInfo>> comment, int position) {
            comments.add(position, comment);
            CommentReplyAdapter.removeNoData(comments);
            showAllLoadedTip();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Created with the no-argument constructor, so it runs messages on the Looper of the thread
     * that constructs the fragment.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MESSAGE_KEYBOARD_SHOW:
                    LogUtil.info(TAG, "MESSAGE_KEYBOARD_SHOW");
                    commentInputLayout.setVisibility(View.VISIBLE);
                    headerInputView.setVisibility(View.GONE);
                    commentInput.requestFocus();
                    // Moves the cursor to the end of any text already typed in the bottom input.
                    CharSequence text = commentInput.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                    ((LiveInteractActivity) context).setHidden(true);
                    break;
                case MESSAGE_KEYBOARD_HIDE:
                    LogUtil.info(TAG, "MESSAGE_KEYBOARD_HIDE");
                    headerInputView.setVisibility(View.VISIBLE);
                    commentInputLayout.setVisibility(View.GONE);
                    ((LiveInteractActivity) context).setHidden(false);
                    break;
                case MESSAGE_TOGGLE_KEYBOARD:
                    CommonUtils.toggleKeyboard(commentInput);
                    break;
            }
        }
    };

    public void setTab(LiveInteractTab tab) {
        this.tab = tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent. The result is returned as the fragment's view and also passed
        // to setRootView.
        rootView = inflater.inflate(R.layout.fragment_comment_new, null);
        this.inflater = inflater;
        this.context = getActivity();
        initViews();
        setContentViews(new View[]{listLayout});
        setRootView(rootView);
        setTitle("说说");
        // The first page loads immediately, so setLiveInfo (resourceId) and setTab should be
        // called before the view is created.
        loadComments();
        return rootView;
    }

    private void initViews() {
        resizeLayout = (ResizeLayout) rootView.findViewById(R.id.comment_layout);
        listLayout = (LinearLayout) rootView.findViewById(R.id.list_lin);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
        // BOTH enables pull-down, which reaches onPullDownToRefresh, and pull-up, which reaches
        // onPullUpToRefresh.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        noteText = (AlwaysMarqueeTextView) rootView.findViewById(R.id.tv_note);
        // Inflated separately and added as a list header below, so this input scrolls with the
        // comments and mainly serves as the entry point for typing.
        headerInputView = inflater.inflate(R.layout.comment_edittext, null);
        commentInputLayout = (LinearLayout) rootView.findViewById(R.id.comment_input_lin);
        headerInput = (EditText) headerInputView.findViewById(R.id.header_comment_input_et);
        commentInput = (EditText) rootView.findViewById(R.id.comment_input_et);
        sendButton = (Button) rootView.findViewById(R.id.comment_sender_btn);
        selectImageView = (ImageView) rootView.findViewById(R.id.comment_img_select);
        selectImageView.setOnClickListener(this);
        // On release the "parentId" key is removed, so a send started from the header posts a
        // top-level comment instead of a reply.
        // Returning false lets the EditText still take focus.
        headerInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (replyParams.containsKey("parentId")) {
                        replyParams.remove("parentId");
                    }
                    ((LiveInteractActivity) context).setHidden(true);
                    return false;
                }
                return false;
            }
        });
        // Added here in initViews, before handleCommentResult calls setAdapter. Older Android
        // versions reject addHeaderView after an adapter is set.
        listView.addHeaderView(headerInputView);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts from the first page. refreshMode 1 makes handleCommentResult drop the old items
        // before appending the new ones.
        page = 1;
        loadComments();
        refreshMode = 1;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ceiling division gives the page count: totalCount 45 with pageSize 20 gives (45 + 19) /
        // 20 = 3. Pages 1 and 2 fetch the next page, and on page 3 the toast is shown and the
        // indicator is stopped.
        if (page < (totalCount + pageSize - 1) / pageSize) {
            page++;
            loadComments();
        } else {
            new MessageToast(context).show(
                    context.getResources().getString(R.string.load_completed), 0);
            refreshListView.onRefreshComplete();
        }
        refreshMode = 2;
    }

    /**
     * Updates totalCount from the response, then either appends the page to comments or, when the
     * response or its list is null, shows the empty view with the title formatted in.
     */
    private void handleCommentResult(BaseEntity<? extends Object> obj) {
        if (obj != null) {
            hideLoading();
            CommentInfo comObj = (CommentInfo) obj.getCommentList();
            CommentInfo commentList = comObj;
            if (commentList != null) {
                List<Comment_New<List<ReplyInfo>>> data = (List<Comment_New<List<ReplyInfo>>>) commentList.getData();
                int size = commentList.getSize();
                int total = commentList.getTotal();
                int pagNum = commentList.getPage();
                totalCount = total;
                // The pull-down clear happens here, when the response arrives, so the old items
                // stay visible until the new page is ready.
                if (1 == refreshMode) {
                    comments.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    refreshMode = 0;
                }
                // An empty first result still creates the adapter over the empty list, so the list
                // gets an adapter and the header input is shown.
                if (data == null || data.size() == 0) {
                    if (comments == null || comments.size() == 0) {
                        if (adapter == null) {
                            adapter = new CommentReplyAdapter(tab, context, comments, replyClickListener);
                            listView.setAdapter(adapter);
                        }
                    }
                } else {
                    // The page is passed through the adapter's removeNoData and flatten helpers
                    // before being appended.
                    CommentReplyAdapter.removeNoData(data);
                    List<Comment_New<List<ReplyInfo>>> dataNew = CommentReplyAdapter.flatten(data);
                    if (adapter == null) {
                        comments.addAll(dataNew);
                        adapter = new CommentReplyAdapter(tab, context, comments, replyClickListener);
                        listView.setAdapter(adapter);
                    } else {
                        comments.addAll(dataNew);
                        adapter.notifyDataSetChanged();
                        // After an append, jumps to the last visible row so the list stays near
                        // the user's position.
                        listView.setSelection(listView.getLastVisiblePosition());
                    }
                }
                showAllLoadedTip();
            } else {
                final String liveTitle = getTitle();
                String note = StringUtils.format(StateViewManager
                        .getInstance().getContext()
                        .getString(R.string.empty), liveTitle);
                showEmptyView(note);
            }
        } else {
            final String liveTitle = getTitle();
            String note = StringUtils.format(StateViewManager.getInstance()
                    .getContext().getString(R.string.empty), liveTitle);

            showEmptyView(note);
        }
        // Registered after each response rather than in initViews, so keyboard detection only
        // starts once a result has arrived.
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                LogUtil.info(TAG, "w-->" + w + "h-->" + h + "oldw-->"
                        + oldw + "oldh-->" + oldh);
                // Skips the first layout pass, when oldw or w is 0, and any resize during a
                // refresh.
                if (oldw == 0 || w == 0 || refreshListView.isRefreshing()) {
                    return;
                } else {
                    // A height change of more than 200 counts as the keyboard: for example, h
                    // dropping from 1700 to 1000 (700 > 200) means it is shown, and the reverse
                    // change means it is hidden.
                    if (h < oldh && oldh - h > 200) {
                        handler.sendEmptyMessage(MESSAGE_KEYBOARD_SHOW);
                    } else if (h > oldh && h - oldh > 200) {
                        handler.sendEmptyMessage(MESSAGE_KEYBOARD_HIDE);
                    }
                }
            }
        });
    }

    private void loadComments() {
        // Only the first page shows the full loading state. Later pages rely on the pull
        // indicator.
        if (page <= 1) {
            showLoading();
            hideEmptyView();
        }
        requester.getReplies(resourceId, page, this.pageSize, new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestCode, Object m) {
                handleSuccess(requestCode, (BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>>) m);
            }

            // Progress is hidden and the result merged before the pull indicator is completed.
            public void handleSuccess(int requestCode, BaseEntity<CommentInfo<ArrayList<Comment_New<List<ReplyInfo>>>>> m) {
                hideProgress();
                handleCommentResult(m);
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                hideProgress();
                String errorNote = StringUtils.format(StateViewManager
                        .getInstance().getContext()
                        .getString(R.string.error), response.getMsg(),
                        response.getCode());
                // A failed request also completes the refresh indicator.
                refreshListView.onRefreshComplete();
                showErrorView(errorNote);
            }
        });
    }

    /**
     * 跟帖刷新超过获取每页条数(默认20)和有跟帖的情况下显示
     */
    public void showAllLoadedTip() {
        // Because of the last clause, the toast appears only once more than pageSize items are
        // loaded. For example, totalCount 25 with 25 loaded items shows it, while 15 of 15 does
        // not.
        if ((totalCount <= comments.size() || comments == null || comments.size() == 0)
                && comments.size() > pageSize) {
            new MessageToast(context).show("数据全部加载完毕", 0);
        }
    }

    /**
     * 设置当前点播信息
     */
    public void setLiveInfo(String liveId, String resourceId, String title) {
        // Stores the ids and title used by loadComments and by top-level sends.
        this.liveId = liveId;
        this.resourceId = resourceId;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        String comment;
        switch (v.getId()) {
            case R.id.comment_img_select:
                try {
                    // Opens an image picker with request code 102, which onActivityResult matches.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, 102);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,"初始化相册失败",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.comment_sender_btn:
                // Spans are turned into plain text and then filtered through TextEmojiUtils before
                // anything is sent.
                String commentStr = SpanUtils.toPlainText(commentInput.getText(), context);
                comment = TextEmojiUtils.getInstance(context).filter(commentStr);
                InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard with HIDE_NOT_ALWAYS before the content is checked.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // && binds tighter than ||, so an image alone can be sent with empty text.
                if (comment!=null && comment.length()!=0
                        || imagePath!=null ) {
                    // The reply path reuses the adapter's bundle and adds only the text. The
                    // picked image is not attached, and imagePath is left as it is.
                    if (replyParams != null && replyParams.containsKey("parentId")) {
                        AddCommentNewTask addCommentTask = new AddCommentNewTask(context);
                        replyParams.putString("comment", comment);
                        addCommentTask.setOnAddCommonListener_new(commentAddListener);
                        addCommentTask.AddComment_new(replyParams, commentInput);
                    } else {
                        // The top-level path builds new parameters: commentType 3 when an image is
                        // present, otherwise 1.
                        Bundle params = new Bundle();
                        params.putString("rid", resourceId);
                        params.putString("liveid", liveId);
                        params.putString("title", title);
                        if (imagePath != null) {
                            params.putString("imgs", imagePath);
                            params.putInt("commentType", 3);
                        } else {
                            params.putInt("commentType", 1);
                        }
                        // The image state is cleared and the preview reset before the task starts,
                        // so the next comment starts without an image.
                        imagePath = null;
                        selectImageView.setImageBitmap(BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_img_default)));
                        params.putString("comment", comment);
                        AddCommentNewTask addCommentTask = new AddCommentNewTask(context);
                        addCommentTask.setOnAddCommonListener_new(commentAddListener);
                        addCommentTask.AddComment_new(params, commentInput);
                    }
                }else{
                    // With nothing to send, focus returns to the header input and a warning toast
                    // is shown.
                    headerInput.requestFocus();
                    new MessageToast(context).show(context.getString(R.string.commentnull),1);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled pick, or one without a data Uri, changes nothing.
                    if (data != null && data.getData() != null) {
                        onImagePicked(data.getData());
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Decodes the picked image twice. The first decode, from the content stream, fills options
     * with the image size for calculateInSampleSize with a 480 by 800 target, and the second
     * decodes the file path at that sample size. The bitmap is shown in the preview and stored as
     * Base64 in imagePath, and the keyboard toggle is posted 500 ms later. Any exception is only
     * logged, leaving imagePath as it was.
     */
    public void onImagePicked(Uri uri) {
        try {
            Bitmap bit = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            String path = BitmapUtils.getPathFromUri(uri, context);
            BitmapFactory.decodeStream(context.getContentResolver()
                    .openInputStream(uri), null, options);
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 480, 800);
            options.inJustDecodeBounds = false;
            bit = BitmapFactory.decodeFile(path, options);
            bit = BitmapUtils.rotateBitmap(0, bit);
            selectImageView.setImageBitmap(bit);
            imagePath = Base64.encodeLines(BitmapUtils.bitmapToBytes(bit));
            handler.sendEmptyMessageDelayed(MESSAGE_TOGGLE_KEYBOARD, 500);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "failed to set Bitmap");
        }
    }
}
