/*
 * Holds a root view and a set of views. showViews and hideViews toggle the stored views, and the
 * root-based methods pass rootView to the StateViewManager singleton's loading, error and empty
 * calls. setRootView or setStateContainer must run first, or those calls receive null.
 */
package com.zalvafen.view;

import android.view.View;

import com.zalvafen.video.utils.StateViewManager;

public class BaseViewHolder {
	private View rootView;
	protected View[] views;

	public void setViews(View... views){
		this.views=views;
	}
	public BaseViewHolder(){
		
	}
	
	public void setRootView(View root){
		this.rootView=root;
	}

	public View findViewInRoot(View view,String name){
		return StateViewManager.getInstance().showError(view,name);	
	}
	
	public View findViewByName(String name){
		return StateViewManager.getInstance().showError(rootView,name);
	}

	public void initRoot(){
		StateViewManager.getInstance().showLoading(rootView);
	}
	
	/**
	 * 显示所有视图
	 */
	public void showViews(){
		// Null entries are skipped; hideViews uses GONE, so hidden views also give up their layout
		// space.
		if (views!=null&&views.length>0) {
			for (int i = 0; i < views.length; i++) {
				if(views[i]!=null){
					views[i].setVisibility(View.VISIBLE);	
				}
			}	
		}
	}

	/**
	 * 隐藏所有视图
	 */
	public void hideViews(){
		if (views!=null&&views.length>0) {
			for (int i = 0; i < views.length; i++) {
				if (views[i]!=null) {
					views[i].setVisibility(View.GONE);	
				}
			}	
		}
	}
	
	public void enableRoot(){
		StateViewManager.getInstance().hideLoading(rootView);
	}
	
	public void disableRoot(){
		StateViewManager.getInstance().hideError(rootView);
	}
	
	public View findRootViewByName(String name){
		return StateViewManager.getInstance().showEmpty(rootView, name);
	}
	
	public void releaseRoot(){
		StateViewManager.getInstance().hideEmpty(rootView);
	}

	public void setStateContainer(View root){
		setRootView(root);
	}

	public View showErrorView(View view,String message){
		return findViewInRoot(view,message);
	}

	public View showMessage(String message){
		return findViewByName(message);
	}

	public View showEmptyView(String message){
		return findRootViewByName(message);
	}
}
