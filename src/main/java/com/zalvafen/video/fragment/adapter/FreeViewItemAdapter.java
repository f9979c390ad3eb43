/*
 * Binds a list of StaticBean items into cells of the freeviewmodel345_items layout, with content
 * handling for VideoBean and RecommendData. The cover size and the two-line title limit are set
 * only when a cell is first inflated, from displayMode, columnCount and compactMode, so changing
 * those later affects only newly inflated cells. Every bind fills the image, the title, a series
 * or duration line, the VIP corner and, when rankVisible is set, a rank tag. itemType is shared
 * across binds: each VideoBean bind overwrites it, and RecommendData binds read whatever the last
 * VideoBean left.
 */
package com.zalvafen.video.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.VideoEntity;
import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.config.ImageSizes;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * @Desc 自适应模型的adapter
 */
public class FreeViewItemAdapter extends BaseListAdapter {
    /**
     * Spacing values in dp that adjustItemSize adds together. With three columns that is 2 * 6 + 8
     * + 8 = 28 dp.
     */
    private static int itemSpacing = 6;
    private static final int edgePadding = 8;
    private static final int gridPadding = 8;

    private final Context context;
    /**
     * The caller's list is held directly, so getCount and getBean always read its current
     * contents.
     */
    private List<? extends StaticBean> dataList;
    /**
     * Written only by updateSeriesUpdateFlag.
     */
    private boolean seriesUpdateFlag;
    /**
     * Click parameter of the most recently bound VideoBean. A value of 3 selects the series text
     * and 4 hides the description line.
     */
    private int itemType;
    /**
     * Read by adjustItemSize when a cell is inflated, and by getTitleForPosition on every bind.
     */
    private int columnCount = 3;
    //是否显示左上角指定
    private boolean rankVisible = false;
    /**
     * A value of 1 is the two-column cover mode and 2 is the column grid sized by adjustItemSize.
     * Any other value keeps the layout's own image size and sets no image for RecommendData items.
     */
    private int displayMode = 2;
    /**
     * When true, the description is hidden and the series line is used instead. When false, titles
     * are limited to two lines at inflation.
     */
    private boolean compactMode;//紧凑模式
    ItemHolder holderA;
    ItemHolder holderB;
    public FreeViewItemAdapter(Context context, List<? extends StaticBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public List<? extends StaticBean> getDataList() {
        return dataList;
    }

    public StaticBean getBean(int position) {
        // Returns null when the list is null or the position is at or past its end.
        if (dataList != null && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;

        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the root's layout params be created
            // for that parent without adding the view.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.freeviewmodel345_items, parent,
                    false);

            MyImageView imageView = (MyImageView) convertView.findViewById(R.id.freeview_item345_picture);
            TextView rankPositionView = (TextView) convertView.findViewById(R.id.tv_rank_list_item_position);//左上角指定

            holder = new ItemHolder();
            holder.image = imageView;
            holder.positionView=rankPositionView;
            // Padding is recorded once per inflated view, so the rank-number nudge below always
            // starts from these values.
            holder.positionPaddingLeft = rankPositionView.getPaddingLeft();
            holder.positionPaddingTop = rankPositionView.getPaddingTop();

            holder.titleView = (TextView) convertView
                    .findViewById(R.id.freeview_item345_title);
            holder.titleInvisibleView = (TextView) convertView
                    .findViewById(R.id.freeview_item345_title_invisible);
            holder.descView = (TextView) convertView
                    .findViewById(R.id.freeview_item345_text);
            holder.vipCornerView = (MyImageView) convertView
                    .findViewById(R.id.fragment_kv_iv_corner);
            holder.cornerView =(MyImageView) convertView.findViewById(R.id.item92_iv_corner);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.tabpager_index_text_color));
            holder.seriesView = (TextView) convertView.findViewById(R.id.series_update_show);

            convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            // The holder is stored on the view so that recycled views skip the lookups and the
            // sizing below.
            convertView.setTag(holder);
            //非紧凑模式下标题最多显示两行
            if (!compactMode) {
                holder.titleView.setMaxLines(2);
            }
            // Sizing happens only here at inflation, so a recycled view keeps the size chosen when
            // it was created.
            switch (displayMode) {
                //双列封面显示模式
                case 1:
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
                            .getLayoutParams();
                    // Two-column cover mode uses half the page width with a 5:3 width-to-height
                    // ratio. For example, a screen width of 1080 gives 540 by 324.
                    int imgW = StateViewManager.getInstance().getScreenWidth()
                            * 1
                            / 2;
                    int imgH = imgW * 3 / 5;
                    params.width = imgW;
                    params.height = imgH;
                    imageView.setLayoutParams(params);
                    break;
                case 2:
                    adjustItemSize(imageView);
                    break;
                default:
                    break;
            }
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        StaticBean currentBean = getBean(position);
        // The visibility is set on every bind because recycled views keep the previous state. A
        // signal of 1 shows corner number 16 and any other value hides the corner.
        switch (currentBean.getVipSignal()){
            case 1:
               holder.vipCornerView.setVisibility(View.VISIBLE);
                CornerImageLoader.getInstance().showCorner(16, holder.vipCornerView);
                break;
            default:
               holder.vipCornerView.setVisibility(View.GONE);
                break;
        }
        // These default to 0. A RecommendData item never sets dotime, so it shows no duration.
        int seriocount = 0, serioscount = 0, dotime = 0;

