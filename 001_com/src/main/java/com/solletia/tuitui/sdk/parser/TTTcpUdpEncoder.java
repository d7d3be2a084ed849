/*
 * Builds the byte packets this SDK sends between devices: protobuf command and resource messages
 * are serialized, prefixed with a serialized MsgHead, and wrapped in a TcpPacket or UdpPacket.
 * setLocalDevice should run first, because the encode methods fall back to the stored local device
 * when no target is given, and checkDevice throws while it is unset. Each encode path ends in
 * combineWithHead, with message type 1 for MsgCmd and 2 for MsgResouce. The static converters turn
 * TTDevice model objects into MsgDevice messages for callers that build member lists or targets.
 */
package com.solletia.tuitui.sdk.parser;

import com.google.protobuf.Message;
import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.TcpPacket;
import com.solletia.tuitui.network.message.UdpPacket;
import com.solletia.tuitui.sdk.model.TTChatMessage;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgCmd;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgCmd$CmdType;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgDevice;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgHead;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgResouce;
import com.solletia.tuitui.sdk.protocol.Protocol$MsgResouce$ResourceType;

import java.util.ArrayList;
import java.util.List;

public class TTTcpUdpEncoder implements ITTTcpUdpEncoder {
    
    static final String TAG = "TTDefaultEncoder";

    /**
     * Local device as a MsgDevice, built by setLocalDevice and used as the sender whenever an
     * encode method gets a null target; null until setLocalDevice runs.
     */
    Protocol$MsgDevice mLocalDevice;
    /**
     * Written into the flag field of every head that combineWithHead builds, so all packets from
     * this class carry the same value.
     */
    static final int flag = 1;

    @Override
    public void setLocalDevice(TTDevice localDevice) {
        // A null avatar URL or extra becomes an empty string because protobuf builder setters
        // throw on null; the other getters are passed straight through and must return non-null
        // values.
        String avatarUrl = localDevice.getUserAvatarUrl();
        avatarUrl = avatarUrl == null ? "" : avatarUrl;
        // Unlike convertTTDeviceToMsgDevice, this does not copy idOnServer into the local device.
        mLocalDevice = Protocol$MsgDevice.newBuilder().setAppName(localDevice.getAppName())
                .setGuid(localDevice.getGuid()).setDeviceModel(localDevice.getDeviceModel())
                .setAppManufacturer(localDevice.getAppManufacturer()).setHost(localDevice.getHost())
                .setUdpPort(localDevice.getUdpPort()).setTcpPort(localDevice.getTcpPort())
                .setUserName(localDevice.getUserName()).setAppPkg(localDevice.getAppPkg())
                .setDeviceManufacturer(localDevice.getDeviceManufacturer())
                .setExtra(localDevice.getExtra() == null ? "" : localDevice.getExtra())
                .setIsApCreator(localDevice.isApCreator())
                .setCatPort(localDevice.getCatPort())
                .setCatStatus(localDevice.getCatStatus())
                .setUserAvatarUrl(avatarUrl)
                .setDeviceType(localDevice.getType())
                .build();
    }

