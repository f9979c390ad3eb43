/*
 * Stacks two list views and flips between them: the visible one turns away in a 3D rotation, and
 * when that animation ends the hidden one is refilled with the next page and turned in. flip picks
 * fromList and toList by current visibility and sends MSG_FLIP_OUT, whose animation listener sends
 * MSG_FLIP_IN. FlipAdapter holds the source list and one backing list per list view, and fillPage
 * copies the next pageSize items into one of them, cycling over the source. setFlipAdapter has to
 * run before the first flip, because MSG_FLIP_IN calls flipAdapter. Item events from either list
 * reach the caller through forwarder fields.
 */
package com.zalvafen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.zalvafen.video.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 封装一个专门用于与翻页效果配合的ListView
 */
public class FlipListView extends RelativeLayout {

    private ListView listEn;
    private ListView listFr;
    /**
     * Set by flip and read by both handler messages; every flip reassigns both.
     */
    private ListView fromList;
    private ListView toList;
    private static final int MSG_FLIP_OUT = 0;
    private static final int MSG_FLIP_IN = 1;
    private static final long FLIP_DURATION = 1000;
    private FlipAdapter flipAdapter = null;
    private AdapterView.OnItemClickListener clickListener = null;
    private AdapterView.OnItemSelectedListener itemSelectedListener = null;
    private AdapterView.OnItemLongClickListener longClickListener = null;
    /**
     * A Handler built with no looper argument binds to the looper of the thread constructing the
     * view, so both flip phases run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FLIP_OUT: {
                    float centerX = fromList.getWidth() / 2;
                    float centerY = fromList.getHeight() / 2;
                    Rotate3dAnimation anima = new Rotate3dAnimation(0, 90, centerX, centerY, 0, true);
                    anima.setDuration(FLIP_DURATION);
                    fromList.startAnimation(anima);
                    // Registering after startAnimation still catches the end, which comes
                    // FLIP_DURATION later; only then is MSG_FLIP_IN sent, so the two halves run
                    // one after the other.
                    anima.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            handler.sendEmptyMessage(MSG_FLIP_IN);
                        }
                    });
                    break;
                }
                case MSG_FLIP_IN: {
                    float toCenterX = toList.getWidth() / 2;
                    float toCenterY = toList.getHeight() / 2;
                    // A list that has stayed GONE may never have been laid out and report size 0,
                    // so the outgoing list's centre is used instead.
                    if (toCenterX == 0) {
                        toCenterX = fromList.getWidth() / 2;
                    }
                    if (toCenterY == 0) {
                        toCenterY = fromList.getHeight() / 2;
                    }
                    Rotate3dAnimation animaIn = new Rotate3dAnimation(-90, 0, toCenterX, toCenterY, 0, true);
                    animaIn.setDuration(FLIP_DURATION);
                    // The incoming page is filled before the list becomes visible: listEn shows
                    // enItems and listFr shows frItems.
                    if (toList == listEn) {
                        flipAdapter.fillPage(true);
                    } else {
                        flipAdapter.fillPage(false);
                    }
                    fromList.setVisibility(View.GONE);
                    toList.setVisibility(View.VISIBLE);
                    toList.startAnimation(animaIn);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public FlipListView(Context context) {
        super(context);
        initViews();
    }

    public FlipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FlipListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.flip_listview, this, true);
        listEn = (ListView) findViewById(R.id.list_en);
        listFr = (ListView) findViewById(R.id.list_fr);
        listEn.setOnItemClickListener(clickForwarder);
        listFr.setOnItemClickListener(clickForwarder);
        listEn.setOnItemSelectedListener(selectedForwarder);
        listFr.setOnItemSelectedListener(selectedForwarder);
        listEn.setOnItemLongClickListener(longClickForwarder);
        listFr.setOnItemLongClickListener(longClickForwarder);
    }

    /**
     * Whichever list is not visible becomes the target, so with listEn visible the flip goes to
     * listFr.
     */
    public void flip() {
        if (listEn.getVisibility() != View.VISIBLE) {
            fromList = listFr;
            toList = listEn;
        } else {
            fromList = listEn;
            toList = listFr;
        }
        handler.sendEmptyMessage(MSG_FLIP_OUT);
    }

    public void flipNext() {
        flip();
    }

    public void setFlipAdapter(FlipAdapter flipAdapter, int pageSize) {
        this.flipAdapter = flipAdapter;
        // A pageSize of zero or less is ignored and the adapter keeps its current size, 2 by
        // default.
        if (pageSize > 0) {
            this.flipAdapter.setPageSize(pageSize);
        }
        // Only the en page is filled here, so listFr stays empty until the first flip fills it.
        this.flipAdapter.refreshAdapters();
        listEn.setAdapter(this.flipAdapter.getEnAdapter());
        listFr.setAdapter(this.flipAdapter.getFrAdapter());
    }