        String imgUrl, itemTitle, itemsubTitle = "";
        if (currentBean instanceof VideoEntity.VidoeInfo.VideoBean) {
            VideoEntity.VidoeInfo.VideoBean bean = (VideoEntity.VidoeInfo.VideoBean) currentBean;
            // This updates the shared itemType that the description branches below read.
            itemType = resolveClickParam(bean);
            // ImgM8 is preferred. TextUtils.isEmpty treats both null and "" as missing and falls
            // back to ImgM7.
            imgUrl = TextUtils.isEmpty(bean.getImgM8()) ? bean.getImgM7() : bean.getImgM8();
            holder.image.setImage(imgUrl);
            itemTitle = bean.getTitle();
            holder.titleView.setText(itemTitle + "");
            seriocount = bean.getNowseriescount();
            serioscount = bean.getSeriescount();
            dotime = bean.getLength();
            itemsubTitle = bean.getDescription();
            String time = bean.getPublishTime();

        } else if (currentBean instanceof RecommendData) {
            // Mode 1 uses the Himg fields and mode 2 the Img fields, each preferring M8 over M7.
            // Other modes leave the recycled image in place.
            switch (displayMode) {
                //双列封面显示模式
                case 1:
                    holder.image.setImage(TextUtils.isEmpty(((RecommendData) currentBean).getHimgM8()) ? ((RecommendData) currentBean).getHimgM7() : ((RecommendData) currentBean).getHimgM8());
                    break;
                case 2:
                    holder.image.setImage(TextUtils.isEmpty(((RecommendData) currentBean).getImgM8()) ? ((RecommendData) currentBean).getImgM7() : ((RecommendData) currentBean).getImgM8());
                    break;
                default:
                    break;
            }
            itemTitle = currentBean.getTitle();
            holder.titleView.setText(itemTitle + "");
            seriocount = ((RecommendData) currentBean).getNowseriescount();
            serioscount = ((RecommendData) currentBean).getSeriescount();
            itemsubTitle = ((RecommendData) currentBean).getDescription();
        }

