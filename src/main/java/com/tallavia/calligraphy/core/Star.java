/*
 * Twelve zodiac signs in order from ARIES to PISCES, each holding a display label; getText returns
 * the label and getEnumName the constant's name, as in Sex.
 */
package com.tallavia.calligraphy.core;

/**
 * 星座
 */
public enum Star {
	ARIES("白羊座"),
	TAURUS("金牛座"),
	GEMINI("双子座"),
	CANCER("巨蟹座"),
	LEO("狮子座"),
	VIRGO("处女座"),
	LIBRA("天秤座"),
	SCORPIO("天蝎座"),
	SAGITTARIUS("射手座"),
	CAPRICORN("摩羯座"),
	AQUARIUS("水瓶座"),
	PISCES("双鱼座");

	private final String text;

	private Star(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String getEnumName() {
		return this.name();
	}
}
