/*
 * Hosts the favourites screen as a ViewPager with two tabs built by FavouriteTabPager. The pager
 * gets this fragment's UiMessageHandler and the external messageHandler, so setMessageHandler must
 * be called before onCreateView. Tab pages report through ListStateView: show-delete messages
 * toggle the local delete bar, and refresh messages are forwarded to the external handler. Each
 * click on a delete-bar button creates a new FavouriteDeleteController over the pager, which does
 * the deleting.
 */
package com.zalvafen.video.fragment.update;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.CollectionAdapter;
import com.zalvafen.video.beans.FavoriteEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.view.TabPageIndicator;

import java.util.List;

public class FavoriteNewFragment_New extends BaseFragment
		implements View.OnClickListener, ListStateView
{
	/**
	 * 下拉刷新布局
	 */
	public ViewGroup refreshContainer;
	/**
	 * 收藏Adapter
	 */
	public CollectionAdapter adapter = null;

	private static final int requestCode = 0x103;

	private ViewPager viewPager = null;
	private TabPageIndicator tabIndicator = null;
	private FavouriteTabPager tabPager = null;

	// 内部handler与外部handler
	private Handler uiHandler = null;
	/**
	 * ACTION_REFRESH messages are forwarded here, and sendMessage uses it without a null check.
	 */
	private Handler messageHandler = null;

	/**
	 * 控制删除动作的类
	 */
	private FavouriteDeleteController actionController = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_new_favorite_new,
				container, false);
		bindViews(rootView);
		return rootView;
	}

	/**
	 * 保存外部handler
	 * 
	 * @param handler
	 */
	public void setMessageHandler(Handler handler)
	{
		this.messageHandler = handler;
	}

	/**
	 * 绑定控件
	 */
	private void bindViews(View rootView)
	{
		refreshContainer = (ViewGroup) rootView.findViewById(R.id.pull_toRefresh);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

		tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);

		// 显示线条
		viewLine = rootView.findViewById(R.id.view_line);
		viewLine.setVisibility(View.VISIBLE);
		// A 3dp divider below the tabs.
		viewLine.setBackgroundColor(Color.parseColor("#f8f8f8"));
		ViewGroup.LayoutParams params = viewLine
				.getLayoutParams();
		params.height = DensityUtils.dip2px(3);
		viewLine.setLayoutParams(params);

		// 创建一个ViewHandler
		uiHandler = new UiMessageHandler();
		// 给tabPager传入uiHandler和外部handler
		tabPager = new FavouriteTabPager(this.getChildFragmentManager(), uiHandler, messageHandler);
		viewPager.setAdapter(tabPager);
		tabIndicator.setMessageTab(true);
		tabIndicator.setIndicatorBg(R.drawable.live_interact_user_message);
		tabIndicator.setTabHeight(40);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int index)
			{

				// Changing tab leaves edit mode, so a selection never carries over to the other
				// page.
				if (actionController != null) { actionController.exitEditMode();}

				// 切换Adapter
				switch (index)
				{
					case 0:
						tabPager.switchAdapter(true);

						break;

					case 1:
						tabPager.switchAdapter(false);

						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});

		deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_del_favorite);

		// 删除选中收藏记录
		deleteSelectedButton = (Button) rootView.findViewById(R.id.btn_del_seleted_favorite);
		deleteSelectedButton .setOnClickListener(this);

		// 删除全部收藏记录
		deleteAllButton = (Button) rootView.findViewById(R.id.btn_del_all_favorite);
		deleteAllButton.setOnClickListener(this);

		// 退出编辑模式
		cancelButton = (Button) rootView.findViewById(R.id.btn_del_cancel_favorite);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	
	};


	/**
	 * 根据用户点击的按钮采取对应事件
	 */
	@Override
	public void onClick(View v)
	{

		 // A new controller is made for each click and bound to the current pager.
		 actionController = new FavouriteDeleteController(this,tabPager);

		switch (v.getId()){
		case R.id.btn_del_seleted_favorite:
			// 删除选中的收藏记录
			actionController.deleteSelected();
			break;
		case R.id.btn_del_all_favorite:
			// 删除全部收藏记录
			 new DialogFragment().setTitleDefault().setContent(getResources().getString(R.string.myfavorite_delete_dialog_content))
			 .setButton(1, getResources().getString(R.string.cancel), null)
			 .setButton(2, getResources().getString(R.string.search_delete_history), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					actionController.deleteAll();
					
				}
			}).show(getFragmentManager(), FavoriteNewFragment_New.class.getSimpleName());
			 
			break;

		case R.id.btn_del_cancel_favorite:
			// 退出编辑模式
			actionController.exitEditMode();
			break;
		// Resets the delete button's text, then toggles selecting every row.
		case R.id.btn_del_history:
			deleteSelectedButton.setText(getResources().getString(R.string.delete));
			actionController.toggleSelectAll();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示或隐藏删除布局
	 * 
	 * @param showState
	 */
	private void setVisibleState(View view, int showState)
	{
		if (showState == View.VISIBLE)
		{
			view.setVisibility(View.VISIBLE);
		} else
		{
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 通过外部handler发送状态消息
	 * 
	 * @param msgType
	 * @param showState
	 */
	private void sendMessage(int msgType, int showState)
	{
		// Message.obtain reuses a pooled message; what carries the action and arg1 the visibility.
		Message msg = Message.obtain();
		msg.what = msgType;
		msg.arg1 = showState;
		messageHandler.sendMessage(msg);
	}

	private View viewLine = null;
	private LinearLayout deleteLayout;
	private Button cancelButton;
	private Button deleteSelectedButton;
	private Button deleteAllButton;

	/**
	 * 根据消息类型处理显示状态
	 * 
	 * @param msgType
	 *            消息类型
	 * @param showState
	 *            显示or隐藏
	 */
	@Override
	public void setState(int msgType, int showState)
	{
		// Only ACTION_SHOW_DELETE is handled here and only ACTION_REFRESH is forwarded; other
		// types are ignored.
		switch (msgType)
		{
			case MessageAction.ACTION_SHOW_DELETE:
				setVisibleState(deleteLayout, showState);
				break;

			// 转发给外部handler
			case MessageAction.ACTION_REFRESH:
				sendMessage(msgType, showState);
				break;

			default:
				break;
		}

	}

	@Override
	public void resetState()
	{
		// Hides refresh through the external handler only when both tab pages show their delete
		// layout.
		if (tabPager.isAllSelected())
		{

			sendMessage(MessageAction.ACTION_REFRESH, View.GONE);
		}
	}

	/**
	 * 内部类，处理删除布局的显示状态
	 * 
	 */
	final class UiMessageHandler extends Handler
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// 控制view状态的处理
			int showState = msg.arg1;

			// 按照消息类型进行处理
			switch (msg.what)
			{
			// 控制删除布局的消息
				case MessageAction.ACTION_SHOW_DELETE:
					setVisibleState(deleteLayout, showState);
					break;
			}
		}
	}

	// 消息类型
	public static final class MessageAction
	{
		public static final int ACTION_REFRESH = 4;
		public static final int ACTION_SHOW_DELETE = 2;
	}

	public void filterFavorites(String columnId)
	{
		tabPager.getVodFragment().removeSeries(columnId);
	}

	public List<FavoriteEntity.FavoriteInfo.FavoriteBean> getFavoritesFor(String columnId)
	{
		return tabPager.getVodFragment().getEpisodes(columnId);
	}

	public CollectionAdapter getAdapter(){
		return tabPager.getCurrentAdapter();
	}
}
