package com.zalvafen.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose items fall into sections: each item names its section, and each section has a
 * header view.
 */
public interface SectionedAdapter extends ListAdapter {

    long getSectionId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
