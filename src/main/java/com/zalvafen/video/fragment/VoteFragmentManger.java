/*
 * Shows one vote activity inside a fragment. It takes the activity id and name from the type-3
 * entries of a RecommendArea, loads that activity's answers in a background task, and fills
 * whichever of three vote views matches the type of the first answer. A Handler switches between
 * the chosen vote view and an error layout whose refresh button repeats the load. Picking an
 * answer builds a small JSON body and runs a second task. That task submits it, fetches the
 * updated answers into the same view and shows a toast, with the canVote flag blocking overlapping
 * votes.
 */
package com.zalvafen.video.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.AnswerBean;
import com.zalvafen.video.beans.BaseEntity;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MusicVoteView;
import com.zalvafen.view.NorVoteView;
import com.zalvafen.view.PkVoteView;
import com.zalvafen.view.MessageToast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoteFragmentManger extends BaseFragment {

	private TextView titleName;
	private NorVoteView norVoteView;
	private PkVoteView pkVoteView;
	private MusicVoteView musicVoteView;
	private RecommendArea recommendArea;
	/**
	 * Both come from the last entry of type 3 in the area, because later matches overwrite earlier
	 * ones. They stay null when there is none, and a null activityId means no load is ever
	 * started.
	 */
	private String activityId,activityName;
	private RelativeLayout errorLayout;
	private ProgressBar loadingBar;
	private TextView errorInfoView;
	private Button refreshButton;
	// 5 = normal vote, 6 = pk vote, 7 = music vote
	private int voteType = 0;
	private boolean canVote = true;

	/**
	 * Must be called before onCreateView runs, because parseRecommendData and
	 * parseRecommendDataCount read the area without a null check.
	 */
	public void setRecommendArea(RecommendArea recommendArea) {
		this.recommendArea = recommendArea;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vote_manage, container, false);

		parseRecommendData();
		initViews(view);
		loadVoteData();

		return view;
	}

	private void parseRecommendData() {
		if(recommendArea.getData()!=null&&recommendArea.getData().size()!=0){
			for (int i = 0; i < recommendArea.getData().size(); i++) {
				if(recommendArea.getData().get(i).getType()==3){
					activityId = recommendArea.getData().get(i).getContent();
					activityName = recommendArea.getData().get(i).getActivityname();
				}
			}
		}
	}

	/** How many entries of the area are votes (type 3). */
	private int parseRecommendDataCount() {
		int count = 0;
		if (recommendArea.getData() != null) {
			for (int i = 0; i < recommendArea.getData().size(); i++) {
				if (recommendArea.getData().get(i).getType() == 3) {
					count++;
				}
			}
		}
		return count;
	}

	private void loadVoteData() {
		// Without an activity id nothing is requested, so neither the loading bar nor the error
		// view appears. The refresh button goes through the same guard.
		if (activityId != null) {
			LoadVoteTask loadTask = new LoadVoteTask();
			loadTask.execute(activityId);
		}
	}

	/**
	 * Loads the answers for one activity id. The parsed entity goes to onPostExecute, while
	 * voteType and message 1 are set from the background thread as soon as parsing succeeds.
	 */
	public class LoadVoteTask extends AsyncTask<String, Integer, BaseEntity<List<AnswerBean>>> {

		@Override
		protected void onPreExecute() {
			loadingBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected BaseEntity<List<AnswerBean>> doInBackground(String... arg) {
			String aid = arg[0];
			BaseEntity<List<AnswerBean>> entity = null;
			try {
				String msg = new HttpActions2(getActivity()).getActivityVoteInfo(getActivity(), aid);
				if (!TextUtils.isEmpty(msg)) {
					Gson gson = new Gson();
					entity = gson.fromJson(msg, new TypeToken<BaseEntity<List<AnswerBean>>>() {
					}.getType());
					if (entity != null) {
						List<AnswerBean> list = entity.getInfo();
						if (list != null && list.size() > 0) {
							AnswerBean bean = list.get(0);
							// The type of the first answer decides the view for the whole
							// activity. With no answers voteType keeps its earlier value, which is
							// 0 on a first load.
							voteType = bean.getType();
						}
						// Sent for any parsed entity whatever its code, so a response with a
						// nonzero code leads to both message 1 and, from onPostExecute, message 2.
						handler.sendEmptyMessage(1);
					}
				}
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
				entity = null;
			}
			// An empty response or an ApiException leaves entity null, and JsonParseException
			// clears it explicitly, so onPostExecute receives null in all three cases.
			return entity;
		}

		protected void onPostExecute(BaseEntity<List<AnswerBean>> entity) {
			// Only code 0 fills the view. For a null entity the loading bar is not hidden here;
			// only the error message is sent.
			if (entity != null && entity.getCode() == 0) {
				loadingBar.setVisibility(View.GONE);
				showVoteData(entity);
			} else {
				if (entity != null) {
					loadingBar.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(2);
			}
			super.onPostExecute(entity);
		}

	}

	private void initViews(View view) {
		view.findViewById(R.id.fragment_recommend_custom_title_layout).setVisibility(View.VISIBLE);
		titleName = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_name);
		// The title view is made visible only when an activity name was found; setText still runs
		// with a null name.
		if(activityName!=null){
			titleName.setVisibility(View.VISIBLE);
		}
		titleName.setText(activityName);
		errorLayout = (RelativeLayout) view.findViewById(R.id.tv_error_vote);
		loadingBar = (ProgressBar) view.findViewById(R.id.vote_data_loading);
		refreshButton = (Button) view.findViewById(R.id.vote_refresh_btfree);
		errorInfoView = (TextView) view.findViewById(R.id.vote_NewErrInfo);
		norVoteView = (NorVoteView) view.findViewById(R.id.vote_nor_view);
		pkVoteView = (PkVoteView) view.findViewById(R.id.vote_pk_view);
		musicVoteView = (MusicVoteView) view.findViewById(R.id.vote_music_view);
	}

	private void showVoteData(BaseEntity<List<AnswerBean>> entity) {
		// Dispatches on voteType as set from the first answer. Values other than 5, 6 and 7 set
		// neither data nor a listener.
		switch (voteType) {
		case 5:
			// The count of type-3 entries in the area is passed only to the normal vote view.
			norVoteView.setVoteData(entity,parseRecommendDataCount());
			norVoteView.setVoteClickListener(new NorVoteView.OnVoteClickListener() {

				@Override
				public void onVote(AnswerBean.Answer answer) {
					// requireLogin gates every vote, and a null answer from the view is ignored.
					if (CommonUtils.requireLogin(getActivity())) {
						if (answer != null) {
							submitVote(activityId, 5, 0, answer);
						}
					}
				}
			});
			break;
		case 6:
			pkVoteView.setVoteData(entity);
			pkVoteView.setVoteClickListener(new PkVoteView.OnVoteClickListener() {

				@Override
				public void onVotePositive(AnswerBean.Answer answer) {
					if (CommonUtils.requireLogin(getActivity())) {
						if (answer != null) {
							// For pk votes the third argument marks the side: 0 for the positive
							// option and 1 for the negative one. It later selects the success
							// toast.
							submitVote(activityId, 6, 0, answer);
						}
					}
				}

				@Override
				public void onVoteNegative(AnswerBean.Answer answer) {
					if (CommonUtils.requireLogin(getActivity())) {
						if (answer != null) {
							submitVote(activityId, 6, 1, answer);
						}
					}
				}
			});
			break;
		case 7:
			musicVoteView.setVoteData(entity);
			musicVoteView.setVoteClickListener(new MusicVoteView.OnVoteClickListener() {

				@Override
				public void onVote(AnswerBean.Answer answer) {
					if (CommonUtils.requireLogin(getActivity())) {
						if (answer != null) {
							submitVote(activityId, 7, 0, answer);
						}
					}
				}
			});
			break;
		}
	}

	/**
	 * canVote keeps a second vote from starting while one is in flight. It is reset when the
	 * task returns its result, whether null or not.
	 */
	private void submitVote(String activityId, int type, int pkAnswerId, AnswerBean.Answer ans) {
		if (canVote) {
			canVote = false;
			// The answer's own id is sent as the answer id, with its question id alongside, in the
			// JSON built below.
			int answerParentId = ans.getId();
			int question = ans.getQuestionID();
			String voteInfo = buildVoteJson(question, answerParentId);
			Bundle bundle = new Bundle();
			bundle.putString("activityid", activityId);
			bundle.putString("voteinfo", voteInfo);
			SubmitVoteTask voteTask = new SubmitVoteTask(type, pkAnswerId);
			voteTask.execute(bundle);
		}
	}

	/**
	 * Example: questionId 12 and answerId 34 give {"vote":[{"anwserID":34,"questionID":12}]}.
	 */
	private String buildVoteJson(int questionId, int answerId) {
		JSONObject voteJson = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			JSONObject object = new JSONObject();
			object.put("anwserID", answerId);
			object.put("questionID", questionId);
			array.put(object);
			voteJson.put("vote", array);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return voteJson.toString();
	}

	private class SubmitVoteTask extends AsyncTask<Bundle, Integer, Bundle> {

		/**
		 * voteType here shadows the fragment field of the same name, so the switches in this task
		 * use the type passed to the constructor. optionIndex is the pk side, 0 or 1.
		 */
		private int voteType, optionIndex;

		public SubmitVoteTask(int voteType, int optionIndex) {
			super();
			this.voteType = voteType;
			this.optionIndex = optionIndex;
		}

		@Override
		protected Bundle doInBackground(Bundle... params) {
			Bundle bundle = params[0];
			Bundle result = null;
			try {
				String msg = new HttpActions2(getActivity()).submitVote(getActivity(), bundle);
				// result is kept even if the refresh below throws, so a successful submit still
				// reaches onVoteSubmitted with its code and message.
				result = parseVoteResult(msg);

				if (result != null && result.getInt("code") == 0) {

					// After a successful vote the answers are fetched again and handed to
					// setChangedData of the view that matches the task's own type.
					String reString = new HttpActions2(getActivity()).getActivityVoteInfo(getActivity(),
							bundle.getString("activityid"));
					Logger.debug("tbp", "msg=" + reString);

					if (!TextUtils.isEmpty(reString)) {
						Gson gson = new Gson();
						BaseEntity<List<AnswerBean>> entity = gson.fromJson(reString,
								new TypeToken<BaseEntity<List<AnswerBean>>>() {
								}.getType());
						if (entity != null) {
							switch (voteType) {
							case 5:
								norVoteView.setChangedData(entity);
								break;
							case 6:
								pkVoteView.setChangedData(entity);
								break;
							case 7:
								musicVoteView.setChangedData(entity);
								break;
							}
						}
					}
				}
			} catch (ApiException ex) {
				ex.printStackTrace();
			} catch (JsonParseException ex) {
				ex.printStackTrace();
			}

			return result;
		}

		/**
		 * A null result means an empty or unreadable response. Only that case cancels the task, and
		 * canVote is then reset.
		 */
		protected void onVoteSubmitted(Bundle data) {
			if (data == null) {
				canVote = true;
				cancel(true);
			} else if (getActivity() == null) {
				canVote = true;
			} else {
				int code = data.getInt("code");
				// Code 0 counts as success. Otherwise the server's msg is shown, which is null
				// when the response carried none.
				boolean success = code == 0;
				String msg = data.getString("msg");
				String okString = getActivity().getResources().getString(R.string.ok);
				switch (voteType) {
				case 5:
					if (success) {
						norVoteView.onVoteSuccess();
						new MessageToast(getActivity())
								.show(getActivity().getResources().getString(R.string.vote_normal_success), 0);
					} else {
						new MessageToast(getActivity()).show(msg, 0);
					}
					break;
				case 6:
					if (success) {
						// Both sides call onVoteSuccess on the pk view and differ only in the
						// toast text. An optionIndex other than 0 or 1 shows nothing.
						if (optionIndex == 0) {
							pkVoteView.onVoteSuccess();
							new MessageToast(getActivity())
									.show(getActivity().getResources().getString(R.string.vote_pk_success_pos), 0);
						} else if (optionIndex == 1) {
							pkVoteView.onVoteSuccess();
							new MessageToast(getActivity())
									.show(getActivity().getResources().getString(R.string.vote_pk_success_neg), 0);
						}
					} else {
						new MessageToast(getActivity()).show(msg, 0);
					}
					break;
				case 7:
					if (success) {
						musicVoteView.onVoteSuccess();
						new MessageToast(getActivity())
								.show(getActivity().getResources().getString(R.string.vote_music_success), 0);
					} else {
						new MessageToast(getActivity()).show(msg, 0);
					}
					break;
				}
				// Reached for every type, including ones with no matching case, so the next vote
				// can start.
				canVote = true;
			}
		}

		@Override
		protected void onPostExecute(Bundle result) {
			onVoteSubmitted(result);
		}
	}

	/**
	 * Returns null for an empty message, for malformed JSON, or for JSON missing "code".
	 */
	private Bundle parseVoteResult(String msg) {
		// Example: {"code":0,"msg":"done"} yields code 0 and msg "done". {"code":3} yields code 3
		// and a null msg, since optString is given null as its fallback.
		Bundle bundle = null;
		if (TextUtils.isEmpty(msg)) {
			return bundle;
		}
		bundle = new Bundle();
		JSONTokener jsonTokener = new JSONTokener(msg);
		try {
			JSONObject jsonObject = new JSONObject(jsonTokener);
			int code = jsonObject.getInt("code");
			String dialogContentString = jsonObject.optString("msg", null);
			bundle.putInt("code", code);
			bundle.putString("msg", dialogContentString);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return bundle;
	}

	private void showVoteView() {
		if (voteType == 6) {
			pkVoteView.setVisibility(View.VISIBLE);
		} else if (voteType == 5) {
			norVoteView.setVisibility(View.VISIBLE);
		} else {
			// Any type other than 5 or 6, including 0 when no answers came back, is rewritten to 7
			// to match the music view being shown.
			voteType = 7;
			musicVoteView.setVisibility(View.VISIBLE);
		}
	}

	private void showErrorView() {
		errorLayout.setVisibility(View.VISIBLE);
		// The same black_data_null text is shown for every kind of load failure.
		errorInfoView.setText(getActivity().getResources().getString(R.string.black_data_null));
		// The listener is set again on each error. Each click hides the layout and repeats the
		// load through loadVoteData.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorLayout.setVisibility(View.GONE);
				loadVoteData();
			}
		});
	}

	/**
	 * Message 1 shows the vote view chosen by voteType and message 2 shows the error layout;
	 * LoadVoteTask sends both.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// vote
				showVoteView();
				break;
			case 2:
				showErrorView();
				break;
			}
		};
	};
}
