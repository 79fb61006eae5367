/*
 * Rounds floats to a decimal scale and gives the Euclidean distance between two points; errors are
 * logged and give 0.
 */
package com.evdario.soline.common.utility;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class UtilityCalc {

    public static final float round(float value,int scale) {
        float rtn = 0f;
        try {
            // BigDecimal takes the exact binary value of the float, e.g. round(1.25f,1) gives 1.3
            // because 1.25 is exact; NaN or infinity makes BigDecimal throw, so 0 is returned.
            rtn = new BigDecimal( value ).setScale( scale , RoundingMode.HALF_UP ).floatValue();
        } catch( Exception e ) {
            UtilityLog.error( e );
        }
        return rtn;
    }

    public static final float distance(float lx,float ly,float rx,float ry) {
        float rtn = 0f;
        float x = lx - rx;
        float y = ly - ry;
        // The squares are formed in float before widening to double, e.g. (0,0) to (3,4) gives 25
        // and a distance of 5.
        double value = ( x * x ) + ( y * y );
        try {
            rtn = (float)Math.sqrt( value );
        } catch( Exception e ) {
            UtilityLog.error( e );
        }
        return rtn;
    }

}
