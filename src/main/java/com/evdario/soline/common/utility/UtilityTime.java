/*
 * Formats timestamps as locale date and time strings or as spans relative to now. update must run
 * first with a Context: it loads the 24-hour setting and the date and time formats into static
 * fields. format reads those fields, so its date and time cases need a successful update, since
 * the formatters start as null. The two span cases use DateUtils and do not depend on update.
 */
package com.evdario.soline.common.utility;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;

@SuppressWarnings("deprecation")
public class UtilityTime {

    // 変数
    private static boolean _24hour;
    /**
     * Shared by all callers; the last call to update sets the values every caller sees.
     */
    private static DateFormat _date;
    private static DateFormat _time;


    // TIME 更新
    public static final void update(Context context) {
        try {
            // The fields are set one after another; a failure partway leaves the earlier ones
            // updated and is logged.
            _24hour = android.text.format.DateFormat.is24HourFormat( context );
            _date = android.text.format.DateFormat.getLongDateFormat( context );
            _time = android.text.format.DateFormat.getTimeFormat( context );
        } catch( Exception e ) {
            UtilityLog.error( e );
        }
    }

    // 24Hour check
    public static final boolean is24HourFormat() {
        // Gives false until update has run.
        return _24hour;
    }

    // Format 処理
    public static final CharSequence format(long time,FORMAT format) {
        // time is epoch milliseconds. A null format returns null.
        CharSequence rtn = null;
        if( format == FORMAT.DATETIME_1 ) {
            // Both parts come from the same time value, joined with a space; DATETIME_2 joins them
            // with a newline.
            rtn = _date.format( time ) + " " + _time.format( time );
        } else
        if( format == FORMAT.DATETIME_2 ) {
            rtn = _date.format( time ) + "\n" + _time.format( time );
        } else
        if( format == FORMAT.DATE ) {
            rtn = _date.format( time );
        } else
        if( format == FORMAT.TIME ) {
            rtn = _time.format( time );
        } else
        if( format == FORMAT.SPAN_1 ) {
            // Measured against the current clock with a minimum unit of one second, so the text
            // changes over time; SPAN_1 shows older dates as numbers and SPAN_2 abbreviates the
            // relative units.
            rtn = DateUtils.getRelativeTimeSpanString( time , System.currentTimeMillis() , DateUtils.SECOND_IN_MILLIS , DateUtils.FORMAT_NUMERIC_DATE );
        } else
        if( format == FORMAT.SPAN_2 ) {
            rtn = DateUtils.getRelativeTimeSpanString( time , System.currentTimeMillis() , DateUtils.SECOND_IN_MILLIS , DateUtils.FORMAT_ABBREV_RELATIVE );
        }
        return rtn;
    }

    // 内部クラス、列挙型
        // 日付／時間表示書式
    public static enum FORMAT {
        DATETIME_1, // Date Time
        DATETIME_2, // Date \n Time
        DATE, // Date
        TIME, // Time
        SPAN_1, // Relative span, numeric date
        SPAN_2, // Relative span, abbreviated
    }

}
