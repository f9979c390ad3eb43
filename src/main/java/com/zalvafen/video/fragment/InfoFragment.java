/*
 * Shows one page of info items in one of ten layouts, chosen by the pageType argument from
 * newInstance, and fills up to four InfoView slots or a grid from an InfoEntity that must be
 * supplied through setInfoEntity before onCreateView runs. onCreateView inflates the layout and
 * wires click listeners to whichever slots the layout contains. It then trims the entity's items
 * and spreads them over the slots according to the entity's own page type. Each filled slot keeps
 * its Info as its view tag; onClick reads that tag and onItemClick reads the grid's item list, and
 * both hand the item to openContent, which passes its click data to RecommendHelper.
 */
package com.zalvafen.video.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.InfoGridAdapter;
import com.zalvafen.video.beans.Info;
import com.zalvafen.video.beans.InfoEntity;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.view.InfoView;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class InfoFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * The four slots and the grid are looked up in whichever layout was inflated, and any of them
	 * may be null when that layout lacks the id, so listener wiring and slot filling check for
	 * null before use.
	 */
	private InfoView infoView1 = null;
	private InfoView infoView2 = null;
	private InfoView infoView3 = null;
	private InfoView infoView4 = null;
	private GridView gridView = null;
	/**
	 * The data to display, read only inside onCreateView, so it must be set before the view is
	 * created; a later setInfoEntity call does not change a view already built.
	 */
	private InfoEntity infoEntity;
	/**
	 * Kept as a field so refreshView can reach it. onCreateView overwrites it only for page types
	 * 1 to 10, so any other value leaves whatever it held before, which is null on a fresh
	 * instance.
	 */
	private View contentView = null;
	/**
	 * Grid items after trimming to six. Set only in the page-type-3 branch and read by onItemClick
	 * to map a grid position to its Info.
	 */
	private List<Info> infoList;

	/**
	 * Stores pageType in the arguments bundle so it survives fragment re-creation; onCreateView
	 * reads it back to choose the layout.
	 */
	public static InfoFragment newInstance(int pageType) {
		InfoFragment f = new InfoFragment();
		Bundle args = new Bundle();
		args.putInt("pageType", pageType);
		f.setArguments(args);
		return f;
	}

	/**
	 * 刷新视图
	 */
	public void refreshView() {
		// Only redraws the view already built and does not re-read infoEntity; contentView is
		// non-null only after onCreateView has inflated a layout.
		contentView.invalidate();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout comes from the arguments, while the filling below switches on
		// infoEntity.getPageType(). The two are read separately, so which slots get filled depends
		// on the entity's type together with the ids present in the chosen layout.
		int pageType = getArguments().getInt("pageType");
		switch (pageType) {
		case 1:
			contentView = inflater.inflate(
					R.layout.info_home_content_layout_1, container, false);
			break;
		case 2:
			contentView = inflater.inflate(
					R.layout.info_home_content_layout_2, container, false);
			break;
		case 3:
			contentView = inflater.inflate(
					R.layout.info_home_content_layout_3, container, false);
			break;
		case 4:
			contentView = inflater.inflate(
					R.layout.info_home_content_layout_4, container, false);
			break;
		case 5:
			contentView = inflater.inflate(
					R.layout.info_home_content_layout_5, container, false);
			break;
		case 6:
			contentView = inflater.inflate(
					R.layout.info_home_content_layout_6, container, false);
			break;
		case 7:
			contentView = inflater.inflate(
					R.layout.info_home_content_layout_7, container, false);
			break;
		case 8:
			contentView = inflater.inflate(
					R.layout.info_home_content_layout_8, container, false);
			break;
		case 9:
			contentView = inflater.inflate(
					R.layout.info_home_content_layout_9, container, false);
			break;
		case 10:
			// Inflated with no parent, so unlike the cases above, the root element's layout_
			// attributes are not turned into layout params here.
			contentView = inflater.inflate(
					R.layout.info_home_content_layout_10, null);
			break;
		default:
			break;
		}
		// Every id is looked up in every layout, and findViewById returns null where a layout
		// lacks it; the checks below attach listeners only to views that exist.
		if (contentView != null) {
			infoView1 = (InfoView) contentView.findViewById(R.id.info_view_1);
			infoView2 = (InfoView) contentView.findViewById(R.id.info_view_2);
			infoView3 = (InfoView) contentView.findViewById(R.id.info_view_3);
			infoView4 = (InfoView) contentView.findViewById(R.id.info_view_4);
			gridView = (GridView) contentView.findViewById(R.id.info_grid_view);
			if (infoView1 != null) {
				infoView1.setOnClickListener(this);
			}
			if (infoView2 != null) {
				infoView2.setOnClickListener(this);
			}
			if (infoView3 != null) {
				infoView3.setOnClickListener(this);
			}
			if (infoView4 != null) {
				infoView4.setOnClickListener(this);
			}
			if (gridView != null) {
				gridView.setOnItemClickListener(this);
			}
		}

		// With no entity, the inflated layout is returned unfilled with its listeners set, and
		// clicks on its slots are ignored because their tags stay null.
		if (infoEntity != null) {
			List<Info> infoList = infoEntity.getData();
			// Types 1, 2, 5, 6, 8, 9 and 10 share one rule: keep at most four items, with the
			// first item that has a cover moved to the front so it can take the image slot.
			switch (infoEntity.getPageType()) {
			case 1:
			case 2:
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
				if (infoList != null && infoList.size() > 0) {
					// Trimming happens only above four items; with four or fewer, the list keeps
					// its order. Example: with six items where only the third has a cover, the
					// copy becomes [1, 2, 4, 5, 6] after removal, and the result is the third item
					// followed by the first, second and fourth.
					if (infoList.size() > 4) {
						List<Info> list = null;
						list = new ArrayList<Info>();
						Info goodInfo = null;
						infoList = new ArrayList<Info>(infoList);
						for (int i = 0; i < infoList.size(); i++) {
							Info info = infoList.get(i);
							if (!TextUtils.isEmpty(info.getCover())) {
								goodInfo = info;
								// This removes the item from a copy of the list that infoEntity
								// returned, so the entity's data keeps it; the break right after
								// keeps the loop index valid.
								infoList.remove(i);
								break;
							}
						}
						if (goodInfo == null) {
							// 如果没有cover这个节点的值，取前4个.
							infoList = infoList.subList(0, 4);
						} else {
							list.add(goodInfo);
							list.addAll(infoList.subList(0, 3));
							infoList = list;
						}
					}
					// Each item goes into the first slot whose tag is still null, so a slot's tag
					// doubles as its filled marker. An item with a cover can go only to infoView1
					// and is skipped if that slot is taken or missing. Items without a cover go to
					// infoView2, then 3, then 4, and finally to infoView1 without an image.
					for (int i = 0; i < infoList.size(); i++) {
						Info info = infoList.get(i);
						if (!TextUtils.isEmpty(info.getCover())) {
							if (infoView1 != null && infoView1.getTag() == null) {
								// 有aspect时，内容前加空格排版
								if (!TextUtils.isEmpty(info.getAspect())) {
									// 标记是有空格
									infoView1.setTag(info.getAspect());
									// Uses eleven leading spaces when an aspect is present and two
									// otherwise. The aspect string is held as the tag only briefly
									// and is replaced by the Info itself at the end of this block,
									// so a filled slot's tag is always the Info.
									infoView1
											.setContent("           "
													+ (TextUtils.isEmpty(info
															.getDescription()) ? ""
															: info.getDescription()));
								} else {
									infoView1
											.setContent("  "
													+ (TextUtils.isEmpty(info
															.getDescription()) ? ""
															: info.getDescription()));
								}
								infoView1.setImg(info.getCover());
								infoView1.setTitle(info.getTitle());
								// The source line is the origin and the time joined by five
								// spaces, with each part replaced by an empty string when missing,
								// so an item with neither still shows the five spaces.
								infoView1.setSource((TextUtils.isEmpty(info
										.getFrom()) ? "" : info.getFrom())
										+ "     "
										+ (TextUtils.isEmpty(info.getTime()) ? ""
												: info.getTime()));
								infoView1.setTag(info);
							}
						} else if (infoView2 != null && infoView2.getTag() == null) {
							if (!TextUtils.isEmpty(info.getAspect())) {
								// 标记是有空格
								infoView2.setTag(info.getAspect());
								infoView2
										.setContent("           "
												+ (TextUtils.isEmpty(info
														.getDescription()) ? ""
														: info.getDescription()));
							} else {
								infoView2
										.setContent("  "
												+ (TextUtils.isEmpty(info
														.getDescription()) ? ""
														: info.getDescription()));
							}
							infoView2.setTitle(info.getTitle());
							infoView2.setSource((TextUtils.isEmpty(info
									.getFrom()) ? "" : info.getFrom())
									+ "     "
									+ (TextUtils.isEmpty(info.getTime()) ? ""
											: info.getTime()));
							infoView2.setTag(info);
						} else if (infoView3 != null && infoView3.getTag() == null) {
							if (!TextUtils.isEmpty(info.getAspect())) {
								// 标记空格
								infoView3.setTag(info.getAspect());
								infoView3.setContent("           "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							} else {
								infoView3.setContent("  "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							}
							infoView3.setTitle(info.getTitle());
							infoView3.setSource((TextUtils.isEmpty(info
									.getFrom()) ? "" : info.getFrom())
									+ "     "
									+ (TextUtils.isEmpty(info.getTime()) ? ""
											: info.getTime()));
							infoView3.setTag(info);
						} else if (infoView4 != null && infoView4.getTag() == null) {
							if (!TextUtils.isEmpty(info.getAspect())) {
								// 标记是有空格
								infoView4.setTag(info.getAspect());
								infoView4.setContent("           "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							} else {
								infoView4.setContent("  "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							}
							infoView4.setTitle(info.getTitle());
							infoView4.setSource((TextUtils.isEmpty(info
									.getFrom()) ? "" : info.getFrom())
									+ "     "
									+ (TextUtils.isEmpty(info.getTime()) ? ""
											: info.getTime()));
							infoView4.setTag(info);
						} else if (infoView1 != null && infoView1.getTag() == null) {
							if (!TextUtils.isEmpty(info.getAspect())) {
								// 标记是有空格
								infoView1.setTag(info.getAspect());
								infoView1.setContent("           "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							} else {
								infoView1.setContent("  "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							}
							infoView1.setTitle(info.getTitle());
							infoView1.setSource((TextUtils.isEmpty(info
									.getFrom()) ? "" : info.getFrom())
									+ "     "
									+ (TextUtils.isEmpty(info.getTime()) ? ""
											: info.getTime()));
							infoView1.setTag(info);
						}
					}
				}
				break;
			// 网格
			case 3:
				if (infoList != null && infoList.size() > 0) {
					// The grid shows at most six items; with more, the first six are copied in
					// order into a new list.
					if (infoList.size() > 6) {
						List<Info> list = new ArrayList<Info>();
						// 最多显示六个格子
						int n = 0;
						for (int i = 0; i < infoList.size(); i++) {
							list.add(infoList.get(i));
							n++;
							if (n == 6) {
								break;
							}
						}
						infoList = list;

					}
				}
				// Stored in the field so that onItemClick indexes the same list the adapter shows.
				this.infoList = infoList;
				LogUtil.debug("height", container.getHeight() + "");
				// Each cell height is a third of the container height minus 10; for example, a
				// 600-pixel container gives cells of 190.
				InfoGridAdapter adapter = new InfoGridAdapter(infoList,
						getActivity().getBaseContext(),
						container.getHeight() / 3 - 10);
				gridView.setAdapter(adapter);
				break;
			// Keeps the first four items in order and places one per slot in slot order, each with
			// setImg, whether or not the item has a cover.
			case 4:
				if (infoList != null && infoList.size() > 0) {
					if (infoList.size() > 4) {
						List<Info> list = null;
						list = new ArrayList<Info>();
						// subList gives a view backed by the entity's own list, not a copy.
						list = infoList.subList(0, 4);
						infoList = list;
					}
					for (int i = 0; i < infoList.size(); i++) {
						Info info = infoList.get(i);
						if (infoView1 != null && infoView1.getTag() == null) {
							if (!TextUtils.isEmpty(info.getAspect())) {
								// 标记是有空格
								infoView1.setTag(info.getAspect());
								infoView1.setContent("           "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							} else {
								infoView1.setContent("  "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							}
							infoView1.setImg(info.getCover());
							infoView1.setTitle(info.getTitle());
							infoView1.setSource((TextUtils.isEmpty(info
									.getFrom()) ? "" : info.getFrom())
									+ "     "
									+ (TextUtils.isEmpty(info.getTime()) ? ""
											: info.getTime()));
							infoView1.setTag(info);
						} else if (infoView2 != null && infoView2.getTag() == null) {
							if (!TextUtils.isEmpty(info.getAspect())) {
								// 标记是有空格
								infoView2.setTag(info.getAspect());
								infoView2.setContent("           "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							} else {
								infoView2.setContent("  "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							}
							infoView2.setImg(info.getCover());
							infoView2.setTitle(info.getTitle());
							infoView2.setSource((TextUtils.isEmpty(info
									.getFrom()) ? "" : info.getFrom())
									+ "     "
									+ (TextUtils.isEmpty(info.getTime()) ? ""
											: info.getTime()));
							infoView2.setTag(info);
						} else if (infoView3 != null && infoView3.getTag() == null) {
							if (!TextUtils.isEmpty(info.getAspect())) {
								// 标记是有空格
								infoView3.setTag(info.getAspect());
								infoView3.setContent("           "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							} else {
								infoView3.setContent("  "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							}
							infoView3.setImg(info.getCover());
							infoView3.setTitle(info.getTitle());
							infoView3.setSource((TextUtils.isEmpty(info
									.getFrom()) ? "" : info.getFrom())
									+ "     "
									+ (TextUtils.isEmpty(info.getTime()) ? ""
											: info.getTime()));
							infoView3.setTag(info);
						} else if (infoView4 != null && infoView4.getTag() == null) {
							if (!TextUtils.isEmpty(info.getAspect())) {
								// 标记是有空格
								infoView4.setTag(info.getAspect());
								infoView4.setContent("           "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							} else {
								infoView4.setContent("  "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							}
							infoView4.setImg(info.getCover());
							infoView4.setTitle(info.getTitle());
							infoView4.setSource((TextUtils.isEmpty(info
									.getFrom()) ? "" : info.getFrom())
									+ "     "
									+ (TextUtils.isEmpty(info.getTime()) ? ""
											: info.getTime()));
							infoView4.setTag(info);
						}
					}
				}
				break;
			// Keeps only the first two items and places them in infoView1 and infoView2; slots 3
			// and 4 are never filled for this type, even if the layout has them.
			case 7:
				if (infoList != null && infoList.size() > 0) {
					if (infoList.size() > 2) {
						List<Info> list = new ArrayList<Info>();
						int n = 0;
						for (int i = 0; i < infoList.size(); i++) {
							list.add(infoList.get(i));
							n++;
							if (n == 2) {
								break;
							}
						}
						infoList = list;
					}
					for (int i = 0; i < infoList.size(); i++) {
						Info info = infoList.get(i);
						if (infoView1 != null && infoView1.getTag() == null) {
							if (!TextUtils.isEmpty(info.getAspect())) {
								// 标记是有空格
								infoView1.setTag(info.getAspect());
								infoView1.setContent("           "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							} else {
								infoView1.setContent("  "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							}
							infoView1.setImg(info.getCover());
							infoView1.setTitle(info.getTitle());
							infoView1.setSource((TextUtils.isEmpty(info
									.getFrom()) ? "" : info.getFrom())
									+ "     "
									+ (TextUtils.isEmpty(info.getTime()) ? ""
											: info.getTime()));
							infoView1.setTag(info);
						} else if (infoView2 != null && infoView2.getTag() == null) {
							if (!TextUtils.isEmpty(info.getAspect())) {
								// 标记是有空格
								infoView2.setTag(info.getAspect());
								infoView2.setContent("           "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							} else {
								infoView2.setContent("  "
										+ (TextUtils.isEmpty(info
												.getDescription()) ? ""
												: info.getDescription()));
							}
							infoView2.setImg(info.getCover());
							infoView2.setTitle(info.getTitle());
							infoView2.setSource((TextUtils.isEmpty(info
									.getFrom()) ? "" : info.getFrom())
									+ "     "
									+ (TextUtils.isEmpty(info.getTime()) ? ""
											: info.getTime()));
							infoView2.setTag(info);
						}
					}
				}
				break;
			default:
				break;
			}
		}
		// Can be null when pageType is outside 1 to 10 on a fresh instance.
		return contentView;
	}

	public void setInfoEntity(InfoEntity infoEntity) {
		this.infoEntity = infoEntity;
	}

	@Override
	public void onClick(View v) {
		String contentId;
		// Each view's tag must hold an Info by this point. A view that was never filled has a null
		// tag, so a click on it is ignored.
		if (v.getTag() == null) {
			return;
		}
		// All four slot ids are handled the same way: the tag is the Info stored when the slot was
		// filled, and its contentId and click data are forwarded.
		switch (v.getId()) {
		case R.id.info_view_1:
			contentId = ((Info) v.getTag()).getContentId();
			openContent(contentId, (Info) v.getTag());
			break;
		case R.id.info_view_2:
			contentId = ((Info) v.getTag()).getContentId();
			openContent(contentId, (Info) v.getTag());
			break;
		case R.id.info_view_3:
			contentId = ((Info) v.getTag()).getContentId();
			openContent(contentId, (Info) v.getTag());
			break;
		case R.id.info_view_4:
			contentId = ((Info) v.getTag()).getContentId();
			openContent(contentId, (Info) v.getTag());
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes this.infoList, the same trimmed list given to the grid adapter, so each
		// position matches its item.
		String contentId = infoList.get(position).getContentId();
		openContent(contentId, infoList.get(position));
	}

	/**
	 * Packs the content id with the item's click type and click parameter into a Bundle, then lets
	 * RecommendHelper.dispatchClick act on it with the current activity.
	 */
	private void openContent(String contentId, Info info) {
		Bundle bundle = new Bundle();
		bundle.putString("contentId", contentId);
		bundle.putInt("clickType", info.getClickType());
		bundle.putString("clickParam", info.getClickParam());
		RecommendHelper.dispatchClick(getActivity(), bundle);
	}

}
