package com.evdario.soline.common.utility;

/**
 * Flag bits may be combined masks.
 */
public class UtilityFlag {

    /**
     * Sets the flag bits when on is true, otherwise clears them. For example add(0b0101,
     * 0b0011, false) gives 0b0100.
     */
    public static final int add(int value,int flag,boolean on) {
        int rtn;
        if( on )
            rtn = value | flag;
        else
            rtn = value & ~flag;
        return rtn;
    }

    public static final boolean is(int value,int flag) {
        boolean rtn = false;
        // All bits of flag must be set. A zero flag is always true.
        if( ( value & flag ) == flag )
            rtn = true;
        return rtn;
    }

}
