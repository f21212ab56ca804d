/*
 * Read-only home screen payload: a hot keyword string, a list of Banner entries, and three
 * separate lists of Blog posts named for copybooks, articles and videos.
 */
package com.tallavia.calligraphy.bean;

import java.util.List;

public class HomePageData {

	private String hotKeyword;

	private List<Banner> bannerList;

	private List<Blog> copybookList;

	private List<Blog> articleList;

	private List<Blog> videoList;

	public String getHotKeyword() {
		return hotKeyword;
	}

	public List<Banner> getBannerList() {
		return bannerList;
	}

	public List<Blog> getCopybookList() {
		return copybookList;
	}

	public List<Blog> getArticleList() {
		return articleList;
	}

	public List<Blog> getVideoList() {
		return videoList;
	}
}
