/*
 * Plain holder of six string fields that default to empty strings; the six-argument constructor
 * assigns them in declaration order, so swapped arguments still compile.
 */
package com.fenrinor.data;

public class Data_shangpin {
	public String id = "";// 商品id
	public String name = "";// 商品名称
	public String type = "";// 商品类型（1为体检套餐、2门诊、3体检科目、4体检单位、5生活服务、6超市旅游、7便民服务）
	public String icon = "";// 商品图标
	public String merchantId = "";
	public String unitType = "";

	public Data_shangpin() {
		super();
	}

	public Data_shangpin(String id, String name, String type, String icon,
			String merchantId, String unitType) {
		super();
		this.id = id;
		this.name = name;
		this.type = type;
		this.icon = icon;
		this.merchantId = merchantId;
		this.unitType = unitType;
	}

}
