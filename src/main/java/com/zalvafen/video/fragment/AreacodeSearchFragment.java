/*
 * Shows a search box whose hint, default keyword, product id and content type come from the first
 * item of the list passed to setData. The button hides the keyboard, then opens SearchActivity for
 * content type 1 or MovieBookSearchResultActivity for 2, passing the typed text, or the default
 * keyword when the box is empty. Without a list set before onCreateView, the button gets no
 * listener.
 */
package com.zalvafen.video.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.moviebook.MovieBookSearchResultActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.CommonUtils;

import java.util.List;

public class AreacodeSearchFragment extends BaseFragment {
    protected static String TAG = AreacodeSearchFragment.class.getSimpleName();
    
    private List<RecommendData> dataList;
    /**
     * Starts at 1, so with an empty list the button still opens SearchActivity; keyword and
     * productId then stay at their last values, null at first.
     */
    private int contentType = 1;
    private EditText searchEditText;
    private Button searchButton;
    private String keyword, productId;
    
    public AreacodeSearchFragment() {
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        
        if (dataList != null) {
            initView(view);
        }
        return view;
    }
    
    private void initView(View view) {
        searchEditText = (EditText) view.findViewById(R.id.et_search);
        searchButton = (Button) view.findViewById(R.id.btn_search);
        // The hint is set only when the first item exists.
        if (!dataList.isEmpty() && dataList.get(0) != null
                && !TextUtils.isEmpty(dataList.get(0).getKeyword())) {
            searchEditText.setHint(dataList.get(0).getKeyword());
        }
        
        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the next screen is opened.
                CommonUtils.hideKeyboard(v);
                if (dataList != null) {
                    // 搜索
                    if (dataList != null && !dataList.isEmpty() && dataList.get(0) != null) {
                        // These fields are refreshed on every click, so they follow later changes
                        // to the first item of the list.
                        keyword = dataList.get(0).getKeyword();
                        productId = dataList.get(0).getProductId();
                        contentType = dataList.get(0).getContentSource();
                    }
                    
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromAreacodeSearchFragment", true);
                    // Typed text wins; an empty box falls back to the first item's keyword, which
                    // may be null.
                    if (true == TextUtils.isEmpty(searchEditText.getText().toString())) {
                        bundle.putString("keyword", keyword);
                    } else {
                        bundle.putString("keyword", searchEditText.getText().toString());
                    }
                    bundle.putString("productId", productId);
                    bundle.putInt("contentType", contentType);
                    // Only 1 and 2 open a screen; any other contentSource value makes the click do
                    // nothing after hiding the keyboard.
                    switch (contentType) {
                        case 1:
                            Intent intent = new Intent(getActivity(), SearchActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 2:
                            Intent movieBookSearchIntent = new Intent(getActivity(), MovieBookSearchResultActivity.class);
                            movieBookSearchIntent.putExtras(bundle);
                            startActivity(movieBookSearchIntent);
                            break;
                        default:
                            break;
                    }
                    
                }
            }
        });
    }
    
    /**
     * Must be called before onCreateView; the list is kept as passed and read again on each click.
     */
    public void setData(List<RecommendData> dataList) {
        this.dataList = dataList;
    }
    
}