    public AdapterView.OnItemClickListener getOnItemClickLister() {
        return clickListener;
    }

    /**
     * The forwarders read these fields on each event, so listeners can be set or replaced at any
     * time; with none set, clicks are dropped and long clicks return false.
     */
    public void setOnItemClickLister(AdapterView.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
        return itemSelectedListener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
        return longClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Instance field initialisers run before the constructor body, so these forwarders exist by
     * the time initViews attaches them.
     */
    AdapterView.OnItemLongClickListener longClickForwarder = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (longClickListener != null) {
                return longClickListener.onItemLongClick(parent, view, position, id);
            }
            return false;
        }
    };

    AdapterView.OnItemSelectedListener selectedForwarder = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(parent, view, position, id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            if (itemSelectedListener != null) {
                itemSelectedListener.onNothingSelected(parent);
            }
        }
    };

    AdapterView.OnItemClickListener clickForwarder = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (clickListener != null) {
                clickListener.onItemClick(parent, view, position, id);
            }
        }
    };

    /**
     * 封装了翻转ListView的Adapter
     * 
     */
    /** The adapter under the name the pages use. */
    public static class FlipSimpleAdapter extends FlipAdapter {
        public FlipSimpleAdapter(Context context, List<? extends Map<String, ?>> dataItems, int resource,
                String[] from, int[] to) {
            super(context, dataItems, resource, from, to);
        }
    }

    /**
     * position holds the source index of the last item placed on a page; -1 means nothing has been
     * placed, so the first page starts at index 0.
     */
    public static class FlipAdapter {

        private int pageSize = 2;
        private List<Map<String, ?>> enItems = new ArrayList<Map<String, ?>>();
        private List<Map<String, ?>> frItems = new ArrayList<Map<String, ?>>();
        private SimpleAdapter enAdapter = null;
        private SimpleAdapter frAdapter = null;
        /**
         * Kept by reference, so changes to the caller's list show up on the next fill.
         */
        private List<? extends Map<String, ?>> sourceItems = null;
        private int position = -1;

        public FlipAdapter(Context context, List<? extends Map<String, ?>> dataItems, int resource, String[] from, int[] to) {
            sourceItems = dataItems;
            // Each SimpleAdapter wraps its own backing list, which fillPage clears and refills in
            // place before notifyDataSetChanged.
            enAdapter = new SimpleAdapter(context, enItems, resource, from, to);
            frAdapter = new SimpleAdapter(context, frItems, resource, from, to);
        }

        private void refreshAdapters() {
            fillPage(true);
        }

        /**
         * With 5 items and pageSize 2 the pages are 0,1 then 2,3 then 4,0, wrapping mid-page. The
         * next != position check only rejects the index just taken, which happens with a
         * single-item source; 3 items and pageSize 5 give 0,1,2,0,1. A null or empty source leaves
         * both lists and position unchanged.
         */
        private void fillPage(boolean en) {
            if (en) {
                int first = nextIndex();
                if (first >= 0) {
                    position = first;
                    enItems.clear();
                    enItems.add(sourceItems.get(position));
                    for (int i = 1; i < pageSize; i++) {
                        int next = nextIndex();
                        if (next >= 0 && next != position) {
                            position = next;
                            enItems.add(sourceItems.get(position));
                        }
                    }
                    enAdapter.notifyDataSetChanged();
                }
            } else {
                int first = nextIndex();
                if (first >= 0) {
                    position = first;
                    frItems.clear();
                    frItems.add(sourceItems.get(position));
                    for (int i = 1; i < pageSize; i++) {
                        int next = nextIndex();
                        if (next >= 0 && next != position) {
                            position = next;
                            frItems.add(sourceItems.get(position));
                        }
                    }
                    frAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Returns -1 for a null or empty source, otherwise the index after position, wrapping to 0
         * past the end.
         */
        private int nextIndex() {
            if (sourceItems == null || sourceItems.size() <= 0) {
                return -1;
            }
            if (position >= -1 && position + 1 < sourceItems.size()) {
                return position + 1;
            } else {
                return 0;
            }
        }

        private SimpleAdapter getEnAdapter() {
            return enAdapter;
        }

        private SimpleAdapter getFrAdapter() {
            return frAdapter;
        }

        public int getPageSize() {
            return pageSize;
        }

        /**
         * Takes effect on the next fill only; a value below 1 leaves the loop unrun, so each page
         * holds one item.
         */
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPosition() {
            return position;
        }
    }
}
