/*
 * Shows a list of labelled entities, each with a head image, title, fan count or description, a
 * subscribe toggle and a nested series grid, and keeps its subscribe state in step with AppState's
 * shared video list. getView marks an item subscribed, only while logged in, when its content id
 * matches a list entry ignoring case, and records that state in a SubscribeTag on the button. The
 * one shared SubscribeToggleListener reads that tag to call unfollowUser or followUser; on success
 * it edits the AppState list, adjusts the fan count through adjustFunscount and calls
 * notifyDataSetChanged so getView redraws. The head image carries its row position as tag, which
 * OpenPageListener uses to open SubscribeMainPageActivity.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.view.MessageToast;
import com.zalvafen.video.R;
import com.zalvafen.video.SubscribeMainPageActivity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.SeriesBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.e.funs.FunsApiImpl;
import com.zalvafen.view.MyGridView1;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅列表的适配器
 * 
 */
public class SubscribeListAdapter extends BaseAdapter {

	private Context context;
	private List<LableDataStaticEntity<RecommendData,VideoBeans, RecommendData, List<RecommendData>, SeriesBean>> entities;
	/**
	 * One API object issues every follow and unfollow request from this adapter.
	 */
	private FunsApiImpl subscribeApi = new FunsApiImpl();
	/**
	 * A single listener instance serves every row; per-row data comes from the clicked view's tag,
	 * rewritten on each bind.
	 */
	private SubscribeToggleListener subscribeListener = new SubscribeToggleListener();
	OpenPageListener openPageListener = new OpenPageListener();

	/**
	 * The list is kept by reference, and adjustFunscount changes its labels in place.
	 */
	public SubscribeListAdapter(
			Context context,
			List<LableDataStaticEntity<RecommendData,VideoBeans, RecommendData, List<RecommendData>, SeriesBean>> entities) {
		this.entities = entities;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities == null ? null : entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LableDataStaticEntity<RecommendData, VideoBeans, RecommendData, List<RecommendData>, SeriesBean> entity = entities.get(position);
		ItemHolder holder;
		View vi = convertView;
		// Listeners and the hidden bottom line are set once per inflated view; per-row state is
		// written below on every bind.
		if (convertView == null) {
			holder = new ItemHolder();
			vi = LayoutInflater.from(context).inflate(R.layout.subscribe_item,
					null);

			holder.funsView = (TextView) vi.findViewById(R.id.tv_funs);
			holder.subscribeButton = (ImageView) vi
					.findViewById(R.id.img_subscribe);
			holder.titleView = (TextView) vi.findViewById(R.id.tv_title);
			holder.headImage = (MyImageView) vi.findViewById(R.id.img_head);
			vi.findViewById(R.id.tv_bottom_line).setVisibility(View.GONE);
			holder.seriesGrid = (MyGridView1) vi.findViewById(R.id.fragment_freeview_mygridview);

			holder.subscribeButton.setOnClickListener(subscribeListener);
			holder.headImage.setOnClickListener(openPageListener);

			vi.setTag(holder);
		} else {
			holder = (ItemHolder) vi.getTag();
		}

		// The position tag is rewritten on each bind so a recycled view opens the page of the row
		// it now shows.
		holder.headImage.setTag(position);
		if (entity.getLabel().getImgM6() != null) {
			holder.headImage.setVisibility(View.VISIBLE);
			holder.headImage.setImage(entity.getLabel().getImgM6());
		} else {
			holder.headImage.setVisibility(View.GONE);
		}

		holder.titleView.setText(entity.getLabel().getTitle());

		// Every bind starts from the unsubscribed icon and tag; the loop below overrides both only
		// on a match, so recycled views don't keep a stale subscribed state.
		holder.subscribeButton.setImageResource(R.drawable.icon_subscribe);
		holder.subscribeButton.setTag(new SubscribeTag(entity.getLabel()
				.getContentId(),
				entity.getLabel().getTitle(), entity.getLabel().getImgM6(), false));
		if (AppState.getInstance().isRemembered()) {
			// 已登录时，标记已订阅的项
			if (AppState.getInstance().getVideoList() != null
					&& AppState.getInstance().getVideoList().size() > 0) {
				for (int j = 0; j < AppState.getInstance().getVideoList().size(); j++) {
					if (entity.getLabel().getContentId() != null
							&& entity.getLabel().getContentId()
							.equalsIgnoreCase(AppState.getInstance().getVideoList().get(j).getContentId())) {
						holder.subscribeButton.setImageResource(
								R.drawable.icon_subscribed);

						holder.subscribeButton.setTag(new SubscribeTag(
								entity.getLabel().getContentId(),
								entity.getLabel().getTitle(), entity.getLabel().getImgM6(), true));
						break;
					}
				}
			}
		}

		// Content ids longer than 3 characters show the fan count, for example "1234" with 12 fans
		// shows "粉丝：12"; null or shorter ids show the description.
		if (entity.getLabel().getContentId() != null
				&& entity.getLabel().getContentId().length() > 3) {
			holder.funsView.setText("粉丝：" + entity.getLabel().getFunscount());
		} else {
			holder.funsView.setText(entity.getLabel().getDescription());
		}
		
		// A new SearchResultAdapter5 is built on every bind from the entity's nested data; a
		// missing level hides the grid.
		if (entity.getData() == null || entity.getData().getData() == null){
			holder.seriesGrid.setVisibility(View.GONE);
		} else {
			holder.seriesGrid.setVisibility(View.VISIBLE);
			SearchResultAdapter5 gridAdapter = new SearchResultAdapter5(context, entity.getData().getData());
			holder.seriesGrid.setAdapter(gridAdapter);
		}
		
		return vi;
	}

