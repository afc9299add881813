package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

/**
 * Stand-in for pinyin4j's HanyuPinyinOutputFormat, handing on to
 * net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat.
 */
public class b_2 {
	public final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public void a(a_2 caseType) {
		format.setCaseType(caseType.type);
	}

	public void a(c toneType) {
		format.setToneType(toneType.type);
	}
}
