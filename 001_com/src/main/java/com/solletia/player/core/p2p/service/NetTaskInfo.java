/*
 * Holds one download task's state as reported by the P2P engine, together with media details and
 * the fields inherited from VideoFileInfo, and carries it between processes as a Parcelable.
 * writeToParcel and readFromParcel must list the same fields in the same order and with the same
 * types, because a Parcel is read back by position. CREATOR rebuilds an instance through the
 * Parcel constructor. getHash and getName turn the raw hash bytes and the stored path into strings
 * and cache them on first use. A hash whose first byte is zero counts as no hash, and
 * P2PJniWrapper uses this to drop unused slots from query results.
 */
package com.solletia.player.core.p2p.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.solletia.player.core.db.model.VideoFileInfo;

import java.io.File;
import java.util.Date;

/** 下载任务参数 */
public class NetTaskInfo extends VideoFileInfo
        implements Parcelable
{
    // hash ,unsigned char 0 - 255;
    public byte[] hash = new byte[40];

    // 文件大小 ,unsigned __int64 0 - 2^64
    public long filelen;

    // 下载文件大小 ,unsigned __int64
    public long totaldownload;

    // 当前上传的字节总数,unsigned long
    public int uploadlen;

    // 当前下载的字节总数,unsigned long
    public int downloadlen;

    // 上传任务的速率,unsigned long
    public int uploadrate;

    // 下载任务的速率,unsigned long
    public int downloadrate;

    // 任务的上传限制值,unsigned char 0 - 255
    public byte uploadlimit;

    // 任务的状态,unsigned char 0 - 255
    public byte status;

    // 任务的Peer数量,unsigned char 0 - 255
    public byte npeers;

    // 任务类型,unsigned char 0 - 255
    public byte tasktype;

    // 任务创建时间,unsigned long
    public long createTime;

    // 任务的总文件数,unsigned short 0 - 65535
    public short files;

    // 是否回读校验,unsigned char 0 - 255
    public byte bCheckKey;

    // 保留3字节,unsigned char 0 - 255
    public byte[] szReserved = new byte[3];
    
    /**
     * 从HASH码中提取的真正的hash字符串
	 */
	private String strHash = null;
    
    /**
     * 从文件名中提取的真正的文件名
     */
    private String strName = null;

    // 文件名称
    public String szFileName;

    // 视频播放时长
    public int duration;

    // 视频宽
    public int width;

    // 视频长
    public int height;

    // 视频码率
    public int bitrate;

    // 即点即下的qvod地址来自于哪
    public int fromType;

    // 即点即下的qvod地址对应的ref
    public String refUrl;
    // 即点即下的qvod地址对应的ref title
    public String refUrlTitle;
    
    //VIP账户分配到本任务资源的流量
    public int vipAccDownload;
    
    //VIP账户分配到本任务资源的可用的总流量
    public int vipAccTotalDownload;
    
    //VIP账户分配到本任务资源的加速下载速度
    public int vipAccDownloadSpeed;
    
    //VIP账户流量池流量状态
    public byte vipAccStatus;
    
    //VIP账户是否加速本任务标志位
    public byte vipAccExistFlag;
    
    /**
     * Leaves hash and szReserved as the zero-filled 40- and 3-byte arrays from the field
     * initializers, so getHash returns null until something writes a hash into the array.
     */
    public NetTaskInfo()
    {
    	
    }
    
    /**
     * 从parcel读入task info
     * @param source Parcel
     */
    public NetTaskInfo(Parcel source)
    {
    	// The field initializers have already allocated the 40- and 3-byte arrays, and
    	// readFromParcel fills them in place. The arrays in the Parcel must have those same
    	// lengths, or Parcel.readByteArray will not accept them.
    	readFromParcel(source);
    }
    
    /**
     * Sets only the engine and VIP fields. duration, width, height, bitrate, fromType, refUrl and
     * refUrlTitle keep their defaults of 0 or null.
     */
    public NetTaskInfo(byte[] hash,
            long filelen,
            long totaldownload,
            int uploadlen,
            int downloadlen,
            int uploadrate,
            int downloadrate,
            byte uploadlimit,
            byte status,
            byte npeers,
            byte tasktype,
            long createTime,
            short files,
            byte bCheckKey,
            byte[] szReserved,
            String szFileName,
            int vipAccDownload,
            int vipAccTotalDownload,
            int vipAccDownloadSpeed,
            byte vipAccStatus,
            byte vipAccExistFlag)
    {
    	// The hash and reserved arrays are kept by reference, not copied, so later changes the
    	// caller makes to them show through this object.
    	this.hash = hash;
        this.filelen = filelen;
        this.totaldownload = totaldownload;
        this.uploadlen = uploadlen;
        this.downloadlen = downloadlen;
        this.uploadrate = uploadrate;
        this.downloadrate = downloadrate;
        this.uploadlimit = uploadlimit;
        this.status = status;
        this.npeers = npeers;
        this.tasktype = tasktype;
        this.createTime = createTime;
        this.files = files;
        this.bCheckKey = bCheckKey;
        this.szReserved = szReserved;
        this.szFileName = szFileName;
        
        this.vipAccDownload       = vipAccDownload;
        this.vipAccTotalDownload  = vipAccTotalDownload;
        this.vipAccDownloadSpeed  = vipAccDownloadSpeed;
        this.vipAccStatus         = vipAccStatus;
        this.vipAccExistFlag      = vipAccExistFlag;
    }

	@Override
	public int describeContents()
	{
		// 0 means the flattened object holds no file descriptors.
		return 0;
	}
	
	/**
	 * 获取hash的字符串
	 * @return hash字符串，没有hash时返回null
	 */
	public String getHash()
	{
		// Returns null for a null or empty array, or one whose first byte is 0. A
		// default-constructed instance therefore returns null.
		if(this.hash == null || this.hash.length == 0 || this.hash[0] == 0)
		{
			return null;
		}
		
		// The string is built once with the platform default charset and then cached, so later
		// writes into the hash array do not change what this method returns.
		if(this.strHash == null)
		{
			this.strHash = new String(this.hash);
		}
		
    	return this.strHash;
    }
	
	/**
	 * 获取文件简要名称
	 */
	@Override
	public String getName()
	{
		// The short name is worked out once and cached, including the empty string that a null or
		// empty szFileName produces.
		if(this.strName == null)
		{
			try{
				// For example, "/sdcard/video/a.mp4" gives "a.mp4".
				this.strName = getSimpleFileName(this.szFileName);
			}catch(Exception exp)
			{
				// If extracting the name throws, the full stored path is used unchanged as the
				// name.
				this.strName = this.szFileName;
			}
		}
		return this.strName;
	}
	
	/**
	 * 获取文件简要名称
	 * @param fileName
	 * @return 文件名，fileName为空时返回空字符串
	 */
	public String getSimpleFileName(String fileName)
	{
		if (fileName == null || "".equals(fileName))
		{
			return "";
		}
		File f = new File(fileName);
		// File.getName returns the text after the last path separator, or the whole string when
		// there is no separator.
		return f.getName();
	}

	/**
	 * 写入 parcel
	 */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This sequence is the wire format. readFromParcel must read exactly the same order and
        // types, so any new field has to go in at the same position in both methods.
        dest.writeByteArray(this.hash);
        dest.writeLong(this.filelen);
        dest.writeLong(this.totaldownload);
        dest.writeInt(this.uploadlen);
        dest.writeInt(this.downloadlen);
        dest.writeInt(this.uploadrate);
        dest.writeInt(this.downloadrate);
        dest.writeByte(this.uploadlimit);
        dest.writeByte(this.status);
        dest.writeByte(this.npeers);
        dest.writeByte(this.tasktype);
        dest.writeLong(this.createTime);
        // The short value is written as an int, and readFromParcel narrows it back with a cast.
        dest.writeInt(this.files);
        dest.writeByte(this.bCheckKey);
        dest.writeByteArray(this.szReserved);
        dest.writeString(this.szFileName);
        
        dest.writeInt(this.duration);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.bitrate);
        
        dest.writeInt(this.fromType);
        dest.writeString(this.refUrl);
        dest.writeString(this.refUrlTitle);
       
        // VideoFileInfo 中的字段
        dest.writeString(getOwner());
        dest.writeInt(getIsPriv());
        dest.writeInt(getHistoryTime());
        // The Date is written as a Serializable, so it may be null. readFromParcel reads it back
        // with a cast to Date.
        dest.writeSerializable(getLastPlayTime());
        
        // The VIP fields come after the inherited ones, and readFromParcel reads them in that same
        // position.
        dest.writeInt(this.vipAccDownload);
        dest.writeInt(this.vipAccTotalDownload);
        dest.writeInt(this.vipAccDownloadSpeed);
        dest.writeByte(this.vipAccStatus);
        dest.writeByte(this.vipAccExistFlag);
    }

    /**
     * 从外部填充 TaskInfo
     * @param source Parcel
     */
    public void readFromParcel(Parcel source) 
    {  
        // readByteArray copies into the existing array rather than allocating a new one, so
        // this.hash must already have the length that was written.
        source.readByteArray(this.hash);
        this.filelen = source.readLong();
        this.totaldownload = source.readLong();
        this.uploadlen = source.readInt();
        this.downloadlen = source.readInt();
        this.uploadrate = source.readInt();
        this.downloadrate = source.readInt();
        this.uploadlimit = source.readByte();
        this.status = source.readByte();
        this.npeers = source.readByte();
        this.tasktype = source.readByte();
        this.createTime = source.readLong();
        // Reverses the int widening done in writeToParcel. Only the low 16 bits are kept.
        this.files = (short)source.readInt();
        this.bCheckKey = source.readByte();
        source.readByteArray(this.szReserved);
        this.szFileName = source.readString();
        this.duration = source.readInt();
        this.width = source.readInt();
        this.height = source.readInt();
        this.bitrate = source.readInt();
        this.fromType = source.readInt();
        this.refUrl = source.readString();
        this.refUrlTitle = source.readString();
        setOwner(source.readString());
        setIsPriv(source.readInt());
        
        setHistoryTime(source.readInt());
        setLastPlayTime((Date)source.readSerializable());
        
        this.vipAccDownload       = source.readInt();
        this.vipAccTotalDownload  = source.readInt();
        this.vipAccDownloadSpeed  = source.readInt();
        this.vipAccStatus         = source.readByte();
        this.vipAccExistFlag      = source.readByte();
    }

	@Override
	public String toString()
	{
		// Lists only the engine fields and the file name. The hash and reserved bytes are shown as
		// strings decoded with the default charset. queryHidenTaskList uses this for its debug
		// log.
		return "hash=" + (new String(hash))
				+ " filelen=" + filelen
				+ " totaldownload=" + totaldownload
				+ " uploadlen=" + uploadlen
				+ " downloadlen=" + downloadlen
				+ " uploadrate=" + uploadrate
				+ " downloadrate=" + downloadrate
				+ " uploadlimit=" + uploadlimit
				+ " status=" + status
				+ " npeers=" + npeers
				+ " tasktype=" + tasktype
				+ " createTime=" + createTime
				+ " files=" + files
				+ " bCheckKey=" + bCheckKey
				+ " szReserved=" + (new String(szReserved))
				+ " szfileName="+szFileName;
	}

	/**
	 * Parcelable requires this field. createFromParcel delegates to the Parcel constructor, and
	 * newArray returns an array of null slots.
	 */
	public static final Parcelable.Creator<NetTaskInfo> CREATOR
            = new Parcelable.Creator<NetTaskInfo>() {  
        @Override
        public NetTaskInfo createFromParcel(Parcel in) {  
            return new NetTaskInfo(in);  
        }  
  
        @Override
        public NetTaskInfo[] newArray(int size) {  
            return new NetTaskInfo[size];  
        }  
    };  
}
