package com.tallavia.calligraphy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @brief 首页 data holder
 */
public class TypefaceHomePageData implements Serializable {

	/**
	 * Serializable, so every object reachable from these fields must also be Serializable or Java
	 * serialization fails. All fields are null until set.
	 */
	private List<String> bgUrls;

	private Blog defaultWordLibrary;

	/**
	 * 首页字库分类
	 */
	private List<WordLibraryType> wordlibTypes;

	/**
	 * @return the bgUrls
	 */
	public List<String> getBgUrls() {
		return bgUrls;
	}

	/**
	 * @param bgUrls
	 *            the bgUrls to set
	 */
	public void setBgUrls(List<String> bgUrls) {
		this.bgUrls = bgUrls;
	}

	/**
	 * @return the defaultWordLibrary
	 */
	public Blog getDefaultWordLibrary() {
		return defaultWordLibrary;
	}

	/**
	 * @param defaultWordLibrary
	 *            the defaultWordLibrary to set
	 */
	public void setDefaultWordLibrary(Blog defaultWordLibrary) {
		this.defaultWordLibrary = defaultWordLibrary;
	}

	/**
	 * @return the wordlibTypes
	 */
	public List<WordLibraryType> getWordlibTypes() {
		return wordlibTypes;
	}

	/**
	 * @param wordlibTypes
	 *            the wordlibTypes to set
	 */
	public void setWordlibTypes(List<WordLibraryType> wordlibTypes) {
		this.wordlibTypes = wordlibTypes;
	}

}
