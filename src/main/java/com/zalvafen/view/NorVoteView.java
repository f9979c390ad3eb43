package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvafen.video.beans.AnswerBean;
import com.zalvafen.video.beans.BaseEntity;

import java.util.List;

/**
 * A plain vote: a question and a list of answers, one of which the user picks.
 */
public class NorVoteView extends BaseVoteView {

    public interface VoteClickListener {
        void onVote(AnswerBean.Answer answer);
    }

    public interface OnVoteClickListener extends VoteClickListener {
    }

    private VoteClickListener listener;

    public NorVoteView(Context context) {
        this(context, null);
    }

    public NorVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVoteClickListener(VoteClickListener listener) {
        this.listener = listener;
    }

    /** The vote data; the second value (the tab's position or count) does not change the view. */
    public void setVoteData(BaseEntity<List<AnswerBean>> entity, int position) {
        setVoteData(entity);
    }

    @Override
    protected void onAnswerClicked(int index, AnswerBean.Answer answer) {
        if (listener != null) {
            listener.onVote(answer);
        }
    }
}
