/*
 * A ViewPager that loops its pages by wrapping the given adapter in LoopPagerAdapterWrapper, which
 * adds ten million virtual pages and maps each virtual index to a real one by (position - 1) mod
 * count. Callers use only real indices: setCurrentItem adds one to reach the virtual page, while
 * getCurrentItem and the forwarded listener callbacks map back. An internal page listener,
 * installed through the superclass, jumps without animation from the outermost virtual pages to a
 * twin of the same real page. Two banner adapters and a scaling page transformer sit alongside it.
 */
package com.zalvafen.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;
import com.wbtech.bi.BiAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *@功能描述 福利Banner滑动组件
 */
public class LoopViewPager extends ViewPager {
    private static final boolean DEBUG = false;
    private static final String TAG = LoopViewPager.class.getCanonicalName();

    private LoopPagerAdapterWrapper adapterWrapper;
    private boolean boundaryCaching = false;
    /**
     * The caller's listener; internalPageListener calls it with real indices.
     */
    ViewPager.OnPageChangeListener userPageListener;
    private OnPageChangeListener internalPageListener = new OnPageChangeListener() {
        // Offset from the previous scroll callback. Two zero offsets in a row mean the pager is
        // resting on a page.
        private float lastPositionOffset = -1;
        // Last real index passed to the caller, so onPageSelected fires once per real page even
        // when the pager jumps between virtual twins of it.
        private float lastSelectedPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = adapterWrapper.getRealPosition(position);
            if (lastSelectedPosition != realPosition) {
                lastSelectedPosition = realPosition;
                if (userPageListener != null) {
                    userPageListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Dispatch scroll events from wrapped position.
            if (adapterWrapper != null) {
                int realPosition = adapterWrapper.getRealPosition(position);
                if (positionOffset == 0
                        && lastPositionOffset == 0
                        && (position == 0 || position == adapterWrapper.getCount() - 1)) {
                    // When resting on virtual page 0 or the last virtual page, this jumps without
                    // animation to the twin of the same real page. With 3 real pages, page 0 maps
                    // to real 2, and setCurrentItem moves to virtual 3.
                    setCurrentItem(realPosition, false);
                }
                position = realPosition;
            }
            lastPositionOffset = positionOffset;
            if (userPageListener != null) {
                // On the last real page, offsets are not passed on. Past halfway the caller sees
                // page 0 at offset 0; otherwise it sees the last page at offset 0.
                if (position != (adapterWrapper.getRealCount() - 1)){
                    userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {//limit for 滚到边界，再无页滚动
                    if (positionOffset > .5) {
                        userPageListener.onPageScrolled(0, 0, 0);
                    } else {
                        userPageListener.onPageScrolled(position, 0, 0);
                    }
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (adapterWrapper != null) {
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = adapterWrapper.getRealPosition(position);

                // Makes the same boundary jump as onPageScrolled, triggered when scrolling stops
                // and based on the raw virtual index from the superclass.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && (position == 0 || position == adapterWrapper.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }
            if (userPageListener != null) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        registerInternalListener();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerInternalListener();
    }

    /**
     * Goes through the superclass because this class's setOnPageChangeListener only stores the
     * caller's listener.
     */
    private void registerInternalListener() {
        super.setOnPageChangeListener(internalPageListener);
    }

    /**
     * Static form of the wrapper's mapping. Virtual 0 gives count - 1, and virtual 1 to count give
     * 0 to count - 1; for example, count 3 maps 0, 1 and 4 to 2, 0 and 0. For a position of 1 or
     * more, count must be nonzero or the modulo throws.
     */
    public static int getRealPosition(int position, int count) {
        int modulo = position - 1;

        if (modulo < 0) {
            modulo += count;
        } else {
            modulo %= count;
        }

        return modulo;
    }

    /**
     * If set to true, the boundary views (i.e. first and last) are cached instead of destroyed
     *
     * @param flag
     */
    public void setBoundaryCaching(boolean flag) {

        // Stored so that wrappers built by later setAdapter calls get the flag; an existing
        // wrapper is updated at once.
        boundaryCaching = flag;

        if (adapterWrapper != null)
            adapterWrapper.setBoundaryCaching(flag);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        LogUtil.debug(TAG, adapter.toString());
        adapterWrapper = new LoopPagerAdapterWrapper(adapter);
        adapterWrapper.setBoundaryCaching(boundaryCaching);
        super.setAdapter(adapterWrapper);

        // Starts on real page 0, which setCurrentItem turns into virtual page 1.
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter, not the wrapper, or null before setAdapter.
        return adapterWrapper != null ? adapterWrapper.getRealAdapter() : adapterWrapper;
    }

    @Override
    public int getCurrentItem() {
        // Real index of the shown page, or 0 when no adapter is set.
        return adapterWrapper != null ? adapterWrapper.getRealPosition(super.getCurrentItem()) : 0;
    }

    /**
     * Raw virtual index, for example 1 for real page 0 right after setAdapter.
     */
    public int getCurrentViewPagerItem() {
        return super.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // item is a real index. The wrapper is dereferenced, so this needs setAdapter to have run
        // first.
        item = adapterWrapper.toWrappedPosition(item);
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Compares real indices and scrolls smoothly only when the page actually changes.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Leaves the internal listener installed; the given listener is called from it with real
        // indices.
        userPageListener = listener;
    }

    /**
     * The adapter the pager actually sees, which maps every virtual position onto the real
     * adapter's pages. With boundary caching on, pages at virtual 1 and realCount are kept when
     * removed and handed back on the next request instead of being destroyed and rebuilt.
     */
    public static class LoopPagerAdapterWrapper extends PagerAdapter {
        /**
         * Cached boundary pages, keyed by virtual position.
         */
        private SparseArray<CachedItem> cachedItems = new SparseArray<CachedItem>();
        private boolean boundaryCaching;
        private PagerAdapter adapter;

        LoopPagerAdapterWrapper(PagerAdapter adapter) {
            this.adapter = adapter;
            // Changes reported by the real adapter propagate here, so the pager recounts and the
            // boundary cache is dropped.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    LoopPagerAdapterWrapper.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemPosition(Object object) {
            // The real adapter decides. The banner adapters below always answer POSITION_NONE, so
            // every page is rebuilt after a data change.
            return adapter.getItemPosition(object);
        }

        void setBoundaryCaching(boolean flag) {
            boundaryCaching = flag;
        }

        @Override
        public void notifyDataSetChanged() {
            // Drops cached boundary pages so that a page built from old data is not handed back.
            cachedItems = new SparseArray<CachedItem>();
            super.notifyDataSetChanged();
        }

        /**
         * Inverse of toWrappedPosition for real indices. With 3 real pages, virtual 0 gives 2,
         * virtual 1 gives 0 and virtual 5 gives 1. An empty adapter maps everything to 0.
         */
        int getRealPosition(int position) {
            int realCount = getRealCount();
            if (realCount == 0)
                return 0;

            int realPosition = (position - 1) % realCount;
            if (realPosition < 0)
                realPosition += realCount;

            return realPosition;
        }

        private int getFirstPosition() {
            return 1;
        }

        private int getLastPosition() {
            // Virtual index of the last real page, which equals realCount. With 3 real pages, the
            // boundary pages are virtual 1 and 3.
            return getFirstPosition() + getRealCount() - 1;
        }

        @Override
        public int getCount() {
            // Pads with ten million extra virtual pages so swiping right seldom reaches the end.
            // Page 0 and the last page are still reached and jumped back from. An empty adapter has no pages.
            int realCount = adapter.getCount();
            // For example, 3 real pages give 10,000,003 virtual pages, indices 0 to 10,000,002.
            return realCount == 0 ? 0 : realCount + 2 * 5000000;
        }

        public int getRealCount() {
            return adapter.getCount();
        }

        public PagerAdapter getRealAdapter() {
            return adapter;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int virtualPosition = position;

            // Fragment-based adapters receive the virtual position unchanged; all others receive
            // the real index.
            if (adapter instanceof FragmentPagerAdapter
                    || adapter instanceof FragmentStatePagerAdapter)
                // do nothing
                ;
            else
                position = getRealPosition(position);

            // A page cached by destroyItem at this same virtual position is taken out of the cache
            // and returned, instead of asking the real adapter for a new one.
            if (boundaryCaching) {
                CachedItem cachedItem = cachedItems.get(virtualPosition);
                if (cachedItem != null) {
                    cachedItems.remove(virtualPosition);
                    return cachedItem.object;
                }
            }

            return adapter.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int firstPosition = getFirstPosition();
            int lastPosition = getLastPosition();

            int virtualPosition = position;

            if (adapter instanceof FragmentPagerAdapter
                    || adapter instanceof FragmentStatePagerAdapter) {
                // do nothing
            } else {
                position = getRealPosition(position);
            }

            // Only virtual positions 1 and realCount are cached, and only while caching is on.
            // Every other page goes to the real adapter's destroyItem.
            if (boundaryCaching
                    && (virtualPosition == firstPosition || virtualPosition == lastPosition)) {
                cachedItems.put(virtualPosition, new CachedItem(container, position, object));
            } else
                adapter.destroyItem(container, position, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public void restoreState(Parcelable bundle, ClassLoader classLoader) {
            adapter.restoreState(bundle, classLoader);
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Passes the virtual position unchanged, unlike instantiateItem and destroyItem.
            adapter.setPrimaryItem(container, position, object);
        }

        public int toWrappedPosition(int position) {
            // Maps a real index to a virtual one: real 0 is virtual 1, the page just after virtual
            // page 0.
            return position + 1;
        }

        /**
         * Holds what destroyItem received for a cached boundary page; instantiateItem reads back
         * only object.
         */
        static class CachedItem {
            ViewGroup container;
            int position;
            Object object;

            public CachedItem(ViewGroup container, int position, Object object) {
                this.container = container;
                this.position = position;
                this.object = object;
            }
        }

    }

    /**
     * 福利的Banner专用
     */
    public static class WelfareAdapter extends PagerAdapter {
        /**
         * Pages follow this list in order. A page's position is its index here and is stored on
         * its image as the tag the click handler reads.
         */
        private List<RecommendData> items = new ArrayList<RecommendData>();
        private Context context;
        /**
         * These values feed the label logged with each banner tap.
         */
        protected String sourceTag;
        protected String pageName;
        protected int sectionIndex;
        protected String sectionName;

        public WelfareAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces items with the list's elements, and an empty list clears all pages. Either way
         * notifyDataSetChanged runs, which reaches LoopPagerAdapterWrapper through its observer.
         */
        public void setData(List<RecommendData> list) {
            if (list.size() <= 0) {
                items.clear();
                this.notifyDataSetChanged();
                return;
            }
            items.clear();
            items.addAll(list);
            this.notifyDataSetChanged();
        }
        public void setSourceTag(String tag) {
            this.sourceTag = tag;
        }
        public void setPageName(String name) {
            this.pageName = name;
        }
        public void setSectionIndex(int index) {
            this.sectionIndex = index;
        }
        public void setSectionName(String name) {
            this.sectionName = name;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("mmmm",  "instantiateItem: "+position);
            String picUrl = items.get(position).getCover();
            String titleStr = items.get(position).getSubscript();
            // With a null root the attach flag has no effect; container.addView below attaches the
            // view instead.
            View view =  LayoutInflater.from(context).inflate(R.layout.item144_image_layout, null, true);
            ItemHolder holder = new ItemHolder(view, position);
            bindItem(holder, picUrl,titleStr);
            // Corner badge type from the item, or 0 when the entry is null.
            int userType = 0;
            if (items.get(position) != null) {
                userType = items.get(position).getCornerNum();
            }
            CornerImageLoader.getInstance().showCorner(userType, holder.cornerImage);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The page's view itself is the key object, which isViewFromObject matches by
            // identity.
            return view;
        }

        private void bindItem(ItemHolder holder, final String url,  String titleStr) {
            holder.image.setImage(url);
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This local url shadows the image URL parameter. It holds the content id when
                    // present, otherwise the click parameter, otherwise empty. For example, a tap
                    // on index 2 logs position 3 in the label, followed by a comma and this value.
                    String url = "";
                    if (!StringUtils.isEmpty(items.get((Integer) v.getTag()).getContentId())) {
                        url = items.get((Integer) v.getTag()).getContentId();
                    } else if (!StringUtils.isEmpty(items.get((Integer) v.getTag()).getClickParam())) {
                        url = items.get((Integer) v.getTag()).getClickParam();
                    }
                    BiAgent.onEvent(ActivityStack.getInstance().getTopActivity(), "rec_clk2", CommonUtils.buildClickLabel(sourceTag, pageName, sectionName, sectionIndex + "", ((Integer) v.getTag()) + 1) + "," + url, 1);
                    items.get((Integer) v.getTag()).dealWithClickType(context);
                }
            });

            // The title shows only for a non-empty subscript; otherwise GONE removes it from the
            // layout.
            if (!TextUtils.isEmpty(titleStr)) {
                holder.titleText.setText(titleStr);
                holder.titleText.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setVisibility(View.GONE);
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so after setData the pager destroys and re-creates
            // each page.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        class ItemHolder {
            MyImageView image;
            TextView titleText;
            MyImageView cornerImage;
            ItemHolder(View view, int position) {
                image = (MyImageView) view.findViewById(R.id.image);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // onClick reads this position tag to find the tapped item.
                image.setTag(position);
                titleText = (TextView) view.findViewById(R.id.text);
                cornerImage = (MyImageView) view
                        .findViewById(R.id.item144_iv_corner);
                view.setTag(this);
            }
            public void release() {

            }
        }
    }



    /**
     * Works like WelfareAdapter with the same layout and click logging, but binds no subscript
     * title, so the title view keeps whatever the layout gives it.
     */
    public static class Welfare138Adapter extends PagerAdapter {
        private List<RecommendData> items = new ArrayList<RecommendData>();
        private Context context;
        protected String sourceTag;
        protected String pageName;
        protected int sectionIndex;
        protected String sectionName;

        public Welfare138Adapter(Context context) {
            this.context = context;
        }

        public void setData(List<RecommendData> list) {
            if (list.size() <= 0) {
                items.clear();
                this.notifyDataSetChanged();
                return;
            }
            items.clear();
            items.addAll(list);
            this.notifyDataSetChanged();
        }
        public void setSourceTag(String tag) {
            this.sourceTag = tag;
        }
        public void setPageName(String name) {
            this.pageName = name;
        }
        public void setSectionIndex(int index) {
            this.sectionIndex = index;
        }
        public void setSectionName(String name) {
            this.sectionName = name;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String picUrl = items.get(position).getCover();
            View view =  LayoutInflater.from(context).inflate(R.layout.item144_image_layout, null, true);
            ItemHolder holder = new ItemHolder(view, position);
            bindItem(holder, picUrl);
            int userType = 0;
            if (items.get(position) != null) {
                userType = items.get(position).getCornerNum();
            }
            CornerImageLoader.getInstance().showCorner(userType, holder.cornerImage);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        private void bindItem(ItemHolder holder, final String url) {
            holder.image.setImage(url);
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = "";
                    if (!StringUtils.isEmpty(items.get((Integer) v.getTag()).getContentId())) {
                        url = items.get((Integer) v.getTag()).getContentId();
                    } else if (!StringUtils.isEmpty(items.get((Integer) v.getTag()).getClickParam())) {
                        url = items.get((Integer) v.getTag()).getClickParam();
                    }
                    BiAgent.onEvent(ActivityStack.getInstance().getTopActivity(), "rec_clk2", CommonUtils.buildClickLabel(sourceTag, pageName, sectionName, sectionIndex + "", ((Integer) v.getTag()) + 1) + "," + url, 1);
                    items.get((Integer) v.getTag()).dealWithClickType(context);
                }
            });

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        class ItemHolder {
            MyImageView image;
            MyImageView cornerImage;
            ItemHolder(View view, int position) {
                image = (MyImageView) view.findViewById(R.id.image);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setTag(position);
                cornerImage = (MyImageView) view
                        .findViewById(R.id.item144_iv_corner);
                view.setTag(this);
            }
            public void release() {

            }
        }
    }

    public static class ScalePagerTransformer implements PageTransformer {
        private static final float MIN_SCALE = 0.9f;
        private static final float PIVOT_RATIO = 0.5f;

        @Override
        public void transformPage(View page, float position) {
            if (position < -1 && position > 1) return;

            final float height = page.getHeight();
            final float width = page.getWidth();

            // scaleFactor is 1 for the centered page and drops to 0.9 once a page is 0.1 or more
            // off center; for example, position 0.05 gives 0.95.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            page.setPivotY(height * PIVOT_RATIO);
            page.setPivotX(width * PIVOT_RATIO);
            // Width shrinks by only two fifths of the height's shrink. At scaleFactor 0.9, the X
            // scale is 0.9 + 0.06 = 0.96 while Y is 0.9.
            page.setScaleX((scaleFactor + 3 * (1 - scaleFactor) / 5));
            page.setScaleY(scaleFactor);
        }
    }
}
