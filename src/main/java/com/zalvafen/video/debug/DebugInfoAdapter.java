/*
 * Backs a list view of debug log entries: entries are appended through addEntry or addEntries into
 * an in-memory list capped at MAX_ENTRIES, and getView binds each entry's date string, tag and
 * message to a recycled row. Both add paths evict the oldest entry once the cap is reached, so the
 * list acts as a sliding window over the newest 2000 entries. The adapter never calls
 * notifyDataSetChanged itself, so code that adds or clears entries must do so for the list to
 * refresh.
 */
package com.zalvafen.video.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.video.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class DebugInfoAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<DebugReportInfo> entries;
    public static final String TAG = "a";
    /**
     * Cap shared by addEntry and addEntries; adding the 2001st entry first removes index 0, so the
     * size stays at 2000.
     */
    private static final int MAX_ENTRIES = 2000; // Max number of logs to store in memory
    /**
     * Constructor for the Class
     *
     * @param context Context of the View
     */
    public DebugInfoAdapter(Context context) {
        this.inflater     = LayoutInflater.from(context);
        this.entries     = new ArrayList<DebugReportInfo>();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so the id of an entry shifts down each time an older entry
        // is evicted from the front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and has its four TextViews looked up; a recycled
        // convertView carries its ViewHolder in its tag, which avoids repeated findViewById calls.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.debug_info_list, null);
            holder.lineNumber = (TextView) convertView.findViewById(R.id.LogLineNumber);
            holder.timeStamp  = (TextView) convertView.findViewById(R.id.LogTimeStamp);
            holder.name       = (TextView) convertView.findViewById(R.id.LogName);
            holder.content    = (TextView) convertView.findViewById(R.id.LogContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The label is the current list position rather than a stored line number, so labels
        // renumber after evictions from the front.
        holder.lineNumber.setText("< " + position + " >");
        // getData turns a null date into the text "null", so this never sets a null string.
        holder.timeStamp.setText(entries.get(position).getData());
        holder.name.setText(entries.get(position).getTag());
        holder.content.setText(entries.get(position).getMessage());

        return convertView;
    }

    /**
     * Clear out the logs
     */
    public void clear() {
        if (entries != null) {
            entries.clear();
        }
    }
    /**
     * 当前总是返回空字符串
     * @param start
     * @param end
     * @param prior
     * @return
     */
    public String formatEntries(int start, int end, boolean prior) {
        StringBuffer buffer = new StringBuffer();
        return buffer.toString();
    }
    public void addEntry(DebugReportInfo entry) {
        // remove the first/last entry from the ArrayList to make room for the
        // new entry - otherwise we can run out of memory
        if (entries.size() < MAX_ENTRIES) {
            entries.add(entry);
        } else {
            // ArrayList.remove(0) shifts every remaining element, so each add at the cap costs
            // time linear in the list size.
            entries.remove(0);
            entries.add(entry);
        }
    }
    public void addEntries(Vector<DebugReportInfo> report) {
    	// Recreates the list if it is null; the loop applies the same evict-oldest rule to each
    	// item, so a report longer than the cap leaves only its last 2000 items.
    	if (entries == null) {
    		entries = new ArrayList<DebugReportInfo>();
    	}
    	for(int index = 0; index < report.size(); index ++) {
    		if (entries.size() < MAX_ENTRIES) {
                entries.add(report.get(index));
            } else {
                entries.remove(0);
                entries.add(report.get(index));
            }
    	}
    }

    private String formatRow(String[] entry, int line) {
        String content = "< " + line + " >";
        content += " "+" | ";
        // entry[0] must be epoch milliseconds as a decimal string; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        content += formatTimestamp(entry[0]) + " | ";
        content += entry[1] + " | " + entry[2] + "\r\n";
        return content;
    }
    private String formatTimestamp(String entry) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(entry));

        // Fields are not zero-padded: a time of 9 h 5 min 3 s 7 ms becomes "9:5:3.7".
        String hour = "" + cal.get(Calendar.HOUR_OF_DAY);
        String min  = "" + cal.get(Calendar.MINUTE);
        String sec  = "" + cal.get(Calendar.SECOND);
        String msec = "" + cal.get(Calendar.MILLISECOND);

        String t = hour + ":"+ min + ":"+ sec + "." + msec;
        return t;
    }

    private class ViewHolder
    {
        public TextView lineNumber;
        public TextView timeStamp;
        public TextView name;
        public TextView content;
    }

}