        if (compactMode) {
            holder.descView.setVisibility(View.GONE);
                // In compact mode the series line appears only when at least one episode exists.
                // Otherwise seriesView is hidden, keeping its space as on a first bind.
                if (itemType == 3 && seriocount>0) {//专集
                    // The series label drops the last character of details_update and appends the
                    // current count and 集. Once the total is known and reached, it is replaced:
                    // current 8 of 12 gives the trimmed label plus 8集, and 12 of 12 gives 12
                    // followed by full_series.
                    String update = context.getResources().getString(R.string.details_update);
                    StringBuilder sb = new StringBuilder();
                    String seriesText = "";
                    seriesText = sb.append(update, 0, update.length() - 1)
                            .append(seriocount).append("集").toString();
                    if (serioscount > 0 && seriocount >= serioscount)
                        seriesText = serioscount + context.getResources().getString(R.string.full_series);
                    holder.seriesView.setVisibility(View.VISIBLE);
                    holder.seriesView.setText(seriesText);
            } else {
                    holder.seriesView.setVisibility(View.INVISIBLE);
            }
        } else {
            // The hidden title view gets the longest title among the cells of the same row.
            holder.titleInvisibleView.setText(getTitleForPosition(position));
            // This works like the compact series text but ends with series_name, and it shows the
            // text in descView.
            if (itemType == 3) {//专集
                String update = context.getResources().getString(R.string.details_update);
                String series = context.getResources().getString(R.string.series_name);
                StringBuilder sb = new StringBuilder();
                String seriesText = "";
                seriesText = sb.append(update, 0, update.length() - 1)
                        .append(seriocount).append(series).toString();
                if (serioscount > 0 && seriocount >= serioscount)
                    seriesText = serioscount + context.getResources().getString(R.string.full_series);
                holder.descView.setText(seriesText);
                holder.descView.setVisibility(View.VISIBLE);
            } else if (itemType == 4) {//隐藏时间
                holder.descView.setVisibility(View.GONE);
            } else {
                // A zero or negative length hides the line instead of showing a formatted zero.
                if (dotime > 0) {//有时长时显示
                    holder.descView.setText(TimeUtils.formatDuration(dotime));
                    holder.descView.setVisibility(View.VISIBLE);
                } else {
                    holder.descView.setVisibility(View.GONE);
                }
            }
        }
        //排行榜左上角指定数字
        if (isRankVisible()) {
            if (holder.positionView.getVisibility() != View.VISIBLE) {
                holder.positionView.setVisibility(View.VISIBLE);
            }
            // The text is cleared first because a recycled view may still show a number. Positions
            // 0 to 15 show only the tag image.
            holder.positionView.setText("");
            loadTagImage(position, holder.cornerView);
            // From the 17th item on, the number is drawn in text over the tag_leftup_more image:
            // position 16 shows 17.
            if (position > 15) {
                holder.positionView.setText(String.valueOf(position + 1));
                // Moves the number 2 px left and up relative to the padding the view was inflated
                // with, so a recycled view does not shift further.
                holder.positionView.setPadding(holder.positionPaddingLeft - 2
                        , holder.positionPaddingTop - 2,
                        holder.positionView.getPaddingRight(), holder.positionView.getPaddingBottom());//微调数字位置
            }
        } else {
            if (holder.positionView.getVisibility() != View.GONE) {
                holder.positionView.setVisibility(View.GONE);
            }
            // Without rank mode, a corner tag left visible by an earlier rank bind is hidden.
            if (holder.cornerView.getVisibility() == View.VISIBLE) {
                holder.cornerView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * This sets the cell width to an equal share of the screen width after the dp padding, and the
     * height keeps the 320X420 image-size ratio. With three columns, the 28 dp padding at density
     * 3 is 84 px, so a 1080 px screen gives (1080 - 84) / 3 = 332 px width. The height is 332
     * times that entry's height divided by its width. Multiplying before dividing keeps integer
     * precision.
     */
    public void adjustItemSize(View itemLayout) {
        ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
        float paddingWidth = (columnCount - 1) * itemSpacing +
                edgePadding + gridPadding;
        int padding = (int) DensityUtils.dip2px(context, paddingWidth);
        int itemWidth = (StateViewManager.getInstance().getScreenWidth() - padding) / columnCount;
        int itemHeight = ImageSizes.getImageSize("320X420").getHeight() * itemWidth /
                ImageSizes.getImageSize("320X420").getWidth();
        params.width = itemWidth;
        params.height = itemHeight;
        itemLayout.setLayoutParams(params);
    }

    /**
     * This returns the title with the most bytes among the cells sharing a row, but only for
     * display mode 2 with 3 columns or mode 1 with 2 columns; any other setup gives "". Neighbours
     * past the end of the list count as "", and any null title in the comparison gives "". Length
     * is measured with getBytes in the platform charset, so a multi-byte character outweighs an
     * ASCII one. Ties keep the current title.
     */
    private String getTitleForPosition(int position) {
        String title = "";
        String title1 = "";
        String title2 = "";
        if (displayMode == 2
                && columnCount == 3) {
            title = getBean(position).getTitle();
            // The column is position % 3. For position 4 (middle column), title2 comes from
            // position 3 and title1 from position 5.
            if (position > 0 && position % 3 == 2) {
                title1 = getBean(position - 1).getTitle();
                title2 = getBean(position - 2).getTitle();
            } else if (position > 0 && position % 3 == 1) {
                title2 = getBean(position - 1).getTitle();
                if (position + 1 < getCount())
                    title1 = getBean(position + 1).getTitle();
            } else if (position % 3 == 0) {
                if (position + 1 < getCount())
                    title1 = getBean(position + 1).getTitle();
                if (position + 2 < getCount())
                    title2 = getBean(position + 2).getTitle();
            }
            if (title != null && title1 != null && title2 != null) {
                if (title.getBytes().length < title1.getBytes().length
                        || title.getBytes().length < title2.getBytes().length) {
                    // This branch runs only when a neighbour is longer, so the result is the
                    // longer neighbour, with title2 winning a tie. For byte lengths 10, 20 and 15,
                    // all three cells return the 20-byte title.
                    return title1.getBytes().length > title2.getBytes().length ? title1 : title2;
                }
                return title;
            }
            return "";

        } else if (displayMode == 1
                && columnCount == 2) {
            // In two-column mode, an odd position is compared with the one before it, and an even
            // position with the one after it if that exists.
            if (position > 0 && position % 2 == 1) {
                title = getBean(position).getTitle();
                title1 = getBean(position - 1).getTitle();
                if (title != null && title1 != null) {
                    if (title.getBytes().length < title1.getBytes().length) {
                        return title1;
                    }
                    return title;
                }
                return "";
            } else if (position % 2 == 0) {
                title = getBean(position).getTitle();
                if (position + 1 < getCount()) {
                    title1 = dataList.get(position + 1).getTitle();
                }
                if (title != null && title1 != null) {
                    if (title.getBytes().length < title1.getBytes().length) {
                        return title1;
                    }
                    return title;
                }
                return "";
            }
        }
        return title;
    }

    /**
     * 返回第一位内容的点击参数
     */
    private int getFirstClickParam() {
        int clickParam = 0;
        if (!ListUtils.isEmpty(dataList)) {
            StaticBean recommend = getBean(0);
            if (recommend != null)
                try {
                    clickParam = Integer
                            .parseInt(recommend.getClickParam());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
        }
        return clickParam;
    }

    /**
     * 返回点击跳转参数
     */
    private int resolveClickParam(VideoEntity.VidoeInfo.VideoBean data) {
        int clickParam = 0;
        try {
            if (data.getClickParam() != null) {
                return Integer.parseInt(data.getClickParam());
            } else if (data != null) {
                int name = Integer.parseInt(data.getCategoryId());
                clickParam = RecommendHelper.resolveIconType(
                        name, data.getContentType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            data.setClickParam(String.valueOf(clickParam));
            return clickParam;
        }
        return clickParam;
    }

    /**
     * 位于第一位的是专集（类型3）时置位标记
     */
    private void updateSeriesUpdateFlag() {
        if (!ListUtils.isEmpty(dataList)) {
            StaticBean recommend = getBean(0);
            if (recommend != null) {
                int clickParam = 0;
                try {
                    clickParam = Integer.parseInt(recommend.getClickParam());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    seriesUpdateFlag = false;
                }
                if (clickParam == 3) {
                    seriesUpdateFlag = true;
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public boolean isRankVisible() {
        return rankVisible;
    }

    public void setRankVisible(boolean rankVisible) {
        this.rankVisible = rankVisible;
    }

    /**
     * Holds views looked up once per inflated cell, plus the rank view's original left and top
     * padding.
     */
    class ItemHolder {
        public MyImageView image;
        public MyImageView cornerView;
        public TextView positionView;
        public TextView titleView;
        public TextView titleInvisibleView;
        public MyImageView vipCornerView;
        public TextView descView;
        public TextView seriesView;
        public int positionPaddingLeft;
        public int positionPaddingTop;
    }

    /**
     * Affects cell width only for cells inflated after the call, but affects title grouping on the
     * next bind.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }
    private void loadTagImage(int rank, MyImageView view) {
        int imagePosTag = 0;
        switch (rank) {
            case 0:
                imagePosTag = R.drawable.tag_leftup_1;
                break;
            case 1:
                imagePosTag = R.drawable.tag_leftup_2;
                break;
            case 2:
                imagePosTag = R.drawable.tag_leftup_3;
                break;
            case 3:
                imagePosTag = R.drawable.tag_leftup_4;
                break;
            case 4:
                imagePosTag = R.drawable.tag_leftup_5;
                break;
            case 5:
                imagePosTag = R.drawable.tag_leftup_6;
                break;
            case 6:
                imagePosTag = R.drawable.tag_leftup_7;
                break;
            case 7:
                imagePosTag = R.drawable.tag_leftup_8;
                break;
            case 8:
                imagePosTag = R.drawable.tag_leftup_9;
                break;
            case 9:
                imagePosTag = R.drawable.tag_leftup_10;
                break;
            case 10:
                imagePosTag = R.drawable.tag_leftup_11;
                break;
            case 11:
                imagePosTag = R.drawable.tag_leftup_12;
                break;
            case 12:
                imagePosTag = R.drawable.tag_leftup_13;
                break;
            case 13:
                imagePosTag = R.drawable.tag_leftup_14;
                break;
            case 14:
                imagePosTag = R.drawable.tag_leftup_15;
                break;
            case 15:
                imagePosTag = R.drawable.tag_leftup_16;
                break;
            default:
                imagePosTag = R.drawable.tag_leftup_more;
                break;
        }
        if(view.getVisibility()== View.GONE){
            view.setVisibility(View.VISIBLE);
        }

        String imageUri = "drawable://"+ imagePosTag;

        Drawable drawable = StateViewManager.getInstance().getContext().getResources().getDrawable(imagePosTag);
        if (drawable != null) {
            view.setMinimumWidth(drawable.getMinimumWidth());
            view.setMinimumHeight(drawable.getMinimumHeight());
            view.setImage(imageUri);
        }
    }
}
