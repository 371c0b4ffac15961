/*
 * Plain holder for one record with 33 public fields: onlineFlag, the only int, defaulting to 0,
 * and 32 strings defaulting to empty strings. Its string fields are exactly those of
 * Data_yuyuejilu minus orderNo, readState, resultMessage and regCode. The long constructor takes
 * every field in declaration order and assigns each one as given.
 */
package com.fenrinor.data;

public class Data_xiaofeijilu {
	public int onlineFlag = 0;
	public String doctorName = "";//聊天医生名字
	public String partName = "";//医院名字
	public String hosId = "";//医院编号
	public String partId = "";//医院科室编号
	public String doctorId = "";//医生id
	public String scheId = "";//医生计划编号
	public String scheTime = "";//预约时间
	public String gendar = "";
	public String phone = "";
	public String keshi = "";// 科室
	public String pname = "";// 客户端创建预约返回预约病人姓名
	public String persId = "";// 客户端创建预约返回病人id
	public String hours = "";//体检专用
	public String count = "";
	public String address = "";//单位名称
	/**
	 * Amounts and counts are kept as strings, so callers parse them before doing arithmetic.
	 */
	public String totalMoney = "";
	public String productId = "";
	public String cardNumber = "";
	public String orderState = "";
	public String merchantId = "";
	public String userId = "";
	public String merchantName = "";
	public String productName = "";
	public String productType = "";
	public String unit = "";
	public String unitName = "";
	public String unitPrice = "";
	public String consumeTime = "";//条件必须为yyyy-MM-dd HH:mm格式
	public String addTime = "";
	public String orderNumber = "";
	public String merchantAdminId = "";
	public String id = "";

	public Data_xiaofeijilu() {
		super();
	}

	/**
	 * All 33 arguments are positional and 32 of them share the type String, so the compiler cannot
	 * catch two swapped arguments; match the declaration order exactly.
	 */
	public Data_xiaofeijilu(int onlineFlag, String doctorName, String partName,
			String hosId, String partId, String doctorId, String scheId,
			String scheTime, String gendar, String phone, String keshi,
			String pname, String persId, String hours, String count,
			String address, String totalMoney, String productId,
			String cardNumber, String orderState, String merchantId,
			String userId, String merchantName, String productName,
			String productType, String unit, String unitName, String unitPrice,
			String consumeTime, String addTime, String orderNumber,
			String merchantAdminId, String id) {
		super();
		// Each value is assigned as given, so a null argument leaves that field null instead of
		// the empty-string default.
		this.onlineFlag = onlineFlag;
		this.doctorName = doctorName;
		this.partName = partName;
		this.hosId = hosId;
		this.partId = partId;
		this.doctorId = doctorId;
		this.scheId = scheId;
		this.scheTime = scheTime;
		this.gendar = gendar;
		this.phone = phone;
		this.keshi = keshi;
		this.pname = pname;
		this.persId = persId;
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
