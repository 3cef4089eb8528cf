package com.torralin.zixun.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CommonUtils {

    /**
     * "1234567.5" gives "1,234,567.5". Empty or non-numeric text is returned unchanged.
     */
    public static String formatNumberWithCommaSplit(String number) {
        if (StringUtils.isNullOrEmpty(number)) {
            return number;
        }
        try {
            return new DecimalFormat("#,##0.##########").format(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * Comma grouping with at most two decimals: 1234567.891 gives "1,234,567.89", 25 gives "25".
     */
    public static String formatString(double number) {
        return new DecimalFormat("#,##0.##").format(number);
    }

    /**
     * A raw amount in units of 10 000 (万), two decimals: "123456" gives "12.35". Empty or
     * non-numeric text gives "0".
     */
    public static String getTransNum(String number) {
        try {
            return new BigDecimal(number.trim()).divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }
}