    /**
     * Returns a new array holding a followed by b; a 3-byte head and a 10-byte body give 13 bytes,
     * with the body starting at index 3.
     */
    public static byte[] combine(byte[] a, byte[] b) {
        int aLen = a.length;
        int bLen = b.length;
        byte[] c = new byte[aLen + bLen];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    // Prefixes the serialized body with a head carrying its length, the flag and the message type
    // (1 = command, 2 = resource).
    public static EncodedPacket combineWithHead(int msgType, Message cmdObject, boolean isUdp) {
        byte[] body = cmdObject.toByteArray();
        // For a protobuf message getSerializedSize equals the length of toByteArray, so the logged
        // values match and bodyLen is the exact body byte count.
        int len = cmdObject.getSerializedSize();
        TTLogger.log(TAG, "combineWithHead bodyByteLen:" + body.length + " bodySerializedSize:" + len);
        // The head is itself a protobuf message, so its own byte length varies with the
        // varint-encoded field values rather than being fixed.
        byte[] head = Protocol$MsgHead.newBuilder().setBodyLen(len).setFlag(flag).setMsgType(msgType)
                .build().toByteArray();

        byte[] message = combine(head, body);
        // UdpPacket is assignable to TcpPacket, so one variable covers both; isUdp alone picks the
        // packet class.
        TcpPacket packet = isUdp ? new UdpPacket() : new TcpPacket();
        packet.setData(message);
        return packet;
    }

    /**
     * Builds a command that carries only a type and a sender device, with no members, target guid
     * or resource id.
     */
    public static EncodedPacket combineCmdWithHead(Protocol$MsgCmd$CmdType cmdType, Protocol$MsgDevice src, boolean isUdp) {
        Protocol$MsgCmd cmd = Protocol$MsgCmd.newBuilder().setCmdType(cmdType).setDevice(src).build();
        return combineWithHead(1, cmd, isUdp);
    }

    public static EncodedPacket combineResourceWithHead(Protocol$MsgResouce resouce, boolean isUdp) {
        return combineWithHead(2, resouce, isUdp);
    }

    /**
     * Throws IllegalStateException when setLocalDevice has not been called, so a null local device
     * is never placed into a command or resource.
     */
    private void checkDevice() {
        if (mLocalDevice == null) {
            TTLogger.log(TAG, "checkDevice mLocalDevice is null, must Descriptors.FileDescriptor.InternalDescriptorAssigner set");
            throw new IllegalStateException("mLocalDevice is null, must Descriptors.FileDescriptor.InternalDescriptorAssigner set");
        }
    }

    @Override
    public EncodedPacket encodeCmd(Protocol$MsgCmd$CmdType cmdType, boolean udpOrTcp,
            List<Protocol$MsgDevice> members, Protocol$MsgDevice target, String targetGuid) {
        TTLogger.log(TAG, "sendCmd:" + cmdType);
        checkDevice();
        Protocol$MsgCmd cmd;

        // The branches differ only in adding members; a null list leaves the repeated field empty.
        // A null target sends the local device, and a null targetGuid is sent as an empty string.
        if (members == null) {
            cmd = Protocol$MsgCmd.newBuilder().setCmdType(cmdType)
                    .setDevice(target == null ? mLocalDevice : target)
                    .setTargetGuid(targetGuid == null ? "" : targetGuid)
                    .build();
        } else {
            cmd = Protocol$MsgCmd.newBuilder().setCmdType(cmdType)
                    .setDevice(target == null ? mLocalDevice : target).addAllMembers(members)
                    .setTargetGuid(targetGuid == null ? "" : targetGuid)
                    .build();
        }

        // udpOrTcp set to true gives a UdpPacket, false gives a TcpPacket.
        return combineWithHead(1, cmd, udpOrTcp);
    }

    /**
     * Returns null for a null device instead of throwing; null extra and avatar URL become empty
     * strings, and idOnServer is copied.
     */
    public static Protocol$MsgDevice convertTTDeviceToMsgDevice(TTDevice device) {
        if (device == null) {
            return null;
        } else {
            return Protocol$MsgDevice.newBuilder().setAppName(device.getAppName())
            .setGuid(device.getGuid()).setDeviceModel(device.getDeviceModel())
            .setAppManufacturer(device.getAppManufacturer()).setHost(device.getHost())
            .setUdpPort(device.getUdpPort()).setTcpPort(device.getTcpPort())
            .setUserName(device.getUserName())
            .setDeviceManufacturer(device.getDeviceManufacturer())
            .setAppPkg(device.getAppPkg())
            .setExtra(device.getExtra() == null ? "" : device.getExtra())
            .setIsApCreator(device.isApCreator())
            .setCatPort(device.getCatPort())
            .setCatStatus(device.getCatStatus())
            .setUserAvatarUrl(device.getUserAvatarUrl() == null ? "" : device.getUserAvatarUrl())
            .setDeviceType(device.getType())
            .setIdOnServer(device.getIdOnServer())
            .build();
        }
    }
    
    @Override
    public EncodedPacket encodeResouceCmd(Protocol$MsgCmd$CmdType cmdType, int resId
            , String targetGuid, Protocol$MsgDevice target) {
        // Carries a resource id instead of a member list and always goes out as a TcpPacket.
        Protocol$MsgCmd cmd = Protocol$MsgCmd.newBuilder().setCmdType(cmdType)
                .setDevice(target == null ? mLocalDevice : target)
                .setResourceId(resId)
                .setTargetGuid(targetGuid == null ? "" : targetGuid).build();

        return combineWithHead(1, cmd, false);
    }

    @Override
    public EncodedPacket encodeResource(TTChatMessage resource
            , Protocol$MsgDevice target) {
        checkDevice();
        // Copies the chat message's fields into a resource; sendTime comes from the clock at
        // encode time, not from the message, and any null object value from a getter makes the
        // builder throw.
        Protocol$MsgResouce msgResource = Protocol$MsgResouce.newBuilder()
                .setContent(resource.getContent())
                .setDevice(target == null ? mLocalDevice : target)
                .setMime(resource.getMime())
                .setSendTime(System.currentTimeMillis())
                .setTitle(resource.getTitle())
                .setType(Protocol$MsgResouce$ResourceType.valueOf(resource.getType()))
                .setResourceBaseUrl(resource.getResBaseUrl())
                .setAppAction(resource.getAppAction())
                .setAppDownloadUrl(resource.getAppDownloadUrl())
                .setAppSchema(resource.getAppSchema())
                .setContentSize(resource.getContentSize())
                .setPreViewData(resource.getPreViewData())
                .setMsgID(resource.getId())
                .setPluginMsgButton(resource.getPluginMsgButton())
                .setMsgAppClzName(resource.getMsgAppClzName())
                .setMsgAppPkgName(resource.getMsgAppPkgName())
                .build();
        // Resources always go out as a TcpPacket with message type 2.
        return combineWithHead(2, msgResource, false);
    }

    public static List<Protocol$MsgDevice> convertTTDevicesToMsgDevices(List<TTDevice> ttDevices)
    {
        // Null and empty input both return null, so passing the result to encodeCmd yields a
        // command with no members either way.
        if(ttDevices == null|| ttDevices.size()==0)
        {
            return null;
        }
        else
        {
            List<Protocol$MsgDevice> msgDevices = new ArrayList<Protocol$MsgDevice>(ttDevices.size());
            for(TTDevice tt : ttDevices)
            {
                // A null element is stored as null here, and addAllMembers would later throw on
                // it.
                msgDevices.add(convertTTDeviceToMsgDevice(tt));
            }
            return msgDevices;
        }
    }
}
