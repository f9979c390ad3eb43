package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.video.beans.ActivityInfoEntity;
import com.zalvafen.video.beans.AnswerBean;
import com.zalvafen.video.beans.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of the vote views: the question's title, one button per answer (or the
 * answers' counts once voted), and the activity the vote belongs to.
 */
abstract class BaseVoteView extends LinearLayout {

    protected final TextView titleView;
    protected final LinearLayout answersLayout;
    protected final List<AnswerBean.Answer> answers = new ArrayList<AnswerBean.Answer>();
    protected ActivityInfoEntity activityInfo;
    protected boolean voted;

    BaseVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        answersLayout = new LinearLayout(context);
        answersLayout.setOrientation(answerOrientation());
        addView(answersLayout);
    }

    /** How the answer buttons are laid out. */
    protected int answerOrientation() {
        return VERTICAL;
    }

    /** What a tap on the answer at this index does. */
    protected abstract void onAnswerClicked(int index, AnswerBean.Answer answer);

    public void setActivityInfo(ActivityInfoEntity activityInfo) {
        this.activityInfo = activityInfo;
    }

    /** Shows the first question of the server's vote data. */
    public void setVoteData(BaseEntity<List<AnswerBean>> entity) {
        answers.clear();
        AnswerBean question = entity == null || entity.getInfo() == null || entity.getInfo().isEmpty()
                ? null : entity.getInfo().get(0);
        titleView.setText(question == null ? "" : question.getTitle());
        if (question != null && question.getAnswers() != null) {
            answers.addAll(question.getAnswers());
        }
        voted = false;
        showAnswers();
    }

    /**
     * New counts for the same question. The vote task hands them over from its worker thread, so
     * the view takes them on the UI thread.
     */
    public void setChangedData(final BaseEntity<List<AnswerBean>> entity) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean wasVoted = voted;
                setVoteData(entity);
                voted = wasVoted;
                showAnswers();
            }
        });
    }

    /** The vote was counted: the buttons turn into the answers' counts. */
    public void onVoteSuccess() {
        voted = true;
        showAnswers();
    }

    protected void showAnswers() {
        answersLayout.removeAllViews();
        for (int i = 0; i < answers.size(); i++) {
            final int index = i;
            final AnswerBean.Answer answer = answers.get(i);
            Button button = new Button(getContext());
            button.setText(voted ? answer.getName() + " " + answer.getCount() : answer.getName());
            button.setEnabled(!voted);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    onAnswerClicked(index, answer);
                }
            });
            answersLayout.addView(button, new LayoutParams(
                    answerOrientation() == HORIZONTAL ? 0 : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    answerOrientation() == HORIZONTAL ? 1.0f : 0f));
        }
    }
}
