/*
 * Enumerates three message kinds, Cmd, Resource and CustomCmd, with wire numbers 1 to 3 and
 * descriptor indexes 0 to 2. Its descriptor is the first enum declared in the Protocol file.
 * valueOf(int) converts a wire number and valueOf(descriptor) converts through the VALUES array;
 * getNumber and getValueDescriptor go the other way.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum Protocol$MsgType
        implements ProtocolMessageEnum {
    Cmd(0, 1), Resource(1, 2), CustomCmd(2, 3);

    public static final int CustomCmd_VALUE = 3;
    public static final int Cmd_VALUE = 1;
    public static final int Resource_VALUE = 2;
    private static Internal.EnumLiteMap<Protocol$MsgType> internalValueMap =
            new Protocol$MsgType$1();
    private static final Protocol$MsgType[] VALUES;
    private final int index;
    private final int value;
    static {
        VALUES = values();
    }
    private Protocol$MsgType(int index1, int value1) {
        this.index = index1;
        this.value = value1;
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
        return (Descriptors.EnumDescriptor) Protocol.getDescriptor().getEnumTypes().get(0);
    }

    public static Internal.EnumLiteMap<Protocol$MsgType> internalGetValueMap() {
        return internalValueMap;
    }

    /**
     * Numbers other than 1, 2 and 3 give null. 3 matches the last case, falls out of the switch
     * and returns CustomCmd.
     */
    public static Protocol$MsgType valueOf(int value) {
        switch (value) {
            default:
                return null;
            case 1:
                return Cmd;
            case 2:
                return Resource;
            case 3:
        }
        return CustomCmd;
    }

    /**
     * Throws IllegalArgumentException for a descriptor of another enum type; otherwise its index
     * selects the constant from VALUES.
     */
    public static Protocol$MsgType valueOf(Descriptors.EnumValueDescriptor desc) {
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
    }

    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }

    public final int getNumber() {
        return this.value;
    }

    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(this.index);
    }
}
