/*
 * Plain holder whose first six fields match those of Data_shangpin in name and order, followed by
 * nine more string fields, all empty strings by default.
 */
package com.fenrinor.data;

public class Data_shangpinxiangqing {
	public String id = "";// 商品id
	public String name = "";// 商品名称
	public String type = "";// 商品类型（1为体检套餐、2门诊、3体检科目、4体检单位、5生活服务、6超市旅游、7便民服务）
	public String icon = "";// 商品图标
	public String merchantId = "";
	public String unitType = "";
	public String description = "";
	public String merchantName = "";
	public String priceInfo = "";
	public String message = "";
	public String consumeTime = "";
	public String reserveHours = "";
	/**
	 * Numeric-looking values such as count and totalMoney are stored as strings, so any arithmetic
	 * needs the caller to parse them first.
	 */
	public String count = "";
	public String totalMoney = "";
	public String unitName = "";

	public Data_shangpinxiangqing() {
		super();
	}

	public Data_shangpinxiangqing(String id, String name, String type,
			String icon, String merchantId, String unitType,
			String description, String merchantName, String priceInfo,
			String message, String consumeTime, String reserveHours,
			String count, String totalMoney, String unitName) {
		super();
		// Arguments are copied as given, so passing null replaces the empty-string default with
		// null.
		this.id = id;
		this.name = name;
		this.type = type;
		this.icon = icon;
		this.merchantId = merchantId;
		this.unitType = unitType;
		this.description = description;
		this.merchantName = merchantName;
		this.priceInfo = priceInfo;
		this.message = message;
		this.consumeTime = consumeTime;
		this.reserveHours = reserveHours;
		this.count = count;
		this.totalMoney = totalMoney;
		this.unitName = unitName;
	}

}
