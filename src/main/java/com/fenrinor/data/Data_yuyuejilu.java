/*
 * Plain holder for one record made of 36 public string fields, each an empty string until
 * assigned. The constructor takes all 36 in declaration order and copies them as given, so a null
 * argument overrides the empty default. It keeps orderNo and orderNumber as two separate fields,
 * and scheTime and addTime likewise, each set from its own constructor position.
 */
package com.fenrinor.data;

public class Data_yuyuejilu {
	public String doctorName = "";// 聊天医生名字
	public String partName = "";// 医院名字
	public String hosId = "";// 医院编号
	public String partId = "";// 医院科室编号
	public String doctorId = "";// 医生id
	public String scheId = "";// 医生计划编号
	public String scheTime = "";// 预约时间
	/**
	 * Kept as a string, so code comparing it must use string values, not ints.
	 */
	public String gendar = "";// 性别（1为男、2为女）
	/**
	 * Independent of orderNumber further down; the constructor fills this from its ninth argument
	 * and orderNumber from its thirty-fourth, and nothing here keeps them equal.
	 */
	public String orderNo = "";// 预约单号
	public String phone = "";
	public String keshi = "";// 科室
	public String readState = "";// 体检预约专用
	public String resultMessage = "";// 客户端体检预约单商品信息
	public String pname = "";// 客户端预约信息：病人姓名
	public String persId = "";// 客户端预约信息：病人id
	public String regCode = "";// 客户端预约信息
	public String hours = "";// 约时间
	public String count = "";
	public String address = "";// 单位名称
	/**
	 * Money, count and price values stay strings here; parse them before comparing or summing,
	 * since string order differs from numeric order, e.g. "9" sorts after "10".
	 */
	public String totalMoney = "";
	public String productId = "";
	public String cardNumber = "";// 体检预约专用（应为身份证号）
	public String orderState = "";
	public String merchantId = "";
	public String userId = "";
	public String merchantName = "";
	public String productName = "";
	public String productType = "";
	public String unit = "";
	public String unitName = "";
	public String unitPrice = "";
	public String consumeTime = "";// 条件必须为yyyy-MM-dd
									// HH:mm格式（门诊为具体时间，体检为到检时间）
	public String addTime = "";// 预约时间
	public String orderNumber = "";// 订单编号
	public String merchantAdminId = "";// 体检预约专用（医院id）
	public String id = "";// 体检预约专用（商品id）

	public Data_yuyuejilu() {
		super();
	}

	/**
	 * With 36 positional String parameters, a swapped pair still compiles; keep the call in
	 * declaration order.
	 */
	public Data_yuyuejilu(String doctorName, String partName, String hosId,
			String partId, String doctorId, String scheId, String scheTime,
			String gendar, String orderNo, String phone, String keshi,
			String readState, String resultMessage, String pname,
			String persId, String regCode, String hours, String count,
			String address, String totalMoney, String productId,
			String cardNumber, String orderState, String merchantId,
			String userId, String merchantName, String productName,
			String productType, String unit, String unitName, String unitPrice,
			String consumeTime, String addTime, String orderNumber,
			String merchantAdminId, String id) {
		super();
		this.doctorName = doctorName;
		this.partName = partName;
		this.hosId = hosId;
		this.partId = partId;
		this.doctorId = doctorId;
		this.scheId = scheId;
		this.scheTime = scheTime;
		this.gendar = gendar;
		this.orderNo = orderNo;
		this.phone = phone;
		this.keshi = keshi;
		this.readState = readState;
		this.resultMessage = resultMessage;
		this.pname = pname;
		this.persId = persId;
		this.regCode = regCode;
		this.hours = hours;
		this.count = count;
		this.address = address;
		this.totalMoney = totalMoney;
		this.productId = productId;
		this.cardNumber = cardNumber;
		this.orderState = orderState;
		this.merchantId = merchantId;
		this.userId = userId;
		this.merchantName = merchantName;
		this.productName = productName;
		this.productType = productType;
		this.unit = unit;
		this.unitName = unitName;
		this.unitPrice = unitPrice;
		this.consumeTime = consumeTime;
		this.addTime = addTime;
		this.orderNumber = orderNumber;
		this.merchantAdminId = merchantAdminId;
		this.id = id;
	}

}
