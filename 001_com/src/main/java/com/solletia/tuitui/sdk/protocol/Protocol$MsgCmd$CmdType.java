/*
 * Maps the command kinds of a MsgCmd protobuf message between Java constants, their wire numbers
 * and the protobuf reflection descriptors. Each constant holds two ints: index, its position in
 * the descriptor's value list, and value, the number written on the wire. Wire numbers skip 7, so
 * value equals index plus 1 up to SCAN_REPLY and index plus 2 from TCP_SERVER_CLOSED on.
 * valueOf(int) and the lite value map turn wire numbers into constants.
 * valueOf(EnumValueDescriptor) and getValueDescriptor go through the descriptor taken from MsgCmd.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum Protocol$MsgCmd$CmdType
  implements ProtocolMessageEnum
{
  /**
   * Arguments are (descriptor index, wire number); the index must match declaration order, because
   * VALUES and the descriptor's value list are both read by it.
   */
  REQUEST_CONNECT(0, 1),
  REFUSE_CONNECT(1, 2),
  AGREE_CONNECT(2, 3),
  SCAN_LAN(3, 4),
  SCAN_AP_CREATOR(4, 5),
  SCAN_REPLY(5, 6),
  TCP_SERVER_CLOSED(6, 8),
  ROOM_INFO_REPLY(7, 9),
  CAT_STATUS_CHANGED(8, 10),
  TASK_AVAILABLE(9, 11),
  TASK_DELETE_BY_CLIENT(10, 12),
  TASK_DELETE_BY_SERVER(11, 13),
  SCAN_AP_CREATOR_REPLY(12, 14),
  KEEP_ALIVE(13, 15),
  CAT_TAKE_PIC(14, 16),
  DEVICE_INTO_ROOM(15, 17),
  DEVICE_LEAVE_ROOM(16, 18),
  ROOM_FULL(17, 19),
  CLOSE_ROOM(18, 20);

  /**
   * The same wire numbers as compile-time ints, so they can serve as switch labels or be compared
   * without a constant.
   */
  public static final int AGREE_CONNECT_VALUE = 3;
  public static final int CAT_STATUS_CHANGED_VALUE = 10;
  public static final int CAT_TAKE_PIC_VALUE = 16;
  public static final int CLOSE_ROOM_VALUE = 20;
  public static final int DEVICE_INTO_ROOM_VALUE = 17;
  public static final int DEVICE_LEAVE_ROOM_VALUE = 18;
  public static final int KEEP_ALIVE_VALUE = 15;
  public static final int REFUSE_CONNECT_VALUE = 2;
  public static final int REQUEST_CONNECT_VALUE = 1;
  public static final int ROOM_FULL_VALUE = 19;
  public static final int ROOM_INFO_REPLY_VALUE = 9;
  public static final int SCAN_AP_CREATOR_REPLY_VALUE = 14;
  public static final int SCAN_AP_CREATOR_VALUE = 5;
  public static final int SCAN_LAN_VALUE = 4;
  public static final int SCAN_REPLY_VALUE = 6;
  public static final int TASK_AVAILABLE_VALUE = 11;
  public static final int TASK_DELETE_BY_CLIENT_VALUE = 12;
  public static final int TASK_DELETE_BY_SERVER_VALUE = 13;
  public static final int TCP_SERVER_CLOSED_VALUE = 8;
  /**
   * Lite lookup used when parsing; it delegates to valueOf(int), so an unknown number yields null
   * rather than an exception.
   */
  private static Internal.EnumLiteMap<Protocol$MsgCmd$CmdType> internalValueMap = new Internal.EnumLiteMap<Protocol$MsgCmd$CmdType>()
  {
    public Protocol$MsgCmd$CmdType findValueByNumber(int number)
    {
      return Protocol$MsgCmd$CmdType.valueOf(number);
    }
  };
  /**
   * Cached copy of values(), indexed by descriptor position in valueOf(EnumValueDescriptor).
   */
  private static final Protocol$MsgCmd$CmdType[] VALUES = values();
  private final int index;
  private final int value;

  private Protocol$MsgCmd$CmdType(int index, int value)
  {
    this.index = index;
    this.value = value;
  }

  public static final Descriptors.EnumDescriptor getDescriptor()
  {
    // CmdType is the first enum type declared inside MsgCmd, hence position 0.
    return (Descriptors.EnumDescriptor)Protocol$MsgCmd.getDescriptor().getEnumTypes().get(0);
  }

  public static Internal.EnumLiteMap<Protocol$MsgCmd$CmdType> internalGetValueMap()
  {
    return internalValueMap;
  }

  public static Protocol$MsgCmd$CmdType valueOf(Descriptors.EnumValueDescriptor valueDescriptor)
  {
    // Guards against a descriptor of another enum type, whose index would pick an unrelated
    // constant.
    if (valueDescriptor.getType() != getDescriptor())
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    // Example: the descriptor value for TCP_SERVER_CLOSED has index 6, so VALUES[6] is returned.
    return VALUES[valueDescriptor.getIndex()];
  }

  public final int getNumber()
  {
    return this.value;
  }

  public final Descriptors.EnumValueDescriptor getValueDescriptor()
  {
    // Looks up by index, not wire number: ROOM_FULL has index 17 but value 19.
    return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.index);
  }

  public final Descriptors.EnumDescriptor getDescriptorForType()
  {
    return getDescriptor();
  }

  /**
   * Inverse of getNumber: 9 gives ROOM_INFO_REPLY, while 7, 0, negatives and anything above 20
   * give null, so callers must handle null.
   */
  public static Protocol$MsgCmd$CmdType valueOf(int number)
  {
    switch (number)
    {
    case 7:
    default:
      return null;
    case 1:
      return REQUEST_CONNECT;
    case 2:
      return REFUSE_CONNECT;
    case 3:
      return AGREE_CONNECT;
    case 4:
      return SCAN_LAN;
    case 5:
      return SCAN_AP_CREATOR;
    case 6:
      return SCAN_REPLY;
    case 8:
      return TCP_SERVER_CLOSED;
    case 9:
      return ROOM_INFO_REPLY;
    case 10:
      return CAT_STATUS_CHANGED;
    case 11:
      return TASK_AVAILABLE;
    case 12:
      return TASK_DELETE_BY_CLIENT;
    case 13:
      return TASK_DELETE_BY_SERVER;
    case 14:
      return SCAN_AP_CREATOR_REPLY;
    case 15:
      return KEEP_ALIVE;
    case 16:
      return CAT_TAKE_PIC;
    case 17:
      return DEVICE_INTO_ROOM;
    case 18:
      return DEVICE_LEAVE_ROOM;
    case 19:
      return ROOM_FULL;
    // Case 20 falls out of the switch to the final return of CLOSE_ROOM.
    case 20:
    }
    return CLOSE_ROOM;
  }
}
