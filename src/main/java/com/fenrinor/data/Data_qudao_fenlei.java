/*
 * Plain holder for an id and a name, both empty strings by default rather than null.
 */
package com.fenrinor.data;

public class Data_qudao_fenlei {
	public String id = "";// 分类id
	public String name = "";// 分类名称

	public Data_qudao_fenlei() {
		super();
	}

	public Data_qudao_fenlei(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

}
