/*
 * Small string helpers that tolerate null: an emptiness test, lenient integer and boolean parsing,
 * and a split on a literal separator.
 */
package brameza.common.extension;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers shared by the services, the domain classes and the database layer.
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * 0 for null or text that is not a whole number.
	 */
	public static int ToInt(String text) {
		try {
			// Trimming lets " 42 " parse to 42; null throws inside the try and so also yields 0.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * "true" in any letter case, or "1".
	 */
	public static boolean IsTrue(String text) {
		return text != null && (text.trim().equalsIgnoreCase("true") || text.trim().equals("1"));
	}

	/**
	 * Splits on the literal separator, keeping empty pieces.
	 */
	public static List<String> split(String text, String separator) {
		List<String> list = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = text.indexOf(separator, start)) >= 0) {
			list.add(text.substring(start, index));
			// Skips the whole separator. For example, split("a,,b", ",") gives [a, "", b], and a
			// trailing separator adds an empty last piece.
			start = index + separator.length();
		}
		list.add(text.substring(start));
		return list;
	}
}
