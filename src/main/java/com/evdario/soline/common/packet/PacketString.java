/*
 * Holds one integer KIND code, NAME, equal to 0.
 */
package com.evdario.soline.common.packet;

///
/// PacketString
///
public class PacketString {

    ///
    /// KIND
    ///
    public static final class KIND {
        public static final int NAME = 0;
    }

}
