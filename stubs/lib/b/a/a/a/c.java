package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Stand-in for pinyin4j's HanyuPinyinToneType, carrying a
 * net.sourceforge.pinyin4j.format.HanyuPinyinToneType.
 */
public class c {
	/** Without tone. */
	public static final c b = new c(HanyuPinyinToneType.WITHOUT_TONE);

	final HanyuPinyinToneType type;

	private c(HanyuPinyinToneType type) {
		this.type = type;
	}
}
