package com.zalvafen.video.fragment.update;

/**
 * Callers use states 2 and 4 along with View visibility constants.
 */
public interface ListStateView {

	void resetState();

	/**
	 * 设置列表状态
	 * 
	 * @param stateShown
	 *            状态类型
	 * @param viewVisibility
	 *            显隐状态,VISIBLE,GONE
	 */
	void setState(int stateShown, int viewVisibility);

}
