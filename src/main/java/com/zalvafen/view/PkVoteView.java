package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvafen.video.beans.AnswerBean;

/**
 * A two-sided (PK) vote: the first answer is the positive side, the second the negative one.
 */
public class PkVoteView extends BaseVoteView {

    public interface VoteClickListener {
        void onPositiveVote(AnswerBean.Answer answer);

        void onNegativeVote(AnswerBean.Answer answer);
    }

    public interface OnVoteClickListener extends VoteClickListener {
        void onVotePositive(AnswerBean.Answer answer);

        void onVoteNegative(AnswerBean.Answer answer);

        @Override
        default void onPositiveVote(AnswerBean.Answer answer) {
            onVotePositive(answer);
        }

        @Override
        default void onNegativeVote(AnswerBean.Answer answer) {
            onVoteNegative(answer);
        }
    }

    private VoteClickListener listener;

    public PkVoteView(Context context) {
        this(context, null);
    }

    public PkVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int answerOrientation() {
        return HORIZONTAL;
    }

    public void setVoteClickListener(VoteClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAnswerClicked(int index, AnswerBean.Answer answer) {
        if (listener == null) {
            return;
        }
        if (index == 0) {
            listener.onPositiveVote(answer);
        } else {
            listener.onNegativeVote(answer);
        }
    }
}
