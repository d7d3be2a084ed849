/*
 * Lookup that maps a wire number to a MsgType through valueOf, giving null for numbers it does not
 * know.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.Internal;

final class Protocol$MsgType$1 implements Internal.EnumLiteMap<Protocol$MsgType> {
    public Protocol$MsgType findValueByNumber(int number) {
        return Protocol$MsgType.valueOf(number);
    }
}
