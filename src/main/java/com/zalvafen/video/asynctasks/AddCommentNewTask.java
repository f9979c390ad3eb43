/*
 * Submits a comment or reply through the interactive API and hands the entity the server returns
 * to whichever component shows the list. The caller fills a Bundle and calls AddComment_new, which
 * posts the comment and feeds a CommentAddListener, or AddComment_v2, which calls getCommentDetail
 * and feeds a ReplyAddListener. A listener set through the setters before the response arrives
 * takes precedence; without one, the result goes to the Context when it is one of the known
 * activities. Both paths clear the input field and show a toast on success, and on failure show
 * the server's message and code.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.interactive.InteractiveApi;
import com.zalvafen.request.interactive.InteractiveApiImpl;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VideoDetailNewActivity;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.Comment_New;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.beans.ReplyInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.fragment.update.CommonFragment;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MessageToast;

import java.util.List;

/**
 * 提交评论异步任务（发布评论，发布回复）
 */
public class AddCommentNewTask {
    private Context context;

    /**
     * @param onAddCommonListener_new the onAddCommonListener_new to set
     */
    public void setOnAddCommonListener_new(
            CommonFragment.CommentAddListener onAddCommonListener_new) {
        this.onAddCommonListener_new = onAddCommonListener_new;
    }

    /**
     * @param onAddCommonListener the onAddCommonListener to set
     */
    public void setOnAddCommonListener(
            CommonFragment.ReplyAddListener onAddCommonListener) {
        this.onAddCommonListener = onAddCommonListener;
    }

    /**
     * Read only by AddComment_v2; when null, v2 falls back to dispatching on the activity type of
     * context.
     */
    private CommonFragment.ReplyAddListener onAddCommonListener;
    /**
     * Read only by AddComment_new, which checks it before any activity-based fallback.
     */
    private CommonFragment.CommentAddListener onAddCommonListener_new;
    public AddCommentNewTask(Context context) {
        this.context = context;
    }

    public void AddComment_new(final Bundle param, final EditText etInput) {
        InteractiveApi interactiveApi = new InteractiveApiImpl();

        // Each local is read from the Bundle key beside it and passed to postComment by position,
        // so the order in the call (playerType before playTime) decides which API argument each
        // value fills.
        final String contentType = param.getString("productId");
        final String contentId = param.getString("rid");
        final String playTime = param.getString("comment");
        final String playerType = param.getString("title");
        // Bundle.getInt gives 0 when "commentType" is absent.
        final int commentOrStar = param.getInt("commentType");
        final String contentOrParentId = param.getString("parentId");
        final String detail = param.getString("imgs");
        final String comment = param.getString("grade");

        interactiveApi.postComment(contentType, contentId, playerType, playTime, commentOrStar, contentOrParentId, detail, null, comment, new RequestCallback<ResponseInfo<Comment_New<List<ReplyInfo>>>>() {
            @Override
            public void onRequestSuccess(int requestCode, ResponseInfo<Comment_New<List<ReplyInfo>>> data) {
                // With null data nothing happens: no toast, and the input field keeps its text.
                if (data != null) {
                    new MessageToast(context).show(context.getString(R.string.submitcommentsucess),
                            Toast.LENGTH_SHORT);
                    Comment_New<List<ReplyInfo>> result = data.getInfo();
                    {
                        // The input is cleared whenever data is non-null, even when its info is
                        // null and nothing gets inserted.
                        etInput.setText("");
                        // Insert position is the given index plus one, so the new item lands after
                        // it: "commentPositon" 3 gives 4, and without that key it goes at 0.
                        int pos = 0;
                        if (param.containsKey("commentPositon")) {
                            pos = param.getInt("commentPositon") + 1;
                        }
                        if (result != null) {
                            // Only one receiver gets the result: the listener if set, otherwise a
                            // LiveInteractActivity context.
                            if (onAddCommonListener_new != null) {
                                onAddCommonListener_new.onCommentAdded(result, pos);
                            } else if (LiveInteractActivity.class.isInstance(context)) {
                                ((LiveInteractActivity) context).insertNewComment(result, pos);
                            } else if (VideoDetailNewActivity.class.isInstance(context)) {
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // The error text comes from the string resource looked up through
                // StateViewManager's context, formatted with the response message and code.
                new MessageToast(context)
                        .show((StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), response.getMsg(), response.getCode())), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 新接口
     */
    public void AddComment_v2(final Bundle param, final EditText etInput) {
        // Same Bundle keys as AddComment_new, but getCommentDetail takes playTime before
        // playerType and has no image or grade arguments.
        InteractiveApiImpl interactiveApi = new InteractiveApiImpl();
        final String contentType = param.getString("productId");
        final String contentId = param.getString("rid");
        final String playTime = param.getString("comment");
        final String playerType = param.getString("title");
        final int commentOrStar = param.getInt("commentType");
        final String contentOrParentId = param.getString("parentId");

        interactiveApi.getCommentDetail(contentType, contentId, playTime, playerType, commentOrStar, contentOrParentId, new RequestCallback<BaseEntity<Comment_v2>>() {
            @Override
            public void onRequestSuccess(int requestCode, BaseEntity<Comment_v2> data) {
                if (data != null) {
                    new MessageToast(context).show(context.getString(R.string.submitcommentsucess),
                            Toast.LENGTH_SHORT);
                    Comment_v2 result = data.getInfo();
                    etInput.setText("");
                    // Position rule matches AddComment_new: "commentPositon" 0 inserts at 1, and a
                    // missing key gives 0.
                    int pos = 0;
                    if (param.containsKey("commentPositon")) {
                        pos = param.getInt("commentPositon") + 1;
                    }
                    if (result != null) {
                        // Dispatch order is the reply listener, then
                        // LiveInteractActivity.insertComment, then
                        // VideoDetailNewActivity.addComment; the first match wins.
                        if (onAddCommonListener != null) {
                            onAddCommonListener.onReplyAdded(result, pos);
                        } else if (LiveInteractActivity.class.isInstance(context)) {
                            ((LiveInteractActivity) context).insertComment(result, pos);
                        } else if (VideoDetailNewActivity.class.isInstance(context)) {
                            ((VideoDetailNewActivity) context).addComment(result, pos);
                        }
                    }
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                new MessageToast(context)
                        .show((StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), response.getMsg(), response.getCode())), Toast.LENGTH_SHORT);
            }
        });
    }
}
