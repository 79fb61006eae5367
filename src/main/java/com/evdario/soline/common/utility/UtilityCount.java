/*
 * Formats a count as a whole number with the grouping of the default locale.
 */
package com.evdario.soline.common.utility;

import java.text.NumberFormat;

public class UtilityCount {

    // 数値表示書式クラス
    private static final NumberFormat _format = NumberFormat.getInstance();

    // 数値表示形式変換
    public static final String format(Number count) {
        // longValue truncates first, e.g. 1234567.8 becomes 1,234,567 in an English locale.
        return _format.format( count.longValue() );
    }

}
