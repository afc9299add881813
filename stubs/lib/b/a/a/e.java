package b.a.a;

import b.a.a.a.b_2;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Stand-in for pinyin4j's PinyinHelper, handing on to net.sourceforge.pinyin4j.PinyinHelper.
 */
public class e {
	/**
	 * The readings of c in the given format, or null when c is not a Han character.
	 */
	public static String[] a(char c, b_2 format) throws BadHanyuPinyinOutputFormatCombination {
		return PinyinHelper.toHanyuPinyinStringArray(c, format.format);
	}
}
