package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;

/**
 * Stand-in for pinyin4j's HanyuPinyinCaseType, carrying a
 * net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.
 */
public class a_2 {
	/** Lower case. */
	public static final a_2 b = new a_2(HanyuPinyinCaseType.LOWERCASE);

	final HanyuPinyinCaseType type;

	private a_2(HanyuPinyinCaseType type) {
		this.type = type;
	}
}
