package com.tallavia.calligraphy.core;

/**
 * 帖子类型
 */
public enum BlogType implements ValuedEnum{
	
	/**
	 * 字帖0 文章1 视频2 作品3 说说4 教程5 课程视频6 字体7 文库8
	 */	
	COPYBOOK((short)0, "字帖"), 
	ARTICLE((short)1, "文章"),
	VIDEO((short)2, "视频"),
	WORKS((short)3, "作品"),
	FEELING((short)4, "说说"),
	COURSE((short)5, "教程"),
	COURSE_CHILD((short)6, "课程视频"),
	TYPEFACE((short)7, "字体"),
	WORDLIBRARY((short)8, "文库");
	
	
	private  Short val;
	private String name;
	
	private BlogType(Short val, String name){
		this.val = val;
		this.name = name;
	}

	@Override
	public Object getValue() {
		return val;
	}

	@Override
	public String getEnumName() {
		return this.name();
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
