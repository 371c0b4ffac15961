/*
 * Holds application-wide mutable state in public static fields: user identity values, request
 * settings, and lists and selections shared between whatever code reads or writes them. Nothing
 * here loads or resets the data, so contents persist for the life of the class until other code
 * replaces them.
 */
package com.fenrinor.tool;

import com.fenrinor.data.Data_qudao_fenlei;
import com.fenrinor.data.Data_shangpin;
import com.fenrinor.data.Data_shangpinxiangqing;
import com.fenrinor.data.Data_time;
import com.fenrinor.data.Data_xiaofeijilu;
import com.fenrinor.data.Data_yuyue;
import com.fenrinor.data.Data_yuyuejilu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class C {
	public static String IMEI = "123";// 用户手机唯一识别码
	public static String USERID = "0";// 用户id,0为未登录
	public static int isSportMerchant = 99;
	public static int unchuli = 0;
	public static String Version = "0";
	public static String Path = "0";
	public static String URL = "https://app.example/";//用来做网络请求（Https）
	public static String token = "";

	public static int caidan=0;//下拉菜单记录
	public static List<Data_shangpin> list_shangpin = new ArrayList<Data_shangpin>();// 商品条目集合
	public static List<Data_yuyuejilu> list_yuyuejilu = new ArrayList<Data_yuyuejilu>();
	public static List<Data_xiaofeijilu> list_xiaofeijilu = new ArrayList<Data_xiaofeijilu>();// 用户消费记录条目集合
	public static List<List<Data_time>> time = new ArrayList<List<Data_time>>();// 时间集合
	/**
	 * Starts null, as do shangpin_xuan and yuyue, so readers must check for null before use.
	 */
	public static Data_shangpinxiangqing shangpinxiangqing = null;// 商品详情
	public static int isshuakaorjifen = 0;//用来记录商品刷卡或线上支付；0为刷卡，1为线上支付。
	public static Data_shangpin shangpin_xuan=null;//选择预约或详情的商品 
	public static int xuan_jilu=0;//选择预约或详情的商品在list集合中的位置 
	public static Data_yuyue yuyue=null;//预约的订单
	public static List<Data_qudao_fenlei> list_qudao = new ArrayList<Data_qudao_fenlei>();// 渠道分类集合
	/**
	 * Shared, reused list; entries added for one request stay until some code clears it.
	 */
	public static List<NameValuePair> cparamss = new ArrayList<NameValuePair>();// 用于请求时的参数存储

}
