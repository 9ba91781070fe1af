/*
 * Static helpers for phone-number text and contact-name search. They cover regex checks for
 * mainland number forms, normalisation to plain digits, pinyin conversion through pinyin4j, tag
 * extraction from server replies, hex encoding and highlighted spans for search results. The
 * name-highlighting methods read the shared static fields isHanzi, chach_name_first_py and
 * chach_name_single_length. checkHanzi therefore has to run on the current input before them, and
 * resetCache clears that state between searches.
 */
package talvimex.sip.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringTools {

    /**
     * Set by checkHanzi. When true, the span methods match the input directly against the name
     * instead of against its pinyin initials.
     */
    public static boolean isHanzi = false;
    /**
     * The span methods compute their own initials and lengths only while both of these are empty
     * or null. Within this class they are only ever cleared, by resetCache.
     */
    public static String chach_name_first_py = "";
    public static int[] chach_name_single_length;

    /** 判断是否是一个中国的手机号码，包括11位手机号和带地区号的8位的电话号 */
    public static boolean isChinaPhoneNumber(String number) {
        // Optional +86, then either 11 digits starting with 1, or 8 digits with an optional 0-led
        // area code of three or four digits. For example, 01012345678 and 075512345678 match,
        // while a 7-digit local number does not; matches() needs the whole string to fit.
        String num = "(\\+86)?((1\\d{10})|((0\\d{2,3})?\\d{8}))";
        Pattern p = Pattern.compile(num);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /** 判断是否是中国的手机号码 */
    public static boolean isChinaMobilePhoneNumber(String number) {
        String chinaMobileNumber = "(\\+86)?1\\d{10}";
        Pattern p = Pattern.compile(chinaMobileNumber);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /** 判断是否是中国的手机号码(以0开头) */
    public static boolean isChinaMobilePhoneNumberAddZero(String number) {
        // A 0 followed by an 11-digit mobile number, 12 digits in all, optionally after +86.
        String chinaMobileNumberAZero = "(\\+86)?01\\d{10}";
        Pattern p = Pattern.compile(chinaMobileNumberAZero);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /** 判断是否是中国电话(以0开头) */
    public static boolean isChinaTelePhoneNumberWithAreaCode(String number) {
        // 0 plus 10 or 11 digits, so 11 or 12 digits in total.
        String telephoneNumber = "(\\+86)?0\\d{10,11}";
        Pattern p = Pattern.compile(telephoneNumber);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /** 判断是否是中国电话(无区号) */
    public static boolean isChinaTelePhoneNumberWithoutAreaCode(String number) {
        String telephoneNumber = "\\d{8}";
        Pattern p = Pattern.compile(telephoneNumber);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    public static String Remove86InChinaPhoneNumber(String number) {
        if (StringTools.isNull(number)) {
            return "";
        }
        // Only a literal leading +86 is removed; forms such as 86 or 0086 are left as they are.
        if (number.startsWith("+86")) {
            number = number.substring(3);
        }
        return number;
    }

    public static String ConvertToChinaPhoneNumber(String number,
                                                   boolean addZeroInMobile, String area_code) {
        if (StringTools.isNull(number)) {
            return "";
        }
        // Strings that are not a recognised number form come back unchanged. With addZeroInMobile,
        // +8613812345678 becomes 013812345678, and 12345678 with area code 010 becomes
        // 01012345678.
        if (isChinaPhoneNumber(number)) {
            number = Remove86InChinaPhoneNumber(number);
            if (addZeroInMobile) {
                if (isChinaMobilePhoneNumber(number)) {
                    number = "0" + number;
                }
            }
            if (area_code != null && !number.startsWith("0")
                    && number.length() == 8) {
                // 默认为当地号码
                number = area_code + number;
            }
            return number;
        }
        return number;
    }

    /** 判断是否为数字且位数在之间 */
    public static boolean isNumber(String number, int startIndex, int endIndex) {
        // The input must be all digits, between startIndex and endIndex of them inclusive. A start
        // larger than the end makes Pattern.compile throw.
        String numberStr = "\\d{" + startIndex + "," + endIndex + "}";
        Pattern p = Pattern.compile(numberStr);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /** 判断是否为未知号码 */
    public static boolean isUnKnownPhoneNumber(String number) {
        // A minus sign followed by any number of digits, including a lone minus.
        String numberStr = "-\\d*";
        Pattern p = Pattern.compile(numberStr);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /** 判断是否是浮点型的数据 */
    public static boolean isFloat(String number) {
        // Unsigned digits with an optional fraction: 12 and 12. match, while .5 and -1 do not.
        String numberStr = "\\d+(\\.\\d*)?";
        Pattern p = Pattern.compile(numberStr);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /** 从输入的字符中提取数字 */
    public static String convertToCallPhoneNumber(String number) {
        if (StringTools.isNull(number)) {
            return "";
        }
        String number2 = Remove86InChinaPhoneNumber(number);
        String str = "";
        // Keeps only ASCII digits once +86 is removed, so +86 138-1234-5678 gives 13812345678.
        // Input with no digits yields an empty string.
        for (int i = 0; i < number2.length(); i++) {
            if (number2.charAt(i) >= '0' && number2.charAt(i) <= '9') {
                str += number2.charAt(i);
            }
        }
        return str;
    }

    /** 移除以0开头的 */
    public static String Remove0ToPhoneNumber(String number) {
        if (StringTools.isNull(number)) {
            return "";
        }
        String number2 = Remove86InChinaPhoneNumber(number);
        String str = "";
        for (int i = 0; i < number2.length(); i++) {
            if (number2.charAt(i) >= '0' && number2.charAt(i) <= '9') {
                str += number2.charAt(i);
            }
        }
        // Drops one leading 0 but never empties the result: 010-1234 gives 101234, while 0 stays
        // 0.
        if (str.startsWith("0") && str.length() > 1) {
            str = str.substring(1);
        }
        return str;
    }

    public static boolean isNull(String str) {
        if (str == null || str.length() < 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first toneless reading of a polyphonic character. It returns null when pinyin4j
     * has no reading, which is how callers detect non-Chinese characters.
     */
    public static String getCharacterPinYin(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String[] pinyin = null;
        try {
            pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        if (pinyin != null && pinyin.length >= 1) {
            return pinyin[0];
        }
        return null;
    }

    /**
     * Characters up to code 255, including spaces, are copied as is. Others become their first
     * toneless reading with ü written as v, run together without separators, so 张 3 gives zhang 3.
     * A character with no reading leaves strs null, and the NullPointerException is swallowed, so
     * that character is simply dropped.
     */
    public static String Chinese2Pinyin(String hanzi) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        char[] arr = hanzi.toCharArray();

        for (int i = 0; i < arr.length; i++) {
            char ch = hanzi.charAt(i);
            if ((int) ch <= 255) { // 空格以及特殊字符
                sb.append(ch);
            } else {
                String[] strs = null;
                String pinyin = null;
                try {
                    strs = PinyinHelper.toHanyuPinyinStringArray(ch, format);
                    pinyin = strs[0];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    Log.e("MyStringUtility", "Chinese2PinyinError");
                } catch (NullPointerException npe) {
                }
                if (pinyin != null) {
                    sb.append(pinyin);
                }
            }

        }
        return sb.toString();
    }

    /**
     * Looks only at the first character, so the input must be non-empty.
     */
    public static void checkHanzi(String input) {
        String tmp = getCharacterPinYin(input.charAt(0));
        if (tmp == null) {
            isHanzi = false;
        } else {
            isHanzi = true;
        }
    }

    public static void resetCache() {
        isHanzi = false;
        chach_name_first_py = "";
        chach_name_single_length = null;
    }

    // 匹配输入的汉字
    public static SpannableStringBuilder getSpanNameString(String name,
                                                           String input) {
        // Highlights the part of the trimmed name matched by the input. The initials built below
        // line up one-to-one with the name's characters, because each character adds exactly one
        // initial, so their indices are valid span positions in the name.
        name = name.trim();
        final SpannableStringBuilder style = new SpannableStringBuilder(name);
        // This span covers zero characters, so an unmatched name shows no colour.
        style.setSpan(new ForegroundColorSpan(Color.rgb(255, 119, 0)), 0, 0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isNull(input)) {
            return style;
        }
        if (isHanzi) {
            // 如果开头是汉字
            int start = name.indexOf(input);
            if (start > -1) {
                int end = start + input.length();
                style.setSpan(new ForegroundColorSpan(Color.rgb(255, 119, 0)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // 开头非汉字
            int[] length = new int[name.length()];
            // length[k] is the pinyin length of the k-th character, or 1 without a reading; for
            // example, 张三 gives initials zs and lengths 5 and 3.
            String first_py = "";
            if (isNull(chach_name_first_py) && chach_name_single_length == null) {
                int index = 0;
                StringBuilder tmpSb = new StringBuilder();
                for (int j = 0; j < name.length(); j++) {
                    String chinese = getCharacterPinYin(name.charAt(j));
                    if (chinese == null) {
                        tmpSb.append(name.substring(j, j + 1));

                        length[index] = 1;
                        index++;
                        continue;
                    }

                    tmpSb.append(chinese.substring(0, 1));
                    length[index] = chinese.length();
                    index++;
                }
                first_py = tmpSb.toString().trim();
            } else {
                first_py = chach_name_first_py;
                length = chach_name_single_length;
            }

            // A full match on the initials, such as zs on 张三, highlights characters 0 to 2
            // directly.
            int start = first_py.indexOf(input);
            if (start > -1) {
                int end = start + input.length();
                style.setSpan(new ForegroundColorSpan(Color.rgb(255, 119, 0)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {// 表示没有完全匹配，部分匹配
                // Partial match, where the input mixes full syllables with initials. If not even
                // its first letter occurs among the initials, nothing is highlighted.
                if (!first_py.contains(input.substring(0, 1))) {
                    return style;
                }

                // Finds the input's first letter among the initials and stops once that
                // character's full reading and the input contain one another. For zhangs on 张三 it
                // stops at 0, since zhangs contains zhang.
                start = 0;
                for (int j = 0; (start > -1 && j < first_py.length()); j++) {
                    start = first_py
                            .indexOf(input.substring(0, 1), start);

                    String characterPy = getCharacterPinYin(name
                            .charAt(start));
                    if (!isNull(characterPy)) {
                        if (input.contains(characterPy)) {
                            break;
                        } else if (characterPy.contains(input)) {
                            break;
                        }
                    }
                }
                // Counts the covered characters by subtracting each one's pinyin length from the
                // input length. For zhangs, 6 minus 5 leaves 1, and minus 3 drops below 1, so the
                // span runs from 0 to 2.
                int len = input.length();
                int realStart = start;
                int indexPy = start;
                for (int j = start; j < length.length; j++) {
                    indexPy++;
                    len -= length[j];
                    if (len < 1) {
                        break;
                    }
                }
                int end = indexPy;
                style.setSpan(new ForegroundColorSpan(Color.rgb(255, 119, 0)),
                        realStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return style;
    }

    // 匹配输入的数字
    public static SpannableStringBuilder getSpanNumberString(String name,
                                                             String input) {
        // Highlights the first occurrence of input in name, or else sets a zero-width span at 0
        // that shows no colour. An empty input also gives a zero-width match at 0.
        final SpannableStringBuilder style = new SpannableStringBuilder(name);
        int start = name.indexOf(input);
        if (start > -1) {
            int end = start + input.length();
            style.setSpan(new ForegroundColorSpan(Color.rgb(255, 119, 0)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            style.setSpan(new ForegroundColorSpan(Color.rgb(255, 119, 0)), 0, 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * Same matching as getSpanNameString, but without the zero-width placeholder span, so an
     * unmatched name comes back with no spans at all.
     */
    public static SpannableStringBuilder getSpanNameString5(String name,
                                                            String input) {
        name = name.trim();
        final SpannableStringBuilder style = new SpannableStringBuilder(name);

        if (isNull(input)) {
            return style;
        }
        if (isHanzi) {
            // 如果开头是汉字
            int start = name.indexOf(input);
            if (start > -1) {
                int end = start + input.length();
                style.setSpan(new ForegroundColorSpan(Color.rgb(255, 119, 0)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // 开头非汉字
            int[] length = new int[name.length()];
            String first_py = "";
            if (isNull(chach_name_first_py) && chach_name_single_length == null) {
                int index = 0;
                StringBuilder tmpSb = new StringBuilder();
                for (int j = 0; j < name.length(); j++) {
                    String chinese = getCharacterPinYin(name.charAt(j));
                    if (chinese == null) {
                        tmpSb.append(name.substring(j, j + 1));

                        length[index] = 1;
                        index++;
                        continue;
                    }

                    tmpSb.append(chinese.substring(0, 1));
                    length[index] = chinese.length();
                    index++;
                }
                first_py = tmpSb.toString().trim();
            } else {
                first_py = chach_name_first_py;
                length = chach_name_single_length;
            }

            int start = first_py.indexOf(input);

            if (start > -1) {
                start = first_py.indexOf(input);
                int end = start + input.length();
                style.setSpan(new ForegroundColorSpan(Color.rgb(255, 119, 0)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {// 表示没有完全匹配，部分匹配
                if (!first_py.contains(input.substring(0, 1))) {
                    return style;
                }

                start = 0;
                for (int j = 0; (start > -1 && j < first_py.length()); j++) {
                    start = first_py
                            .indexOf(input.substring(0, 1), start);

                    String characterPy = getCharacterPinYin(name
                            .charAt(start));
                    if (!isNull(characterPy)) {
                        if (input.contains(characterPy)) {
                            break;
                        } else if (characterPy.contains(input)) {
                            break;
                        }
                    }
                }
                int len = input.length();
                int realStart = start;
                int indexPy = start;
                for (int j = start; j < length.length; j++) {
                    indexPy++;
                    len -= length[j];
                    if (len < 1) {
                        break;
                    }
                }
                int end = indexPy;
                style.setSpan(new ForegroundColorSpan(Color.rgb(255, 119, 0)),
                        realStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return style;
    }

    // 匹配输入的数字
    public static SpannableStringBuilder getSpanNumberString5(String name,
                                                              String input) {
        final SpannableStringBuilder style = new SpannableStringBuilder(name);
        int start = name.indexOf(input);
        // Unlike getSpanNumberString, no span is added when input is not found.
        if (start > -1) {
            int end = start + input.length();
            style.setSpan(new ForegroundColorSpan(Color.rgb(255, 119, 0)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    public static String getValue(String sourceString, String startTag,
                                  String endTag) {
        // Returns the text between the first startTag and the next endTag after it, so
        // <Ret>0</Ret> yields 0. An empty or missing tag leaves that side uncut, so with neither
        // tag present the whole source comes back.
        if (StringTools.isNull(sourceString)) {
            return "";
        }
        if (!StringTools.isNull(startTag)) {
            int startIndex = sourceString.indexOf(startTag);
            if (startIndex > -1) {
                sourceString = sourceString
                        .substring(startIndex + startTag.length());
            }
        }
        if (!StringTools.isNull(endTag)) {
            int endIndex = sourceString.indexOf(endTag);
            if (endIndex > -1) {
                sourceString = sourceString.substring(0, endIndex);
            }
        }
        return sourceString;
    }

    public static String toHexString(byte[] bytes) {

        // Two uppercase hex digits per byte, high nibble first, so {0x1F, (byte) 0xA0} gives 1FA0;
        // an empty array gives an empty string.
        char[] hexChars = new char[bytes.length * 2];
        int v;
        int j = 0;

        for (byte aByte : bytes) {
            // Masking with 0xFF turns the signed byte into 0..255, so -96 becomes 160 instead of a
            // negative index.
            v = aByte & 0xFF;
            hexChars[j++] = LETTERS[(v & 0xF0) >>> 4];
            hexChars[j++] = LETTERS[v & 0x0F];
        }

        return String.valueOf(hexChars);
    }

    /**
     * Digit table indexed by nibble value. As a static field it is set when the class initialises,
     * before any call can use it.
     */
    public static final char[] LETTERS = "0123456789ABCDEF".toCharArray();
}
