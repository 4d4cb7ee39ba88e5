package biz.misara.util;

import java.util.regex.Matcher;

/**
 * Lenient conversions of text to numbers: text that does not parse, or null, gives the default
 * (0 where none is passed) instead of throwing.
 */
public class StringTo {

	public static int Int(String text) {
		return Int(text, 0);
	}

	public static int Int(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static double Double(String text) {
		return Double(text, 0);
	}

	public static double Double(String text, double defaultValue) {
		try {
			return java.lang.Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/**
	 * Makes text safe as the replacement of String.replaceFirst/replaceAll: '$' and '\' stand for
	 * themselves.
	 */
	public static String regexSafe(String text) {
		return Matcher.quoteReplacement(text);
	}
}
