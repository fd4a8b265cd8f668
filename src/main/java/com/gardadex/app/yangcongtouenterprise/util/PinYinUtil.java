/*
 * Builds a lowercase string of pinyin initials, one character per input character, using pinyin4j.
 */
package com.gardadex.app.yangcongtouenterprise.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtil {
	/**
	 * 每个汉字拼音的首字母，例如 "北京" 为 "bj"；其他字符原样保留
	 */
	public static String getFirstSpell(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder spell = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] pinyin = null;
			try {
				// A character without a pinyin reading gets null and is copied as is. A character
				// with several readings uses only the first.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				spell.append(pinyin[0].charAt(0));
			} else {
				spell.append(c);
			}
		}
		// This also lowercases the characters copied as is, so "Ab北" becomes "abb".
		return spell.toString().toLowerCase();
	}
}
