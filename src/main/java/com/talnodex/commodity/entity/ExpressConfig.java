/*
 * Holds an on/off switch stored as the string "1" or "0", plus a list of companies, each with a
 * name and a code that can be sorted by its name's first letters. ExpressCompany computes those
 * letters lazily. getSortLetter and getFirstChar go through getFirstLetter, which re-encodes text
 * as GB2312 bytes and turns the first two bytes into a position number. It then looks that number
 * up in a range table of letters, and getAllFirstLetter repeats this for each character. Results
 * are cached in fields on first use.
 */
package com.talnodex.commodity.entity;

import android.text.TextUtils;

import com.talnodex.base.SortableItem;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ExpressConfig {
    public static final String YES = "1";
    public static final String NO = "0";
    /**
     * 是否开启
     */
    private String isOpen;

    /**
     * 快递网点
     */
    private List<ExpressCompany> expressCode;

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public List<ExpressCompany> getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(List<ExpressCompany> expressCode) {
        this.expressCode = expressCode;
    }

    /**
     * Only the exact string YES counts as open; null, NO or any other value gives false.
     */
    public boolean isOpen() {
        return TextUtils.equals(isOpen, YES);
    }

    public static class ExpressCompany implements SortableItem {
        /**
         * These are lower bounds of consecutive ranges: range i runs from entry i up to entry i+1,
         * so 24 bounds give the 23 ranges that pair with lc_FirstLetter.
         */
        private static final int[] li_SecPosValue = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
                4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
        private static final String[] lc_FirstLetter = {"a", "b", "c", "d", "e", "f",
            "g", "h", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "w", "x",
                  "y", "z"};

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        private String name;
        private String code;

        private String sortChar;

        @Override
        public String getSortLetter() {
            // The letters are computed from the name once, on the first call; a later setName does
            // not refresh the cached value.
            if (this.sortChar == null) {
                sortChar = getAllFirstLetter(this.name);
            }
            return sortChar;
        }

        private char firstChar = '0';

        @Override
        public char getFirstChar() {
            // '0' marks the value as not yet computed. An empty or blank name makes getFirstLetter
            // return "", so charAt(0) throws StringIndexOutOfBoundsException.
            if (firstChar == '0') {
                firstChar = getFirstLetter(this.name).toUpperCase().charAt(0);//获取首字母
            }
            return firstChar;
        }

        /**
         * 获取字符串第一个汉字的拼音首字母
         * @param ChineseStr 要转换的字符串
         */
        public String getFirstLetter(String ChineseStr){
            String lc_Letter = null;
            String lc_FinalChineseStr = "";

            if (ChineseStr == null || ChineseStr.trim().length() == 0) {
                return "";
            } else {
                // Encoding to GB2312 and decoding as ISO8859-1 gives one char per byte. A
                // character stored in two bytes therefore yields a length of two here, and a
                // single-byte character yields one.
                lc_FinalChineseStr = conversionStr(ChineseStr, "GB2312", "ISO8859-1");

                if (lc_FinalChineseStr.length() > 1) { // 判断是否为汉字
                    int li_FirstPosAll = (int) (lc_FinalChineseStr.charAt(0)) - 160;

                    int li_SecPosAll = (int) (lc_FinalChineseStr.charAt(1)) - 160;

                    // Each byte has 160 subtracted and the first is weighted by 100; for example,
                    // chars 177 and 161 give 17*100+1 = 1701.
                    int li_PosValue = li_FirstPosAll * 100 + li_SecPosAll;

                    if (li_PosValue > 1600 && li_PosValue < 5590) {
                        lc_Letter = lc_FinalChineseStr;
                        // For 1701 the loop stops at i=1, because 1637 <= 1701 < 1833, and returns
                        // "b". Every value from 1601 to 5589 falls in exactly one range.
                        for (int i = 0; i < 23; i++) {
                            if (li_PosValue >= li_SecPosValue[i]
                                    && li_PosValue < li_SecPosValue[i + 1]) {

                                lc_Letter = lc_FirstLetter[i];

                                break;
                            }
                        }

                    } else {

                        // When the value is outside the table's range, the bytes are turned back
                        // into GB2312 text and its first character is returned as it is.
                        lc_Letter = conversionStr(lc_FinalChineseStr, "ISO8859-1","GB2312").substring(0, 1);
                    }

                } else {

                    // A one-byte result, such as an ASCII letter, is returned unchanged.
                    lc_Letter = lc_FinalChineseStr;

                }

            }
            return lc_Letter;
        }

        private String conversionStr(String str, String charsetName, String toCharsetName) {
            try {
                // If either charset is unsupported, the error is printed and the input string is
                // returned unchanged.
                str = new String(str.getBytes(charsetName), toCharsetName);
            }catch (UnsupportedEncodingException ex) {
                System.out.println("字符串编码转换异常：" + ex.getMessage());
            }
            return str;
        }

        public String getAllFirstLetter(String ChineseStr){
            String lc_FirstLetter = "";

            if (ChineseStr == null || ChineseStr.trim().length() == 0) {

                return "";

            } else {

                for (int i = 0; i < ChineseStr.length(); i++) {
                    // Each character is looked up on its own and the results are joined, so a name
                    // of n characters gives up to n letters; a character that yields an empty
                    // string adds nothing.
                    lc_FirstLetter += getFirstLetter(ChineseStr.substring(i, i+1));
                }
            }

            return lc_FirstLetter;
        }
    }
}
