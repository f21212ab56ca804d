/*
 * Holds the settings for one ad position: an int rate, an array of ad id strings, an Integer rate
 * and a Boolean flag, each with a plain getter and setter. The boxed fields may be null, unlike
 * atcRate.
 */
package com.garvorio.base.bean;

public class AdvPosition {

	private int atcRate;
	
	private String[] adIds;

	private Integer rate;
	
	private Boolean popWindown;
	
	
	public int getAtcRate() {
		return atcRate;
	}

	public void setAtcRate(int atcRate) {
		this.atcRate = atcRate;
	}
	
	public String[] getAdIds() {
		return adIds;
	}

	public void setAdIds(String[] adIds) {
		this.adIds = adIds;
	}

	public Integer getRate() {
		return rate;
	}

	public void setRate(Integer rate) {
		this.rate = rate;
	}

	public Boolean getPopWindown() {
		return popWindown;
	}

	public void setPopWindown(Boolean popWindown) {
		this.popWindown = popWindown;
	}	
}
