/*
 * Loads watch history through VideoDataRequester.queryHistory with a fixed list of requested
 * fields, and filters it by the type string passed to load. Type "视频" keeps entries whose content
 * type is "1", and any other type keeps the rest. The filtered entries are put into the list
 * field, which is cleared before each refill, and passed to showData.
 */
package com.zalvafen.video.fragment.update;

import android.os.Handler;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.HistoryBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryLoader extends HistoryLoaderBase {
	private VideoDataRequester requestManager2;
	/**
	 * The same list instance is reused across loads and handed to showData each time.
	 */
	List<Object> list = new ArrayList<Object>();

	public HistoryLoader(Handler handler, Handler extraHandler) {
		super(handler, extraHandler);
	}

	@Override
	public void loadData(final String type) {
		requestManager2 = new VideoDataRequester();
		requestManager2.queryHistory("0", "40", new String[] { "length",
				"himgM8", "categoryId", "contenttype", "indexid", "productId",
				"parentId" }, new RequestCallback() {
			@Override
			public void onRequestSuccess(int requestCode, Object obj) {
				handleSuccess(requestCode, (BaseEntity<List<HistoryBean>>) obj);
			}

			@Override
			public void onRequestFail(int requestCode, Response response) {
				// Any failed query shows STATE_EMPTY.
				view.isStateShown(STATE_EMPTY);
			}

			@Override
			public void onPreRequest(int requestCode) {

			}

			public void handleSuccess(int requestCode,
					BaseEntity<List<HistoryBean>> entity) {
				// With a missing or empty result, the list is neither cleared nor sent. In either
				// case, isStateShown(STATE_EMPTY) follows on every success.
				if (entity != null
						&& !ListUtils.isEmpty(entity.getInfo())
						&& entity.getInfo().size() != 0) {
					list.clear();
					if ("视频".equals(type)) {
						for (HistoryBean historyBean : entity.getInfo()) {
							if ("1".equals(historyBean.getContentType())) {
								list.add(historyBean);
							}
						}
					} else {
						for (HistoryBean historyBean : entity.getInfo()) {
							if (!"1".equals(historyBean.getContentType())) {
								list.add(historyBean);
							}
						}
					}
					view.showData(list);
				}
				view.isStateShown(STATE_EMPTY);
			}
		});
	}
}
