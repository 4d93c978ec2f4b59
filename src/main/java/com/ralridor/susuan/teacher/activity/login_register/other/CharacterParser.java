/*
 * One shared instance holds a pinyin4j output format set to lower case without tone marks.
 * getSelling applies that format to each character of a string.
 */
package com.ralridor.susuan.teacher.activity.login_register.other;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin (through pinyin4j) so lists can be sorted by letter.
 */
public class CharacterParser {
    /**
     * The format is set once in the constructor and never changed, so every caller gets the same
     * lower-case, toneless output.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * The pinyin of each Chinese character (its first reading), other characters as they are.
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // A null input yields the empty string, which callers treat as having no letter.
        if (chs == null) {
            return "";
        }
        for (char c : chs.toCharArray()) {
            String[] readings = null;
            try {
                // pinyin4j gives no reading for a character that is not Chinese, and several
                // readings for a character with more than one pronunciation.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                // For example, "A李" becomes "Ali": A has no reading and is kept as it is, and 李
                // contributes its first reading.
                buffer.append(readings[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
