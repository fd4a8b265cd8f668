package com.gardadex.app.yangcongtouenterprise.util;

public class TextUtil {
	/**
	 * 判断字符串是否为空
	 * 
	 * @param content
	 * @return true
	 *    :为空。false:不为空
	 */
	public static boolean isEmpty(String content) {
		if (content == null || content.length() == 0 ||content.equals("null")) {
			return true;
		}
		return false;
	}
}
