/*
 * Holds one resource message as a protobuf message: a required sender device, resource type and
 * send time, plus optional string fields such as mime, content, title, base URL, app action and
 * schema, and two numeric fields. The streaming constructor reads wire tags into fields and
 * records which ones appeared in bitField0_. The has methods test those bits, writeTo and
 * getSerializedSize emit only the fields whose bits are set, and isInitialized checks the three
 * required ones. String fields are stored as either String or ByteString and converted lazily by
 * their getters, while parsing goes through PARSER and editing goes through
 * Protocol$MsgResouce$Builder.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Field presence is tracked apart from field values, so a field that holds its default can still
 * be absent. Each instance also carries its own set of wire fields that no case below handles.
 */
public final class Protocol$MsgResouce extends GeneratedMessage
    implements Protocol$MsgResouceOrBuilder {

    private static final long serialVersionUID = 0L;

    /**
     * This constructor takes only the unknown fields from the builder and does not call
     * initFields. Fields and presence bits therefore stay at Java defaults (null, zero) until they
     * are assigned through the package-private fields.
     */
    Protocol$MsgResouce(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Within this class, only the shared default instance is made with this constructor. The flag
     * is ignored, and the fields are filled by initFields in the static block below.
     */
    private Protocol$MsgResouce(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    private static final Protocol$MsgResouce defaultInstance = new Protocol$MsgResouce(true);
    static {
      // This must run before the default instance is read. Otherwise a string getter would cast a
      // null field to ByteString and throw a NullPointerException.
      defaultInstance.initFields();
    }
    public static Protocol$MsgResouce getDefaultInstance() {
      return defaultInstance;
    }

    public Protocol$MsgResouce getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Holds wire fields with tags that no case handles, plus type numbers outside ResourceType.
     * writeTo writes them back after the known fields, so a parse-then-write round trip keeps
     * them.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads tags until the input ends or an end-group tag is met. Each tag is the field number
     * shifted left three bits plus the wire type: 10 is field 1 length-delimited (1 << 3 | 2), and
     * 24 is field 3 varint (3 << 3 | 0).
     */
    Protocol$MsgResouce(
        CodedInputStream input,ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
    	
      // Defaults are set first so that fields absent from the input read as empty or zero rather
      // than null.
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at the end of the input, which ends the message normally.
            case 0:
              done = true;
              break;
            default: {
              // Unhandled tags, including fields 13 and 14 and anything above 18, go into
              // unknownFields. A false result means an end-group tag was read, which also stops
              // the loop.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Field 1 may occur more than once. When a device is already present, the newly read
            // one is merged into the earlier one, so later values override and fields missing from
            // the later copy keep their earlier values.
            case 10: {
              Protocol$MsgDevice$Builder subBuilder = null;
              if (((bitField0_ & 0x00000001) == 0x00000001)) {
                subBuilder = device_.toBuilder();
              }
              device_ = input.readMessage(Protocol$MsgDevice.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(device_);
                device_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000001;
              break;
            }
            case 16: {
              // Tag 16 is field 2 as a varint. A number with no matching ResourceType (valueOf
              // returns null) is kept as unknown varint field 2, and bit 0x2 stays clear, so
              // getType still returns TEXT_CHAT and hasType is false.
              int rawValue = input.readEnum();
              Protocol$MsgResouce$ResourceType value = Protocol$MsgResouce$ResourceType.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(2, rawValue);
              } else {
                bitField0_ |= 0x00000002;
                type_ = value;
              }
              break;
            }
            // Tag 24 is field 3. A negative int64 still fits, but it takes ten bytes as a varint.
            case 24: {
              bitField0_ |= 0x00000004;
              sendTime_ = input.readInt64();
              break;
            }
            case 34: {
              bitField0_ |= 0x00000008;
              // String fields are stored here as raw ByteString with no UTF-8 check. Decoding is
              // deferred to the String getters.
              mime_ = input.readBytes();
              break;
            }
            case 42: {
              bitField0_ |= 0x00000010;
              content_ = input.readBytes();
              break;
            }
            case 50: {
              // Field 6 uses presence bit 0x80, while field 7 uses 0x20 and field 8 uses 0x40, so
              // bits do not follow field numbers. The has methods, writeTo and getSerializedSize
              // all use this same mapping, and they must be changed together.
              bitField0_ |= 0x00000080;
              resourceBaseUrl_ = input.readBytes();
              break;
            }
            case 58: {
              bitField0_ |= 0x00000020;
              title_ = input.readBytes();
              break;
            }
            
            case 64: {
              // Tag 64 is field 8 as a varint (8 << 3 | 0).
              bitField0_ |= 0x00000040;
              contentSize_ = input.readInt64();
              break;
            }
            case 72: {
              // Tag 72 is field 9. A negative int32 is sign-extended, so it costs ten bytes on the
              // wire.
              bitField0_ |= 0x00000100;
              msgID_ = input.readInt32();
              break;
            }
            case 82: {
              bitField0_ |= 0x00000200;
              appAction_ = input.readBytes();
              break;
            }
            case 90: {
              bitField0_ |= 0x00000400;
              appSchema_ = input.readBytes();
              break;
            }
            case 98: {
              bitField0_ |= 0x00000800;
              appDownloadUrl_ = input.readBytes();
              break;
            }
            case 122: {
                // Tag 122 is field 15 length-delimited (15 << 3 | 2). Fields 13 and 14 have no
                // case here.
                bitField0_ |= 0x00001000;
                preViewData_ = input.readBytes();
                break;
              }
            case 130:{
        	    // Tag 130 is field 16: 16 << 3 = 128, plus wire type 2. It takes two bytes on the
        	    // wire, but readTag returns the decoded number, so the case value follows the same
        	    // formula.
        	    bitField0_ |= 0x00002000;
        	    pluginMsgButton_ = input.readBytes();
        	    break;
        	    }
            case 138:{
            	
            	bitField0_ |= 0x00004000;
        	    msgAppPkgName_ = input.readBytes();
        	    break;
            }
            case 146:{
            	
            	// Tag 146 is 18 << 3 | 2, the highest field number this loop handles.
            	bitField0_ |= 0x00008000;
        	    msgAppClzName_ = input.readBytes();
        	    break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partly filled message is attached so a caller can inspect what was read before the
        // error.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O errors are wrapped, so this constructor only ever throws
        // InvalidProtocolBufferException.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // This runs on both success and failure, so the unfinished message attached above also
        // carries the unknown fields collected so far.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return Protocol.internal_static_protobuf_MsgResouce_descriptor;
    }

    protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      // The accessor table is bound to this class and its builder on first use. Reflection-based
      // field access depends on it.
      return Protocol.internal_static_protobuf_MsgResouce_fieldAccessorTable
          .ensureFieldAccessorsInitialized(Protocol$MsgResouce.class, Protocol$MsgResouce$Builder.class);
    }

    /**
     * PARSER is used by getParserForType and by every static parseFrom and parseDelimitedFrom
     * overload below.
     */
    public static Parser<Protocol$MsgResouce> PARSER =
        new Protocol$MsgResouce$1();

    @Override
    public Parser<Protocol$MsgResouce> getParserForType() {
      return PARSER;
    }

    /**
     * Holds presence bits from 0x1 to 0x8000, one per field. A value is meaningful only when its
     * bit is set, because an unset field still holds its initFields default.
     */
    int bitField0_;
    // required .protobuf.MsgDevice device = 1;
    public static final int DEVICE_FIELD_NUMBER = 1;
    Protocol$MsgDevice device_;
    public boolean hasDevice() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public Protocol$MsgDevice getDevice() {
      return device_;
    }
    /**
     * Returns the same stored message as getDevice, which serves as its own read-only view.
     */
    public Protocol$MsgDeviceOrBuilder getDeviceOrBuilder() {
      return device_;
    }

    // required .protobuf.MsgResouce.ResourceType type = 2;
    public static final int TYPE_FIELD_NUMBER = 2;
    Protocol$MsgResouce$ResourceType type_;
    public boolean hasType() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public Protocol$MsgResouce$ResourceType getType() {
      return type_;
    }

    // required field 3: sendTime
    public static final int SENDTIME_FIELD_NUMBER = 3;
    long sendTime_;
    public boolean hasSendTime() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public long getSendTime() {
      return sendTime_;
    }

    // optional string mime = 4;
    public static final int MIME_FIELD_NUMBER = 4;
    /**
     * Holds either a String or a ByteString at any moment. Whichever form was last requested is
     * the one cached here.
     */
    Object mime_;
    public boolean hasMime() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * A cached String is returned directly. Otherwise the bytes are decoded and the String is
     * cached only if the bytes are valid UTF-8. Invalid bytes are decoded with replacement
     * characters on every call, while the original bytes stay stored, so serialization writes them
     * unchanged.
     */
    public String getMime() {
      Object ref = mime_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          mime_ = s;
        }
        return s;
      }
    }
    /**
     * A cached String is encoded to UTF-8 and replaced by the bytes. writeTo and getSerializedSize
     * both call this, so the encoding happens once rather than on each pass.
     */
    public com.google.protobuf.ByteString
        getMimeBytes() {
      Object ref = mime_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        mime_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    // optional string content = 5;
    public static final int CONTENT_FIELD_NUMBER = 5;
    /**
     * content_ uses the same String/ByteString caching as mime_, under presence bit 0x10.
     */
    Object content_;
    public boolean hasContent() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public String getContent() {
      Object ref = content_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          content_ = s;
        }
        return s;
      }
    }
    public com.google.protobuf.ByteString
        getContentBytes() {
      Object ref = content_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        content_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    // optional string title = 7;
    public static final int TITLE_FIELD_NUMBER = 7;
    /**
     * Field 7 is tracked under bit 0x20 even though it follows field 6 in number order.
     */
    Object title_;
    public boolean hasTitle() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public String getTitle() {
      Object ref = title_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          title_ = s;
        }
        return s;
      }
    }
    public com.google.protobuf.ByteString
        getTitleBytes() {
      Object ref = title_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        title_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    // optional string resourceBaseUrl = 6;
    public static final int RESOURCEBASEURL_FIELD_NUMBER = 6;
    /**
     * Field 6 is tracked under bit 0x80, after the bits of fields 7 and 8.
     */
    Object resourceBaseUrl_;
    public boolean hasResourceBaseUrl() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    public String getResourceBaseUrl() {
      Object ref = resourceBaseUrl_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resourceBaseUrl_ = s;
        }
        return s;
      }
    }
    public com.google.protobuf.ByteString
        getResourceBaseUrlBytes() {
      Object ref = resourceBaseUrl_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        resourceBaseUrl_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    // optional field 8: contentSize
    public static final int CONTENTSIZE_FIELD_NUMBER = 8;
    /**
     * This value is meaningful only when bit 0x40 is set; otherwise it reads 0 from initFields.
     */
    long contentSize_;
    public boolean hasContentSize() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    public long getContentSize() {
      return contentSize_;
    }

 // optional field 9: msgID
    public static final int MSGID_FIELD_NUMBER = 9;
    /**
     * An int32 read and written as a plain varint, so a negative value costs ten bytes.
     */
    int msgID_;
    public boolean hasMsgID() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    public int getMsgID() {
      return msgID_;
    }
    
 // optional string appAction = 10;
    public static final int APPACTION_FIELD_NUMBER = 10;
    /**
     * Fields 10 to 12 take bits 0x200, 0x400 and 0x800 in number order, each with the same lazy
     * string caching.
     */
    Object appAction_;
    public boolean hasAppAction() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    public String getAppAction() {
      Object ref = appAction_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          appAction_ = s;
        }
        return s;
      }
    }
    public com.google.protobuf.ByteString
        getAppActionBytes() {
      Object ref = appAction_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        appAction_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
 // optional string appSchema = 11;
    public static final int APPSCHEMA_FIELD_NUMBER = 11;
    Object appSchema_;
    public boolean hasAppSchema() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    public String getAppSchema() {
      Object ref = appSchema_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          appSchema_ = s;
        }
        return s;
      }
    }
    public com.google.protobuf.ByteString
        getAppSchemaBytes() {
      Object ref = appSchema_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        appSchema_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
 // optional string appDownloadUrl = 12;
    public static final int APPDOWNLOADURL_FIELD_NUMBER = 12;
    Object appDownloadUrl_;
    public boolean hasAppDownloadUrl() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    public String getAppDownloadUrl() {
      Object ref = appDownloadUrl_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          appDownloadUrl_ = s;
        }
        return s;
      }
    }
    public com.google.protobuf.ByteString
        getAppDownloadUrlBytes() {
      Object ref = appDownloadUrl_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        appDownloadUrl_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
 // optional string preViewData = 15;
    public static final int PREVIEWDATA_FIELD_NUMBER = 15;
    /**
     * Field 15 uses bit 0x1000. Its wire tag 122 still fits in one byte.
     */
    Object preViewData_;
    public boolean hasPreViewData() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    public String getPreViewData() {
  	     Object ref = preViewData_;
  	     if (ref instanceof String) {
  	       return (String) ref;
  	     } else {
  	       com.google.protobuf.ByteString bs = 
  	           (com.google.protobuf.ByteString) ref;
  	       String s = bs.toStringUtf8();
  	       if (bs.isValidUtf8()) {
  	    	 preViewData_ = s;
  	       }
  	       return s;
  	     }
  	   }
    public com.google.protobuf.ByteString
        getPreViewDataBytes() {
      Object ref = preViewData_;
      if (ref instanceof String) {
       com.google.protobuf.ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        preViewData_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    /**
     * Fields 16 to 18 use bits 0x2000, 0x4000 and 0x8000. Their tags need two bytes on the wire.
     */
    public static final int PLUGINMSGBUTTON_FIELD_NUMBER = 16;
    Object pluginMsgButton_;
    public boolean hasPluginMsgButton() {
  	 return ((bitField0_ & 0x00002000) == 0x00002000);
  	 }
   public String getPluginMsgButton() {
  	       Object ref = pluginMsgButton_;
  	       if (ref instanceof String) {
  	         return (String) ref;
  	       } else {
  	         com.google.protobuf.ByteString bs = 
  	             (com.google.protobuf.ByteString) ref;
  	         String s = bs.toStringUtf8();
  	         if (bs.isValidUtf8()) {
  	           // The decoded String replaces the bytes only when they are valid UTF-8, so invalid
  	           // input is decoded again on each call.
  	           pluginMsgButton_ = s;
  	         }
  	         return s;
  	       }
  	     }
    
    
    public com.google.protobuf.ByteString
         getPluginMsgButtonBytes() {
       Object ref = pluginMsgButton_;
       if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
             ByteString.copyFromUtf8(
                 (String) ref);
         pluginMsgButton_ = b;
         return b;
       } else {
         return (com.google.protobuf.ByteString) ref;
       }   
    }

    public static final int MSGAPPPKGNAME_FIELD_NUMBER = 17;
    /**
     * Field 17 is stored under bit 0x4000 as either a String or a ByteString.
     */
    Object msgAppPkgName_;
    public boolean hasMsgAppPkgName() {
       return ((bitField0_ & 0x00004000) == 0x00004000);
    }
	public String getMsgAppPkgName() {
       Object ref = msgAppPkgName_;
       if (ref instanceof String) {
         return (String) ref;
       } else {
         com.google.protobuf.ByteString bs = 
             (com.google.protobuf.ByteString) ref;
         String s = bs.toStringUtf8();
         if (bs.isValidUtf8()) {
           msgAppPkgName_ = s;
         }
         return s;
       }
     }
    public com.google.protobuf.ByteString getMsgAppPkgNameBytes() {
       Object ref = msgAppPkgName_;
       if (ref instanceof String) {
      com.google.protobuf.ByteString b = 
               ByteString.copyFromUtf8(
                   (String) ref);
           msgAppPkgName_ = b;
           return b;
         } else {
           return (com.google.protobuf.ByteString) ref;
         }	
     }

    public static final int MSGAPPCLZNAME_FIELD_NUMBER = 18;
    /**
     * Field 18, the last field, is stored under bit 0x8000.
     */
    Object msgAppClzName_;
    public boolean hasMsgAppClzName() {
    	return ((bitField0_ & 0x00008000) == 0x00008000);
    }
  	public String getMsgAppClzName() {
     	       Object ref = msgAppClzName_;
     	       if (ref instanceof String) {
         	         return (String) ref;
     	       } else {
     	         com.google.protobuf.ByteString bs = 
     	             (com.google.protobuf.ByteString) ref;
     	         String s = bs.toStringUtf8();
     	         if (bs.isValidUtf8()) {
     	        	 msgAppClzName_ = s;
     	         }
     	         return s;
     	       }
    }
  	public com.google.protobuf.ByteString getMsgAppClzNameBytes() {
     	       Object ref = msgAppClzName_;
     	       if (ref instanceof String) {
        	      com.google.protobuf.ByteString b = 
        	               ByteString.copyFromUtf8(
        	                   (String) ref);
        	           msgAppClzName_ = b;
        	           return b;
     	         } else {
     	           return (com.google.protobuf.ByteString) ref;
     	         }	
    }
    
    
    
    /**
     * Sets defaults for every field without touching bitField0_. These values are what the getters
     * return for absent fields; type defaults to TEXT_CHAT and strings to empty.
     */
    private void initFields() {
          device_ = Protocol$MsgDevice.getDefaultInstance();
          type_ = Protocol$MsgResouce$ResourceType.TEXT_CHAT;
          sendTime_ = 0L;
          mime_ = "";
          content_ = "";
          title_ = "";
          contentSize_ = 0L;
          resourceBaseUrl_ = "";
          msgID_ = 0;
          appAction_ = "";
          appSchema_= "";
          appDownloadUrl_ = "";
          preViewData_ = "";
          pluginMsgButton_ = "";
          msgAppPkgName_ = "";
          msgAppClzName_ = "";
    }
    /**
     * -1 means not yet checked, 0 means false and 1 means true. The answer is cached for the life
     * of the message.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // Only device, type and sendTime are required. Absence of any of them fails before the
      // nested device is inspected.
      if (!hasDevice()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasType()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasSendTime()) {
        memoizedIsInitialized = 0;
        return false;
      }
      // The nested device must also have its own required fields, so the check recurses one level
      // into it.
      if (!getDevice().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Computing the total size first fills the cached sizes, including the nested device's size,
      // which writeMessage needs for its length prefix.
      getSerializedSize();
      // Fields are written in ascending field number, so field 6 (bit 0x80) is written before
      // field 7 (bit 0x20).
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, device_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeEnum(2, type_.getNumber());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt64(3, sendTime_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeBytes(4, getMimeBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(5, getContentBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBytes(6, getResourceBaseUrlBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBytes(7, getTitleBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeInt64(8, contentSize_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeInt32(9, msgID_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBytes(10, getAppActionBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeBytes(11, getAppSchemaBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeBytes(12, getAppDownloadUrlBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeBytes(15, getPreViewDataBytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
          output.writeBytes(16, getPluginMsgButtonBytes());
       }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
         output.writeBytes(17, getMsgAppPkgNameBytes());
       }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
          output.writeBytes(18, getMsgAppClzNameBytes());
        }
      // Unknown fields, including unmatched type numbers, are appended after all known fields.
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks a size not yet computed.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Sums the tag and payload size of each present field. For example, a sendTime of 1000 costs
     * one tag byte plus two varint bytes, 3 in all.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeMessageSize(1, device_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeEnumSize(2, type_.getNumber());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeInt64Size(3, sendTime_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // A string costs its tag, a varint length and its UTF-8 bytes. For example, a mime of
        // "image/png" (9 bytes) adds 1 + 1 + 9 = 11.
        size += CodedOutputStream
          .computeBytesSize(4, getMimeBytes());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeBytesSize(5, getContentBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
          size += CodedOutputStream
            .computeBytesSize(6, getResourceBaseUrlBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeBytesSize(7, getTitleBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .computeInt64Size(8, contentSize_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
          .computeInt32Size(9, msgID_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += CodedOutputStream
          .computeBytesSize(10, getAppActionBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += CodedOutputStream
          .computeBytesSize(11, getAppSchemaBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += CodedOutputStream
          .computeBytesSize(12, getAppDownloadUrlBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
          size += CodedOutputStream
            .computeBytesSize(15, getPreViewDataBytes());
        }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
          // Tags from field 16 up take two bytes, so a present but empty pluginMsgButton still
          // adds 3: two bytes for the tag and one for the zero length.
          size += CodedOutputStream
            .computeBytesSize(16, getPluginMsgButtonBytes());
        }
      if (((bitField0_ & 0x00004000) == 0x00004000)) {
          size += CodedOutputStream
            .computeBytesSize(17, getMsgAppPkgNameBytes());
        }
      if (((bitField0_ & 0x00008000) == 0x00008000)) {
          size += CodedOutputStream
            .computeBytesSize(18, getMsgAppClzNameBytes());
        }
      size += getUnknownFields().getSerializedSize();
      // The cached total assumes fields and bits do not change after the first call.
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected Object writeReplace() throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    public static Protocol$MsgResouce parseFrom(
        com.google.protobuf.ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Protocol$MsgResouce parseFrom(
        com.google.protobuf.ByteString data,ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Protocol$MsgResouce parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Protocol$MsgResouce parseFrom(
        byte[] data,ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Protocol$MsgResouce parseFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(input);
    }
    public static Protocol$MsgResouce parseFrom(
        InputStream input,ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then that many bytes, so several messages can follow each
     * other in one stream.
     */
    public static Protocol$MsgResouce parseDelimitedFrom(InputStream input)
        throws InvalidProtocolBufferException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static Protocol$MsgResouce parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static Protocol$MsgResouce parseFrom(
        CodedInputStream input)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(input);
    }
    public static Protocol$MsgResouce parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    public static Protocol$MsgResouce$Builder newBuilder() { return Protocol$MsgResouce$Builder.create(); }
    public Protocol$MsgResouce$Builder newBuilderForType() { return newBuilder(); }
    /**
     * Returns a new builder pre-filled from the prototype through mergeFrom.
     */
    public static Protocol$MsgResouce$Builder newBuilder(Protocol$MsgResouce prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Edits go to a new builder, and this message is not modified.
     */
    public Protocol$MsgResouce$Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Protocol$MsgResouce$Builder newBuilderForType(
        GeneratedMessage.BuilderParent parent) {
      // Used when this message is nested inside another builder; the parent is handed over so the
      // nested builder can report changes to it.
      Protocol$MsgResouce$Builder builder = new Protocol$MsgResouce$Builder(parent);
      return builder;
    }
   
    // @@protoc_insertion_point(class_scope:protobuf.MsgResouce)
  }
