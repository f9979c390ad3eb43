/*
 * Stateless fragment that only inflates the split-line layout, with attachToRoot false so the
 * fragment manager attaches it.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.video.R;
import com.zalvafen.video.fragment.BaseFragment;

public class SplitLineFragment extends BaseFragment{

	
	/**
	 * Public no-argument constructor, which the platform needs to recreate the fragment.
	 */
	public SplitLineFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_split_line_layout, container,false);
		
		return v;
	}
}
