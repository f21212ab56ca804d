package com.tallavia.calligraphy.core;

/**
 * 书体类型
 */
public enum FontType implements ValuedEnum{
	
	KAI((short)0, "楷"), 
	XING((short)1, "行"),
	CAO((short)2, "草"),
	LI((short)3, "隶"),
	ZHUAN((short)4, "篆");
	
	private short val;
	private String name;
	
	private FontType(short val, String name){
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
	
	public short getVal() {
		return val;
	}

	public void setVal(short val) {
		this.val = val;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
