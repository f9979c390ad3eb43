/*
 * Pairs one area name with a winners value of any type T; both are stored and returned as given.
 */
package com.zalvafen.video.beans;

/**
 * <b>功</b>能：抽奖 - 中奖名单
 * <ul>
 *                                      <li>地区名称</li>
 * </ul>
 */
public class WinnerStaticEntity<T> {

	private String areaName;
	private T winners;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public T getWinners() {
		return winners;
	}

	public void setWinners(T winners) {
		this.winners = winners;
	}

}
