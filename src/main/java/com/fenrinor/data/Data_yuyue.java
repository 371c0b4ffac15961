/*
 * Plain holder for three strings, each empty by default; the second constructor assigns them in
 * parameter order.
 */
package com.fenrinor.data;

public class Data_yuyue {
	public String orderNumber = "";
	public String totalMoney = "";
	public String message = "";

	public Data_yuyue() {
		super();
	}

	public Data_yuyue(String orderNumber, String totalMoney, String message) {
		super();
		this.orderNumber = orderNumber;
		this.totalMoney = totalMoney;
		this.message = message;
	}

}