	/**
	 * Changes only the first entity whose content id matches ignoring case; a decrease never goes
	 * below 0, and an unknown id changes nothing.
	 */
	private void adjustFunscount(String contentId, boolean isincrease) {
		for (int i = 0; i < entities.size(); i++) {
			if (entities.get(i).getLabel() != null
					&& entities.get(i).getLabel().getContentId() != null
					&& entities.get(i).getLabel().getContentId()
							.equalsIgnoreCase(contentId)) {
				if (isincrease) {
					entities.get(i).getLabel()
							.setFunscount(entities.get(i).getLabel().getFunscount() + 1);
				} else{
					if (entities.get(i).getLabel().getFunscount() > 0) {
						entities.get(i).getLabel()
								.setFunscount(entities.get(i).getLabel().getFunscount() - 1);
					}
				}
				break;
			}
		}
	}

	/*
	 * 订阅按钮的标记信息
	 */
	class SubscribeTag {
		/**
		 * Snapshot of the row's label at bind time; title and coverUrl become the VideoBeans added
		 * on a follow.
		 */
		public SubscribeTag(String contentId, String title, String imageUrl,
				boolean isSubscribed) {
			this.contentId = contentId;
			this.subscribed = isSubscribed;
			this.title = title;
			this.coverUrl = imageUrl;
		}
		// ID用户
		public String contentId;
		// 是否已订阅
		public boolean subscribed;
		// 用户名
		public String title;
		// 头图片URL
		public String coverUrl;

	}

