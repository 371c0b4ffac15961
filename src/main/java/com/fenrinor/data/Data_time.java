/*
 * Plain holder of three string fields, each an empty string until set by the constructor or
 * directly.
 */
package com.fenrinor.data;

public class Data_time {
	public String day = "";// 周几
	public String allday = "";// 日期
	public String time = "";// 预约状态

	public Data_time() {
		super();
	}

	public Data_time(String day, String allday, String time) {
		super();
		this.day = day;
		this.allday = allday;
		this.time = time;
	}

}
