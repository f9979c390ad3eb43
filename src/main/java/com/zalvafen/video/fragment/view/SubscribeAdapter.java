package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.subscribe.SubscribeApi;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.SubscribeRecommendData;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.MessageToast;

import java.util.List;

/**
 * The row of coming programmes of ItemView155. It shows the caller's list itself, so a change of
 * that list needs d(). A tap on a row goes to the listener; the button reserves a programme that
 * has not started, or opens one that has.
 */
public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeViewHolder> {

    public interface Listener {
        void onRootViewClick(SubscribeRecommendData data, int position);
    }

    private final Context context;
    private final List<SubscribeRecommendData> items;
    private final SubscribeApi requestManager;
    private final Listener listener;

    public SubscribeAdapter(Context context, List<SubscribeRecommendData> items, SubscribeApi requestManager,
            Listener listener) {
        this.context = context;
        this.items = items;
        this.requestManager = requestManager;
        this.listener = listener;
    }

    /** The list changed: every row is bound again. */
    public void d() {
        notifyDataSetChanged();
    }

    /** Drops the reservation requests still in flight: their rows are about to be replaced. */
    public void e() {
        requestManager.cancelRequest(SubscribeApi.CODE_APPOINT);
    }

    /** The row of the programme with this content id, or -1. */
    public int getPositionById(String contentId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && TextUtils.equals(contentId, items.get(i).getContentId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public SubscribeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubscribeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subscribe_prevue, parent, false));
    }

    @Override
    public void onBindViewHolder(final SubscribeViewHolder holder, int position) {
        final SubscribeRecommendData data = items.get(position);
        holder.titleView.setText(data.getTitle());
        holder.timeView.setText(formatStart(data.getStartTime()));
        holder.subscribeCountView.setText(data.getSubscribeCount());
        holder.playingIndicator.setSelected(data.isPlaying());
        holder.itemView.setSelected(data.isSelected());
        showButton(holder, data);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (listener != null && at != RecyclerView.NO_POSITION) {
                    listener.onRootViewClick(items.get(at), at);
                }
            }
        });
        holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(holder, data);
            }
        });
    }

    private static boolean started(SubscribeRecommendData data) {
        return data.getStartTimeInMill() > 0 && data.getStartTimeInMill() <= System.currentTimeMillis();
    }

    private void showButton(SubscribeViewHolder holder, SubscribeRecommendData data) {
        if (started(data)) {
            holder.subscribeButton.setSelected(false);
            holder.subscribeButton.setText("观看");
        } else {
            holder.subscribeButton.setSelected(data.isSubsCribed());
            holder.subscribeButton.setText(data.isSubsCribed() ? "已预约" : "预约");
        }
    }

    private void onButtonClick(final SubscribeViewHolder holder, final SubscribeRecommendData data) {
        if (started(data)) {
            data.dealWithClickType(context, null);
            return;
        }
        if (!AppState.getInstance().isRemembered()) {
            Intent intent = new Intent(context, LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        final boolean appoint = !data.isSubsCribed();
        holder.subscribeButton.setEnabled(false);
        requestManager.requestAppoint(new RequestCallback<Response>() {
            @Override
            public void onRequestSuccess(int requestCode, Response result) {
                holder.subscribeButton.setEnabled(true);
                data.setSubsCribed(appoint);
                showButton(holder, data);
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                holder.subscribeButton.setEnabled(true);
                if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    new MessageToast(context).show(response.getMsg(), 0);
                }
            }
        }, data.getContentId(), appoint);
    }

    /** "yyyyMMddHHmmss" shown as "MM-dd HH:mm"; other text as it is. */
    private static String formatStart(String startTime) {
        if (startTime == null || startTime.length() < 12) {
            return startTime == null ? "" : startTime;
        }
        return startTime.substring(4, 6) + "-" + startTime.substring(6, 8) + " " + startTime.substring(8, 10) + ":"
                + startTime.substring(10, 12);
    }
}
