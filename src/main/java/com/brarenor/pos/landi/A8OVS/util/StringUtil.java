/*
 * Helpers for amount and card-number text, used by the N900 and KS8223 handlers as well.
 */
package com.brarenor.pos.landi.A8OVS.util;

import java.math.BigDecimal;

public class StringUtil {

    /**
     * "1250" (cents) to "12.50".
     */
    public static String getReadableAmount(String cents) {
        return new BigDecimal(cents).movePointLeft(2).toPlainString();
    }

    /**
     * "12.50" to the 12 digits of tag 9F02, "000000001250".
     */
    public static String formattedAmount(String amount) {
        // longValueExact throws when the amount has more than two decimals; for example, "12.505"
        // gives 1250.5.
        return String.format("%012d", new BigDecimal(amount).movePointRight(2).longValueExact());
    }

    /**
     * Stars all of a card number or track but its first six and last four characters.
     */
    public static String mask(Object cardData) {
        // For example, a 16-character "6212345678901234" becomes "621234******1234". Strings of
        // ten characters or fewer are left unchanged.
        return String.valueOf(cardData).replaceAll("(?<=.{6}).(?=.{4})", "*");
    }
}
