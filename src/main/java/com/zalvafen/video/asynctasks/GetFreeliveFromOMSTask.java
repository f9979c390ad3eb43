/*
 * Loads the free live programme list and the free product id list from two OMS index paths and
 * stores each entry in a local table through LiveProgramDao and FreeProductDao. Both indexes are
 * fetched before any parsing. An ApiException from either request therefore stops the task before
 * a single row is written, and the live programme table is then cleared unless the code is 926.
 * Nothing is returned to the UI: doInBackground always yields null and onPostExecute only calls
 * super.
 */
package com.zalvafen.video.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.video.json.JsonParser;
import com.zalvafen.video.beans.FreeProductIdListEntity;
import com.zalvafen.video.beans.LiveListEntity;
import com.zalvafen.video.beans.ProgramEntity;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.database.LiveProgramDao;
import com.zalvafen.video.database.FreeProductDao;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;

import java.util.ArrayList;

public class GetFreeliveFromOMSTask extends AsyncTask<Bundle, Integer, Bundle> {

	private final String TAG = GetFreeliveFromOMSTask.class.getSimpleName();
	Context context;

	public GetFreeliveFromOMSTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Bundle doInBackground(Bundle... params) {

		try {
			// The two paths differ in their leading slash. Both are passed to getOmsIndexByPath exactly
			// as written.
			String resultFreeLiveId = new HttpActions2(context)
					.getOmsIndexByPath(context,"/clt4/home/clt4/zb/zblb/index.json");
			String resultFreeProductId = new HttpActions2(context)
					.getOmsIndexByPath(context, "clt4/home/clt4/qt/mfpid/index.json");
			Logger.verbose(TAG, "resultFreeLiveId = " + resultFreeLiveId);
			Logger.verbose(TAG, "resultFreeProductId = " + resultFreeProductId);

			ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo> liveprogramidlist = null;
			ArrayList<FreeProductIdListEntity.FreeProductItem> FreeProductlist = null;
			// An empty or null live reply skips this block, and the live table is left as it is.
			if (!TextUtils.isEmpty(resultFreeLiveId)) {// 说明搜到直播节目
				LiveListEntity mlivelistentity = JsonParser.getInstance()
						.parseLiveList(resultFreeLiveId);
				Logger.verbose(TAG, mlivelistentity.toString());
				liveprogramidlist = new ArrayList<ProgramEntity.ProgramVideoBean.ProgramVideo>();
				liveprogramidlist.addAll(mlivelistentity.getData());
				for (int i = 0; i < liveprogramidlist.size(); i++) {
					Bundle programbundle = new Bundle();
					programbundle.putString("liveId",
							liveprogramidlist.get(i).getContentId());
					// Appending "" turns a null title or free live id into the text "null" rather
					// than a missing value; the content id is stored as returned.
					programbundle
							.putString("title", liveprogramidlist.get(i).getTitle()
									+ "");
					programbundle.putString("freeliveId",
							liveprogramidlist.get(i).getFreeLiveId() + "");
					LiveProgramDao.insert(context, programbundle);
				}

			}

			// This block is handled independently of the live list, so an empty product reply
			// leaves the product table untouched even when live rows were just inserted.
			if (!TextUtils.isEmpty(resultFreeProductId)) {
				FreeProductIdListEntity FreeProductlistentity = JsonParser
						.getInstance().parseFreeProductList(resultFreeProductId);
				Logger.verbose(TAG, FreeProductlistentity.toString());
				FreeProductlist = new ArrayList<FreeProductIdListEntity.FreeProductItem>();
				FreeProductlist.addAll(FreeProductlistentity.getData());

				for (int i = 0; i < FreeProductlist.size(); i++) {
					Bundle FreeProductbundle = new Bundle();
					FreeProductbundle.putString("productId",
							FreeProductlist.get(i).getFreeProductid());
					FreeProductbundle.putString("productName",
							FreeProductlist.get(i).getFreeProductName() + "");
					// One insert per item, so a reply with three products writes three rows
					// through FreeProductDao.
					FreeProductDao.insert(context, FreeProductbundle);
				}

			}

		} catch (ApiException e) {
			e.printStackTrace();
			// Only ApiException is caught here, and the product table is not cleared for any code.
			if(926 != e.getCode()){
				LiveProgramDao.clear(context);// 错误码不是926时清空直播节目表
			}
		}

		// Always null; callers see the outcome only through the two tables.
		return null;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
