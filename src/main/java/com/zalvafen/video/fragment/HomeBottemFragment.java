/*
 * Shows a bottom text line, underlined, that opens the help screen when tapped, passing the extra
 * "tag" as true.
 */
package com.zalvafen.video.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.HelpActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.StateViewManager;

public class HomeBottemFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_bottom_fragment, container,
				false);
		TextView home_bottom_descripe_one = (TextView) view
				.findViewById(R.id.bottom_text_two);

		home_bottom_descripe_one
				.setText(getResources().getString(R.string.home_bottom_text));

		// Wrapping the string in a u tag and passing it through Html.fromHtml makes it render
		// underlined; this replaces the plain text set just above.
		String deyby_util = "<u>"
				+ getResources().getString(R.string.home_bottom_text)
				+ "</u>";

		home_bottom_descripe_one.setText(Html.fromHtml(deyby_util));

		home_bottom_descripe_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent is built with the context held by the StateViewManager singleton, not
				// with this fragment's activity.
				Intent helpintent = new Intent(StateViewManager.getInstance()
						.getContext(), HelpActivity.class);
				helpintent.putExtra("tag", true);
				startActivity(helpintent);
			}
		});

		return view;
	}
}
