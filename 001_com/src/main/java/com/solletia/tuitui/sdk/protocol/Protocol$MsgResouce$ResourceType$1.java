/*
 * Lookup the library uses to turn a wire number into a ResourceType through valueOf; a number with
 * no constant gives null.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.Internal;

final class Protocol$MsgResouce$ResourceType$1 implements Internal.EnumLiteMap<Protocol$MsgResouce$ResourceType> {
    public Protocol$MsgResouce$ResourceType findValueByNumber(int number) {
        return Protocol$MsgResouce$ResourceType.valueOf(number);
    }
}
