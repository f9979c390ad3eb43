/*
 * Renders a user's interaction records (auctions, praise and guesses) as list rows whose texts,
 * icons and action button depend on a status and on a numeric type parsed from a string. getView
 * inflates or recycles a row and then takes the branch for the pair of status 1, 2 or 3 and type
 * 1–3, 4, 5 or 8. The action button can be pressed only in status 2 rows. For won auctions and
 * guess prizes it is enabled only within a window measured from the record's timestamps. The
 * static hideBidText flag is shared by every instance and hides the bid line of won auctions.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.ClaimPrizeActivity;
import com.zalvafen.video.InteractionRecordActivity;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.PersonalMyOrderActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.InteractRecordBean;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.DataHelper;

import java.text.DecimalFormat;
import java.util.List;

public class InteractRecordAdapter extends BaseListAdapter {
	private Context context;
	/**
	 * Used as given by the constructor or setRecords; getCount and getView read it directly.
	 */
	private List<InteractRecordBean> records;
	private LayoutInflater inflater;
	/**
	 * Static, so setting it affects every instance of this adapter, and it takes effect the next
	 * time rows are bound.
	 */
	static public boolean hideBidText = false;
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, the window after a won auction in which its order button is
	 * active.
	 */
	public static final long HOUR_MILLIS = 60 * 60 * 1000;

	public InteractRecordAdapter(Context context, List<InteractRecordBean> beans) {
		this.context = context;
		this.records = beans;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The branch only replaces a size of zero with zero, so the result always equals
	 * records.size().
	 */
	public int getCount() {
		int size = 0;
		if (records.size() > 0) {
			size = records.size();
		}
		return size;
	}

	/**
	 * Only swaps the reference; nothing here notifies the list, so visible rows keep their old
	 * content until a refresh is triggered elsewhere.
	 */
	public void setRecords(List<InteractRecordBean> records) {
		this.records = records;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Any exception in the body, such as parseInt on a non-numeric type, is printed, and the
		// row is returned as far as it was bound, possibly still showing a recycled record.
		try {
			// Final so that the status 2, type 8 click listener can capture the record of this
			// bind.
			final InteractRecordBean bean = records.get(position);
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				view = inflater.inflate(
						R.layout.interaction_record_item, null);
				holder = new ViewHolder();
				
				holder.titleView = (TextView) view.findViewById(R.id.interact_tv1);
				holder.subtitleView = (TextView) view.findViewById(R.id.interact_tv2);
				holder.timeView = (TextView) view.findViewById(R.id.interact_tv3);
				holder.hintView = (TextView) view.findViewById(R.id.tv_hint);
				holder.productView = (TextView) view.findViewById(R.id.interact_product);
				holder.avatarView = (ImageView) view.findViewById(R.id.user_headimg);
				holder.actionButton = (Button) view.findViewById(R.id.prize_button);
				
				view.setTag(holder);
			}

			// A null record returns the inflated or recycled row unbound, so a recycled row keeps
			// the previous record's content.
			if (bean == null) {
				return view;
			}
			// The fee is held in hundredths: 12345 becomes 123.45 and formats as "123.45".
			double price = bean.getAuctionFee() / 100.0;
			DecimalFormat df = new DecimalFormat("#.00");
			String priceStr = df.format(price);
			// "#.00" prints no integer digit for zero, so a fee of 0 first formats as ".00", which
			// this turns into "0.00".
			if(priceStr.equals(".00")){
				priceStr = "0.00";
			}
			// Built once per bind; auction rows show it in the product line while running and in
			// the subtitle once won or lost.
			String auctionStr = String.format(
					context.getString(R.string.interact_auction_des),
					bean.getActivityName(),
					priceStr);
			Log.i("zli", "bean.geStatus" + bean.getStatus());
			holder.titleView.setVisibility(View.VISIBLE);
			// Status 1 marks a running interaction; statuses other than 1, 2 and 3 match no
			// branch, so for them only the title's visibility is refreshed.
			if (bean.getStatus() == 1) {
              switch (Integer
							.parseInt(bean.getType())) {
				case 1:
				case 2:
				case 3:
					// 当 status为 1 且type 为1||2||3时，对UI进行修改
					holder.productView.setVisibility(View.VISIBLE);
					holder.productView.setText(auctionStr);

					holder.titleView.setText(context
							.getString(R.string.interact_auction_ing));
					holder.titleView.setTextColor(Color.BLACK);
					holder.subtitleView.setVisibility(View.GONE);
					holder.timeView
							.setText(com.zalvafen.video.utils.TimeUtils.formatTime(bean.getAuctionTime()));
					holder.hintView.setVisibility(View.INVISIBLE);

					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setText(context.getResources().getString(
							R.string.user_center_my_order));
					holder.actionButton.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.gray_my_oder_btn));
					holder.avatarView.setImageDrawable(context
							.getResources().getDrawable(R.drawable.bq01_down));
					break;
				case 4:
					String praiseHint = String.format(
							context.getString(R.string.interact_praise_hint),
							bean.getPraiseCount(), bean.getRanking());
					holder.titleView.setText(praiseHint);
					holder.titleView.setTextColor(Color.BLACK);
					holder.productView.setVisibility(View.GONE);
					holder.subtitleView.setVisibility(View.GONE);
					holder.timeView.setText(com.zalvafen.video.utils.TimeUtils
							.formatTime(bean.getPraiseTime()));
					holder.hintView.setVisibility(View.INVISIBLE);
					holder.actionButton.setVisibility(View.GONE);
					holder.avatarView.setImageDrawable(context
							.getResources().getDrawable(R.drawable.bq01_down));
					break;
				case 5:
					holder.titleView.setText(context.getString(R.string.interact_guess_hint));
					holder.titleView.setTextColor(Color.RED);
					holder.subtitleView.setVisibility(View.VISIBLE);
					holder.subtitleView.setText(String.format(context.getString(R.string.guess_select), bean.getGuessBean().getBlockBean().getValue()));
					holder.timeView.setText(TimeUtils.formatTime(bean.getGuessTime()));
					holder.productView.setVisibility(View.GONE);
					holder.hintView.setText(context.getString(R.string.interact_guess_hint_text));
					holder.actionButton.setVisibility(View.GONE);
					holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.bq01_down));
					holder.hintView.setVisibility(View.VISIBLE);
					break;
				case 8:
					holder.titleView.setText(context.getString(R.string.guess_unknown));
					holder.titleView.setTextColor(Color.BLACK);
					holder.subtitleView.setVisibility(View.VISIBLE);
					holder.subtitleView.setText(String.format(context.getString(R.string.guess_exponent), bean.getGuessInfo()));
					holder.timeView.setText(TimeUtils.formatTime(bean.getGuessTime()));
					holder.productView.setVisibility(View.GONE);
					holder.hintView.setVisibility(View.GONE);
					holder.actionButton.setVisibility(View.GONE);
					holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.bq01_down));
					break;
				// Types not listed here leave every view but the title as the recycled row left it.
				default:
					break;
				}

				// Runs after every status 1 type, the default included, so a button left visible
				// by a recycled row cannot be pressed.
				if (holder.actionButton != null) {
					holder.actionButton.setEnabled(false);
				}
			} else if (bean.getStatus() == 2) {
				// Status 2 marks a win; unlike statuses 1 and 3 there is no disable after this
				// switch, so every listed case sets the button's enabled state itself.
				switch (Integer
						.parseInt(bean.getType())) {
				case 1:
				case 2:
				case 3:
					holder.titleView.setText(context
							.getString(R.string.interact_auction_success));

					holder.titleView.setTextColor(Color.BLACK);
					String productStr = String.format(
							context.getString(R.string.interact_auction_product),
                            bean.getCommodityName());
					holder.subtitleView.setText(auctionStr);
					
					holder.subtitleView.setVisibility(View.VISIBLE);
					// This flag decides the final visibility and overrides the VISIBLE set just
					// above.
					if (hideBidText) {
						holder.subtitleView.setVisibility(View.GONE);
					} else {
						holder.subtitleView.setVisibility(View.VISIBLE);
					}

					holder.productView.setVisibility(View.VISIBLE);
					holder.productView.setText(productStr);

					holder.timeView.setText(com.zalvafen.video.utils.TimeUtils.formatTime(bean.getAuctionTime()));

					holder.hintView.setVisibility(View.VISIBLE);
					holder.hintView.setText(context
							.getString(R.string.pay_hint));
					holder.hintView.setTextColor(context.getResources().getColor(
							R.color.lightblue_xtysx));

					long currentTime = System.currentTimeMillis();
					// For example, an auction at 10:00 viewed at 10:30 gives 1,800,000 <
					// 3,600,000, so the button is red and enabled; at 11:00 the difference equals
					// HOUR_MILLIS and the button turns grey. A -1 from parseTime also gives grey,
					// while an auction time in the future gives a negative difference and an
					// enabled button.
					long dateEnd = com.zalvafen.video.utils.TimeUtils.parseTime(bean.getAuctionTime());
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setText(context.getResources().getString(
							R.string.user_center_my_order));

					// the order button stays active for one hour after the auction
					if (dateEnd != -1 && currentTime - dateEnd < HOUR_MILLIS) {
						holder.actionButton.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.red_btn));
						holder.actionButton.setEnabled(true);
						holder.actionButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										PersonalMyOrderActivity.class);
								context.startActivity(intent);

							}
						});
					} else {
						// No new listener is set here; whatever listener the button already has
						// stays attached, but a disabled button delivers no clicks.
						holder.actionButton.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.gray_my_oder_btn));
						holder.actionButton.setEnabled(false);
					}

					holder.avatarView.setImageDrawable(context
							.getResources().getDrawable(R.drawable.bq01));
					break;
				case 4:
					String praiseHint = String.format(
							context.getString(R.string.interact_praise_hint),
							bean.getPraiseCount(), bean.getRanking());
					holder.titleView.setText(praiseHint);
					holder.titleView.setTextColor(Color.BLACK);
					holder.subtitleView.setVisibility(View.GONE);
					holder.productView.setVisibility(View.GONE);
					holder.timeView.setText(com.zalvafen.video.utils.TimeUtils
							.formatTime(bean.getPraiseTime()));

					holder.hintView.setVisibility(View.INVISIBLE);

					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.red_btn));
					holder.actionButton.setText(context.getResources().getString(
							R.string.interact_get_prize));
					holder.actionButton.setEnabled(true);
					// Praise wins always get a red, enabled button to the order screen, with no
					// time limit.
					holder.actionButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									PersonalMyOrderActivity.class);
							context.startActivity(intent);

						}
					});
					holder.avatarView.setImageDrawable(context
							.getResources().getDrawable(R.drawable.bq01));
					break;
				case 5:
					String guessstr = String.format(
							context.getString(R.string.interact_guess_success),
							bean.getCommodityName());
					// This hides titleView, and only this branch does so. Every row sets it back
					// to VISIBLE before the status check.
					holder.titleView.setVisibility(View.GONE);
					holder.productView.setVisibility(View.VISIBLE);
					holder.productView.setText(guessstr);
					holder.productView.setTextColor(Color.BLACK);
					
					holder.subtitleView.setVisibility(View.VISIBLE);
					holder.subtitleView.setText(String.format(context.getString(R.string.guess_select), bean.getGuessBean().getBlockBean().getValue()));
					holder.timeView.setText(TimeUtils.formatTime(bean
							.getGuessTime()));
					holder.hintView.setText(context.getString(R.string.interact_guess_hint_text));
					holder.hintView.setVisibility(View.VISIBLE);
					holder.hintView.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setText(context.getString(R.string.focus_on_weixin));
					holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_btn));
					holder.actionButton.setEnabled(true);
					holder.actionButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The dialog helper takes the context as one of these two activities;
							// from any other context the tap does nothing.
							if(context instanceof LiveInteractActivity ){
								new DataHelper(context,(LiveInteractActivity) context).showWeixinDialog(null);
							}else if(context instanceof InteractionRecordActivity){
								new DataHelper(context,(InteractionRecordActivity)context).showWeixinDialog(null);
							}
							
						}
					});
					holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.bq01));
					break;
				case 8:
					holder.titleView.setText(context.getString(R.string.guess_success_new));
					holder.titleView.setTextColor(Color.RED);
					holder.productView.setVisibility(View.GONE);
					holder.subtitleView.setVisibility(View.VISIBLE);
					holder.subtitleView.setText(String.format(context.getString(R.string.guess_exponent), bean.getGuessInfo()));
					holder.timeView.setText(TimeUtils.formatTime(bean.getGuessTime()));
					holder.hintView.setText(context.getString(R.string.receive_prize_timeout));
					holder.hintView.setVisibility(View.VISIBLE);
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setText(context.getString(R.string.receive_prize));
					// the prize can be claimed for seven days after creation
					long time = TimeUtils.parseTime(bean.getCreateTime()) + 7 * 24 * 60 * 60 * 1000;
					if(time >= System.currentTimeMillis()){
						holder.hintView.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));
						holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_btn));
						holder.actionButton.setEnabled(true);
					}else{
						// When expired, the hint takes the subtitle's colour list instead of the
						// highlight colour.
						holder.hintView.setTextColor(holder.subtitleView.getTextColors());
						holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gray_my_oder_btn));
						holder.actionButton.setEnabled(false);
						
					}
					// Set in both branches, but it only fires while the button is enabled; the
					// creation time travels under the "auctionTime" key.
					holder.actionButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ClaimPrizeActivity.class);
							intent.putExtra("activityId", bean.getActivityId());
							intent.putExtra("auctionTime", bean.getCreateTime());
							context.startActivity(intent);
							
						}
					});
					holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.bq01));
					break;
				default:
					break;
				}

				

			} else if (bean.getStatus() == 3) {
				// Status 3 marks a loss; no case here sets a listener, and the check after the
				// switch disables the button for every type.
				switch (Integer
						.parseInt(bean.getType())) {
				case 1:
				case 2:
				case 3:
					holder.titleView
							.setText(context.getString(R.string.interact_auction_fail));

					holder.titleView.setTextColor(Color.BLACK);
					holder.subtitleView.setText(auctionStr);
					holder.subtitleView.setVisibility(View.VISIBLE);

					holder.timeView.setText(com.zalvafen.video.utils.TimeUtils
							.formatTime(bean.getAuctionTime()));

					holder.productView.setVisibility(View.GONE);
					holder.hintView.setVisibility(View.INVISIBLE);
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setText(context.getResources().getString(
							R.string.user_center_my_order));

					holder.actionButton.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.gray_my_oder_btn));
					holder.avatarView.setImageDrawable(context
							.getResources().getDrawable(R.drawable.bq02));
					break;
				case 4:
					String praiseHint = String.format(
							context.getString(R.string.interact_praise_hint),
							bean.getPraiseCount(), bean.getRanking());
					holder.titleView.setText(praiseHint);
					holder.titleView.setTextColor(Color.BLACK);
					holder.subtitleView.setVisibility(View.GONE);
					holder.productView.setVisibility(View.GONE);
					holder.hintView.setVisibility(View.INVISIBLE);
					holder.timeView.setText(com.zalvafen.video.utils.TimeUtils
							.formatTime(bean.getPraiseTime()));

					holder.actionButton.setVisibility(View.GONE);
					holder.avatarView.setImageDrawable(context
							.getResources().getDrawable(R.drawable.bq02));
					break;
				case 5:
					holder.titleView.setText(context.getString(R.string.interact_guess_fail));
					holder.titleView.setTextColor(Color.BLACK);
					holder.subtitleView.setVisibility(View.VISIBLE);
					holder.subtitleView.setText(String.format(context.getString(R.string.guess_select), bean.getGuessBean().getBlockBean().getValue()));
					holder.productView.setVisibility(View.GONE);
					holder.timeView.setText(TimeUtils.formatTime(bean.getGuessTime()));
					holder.hintView.setText(context.getString(R.string.interact_guess_hint_text));
					holder.hintView.setVisibility(View.VISIBLE);
					holder.actionButton.setVisibility(View.GONE);
					holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.bq02));
					break;
				case 8:
					holder.titleView.setText(context.getString(R.string.guess_fail_new));
					holder.titleView.setTextColor(Color.BLACK);
					holder.subtitleView.setVisibility(View.VISIBLE);
					holder.subtitleView.setText(String.format(context.getString(R.string.guess_exponent), bean.getGuessInfo()));
					holder.productView.setVisibility(View.GONE);
					holder.timeView.setText(TimeUtils.formatTime(bean.getGuessTime()));
					holder.hintView.setVisibility(View.VISIBLE);
					holder.hintView.setText(context.getString(R.string.interact_guess_hint_text_new));
					holder.actionButton.setVisibility(View.GONE);
					holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.bq02));
					break;
				default:
					break;
				}

				if (holder.actionButton != null) {
					holder.actionButton.setEnabled(false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;

	}

	/**
	 * Holds a row's views, found once per inflation and reused for every record bound into that
	 * row.
	 */
	class ViewHolder {
		TextView titleView;
		TextView subtitleView;
		TextView timeView;
		TextView hintView;
		TextView productView;
		ImageView avatarView;
		Button actionButton;
	}

	/**
	 * Maps type 1–5 to a display name; any other number gives an empty string, and a non-numeric
	 * type throws NumberFormatException.
	 */
	private String getTypeName(String type) {
		String typeName = "";
		switch (Integer.parseInt(type)) {
		case 1: // 竞拍
			typeName = context.getResources().getString(R.string.auction_close);
			break;
		case 2:
			typeName = context.getResources().getString(R.string.auction_helan);
			break;
		case 3: // 竞猜
			typeName = context.getResources().getString(R.string.guess_price);
			break;
		case 4:
			typeName = context.getResources().getString(R.string.praise_spree_devil);
			break;
		case 5:
			typeName = context.getResources().getString(R.string.index_guess);
		}
		return typeName;
	}
}
