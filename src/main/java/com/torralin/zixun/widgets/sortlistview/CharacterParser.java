package com.torralin.zixun.widgets.sortlistview;

import java.nio.charset.Charset;

/**
 * Spells Chinese text by the first letter of each character's pinyin ("张三" gives "zs"); other
 * characters are kept. It uses the GB2312 code of a character: the level-1 characters there are
 * in pinyin order, so the code range tells the first letter. A character outside them is kept.
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private static final Charset GB2312 = Charset.forName("GB2312");
    // GB2312 code (first byte * 256 + second) where each initial's characters begin; the last entry ends the range.
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (char ch : chs.toCharArray()) {
            sb.append(ch < 0x80 ? ch : firstLetter(ch));
        }
        return sb.toString();
    }

    private char firstLetter(char ch) {
        byte[] bytes = String.valueOf(ch).getBytes(GB2312);
        if (bytes.length == 2) {
            int code = (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF);
            for (int i = 0; i < LETTERS.length; i++) {
                if (code >= STARTS[i] && code < STARTS[i + 1]) {
                    return LETTERS[i];
                }
            }
        }
        return ch;
    }
}
