/*
 * Holds one content entry: its metadata, counters, author and type details, child entries and
 * content item lists, mostly through plain getters and setters. Two derived methods read the item
 * lists. getDownloadedFontSavePath finds the font item among the outline items and maps it to a
 * local path under MyApplication.fontDir. getWordLibraryText joins the text items. The font path
 * depends on MyApplication.onCreate having set fontDir and on the base URL that ConstantManager
 * supplies.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.application.MyApplication;
import com.tallavia.calligraphy.core.BlogType;
import com.tallavia.calligraphy.core.FontType;
import com.tallavia.calligraphy.core.PenType;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.FileUtils;

import java.util.Date;
import java.util.List;

public class Blog extends Identity {

	private Long userId;

	private String title;// 标题

	private Date createDate;//

	private Date updateDate;//

	private String intro;// 介绍

	private Integer tag;// 标签

	private Date commentDate;// 评论时间

	private Long writerId;// 作者

	/**
	 * Like the other object-typed fields, this is null until it is set.
	 */
	private BlogType type;

	private String source;// 来源
	
	private String sourceUrl;//原始链接地址

	private String cover; // 该题目的封面

	/**
	 * The counters are primitives, so they read 0 when never set, unlike the boxed fields.
	 */
	private int viewCount; // 浏览数

	private int praiseCount; // 点赞

	private int commentCount; // 评论

	private int collectCount; // 收藏

	private int downloadCount; // 下载

	private Boolean isHot; // 是否热门

	private Boolean isTop; // 是否置顶

	private String richText;

	private FontType fontType;

	private PenType penType;

	private Boolean hasRich;

	private UserDetail userDetail;

	/* ----以下级联deep内容层---------- */

	// blog所属于的部落
	private Long tribeId;

	// blog List的List
	public List<BlogChild> childList;

	// blog List的数量
	private int childCount;

	/**
	 * Boxed but defaulted to false, so a new Blog reports no praise rather than null; the setter
	 * can still store null.
	 */
	private Boolean didPraise = false; // default didnot praise

	/**
	 * Defaults to false in the same way as didPraise.
	 */
	private Boolean didCollect = false; // default didnot collect

	private Writer writer; // 临帖的作者，或者典籍或者碑帖

	private List<BlogItem> itemList;// content

	/**
	 * getDownloadedFontSavePath scans this list, not itemList.
	 */
	private List<BlogItem> outlineItemList;// content

	/**
	 * Boxed, so it is null when unset.
	 */
	private Integer duration;

	private Long parentId;
	
	private Integer score;// 评分
	
	private Integer recommendOrder;//推荐排序
	
	private Boolean bePublic;
	
	private Boolean beAlbum;
	
	private Long albumId;

	/**
	 * Returns the local path for the first outline item of type 4. It returns null when
	 * outlineItemList is null, empty or has no such item. The path is built as base URL + item
	 * content, then fontDir/<md5 of that URL>_decrypt.<extension>, where the extension is what
	 * FileUtils.getExtension takes from the URL.
	 */
	public String getDownloadedFontSavePath() {

		if (outlineItemList != null && outlineItemList.size() > 0) {

			for (BlogItem blogItem : outlineItemList) {

				// item of type 4 holds the font file key
				if (blogItem.getType() == 4) {

					// The hash covers the whole URL, not only the key, so a different base URL
					// gives a different local file name.
					String url = ConstantManager.getInstance().getQiniuFileBaseUrl()
							+ blogItem.getContent();
					String extension = FileUtils.getExtension(url);
					return MyApplication.fontDir + "/" + CommonUtil.stringToMD5(url) + "_decrypt."
							+ extension;

				}
			}
		}
		return null;
	}

	/**
	 * Appends the content of each type-0 item in itemList, in order, each followed by a newline.
	 * It returns "" when the list is null, empty or has no such item. For example, items (0,"a"),
	 * (1,"x"), (0,"b") give "a\nb\n".
	 */
	public String getWordLibraryText() {//combine

		String result = "";
		if (itemList != null && itemList.size() > 0) {

			for (BlogItem blogItem : itemList) {
				if (blogItem.getType() == 0) {
					result += blogItem.getContent() + "\n";
				}
			}

		}

		return result;
	}

	/**
	 * @return the duration
	 */
	public Integer getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Boolean getDidPraise() {
		return didPraise;
	}

	public void setDidPraise(Boolean didPraise) {
		this.didPraise = didPraise;
	}

	/**
	 * @return the didCollect
	 */
	public Boolean getDidCollect() {
		return didCollect;
	}

	/**
	 * @param didCollect
	 *            the didCollect to set
	 */
	public void setDidCollect(Boolean didCollect) {
		this.didCollect = didCollect;
	}

	/**
	 * @return the writer
	 */
	public Writer getWriter() {
		return writer;
	}

	/**
	 * @param writer
	 *            the writer to set
	 */
	public void setWriter(Writer writer) {
		this.writer = writer;
	}

	/**
	 * @return the sourceUrl
	 */
	public String getSourceUrl() {
		return sourceUrl;
	}

	/**
	 * @param sourceUrl
	 *            the sourceUrl to set
	 */
	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public List<BlogItem> getOutlineItemList() {
		return outlineItemList;
	}

	public void setOutlineItemList(List<BlogItem> outlineItemList) {
		this.outlineItemList = outlineItemList;
	}

	public Long getTribeId() {
		return tribeId;
	}

	public void setTribeId(Long tribeId) {
		this.tribeId = tribeId;
	}

	/**
	 * Stored separately from childList and not derived from its size, so the two can disagree.
	 */
	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	/**
	 * Returns the same reference as the public childList field, so callers may reach it either
	 * way.
	 */
	public List<BlogChild> getChildList() {
		return childList;
	}

	public void setChildList(List<BlogChild> childList) {
		this.childList = childList;
	}

	public Boolean getHasRich() {
		return hasRich;
	}

	public void setHasRich(Boolean hasRich) {
		this.hasRich = hasRich;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public UserDetail getUserDetail() {
		return userDetail;
	}

	public void setUserDetail(UserDetail userDetail) {
		this.userDetail = userDetail;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public Long getWriterId() {
		return writerId;
	}

	public void setWriterId(Long writerId) {
		this.writerId = writerId;
	}

	public BlogType getType() {
		return type;
	}

	public void setType(BlogType type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getRichText() {
		return richText;
	}

	public void setRichText(String richText) {
		this.richText = richText;
	}

	public Date getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(Date commentDate) {
		this.commentDate = commentDate;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	/**
	 * The accessors are named getHot/setHot and getTop/setTop, so JavaBeans property lookup sees
	 * hot and top rather than isHot and isTop.
	 */
	public Boolean getHot() {
		return isHot;
	}

	public void setHot(Boolean isHot) {
		this.isHot = isHot;
	}

	public Boolean getTop() {
		return isTop;
	}

	public void setTop(Boolean isTop) {
		this.isTop = isTop;
	}

	public List<BlogItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<BlogItem> itemList) {
		this.itemList = itemList;
	}

	/**
	 * @return the fontType
	 */
	public FontType getFontType() {
		return fontType;
	}

	/**
	 * @param fontType
	 *            the fontType to set
	 */
	public void setFontType(FontType fontType) {
		this.fontType = fontType;
	}

	/**
	 * @return the penType
	 */
	public PenType getPenType() {
		return penType;
	}

	/**
	 * @param penType
	 *            the penType to set
	 */
	public void setPenType(PenType penType) {
		this.penType = penType;
	}

	/**
	 * @return the score
	 */
	public Integer getScore() {
		return score;
	}

	/**
	 * @param score the score to set
	 */
	public void setScore(Integer score) {
		this.score = score;
	}

	/**
	 * @return the recommendOrder
	 */
	public Integer getRecommendOrder() {
		return recommendOrder;
	}

	/**
	 * @param recommendOrder the recommendOrder to set
	 */
	public void setRecommendOrder(Integer recommendOrder) {
		this.recommendOrder = recommendOrder;
	}

	public Boolean getBePublic() {
		return bePublic;
	}

	public void setBePublic(Boolean bePublic) {
		this.bePublic = bePublic;
	}

	public Boolean getBeAlbum() {
		return beAlbum;
	}

	public void setBeAlbum(Boolean beAlbum) {
		this.beAlbum = beAlbum;
	}

	public Long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(Long albumId) {
		this.albumId = albumId;
	}
	
	
}
