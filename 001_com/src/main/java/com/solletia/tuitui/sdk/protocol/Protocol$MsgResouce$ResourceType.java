/*
 * Enumerates the kinds of resource a MsgResouce can carry. Each constant pairs its position in the
 * descriptor with its number on the wire. Text kinds use numbers 1 to 6 and file kinds use 20 to
 * 28, leaving 7 to 19 unassigned. getNumber and getValueDescriptor convert a constant outward, and
 * the two valueOf methods turn a number or a descriptor back into a constant.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum Protocol$MsgResouce$ResourceType
        implements ProtocolMessageEnum {
    /**
     * The first argument is the index into the descriptor's value list and must follow declaration
     * order, because valueOf(descriptor) looks constants up in VALUES by that index. The second
     * argument is the wire number.
     */
    TEXT_CHAT(0, 1), TEXT_WEBSITE(1, 2), TEXT_RADAR_PC(2, 3), TEXT_RADAR_FOOTPRINT(3, 4), TEXT_HASH(4, 5), TEXT_PLUGIN_MESSAGE(5, 6), FILE_VIDEO_WITH_HASH(6, 20), FILE_VIDEO(7, 21), FILE_VIDEO_FROM_ALBUM(8, 22), FILE_VIDEO_LEAVE_MESSAGE(9, 23), FILE_PIC_ALBUM(10, 24), FILE_PIC_OTHER(11, 25), FILE_APP(12, 26), FILE_MUSIC(13, 27), FILE_VOICE(14, 28);
    public static final int FILE_APP_VALUE = 26;
    public static final int FILE_MUSIC_VALUE = 27;
    public static final int FILE_PIC_ALBUM_VALUE = 24;
    public static final int FILE_PIC_OTHER_VALUE = 25;
    public static final int FILE_VIDEO_FROM_ALBUM_VALUE = 22;
    public static final int FILE_VIDEO_LEAVE_MESSAGE_VALUE = 23;
    public static final int FILE_VIDEO_VALUE = 21;
    public static final int FILE_VIDEO_WITH_HASH_VALUE = 20;
    public static final int FILE_VOICE_VALUE = 28;
    public static final int TEXT_CHAT_VALUE = 1;
    public static final int TEXT_HASH_VALUE = 5;
    public static final int TEXT_PLUGIN_MESSAGE_VALUE = 6;
    public static final int TEXT_RADAR_FOOTPRINT_VALUE = 4;
    public static final int TEXT_RADAR_PC_VALUE = 3;
    public static final int TEXT_WEBSITE_VALUE = 2;
    private static Internal.EnumLiteMap<Protocol$MsgResouce$ResourceType> internalValueMap =
            new Protocol$MsgResouce$ResourceType$1();
    private static final Protocol$MsgResouce$ResourceType[] VALUES;
    private final int index;
    private final int value;

    static {
        // Keeps one copy of values(), since each call to values() returns a fresh array.
        VALUES = values();
    }

    private Protocol$MsgResouce$ResourceType(int index1, int value1) {
        this.index = index1;
        this.value = value1;
    }

    /**
     * The resource-type enum is taken as the first enum declared inside the MsgResouce descriptor,
     * so the position of enums there decides which one this returns.
     */
    public static final Descriptors.EnumDescriptor getDescriptor() {
        return (Descriptors.EnumDescriptor) Protocol$MsgResouce.getDescriptor().getEnumTypes().get(0);
    }

    public static Internal.EnumLiteMap<Protocol$MsgResouce$ResourceType> internalGetValueMap() {
        return internalValueMap;
    }

    /**
     * Returns null for any number that is not listed, for example 7 or 19, so callers must handle
     * null. 28 matches the last case, leaves the switch and reaches the return below, giving
     * FILE_VOICE.
     */
    public static Protocol$MsgResouce$ResourceType valueOf(int value) {
        switch (value) {
            default:
                return null;
            case 1:
                return TEXT_CHAT;
            case 2:
                return TEXT_WEBSITE;
            case 3:
                return TEXT_RADAR_PC;
            case 4:
                return TEXT_RADAR_FOOTPRINT;
            case 5:
                return TEXT_HASH;
            case 6:
                return TEXT_PLUGIN_MESSAGE;
            case 20:
                return FILE_VIDEO_WITH_HASH;
            case 21:
                return FILE_VIDEO;
            case 22:
                return FILE_VIDEO_FROM_ALBUM;
            case 23:
                return FILE_VIDEO_LEAVE_MESSAGE;
            case 24:
                return FILE_PIC_ALBUM;
            case 25:
                return FILE_PIC_OTHER;
            case 26:
                return FILE_APP;
            case 27:
                return FILE_MUSIC;
            case 28:
        }
        return FILE_VOICE;
    }

    /**
     * Rejects a descriptor that belongs to another enum type, then maps its index straight to the
     * constant in VALUES.
     */
    public static Protocol$MsgResouce$ResourceType valueOf(Descriptors.EnumValueDescriptor desc) {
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
