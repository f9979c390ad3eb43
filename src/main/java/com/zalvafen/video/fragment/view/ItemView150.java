/*
 * Shows a list of RecommendData as a two-column poster grid inside an area card. setItem parses
 * the descriptor's JSON into a LableDataStaticEntity once and caches it in the descriptor's extra,
 * so later binds of the same descriptor reuse that object. It then binds the area header and hands
 * the list to setData, which builds a fresh RecommendAdapter. A parse error, a null entity or an
 * empty list hides the sub-views and passes a formatted message to the base view instead. A grid
 * tap tags the tapped entry with a one-based event position and dispatches it.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemView150 extends BaseItemView implements AdapterView.OnItemClickListener, ItemBindable {

    private static final String TAG = "ItemView150";
    /**
     * 海报墙 最大5 列数
     */
    private static final int MAX_COLUMNS = 5;
    /**
     * 填充布局数据的数据结构
     */
    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> data;
    /**
     * 加载布局的载体
     */
    private LayoutInflater inflater;
    /**
     * 我的150的容器
     */
    private GridView gridView;
    /**
     * 填充Gridview 的Adaoyer
     */
    private RecommendAdapter adapter;
    private TextView textView;

    private int offset = 0;
    private int limit = 0;

    /**
     * 构造器
     */
    public ItemView150(Context context) {
        super(context);
    }


    /**
     * 给Gv赋值
     */
    public void setData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> data) {
        // The field is set even when the entity is null or its list is empty, but in that case the
        // grid keeps its previous adapter.
        this.data = data;
        if (data == null || ListUtils.isEmpty(data.getData())) {
            return;
        } else {
            // A new adapter is built on every call and holds the entity's own list object rather
            // than a copy.
            adapter = new RecommendAdapter(StateViewManager.getInstance().getContext(), data.getData());     //新建适配器
            gridView.setNumColumns(2);
            gridView.setAdapter(adapter);                 //设置Adatper
        }
    }


    /**
     * 如果Gv被点击了
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored when data has no list; otherwise position indexes getData() directly,
        // matching the adapter's order, and the event gets position + 1, so the first poster
        // reports 1.
        if (data == null || ListUtils.isEmpty(data.getData())){
            return;
        }else {
            //埋点
            String recEvent = this.buildEventParams(tabName, areaLabelName,
                    String.valueOf(areaCode), position + 1);
            //将埋点和数据关联
            data.getData().get(position).setRecEvent(recEvent);
            //点击时跳转数据
            data.getData().get(position).dealWithClickType(context, null, null);

        }
    }

    /**
     * 对设置的Item数据进行转化
     */
    @Override
    public void setItem(ItemDescriptor descriptor) {
        if (null != descriptor) {
            try {
                // The parsed entity is stored in the descriptor's extra, so a second bind of the
                // same descriptor casts it back instead of parsing again.
                if (descriptor.getExtra() == null) {
                    data = new Gson().fromJson(descriptor.getData(),
                            new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>() {
                            }.getType());

                    descriptor.setExtra(data);
                } else {
                    data = (LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>) descriptor.getExtra();
                }
            } catch (JsonSyntaxException e) {
                // On malformed JSON the sub-views are hidden, the view is released, and a message
                // built from the ParseError's text and network time is handed to findViewByKey.
                e.printStackTrace();
                LogUtil.error(TAG, e, e.getMessage());
                hideSubViews();
                this.release();
                ParseError volleyError = new ParseError(e);
                String errorMsg = volleyError.getMessage();
                this.findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), errorMsg, volleyError.getNetworkTimeMs()));
            }

            if (data != null) {
                // bindArea runs before the list check, so the header is bound even when the list
                // is empty.
                bindArea(parentView, data);
                if (!ListUtils.isEmpty(data.getData())) {
                    setData(data);
                } else {
                    // 空数据
                    hideSubViews();
                    // Empty or missing data hides the grid, pauses the view and passes an
                    // empty-state message naming the area code.
                    this.onPause();
                    this.findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), "areaCode=" + descriptor.getAreaCode()));
                }
            } else {
                // 空数据
                hideSubViews();
                this.onPause();
                this.findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty), "areaCode=" + descriptor.getAreaCode()));
            }

        }
    }

    /**
     * 初始化视图布局
     */
    @Override
    public void initLayout() {
        // The grid gets zero horizontal spacing and two columns here, and setData sets two columns
        // again.
        parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.view_my150view_layout, this);
        gridView = (GridView) parentView.findViewById(R.id.vm150l_gridview);                                //获取Gv
        gridView.setVisibility(VISIBLE);
        gridView.setHorizontalSpacing(0);                                                          //将左右的间隔设为0
        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(this);                                                                      //给Gv添加点击监听器
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins are 3 dp left and right and 2 dp top and bottom, converted to pixels.
        layoutParams.setMargins(DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 3),                       //控制Gv距离布局边缘的间隙
                DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 2),
                DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 3),
                DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 2));
        layoutParams.gravity = 0x11;
        gridView.setLayoutParams(layoutParams);                                                               //将Gv填充
        setParentView(this);                                                                                  //设置父布局
        setSubContentView(gridView);                                                                          //将Gv添加到子控件
    }


    /**
     * 我的150的适配器
     */
    public class RecommendAdapter extends BaseListAdapter {

        private int columnCount = 2;
        /**
         * Starts empty, so getCount is 0 before any list is given; the two-argument constructor
         * and setList replace it with the caller's list.
         */
        private List<RecommendData> items = new ArrayList<>();

        private LayoutInflater inflater;
        private Context context;

        public RecommendAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public RecommendAdapter(Context context, List<RecommendData> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = list;
        }

        /**
         * Swaps the list and calls notifyDataSetChanged so the grid redraws; setData does not use
         * this and builds a new adapter instead.
         */
        public void setList(List<RecommendData> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            if (items == null) return 0;
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null) return null;
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The item is read before the holder, so a null entry still reuses or inflates a cell
            // but leaves its old content in place.
            RecommendData data = items.get(position);
            // Cells are inflated once and their child views cached in a ViewHolder tag, so
            // recycled cells skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the root layout params of the item layout are
                // not applied.
                convertView = inflater.inflate(R.layout.fragment_recommend_view150_item, null);
                holder.imageView = (MyImageView) convertView.findViewById(R.id.fragment_recommend_view150_item_mPic);
                holder.statusView = (TextView) convertView.findViewById(R.id.fragment_recommend_view150_item_mStatus);
                holder.titleView = (TextView) convertView.findViewById(R.id.fragment_recommend_view150_item_mTitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (data != null) {
                // The poster falls back from getHimgM8 to getHimgM7 to the cover, taking the first
                // non-empty one.
                if (TextUtils.isEmpty(data.getHimgM8()) == false)
                    holder.imageView.setImage(data.getHimgM8());
                else if (TextUtils.isEmpty(data.getHimgM7()) == false)
                    holder.imageView.setImage(data.getHimgM7());
                else
                    holder.imageView.setImage(data.getCover());

                holder.titleView.setText(data.getTitle());
                // The title is forced to one line on every bind.
                holder.titleView.setLines(1);
                // The status line is shown or hidden on every bind, so a recycled cell does not
                // keep an old subscript.
                if (data.getSubscript() == null || "".equals(data.getSubscript())) {
                    holder.statusView.setVisibility(View.GONE);
                } else {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(data.getSubscript());
                }
                // Sizing runs on each bind after the content is set, recycled cells included.
                ItemLayoutHelper.applySpanWithGap(context, holder.imageView, 2, 6);
            }
            return convertView;
        }

        class ViewHolder {
            MyImageView imageView;
            TextView titleView;
            TextView statusView;
        }

    }
}
