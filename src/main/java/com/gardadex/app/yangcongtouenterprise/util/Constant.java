/*
 * Builds the server request URLs from a host read once from the onion.host system property, and
 * names the API endpoints that get appended to it. It also keeps a few plain static fields, such
 * as the current city, the page counter and a load flag. Every caller that reads or writes these
 * fields sees the same value.
 */
package com.gardadex.app.yangcongtouenterprise.util;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 接口
 * 
 */

public class Constant {

	// Host (and port) of the server, from the system property onion.host.
	private static final String HOST = System.getProperty("onion.host", "www.onion-api.example");
	/**
	 * This is computed once, when the class loads, so setting onion.host later does not change it.
	 * IMG_INTERFACE is built from the same host.
	 */
	public static final String INTERFACE = "http://" + HOST + "/onion/index.php/api/com";
	public static final String IMG_INTERFACE = "http://" + HOST + "/onion";
	/**
	 * Joins the base and the name with one slash, so getInterface(LOGIN) gives INTERFACE +
	 * "/login". The name is appended exactly as given, without encoding.
	 */
	public static String getInterface(String interface_name) {
		return INTERFACE + "/" + interface_name;
	}

	/**
	 * The endpoint names below are path segments for getInterface. They are used with their letter
	 * case as written, as in SendSMS and rephoneB.
	 */
	public static final String PROVE = "prove";
	public static final String PROCEEDTASK = "proceedtask";// 接受任务
	public static final String FINISHTASK = "finishtask";// 完成任务

	public static final String RELEASETASK = "releasetask";
	public static final String SENDSMS = "SendSMS";
	public static final String DETAIL_TASK = "details";
	public static final String REDETAILS = "redetails";
	public static final String REPHONEB = "rephoneB";
	public static final String REPHONEA = "rephoneA";
	public static final String REPASSWORD = "repassword";
	
	
	public static final String HOME = "home"; // 首页
	public static final String LOGIN = "login"; // 登陆
	public static final String ABOUT = "about"; // 关于xx
	public static final String APP = "app"; // 应用信息
	public static final String CHAT = "chat"; // 聊天
	public static final String CONTENT = "content"; // 公告或新闻
//	常量相关
	public static final String ECOVERED ="ecovered";
	public static final String LOCATION =   "location";
	public static final String POSITION =   "position";
	public static final String POSITION_SCREEN   ="screen_position";
	public static final String POSITION_SEARCH  = "posi_search";
	public static final String ROADSHOW  = "roadshow";
	public static final String REPORT  = "report";
	public static final String FEEDBACK  = "survey";
	public static final String PROBLEM   = "problem";
	
	public static final String STORYPLAN = "storyplan";

	public static String locationCity = "全国";// 当前城市
	public static boolean locateOrChoose = true;//利用该值，判断是定位还是选择的城市 
	public static boolean ismainPage = true; //是否是主页
	/**
	 * Stays null until some caller assigns a list.
	 */
	public static List<List<String>> cityList ;//城市列表
	public static final String LOCATION_ACTION = "locationAction";
	

	/**
	 * 当前加载的是第几页
	 */
	public static int currentPage = 1;

	/**
	 * 解决快速滑动出现的重复加载
	 */
	public static AtomicBoolean finishLoad = new AtomicBoolean(true);

}
