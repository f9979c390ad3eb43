/*
 * Binds a list of answers into vote rows. Each row shows the answer's 1-based rank, its text, and
 * a progress bar whose max is the total of every answer's select count, so each bar fills in
 * proportion to that answer's share of all votes. Tapping a row's submit image passes the answer
 * to the listener set with setOnVoteListener, and the tap does nothing if no listener is set. The
 * total is computed only once, in the constructor, so later changes to the list or its counts do
 * not change any bar's max.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.AnswerBean;
import com.zalvafen.view.TextProgressBar;

import java.util.List;

/**
 * Category: 投票列表
 */
public class AnswerVoteAdapter extends ArrayAdapter<AnswerBean.Answer> {
    private Context                context;
    /**
     * Shared max for every row's progress bar, set only in the constructor.
     */
    private int                    maxVoteCount = 0;
    private OnVoteListener         listener;


    public AnswerVoteAdapter(Context context, List<AnswerBean.Answer> list) {
        super(context, 0, list);
        this.context = context;
        maxVoteCount = sumVoteCount(list);
    }

    /**
     * sumVoteCount 累加投票数 当前提问所有票数，要以此作progressbar的max值
     */
    private int sumVoteCount(List<AnswerBean.Answer> list) {
        // Counts of 3, 5 and 2 give 10. An empty list gives 0, which leaves every bar with a max
        // of 0.
        int sum = 0;
        for (AnswerBean.Answer vote : list) {
            sum += vote.getSelectCount();
        }

        return sum;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AnswerBean.Answer vote = getItem(position);
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.live_interact_vote_music_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.orderView = (TextView) convertView.findViewById(R.id.list_order_textview);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.music_name_textview);
            viewHolder.progressView = (TextProgressBar) convertView.findViewById(R.id.music_vote_count_progress);
            viewHolder.submitView = (ImageView) convertView.findViewById(R.id.music_vote_submit_imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null item skips binding, so a recycled view keeps whatever the previous row showed.
        if (null != vote) {
            // 投票
            viewHolder.submitView.setOnClickListener(new VoteClickListener(vote));

            // 序号颜色
            if (position == 0) {
                // Rows 0 to 2 share one highlight color and all later rows are black. The else
                // branch is needed because recycled views keep their last color.
                viewHolder.orderView.setTextColor(context.getResources().getColor(R.color.ignitu));
            } else if (position == 1) {
                viewHolder.orderView.setTextColor(context.getResources().getColor(R.color.ignitu));
            } else if (position == 2) {
                viewHolder.orderView.setTextColor(context.getResources().getColor(R.color.ignitu));
            } else {
                viewHolder.orderView.setTextColor(Color.BLACK);
            }
            // Evaluation runs left to right, so position + 1 is added as an int before "." is
            // appended. Position 0 shows "1.".
            viewHolder.orderView.setText(position + 1 + ".");
            viewHolder.titleView.setText(vote.getAnswer());
            // With a total of 10 and a count of 5, the bar is half full.
            viewHolder.progressView.setMax(maxVoteCount);
            viewHolder.progressView.setProgress(vote.getSelectCount());
        }
        return convertView;
    }

    /**
     * Category: OnVoteListener 点赞监听器
     */
    public interface OnVoteListener {
        public void onVoteClick(AnswerBean.Answer item);
    }

    public void setOnVoteListener(OnVoteListener listener) {
        this.listener = listener;
    }

    /**
     * Category: VoteClickListener 点赞事件监听器
     */
    class VoteClickListener implements View.OnClickListener {
        private AnswerBean.Answer answer;

        public VoteClickListener(AnswerBean.Answer vote) {
            // Each bind creates a new listener that captures the current answer and replaces the
            // one on a recycled view, so a tap always reports the row as it is now shown.
            this.answer = vote;
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onVoteClick(answer);
            }
        }

    }

    /**
     * Category: ViewHolder 条目view
     */
    public class ViewHolder {
        private TextView        orderView;
        private TextView        titleView;
        private TextProgressBar progressView;
        private ImageView       submitView;
    }
}
