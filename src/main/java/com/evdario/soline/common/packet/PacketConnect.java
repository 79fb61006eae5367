/*
 * Integer codes for a connection state: ERR -1, OFF 0, AUTH 1 and ON 2.
 */
package com.evdario.soline.common.packet;

///
/// PacketConnect
///
public class PacketConnect {

    ///
    /// STATE
    ///
    public static final class STATE {
        public static final int ERR = -1;
        public static final int OFF = 0;
        public static final int AUTH = 1;
        public static final int ON = 2;
    }

}
