/*
 * Packs a string into a long array and back. encode stores the character count in element 0, then
 * puts four 16-bit chars into each following long, with the first char in the highest 16 bits.
 * decode reads the chars in the same order and stops once the stored count is reached, so the
 * unused low bits of the last long are dropped. Errors are logged and give null.
 */
package com.evdario.soline.common.utility;

import java.nio.LongBuffer;
import java.util.ArrayList;

public class UtilityAuth {

    // 認証コード作成
    public static final long[] encode(String key) {
        long[] rtn = null;
        try {
            ArrayList<Long> list = new ArrayList<Long>();
            long length = key.length();
            list.add( length );
            // value carries over between iterations and is reset at the start of each group of
            // four chars.
            long value = 0; 
            for( int i=0; i<length; i++ ) {
                long ch = key.charAt( i );
                int item = i % VALUE.ITEM_NUM;
                // The shift is 48, 32, 16 and 0 for positions 0 to 3 of a group, e.g. the fifth
                // char (i=4) is item 0 and fills bits 48 to 63.
                int shift = ( ( VALUE.ITEM_NUM - item ) - 1 ) * VALUE.ITEM_BIT;
                if( item == 0 )
                    value = 0;
                ch = ch << shift;
                value = value | ch;
                // A long is added when a group of four is full or at the last char, so "abcde"
                // yields [5, abcd packed, e in the top bits]; an empty key yields just [0].
                if( item + 1 >= VALUE.ITEM_NUM )
                    list.add( value );
                else
                if( i + 1 >= length )
                    list.add( value );
            }
            LongBuffer buff = LongBuffer.allocate( list.size() );
            for( Long item : list ) {
                buff.put( item );
            }
            rtn = buff.array();
        } catch( Exception e ) {
            UtilityLog.error( e );
        }
        return rtn;
    }
    
    // 認証コード読込
    public static final String decode(long[] values) {
        String rtn = null;
        try {
            StringBuilder buff = new StringBuilder();
            // Element 0 is the length; an empty array throws here, which is logged, and the result
            // is null.
            long length = values[ 0 ];
            for( int i=1; i<values.length; i++ ) {
                long value = values[ i ];
                for( int j=0; j<VALUE.ITEM_NUM; j++ ) {
                    int shift = ( ( VALUE.ITEM_NUM - j ) - 1 ) * VALUE.ITEM_BIT;
                    // The mask after the shift drops the higher chars and the sign bits the
                    // arithmetic shift brings in.
                    long part = value >> shift;
                    long ch = part & 0x0000FFFF;
                    buff.append( (char)ch );
                    if( buff.length() >= length )
                        break;
                }
                if( buff.length() >= length )
                    break;
            }
            rtn = buff.toString();
        } catch( Exception e ) {
            UtilityLog.error( e );
        }
        return rtn;
    }

    // 内部クラス
        // 定数値クラス
    private static final class VALUE {

        public static final int ITEM_BIT = 16;
        /**
         * Four 16-bit items fill exactly the 64 bits of a long.
         */
        public static final int ITEM_NUM = 4;

    }

}