	/**
	 * 订阅、取消订阅
	 * 
	 */
	private class SubscribeToggleListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Logged-out users get a toast and no request is sent.
			if (!AppState.getInstance().isRemembered()) {
				// 未登录，不能订阅
				(new MessageToast(context)).show("未登录", Toast.LENGTH_SHORT);
				return;
			}
			final SubscribeTag tag = (SubscribeTag) v.getTag();
			// The tag's subscribed flag, not the icon shown, selects unfollow or follow.
			if (tag.subscribed) {
				subscribeApi.unfollowUser(tag.contentId, new RequestCallback() {

					@Override
					public void onRequestSuccess(int requestId, Object response) {
						handleResponse(requestId, (Response) response);
					}

					public void handleResponse(int requestId, Response response) {
						// A null response does nothing; otherwise only the first matching entry of
						// the shared list is removed.
						if (response != null) {
							(new MessageToast(context)).show("取消订阅",
									Toast.LENGTH_SHORT);
							// 取消订阅
							if (AppState.getInstance().getVideoList() == null) {
								// With no shared list this returns before adjustFunscount and the
								// refresh, so the fan count and icon stay unchanged.
								return;
							}
							for (int i = 0; i < AppState.getInstance().getVideoList()
									.size(); i++) {
								if (tag.contentId != null && tag.contentId
										.equalsIgnoreCase(AppState.getInstance().getVideoList()
												.get(i).getContentId())) {
									AppState.getInstance().getVideoList()
											.remove(i);

									break;
								}
							}
							adjustFunscount(tag.contentId, false);
							SubscribeListAdapter.this.notifyDataSetChanged();

						}

					}

					@Override
					public void onRequestFail(int requestId, Response response) {
						(new MessageToast(context)).show(response.getMsg(),Toast.LENGTH_SHORT);
					}
				});
			} else {
				subscribeApi.followUser("1", tag.contentId, 
						new RequestCallback() {

							@Override
							public void onRequestSuccess(int requestId, Object response) {
								handleResponse(requestId, (Response) response);
							}

							public void handleResponse(int requestId, Response response) {
								// 订阅
								if (response != null) {

									// The shared list is created when missing so the new entry has
									// somewhere to go.
									if (AppState.getInstance().getVideoList() == null) {
										AppState.getInstance().setVideoList(
												new ArrayList<VideoBeans>());
									}
									// Skips adding a duplicate entry when the id is already
									// present, though the fan count below is still increased.
									boolean lyHas = false;
									for (int i = 0; i < AppState.getInstance()
											.getVideoList().size(); i++) {
										if (tag.contentId != null && tag.contentId
												.equalsIgnoreCase(
														AppState.getInstance().getVideoList()
																.get(i).getContentId())) {
											lyHas = true;
											break;
										}
									}
									if (!lyHas) {
										VideoBeans videoBean = new VideoBeans();
										videoBean.setContentId(tag.contentId);
										videoBean.setImgM4(tag.coverUrl);
										videoBean.setTitle(tag.title);
										AppState.getInstance().getVideoList().add(videoBean);
									}
									adjustFunscount(tag.contentId, true);
									// The refresh redraws the icon from the updated shared list
									// and the fan text from the adjusted count.
									SubscribeListAdapter.this.notifyDataSetChanged();
									(new MessageToast(context)).show(context.getResources().getString(R.string.subscribed), Toast.LENGTH_SHORT);
								}

							}

							@Override
							public void onRequestFail(int requestId, Response response) {
								(new MessageToast(context)).show(response.getMsg(),Toast.LENGTH_SHORT);
							}
						});
			}

		}
	}

	/**
	 * 打开用户页面
	 * 
	 */
	class OpenPageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 获取点击项在列表中的位置
			int position = (Integer) v.getTag();

			RecommendData ritem = entities.get(position).getLabel();
			Bundle bundle = new Bundle();
			bundle.putString("title", ritem.getTitle());
			bundle.putString("clickParam", ritem.getContentId());
			bundle.putString("cover", ritem.getImgM6());
			
			Intent intent = new Intent(context,SubscribeMainPageActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);

		}
	}

	/**
	 * Views found once at inflation and reused on every bind of a recycled row.
	 */
	class ItemHolder {
		// 粉丝信息
		TextView funsView;
		// 标题
		TextView titleView;
		// 按钮
		ImageView subscribeButton;
		// 头图片
		MyImageView headImage;
		// 剧集网格
		MyGridView1 seriesGrid;

	}
}
