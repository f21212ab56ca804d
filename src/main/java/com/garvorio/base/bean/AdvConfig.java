/*
 * Holds ad settings as plain fields and picks one of up to three ad channels by a weighted random
 * draw. gdt must be set before a selection; csj and huawei are optional and add their weights to
 * the pool only when present.
 */
package com.garvorio.base.bean;

import java.util.Random;

public class AdvConfig {

	private int hideTime;
	
	private String cm;
	
	private int backToFrontAdvTime;
	
	private AdvChannel gdt;
	
	private AdvChannel csj;
	
	private AdvChannel huawei;
	
	
	/**
	 * Draws num uniformly from 0 to totalRate-1 and maps it onto consecutive weight ranges: with
	 * gdt 50, csj 30 and huawei 20 the total is 100, so 0–49 picks gdt, 50–79 picks csj and 80–99
	 * picks huawei. A total of zero or less makes nextInt throw IllegalArgumentException.
	 */
	public AdvChannel selectAdvChannel() {
		int totalRate = this.gdt.getWeight();
		if (this.csj != null) {
			totalRate += this.csj.getWeight();
		}
		if (this.huawei != null) {
			totalRate += this.huawei.getWeight();
		}

		Random random = new Random();
		int num = random.nextInt(totalRate);
		if (num < this.gdt.getWeight()) {
			return this.gdt;
		} else if (num < gdt.getWeight() + (csj != null ? csj.getWeight() : 0)) {
			return this.csj;
		} else if (num < totalRate) {
			return this.huawei;
		} else {
			return this.gdt;
		}

	}
	
	public int getHideTime() {
		return hideTime;
	}

	public void setHideTime(int hideTime) {
		this.hideTime = hideTime;
	}

	public String getCm() {
		return cm;
	}

	public void setCm(String cm) {
		this.cm = cm;
	}

	public int getBackToFrontAdvTime() {
		return backToFrontAdvTime;
	}

	public void setBackToFrontAdvTime(int backToFrontAdvTime) {
		this.backToFrontAdvTime = backToFrontAdvTime;
	}

	public AdvChannel getGdt() {
		return gdt;
	}

	public void setGdt(AdvChannel gdt) {
		this.gdt = gdt;
	}

	public AdvChannel getCsj() {
		return csj;
	}

	public void setCsj(AdvChannel csj) {
		this.csj = csj;
	}

	public AdvChannel getHuawei() {
		return huawei;
	}

	public void setHuawei(AdvChannel huawei) {
		this.huawei = huawei;
	}
}
