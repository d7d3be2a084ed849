/*
 * Holds the counters, rates, flags and identifiers of one transfer task in public mutable fields
 * with no validation. The full constructor assigns each of the 21 fields in parameter order, and
 * the empty constructor leaves them at their Java defaults. toString prints the first sixteen
 * fields as space-separated name=value pairs and leaves out the five vip fields.
 */
package com.solletia.player.util;

public class NetTaskInfo {
	public byte[]		hash;				
    public long			filelen;			
    public long			totaldownload;		
    public int			uploadlen;			
    public int			downloadlen;		
    public int			uploadrate;			
    public int			downloadrate;		
    /**
     * The byte fields print as signed values from -128 to 127, because a byte appended to the
     * buffer widens to int.
     */
    public byte 		uploadlimit;		
    public byte 		status;			
    public byte 		npeers;			
    public byte			tasktype;			
    public long			createTime;			    
    public short		files	;			
    public byte			bCheckKey;			
    /**
     * Printed as text by toString, as hash is, so both must be non-null before toString is called.
     */
    public byte[]		szReserved;		
    public String 		szFileName;			

    
    public int			vipAccDownload;		
    public int			vipAccTotalDownload;	
    public int			vipAccDownloadSpeed;	
    public byte			vipAccStatus;		
    public byte			vipAccExistFlag;		
    
    public NetTaskInfo(){
    	
    }
    
    public NetTaskInfo(byte[] hash, long filelen, long totaldownload,
			int uploadlen, int downloadlen, int uploadrate, int downloadrate,
			byte uploadlimit, byte status, byte npeers, byte tasktype,
			long createTime, short files, byte bCheckKey, byte[] szReserved,
			String szFileName, int vipAccDownload, int vipAccTotalDownload,
			int vipAccDownloadSpeed, byte vipAccStatus, byte vipAccExistFlag) {
		super();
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
		this.vipAccDownload = vipAccDownload;
		this.vipAccTotalDownload = vipAccTotalDownload;
		this.vipAccDownloadSpeed = vipAccDownloadSpeed;
		this.vipAccStatus = vipAccStatus;
		this.vipAccExistFlag = vipAccExistFlag;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// new String(byte[]) decodes with the platform default charset and throws
		// NullPointerException when hash is null.
		sb.append("hash=").append(new String(hash)).append(" ");
		sb.append("filelen=").append(filelen).append(" ");
		sb.append("totaldownload=").append(totaldownload).append(" ");
		sb.append("uploadlen=").append(uploadlen).append(" ");
		sb.append("downloadlen=").append(downloadlen).append(" ");
		sb.append("uploadrate=").append(uploadrate).append(" ");
		sb.append("downloadrate=").append(downloadrate).append(" ");
		sb.append("uploadlimit=").append(uploadlimit).append(" ");
		sb.append("status=").append(status).append(" ");
		sb.append("npeers=").append(npeers).append(" ");
		sb.append("tasktype=").append(tasktype).append(" ");
		sb.append("createTime=").append(createTime).append(" ");
		sb.append("files=").append(files).append(" ");
		sb.append("bCheckKey=").append(bCheckKey).append(" ");
        sb.append("szReserved=").append(new String(szReserved)).append(" ");
        sb.append("szfileName=").append(szFileName);
		return sb.toString();
	}

	
}
