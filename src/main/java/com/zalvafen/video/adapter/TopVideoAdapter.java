/*
 * Builds ranked video rows from recommendation entries. Each row shows the title, cast, director,
 * nation and aspect with prefixes from string resources, a 1-based rank and a cover image. getView
 * reuses a recycled view when one is offered but creates a new ItemViewHolder every time, and that
 * holder looks up each child view lazily on first use. buildText joins an optional resource prefix
 * with a value and substitutes a placeholder resource when the value is empty.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class TopVideoAdapter extends ArrayAdapter<RecommendData> {
    private Context context = null;
    /**
     * This is the same list handed to ArrayAdapter; getView reads it directly by position.
     */
    private List<RecommendData> recommendList = new ArrayList<RecommendData>();
    /**
     * holder is overwritten on every getView call, so it only refers to the row bound most
     * recently.
     */
    private ItemViewHolder holder = null;

    public TopVideoAdapter(Context context, List<RecommendData> list) {
        super(context, 0, list);

        this.context = context;
        this.recommendList = list;
    }

    /**
     * The holder is never stored as a tag, so each call repeats the child lookups even on a
     * recycled view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.fragment_topvideo_item, null);
        }
        RecommendData data = recommendList.get(position);

        holder = new ItemViewHolder(convertView);

        // -1 means no prefix, so the title shows alone, or as the placeholder text when it is
        // empty.
        holder.getName().setText(buildText(-1, data.getTitle()));
        holder.getActor().setText(buildText(R.string.cast, data.getCast()));
        holder.getDirector().setText(
                buildText(R.string.director, data.getDirector()));
        holder.getArea().setText(buildText(R.string.nation, data.getNation()));
        holder.getType().setText(buildText(R.string.hotword, data.getAspect()));

        holder.getNumber().setText(position + 1 + "");

        // An empty cover leaves the previous image of a recycled view in place.
        if (!TextUtils.isEmpty(data.getCover())) {
            holder.getPic().setImage(data.getCover());
        }
        return convertView;
    }

    // 构建显示文本数据才
    public String buildText(int prifixResID, String srcBuf) {

        // The result is the prefix followed by the value. For an empty cast value the text is the
        // cast prefix plus the loadtxt string, and a prifixResID of -1 skips the prefix.
        StringBuffer sb = new StringBuffer();
        if (prifixResID != -1) {
            sb.append(context.getResources().getString(prifixResID)).toString();
        }
        if (TextUtils.isEmpty(srcBuf)) {
            sb.append(context.getResources().getString(R.string.loadtxt));
            return sb.toString();
        } else {
            sb.append(srcBuf).toString();
        }
        return sb.toString();
    }

    public class ItemViewHolder {
        private View view;

        private TextView name;

        private TextView actor;

        private TextView director;

        private TextView area;

        private TextView type;

        private TextView length;

        private TextView year;

        private TextView number;

        private MyImageView pic;

        /**
         * Each getter finds its child on the first call and caches it, so each view is looked up
         * at most once per holder.
         */
        public ItemViewHolder(View v) {
            view = v;
        }

        public TextView getName() {
            if (name == null) {
                name = (TextView) view.findViewById(R.id.vd_name);
            }
            return name;
        }

        public TextView getDirector() {
            if (director == null) {
                director = (TextView) view.findViewById(R.id.vd_director);
            }
            return director;
        }

        public TextView getActor() {
            if (actor == null) {
                actor = (TextView) view.findViewById(R.id.vd_actor);
            }
            return actor;
        }

        public TextView getLength() {
            if (length == null) {
                length = (TextView) view.findViewById(R.id.vd_length);
            }
            return length;
        }

        public TextView getArea() {
            if (area == null) {
                area = (TextView) view.findViewById(R.id.vd_area);
            }
            return area;
        }

        public TextView getType() {
            if (type == null) {
                type = (TextView) view.findViewById(R.id.vd_type);
            }
            return type;
        }

        public TextView getYear() {
            if (year == null) {
                year = (TextView) view.findViewById(R.id.vd_year);
            }
            return year;
        }

        public MyImageView getPic() {
            if (pic == null) {
                pic = (MyImageView) view.findViewById(R.id.vd_pic);
            }
            return pic;
        }

        public TextView getNumber() {
            if (number == null) {
                number = (TextView) view.findViewById(R.id.vd_number);
            }
            return number;
        }
    }

}
