package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvafen.video.beans.AnswerBean;

/**
 * A music vote: the songs of the question, one of which the user picks.
 */
public class MusicVoteView extends BaseVoteView {

    public interface VoteClickListener {
        void onVote(AnswerBean.Answer answer);
    }

    public interface OnVoteClickListener extends VoteClickListener {
    }

    private VoteClickListener listener;

    public MusicVoteView(Context context) {
        this(context, null);
    }

    public MusicVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVoteClickListener(VoteClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAnswerClicked(int index, AnswerBean.Answer answer) {
        if (listener != null) {
            listener.onVote(answer);
        }
    }
}
