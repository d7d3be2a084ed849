/*
 * Carries one media file's metadata, playback progress and download state, and names the table and
 * columns used to store it. It passes between Android components as a Parcelable: writeToParcel
 * and the private Parcel constructor write and read the same fields in the same order, and CREATOR
 * is how the platform rebuilds instances. Dates cross the parcel as epoch milliseconds with 0
 * meaning null, and booleans cross as 1 or 0. As an IMedia it is always a leaf: it reports no
 * parent, no children and isFolder false, and its setters for these do nothing. The static sort
 * settings are shared by every instance.
 */
package com.solletia.player.util.db;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.List;

public class MediaInfo implements Parcelable,IMedia { 
    
    /**
     * Values for downloadStatus. Nothing in this class checks that a stored status is one of them.
     */
    public static final int DOWNLOAD_RUN = 1;
    public static final int DOWNLOAD_PAUSE = 2;
    public static final int DOWNLOAD_STOP = 3;   
    public static final int DOWNLOAD_PLAY = 4;
    public static final int DOWNLOAD_WAITING = 5;
    public static final int DOWNLOAD_COMPLETE = 6;
    
    /**
     * Values for the static sortType field below.
     */
    public static final int SORT_TYPE_BY_NAME = 0;
    public static final int SORT_TYPE_BY_TIME = 1;
    /**
     * Static and mutable, so one setting is seen by every MediaInfo and every caller at once. It
     * starts at sort by name.
     */
    public static int sortType = SORT_TYPE_BY_NAME;
    
    /**
     * Values for the finished field, which starts at FINISH_N.
     */
    public static final int FINISH_Y = 1;
    public static final int FINISH_N = 0;   
    
    /**
     * Column names for the table named by DATABASE_TABLE.
     */
    public static final String T_ID = "_id";
    public static final String T_NAME = "t_name";
    public static final String T_PATH = "t_path";
    public static final String T_PIC = "t_pic";
    public static final String T_SIZE = "t_size";
    public static final String T_FILE_CREATE_TIME = "t_file_create_time";
    public static final String T_WIDTH = "t_width";
    public static final String T_HEIGHT = "t_height";
    public static final String T_DURATION = "t_duration";
    public static final String T_PLAYED_DURATION = "t_played_duration";
    public static final String T_BITRATE = "t_bitrate";
    public static final String T_ACODETYPE = "t_acodetype";
    public static final String T_VCODETYPE = "t_vcodetype";
    public static final String T_SAMPLERATE = "t_samplerate";
    public static final String T_ARTIST = "t_artist";
    public static final String T_TITLE = "t_title";
    public static final String T_ALBUM = "t_album";
    public static final String T_FOLDER = "t_folder";
    public static final String T_CREATE_DATE = "t_create_date";
    public static final String T_LATEST_PLAY_DATE = "t_latest_play_date";
    public static final String T_SCAN = "t_scan";
    public static final String T_TYPE = "t_type";
    public static final String T_SIZE_VALUE = "t_size_value";
    public static final String T_IS_PLAYED = "t_is_played";
    
    /**
     * Not final, so any code can reassign the table name for every caller.
     */
    public static String DATABASE_TABLE = "T_MEDIA_INFO";
    
    /**
     * Static strings shared by all instances; nothing in this class assigns them.
     */
    public static String sortName;
    public static String sortTime;
    
    private long id = 0;
    private String name = "";
    private String path = "";
    /**
     * Held softly so the garbage collector may clear the picture. Neither pic nor hasPic is
     * written to the parcel, so a copy rebuilt through CREATOR has no picture and hasPic false.
     */
    private SoftReference<Bitmap> pic;
    private boolean hasPic = false;
    private long size = 0;
    /**
     * Text form kept beside the numeric size. Both are parcelled on their own, and nothing here
     * keeps them in step when one changes.
     */
    private String sizeValue;
    private long fileCreateTime;
    private int width = 0;
    private int height = 0;
    private int duration = 0;
    private int playedDuration = 0;
    private int bitrate = 0;
    private String acodetype = "";
    private String vcodetype = "";
    private int samplerate = 0;
    private int folderFileNum = 0;
    
    private String artist = "";
    private String title = "";
    private String album = "";
    private String folder = "";
    private int finished = FINISH_N;
    
    /**
     * Download state. Each *Value string sits beside a number, and setting one does not update the
     * other.
     */
    private String hash;
    private long downloadSize;
    private String downloadSizeValue;
    private int downloadRate;
    private String downloadRateValue;
    private String downloadPath;
    private int downloadStatus;
    private int vipAccDownload;
    private int vipAccTotalDownload;
    private int vipAccDownloadSpeed;
    private String vipAccDownloadSpeedValue;
    private byte vipAccStatus;
    private byte vipAccExistFlag;
    /**
     * Not written to the parcel, so a copy rebuilt through CREATOR always reads false here.
     */
    private boolean vipIsInCloud;    
    
    /**
     * Both dates may be null. writeToParcel stores null as 0 and the Parcel constructor turns 0
     * back into null.
     */
    private Date createDate;
    private Date latestPlayDate;
    
    private int type;
    private int scan;
    private int isPlayed;
    
    private boolean selectDel;
    private boolean selectHistroyDel;
    private boolean sortFinsh;
    
    /**
     * Required by IMedia. The mark is parcelled as 1 or 0, so it survives being passed between
     * components.
     */
    @Override
    public boolean isSelectDel() {
        return selectDel;
    }

    @Override
    public void setSelectDel(boolean selectDel) {
        this.selectDel = selectDel;
    }
    
    public boolean isSelectHistoryDel() {
        return selectHistroyDel;
    }

    public void setSelectHistroyDel(boolean selectHistroyDel) {
        this.selectHistroyDel = selectHistroyDel;
    }
    

    /**
     * @param sortFinsh the sortFinsh to set
     */
    public void setSortFinsh(boolean sortFinsh) {
        // This class has no getter for the flag, but it still crosses the parcel as 1 or 0.
        this.sortFinsh = sortFinsh;
    }

    /**
     * @return the finished
     */
    public int getFinished() {
        return finished;
    }

    /**
     * @param finished the finished to set
     */
    public void setFinished(int finished) {
        this.finished = finished;
    }

    /**
     * @return the hash
     */
    public String getHash() {
        return hash;
    }

    /**
     * @param hash the hash to set
     */
    public void setHash(String hash) {
        this.hash = hash;
    }
    
    /**
     * @return the downloadSizeValue
     */
    public String getDownloadSizeValue() {
        return downloadSizeValue;
    }

    /**
     * @param downloadSizeValue the downloadSizeValue to set
     */
    public void setDownloadSizeValue(String downloadSizeValue) {
        this.downloadSizeValue = downloadSizeValue;
    }
    
    /**
     * @return the downloadRateValue
     */
    public String getDownloadRateValue() {
        return downloadRateValue;
    }

    /**
     * @param downloadRateValue the downloadRateValue to set
     */
    public void setDownloadRateValue(String downloadRateValue) {
        this.downloadRateValue = downloadRateValue;
    }

    /**
     * @return the downloadStatus
     */
    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * @param downloadStatus the downloadStatus to set
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * @return the downloadSize
     */
    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * @param downloadSize the downloadSize to set
     */
    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    /**
     * @return the downloadRate
     */
    public int getDownloadRate() {
        return downloadRate;
    }

    /**
     * @param downloadRate the downloadRate to set
     */
    public void setDownloadRate(int downloadRate) {
        this.downloadRate = downloadRate;
    }

    /**
     * @return the sizeValue
     */
    public String getSizeValue() {
        return sizeValue;
    }

    /**
     * @param sizeValue the sizeValue to set
     */
    public void setSizeValue(String sizeValue) {
        this.sizeValue = sizeValue;
    }

    /**
     * @return the downloadPath
     */
    public String getDownloadPath() {
        return downloadPath;
    }

    
    /**
     * @return the vipAccDownload
     */
    public int getVipAccDownload() {
        return vipAccDownload;
    }

    /**
     * @param vipAccDownload the vipAccDownload to set
     */
    public void setVipAccDownload(int vipAccDownload) {
        this.vipAccDownload = vipAccDownload;
    }

    /**
     * @return the vipAccTotalDownload
     */
    public int getVipAccTotalDownload() {
        return vipAccTotalDownload;
    }

    /**
     * @param vipAccTotalDownload the vipAccTotalDownload to set
     */
    public void setVipAccTotalDownload(int vipAccTotalDownload) {
        this.vipAccTotalDownload = vipAccTotalDownload;
    }

    /**
     * @return the vipAccDownloadSpeed
     */
    public int getVipAccDownloadSpeed() {
        return vipAccDownloadSpeed;
    }

    /**
     * @param vipAccDownloadSpeed the vipAccDownloadSpeed to set
     */
    public void setVipAccDownloadSpeed(int vipAccDownloadSpeed) {
        this.vipAccDownloadSpeed = vipAccDownloadSpeed;
    }

    /**
     * @return the vipAccDownloadSpeedValue
     */
    public String getVipAccDownloadSpeedValue() {
        return vipAccDownloadSpeedValue;
    }

    /**
     * @param vipAccDownloadSpeedValue the vipAccDownloadSpeedValue to set
     */
    public void setVipAccDownloadSpeedValue(String vipAccDownloadSpeedValue) {
        this.vipAccDownloadSpeedValue = vipAccDownloadSpeedValue;
    }

    /**
     * @return the vipAccStatus
     */
    public byte getVipAccStatus() {
        return vipAccStatus;
    }

    /**
     * @param vipAccStatus the vipAccStatus to set
     */
    public void setVipAccStatus(byte vipAccStatus) {
        this.vipAccStatus = vipAccStatus;
    }

    /**
     * @return the vipAccExistFlag
     */
    public byte getVipAccExistFlag() {
        return vipAccExistFlag;
    }

    /**
     * @param vipAccExistFlag the vipAccExistFlag to set
     */
    public void setVipAccExistFlag(byte vipAccExistFlag) {
        this.vipAccExistFlag = vipAccExistFlag;
    }
    
    /**
     * @return the vipIsInCloud
     */
    public boolean getVipIsInCloud() {
        return vipIsInCloud;
    }

    /**
     * @param isInCloud the vipIsInCloud to set
     */
    public void setVipIsInCloud(boolean isInCloud) {
        vipIsInCloud = isInCloud;
    }
    
    /**
     * @param downloadPath the downloadPath to set
     */
    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * @return the scan
     */
    public int getScan() {
        return scan;
    }

    /**
     * @param scan the scan to set
     */
    public void setScan(int scan) {
        this.scan = scan;
    }

    /**
     * @return the isPlayed
     */
    public int getIsPlayed() {
        return isPlayed;
    }

    /**
     * @param isPlayed the isPlayed to set
     */
    public void setIsPlayed(int isPlayed) {
        this.isPlayed = isPlayed;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }
    
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
    
    public void setHasPic(boolean hasPic) {
        this.hasPic = hasPic;
    }
    
    public boolean hasPic() {
        return hasPic;
    }
    
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(long fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayedDuration() {
        return playedDuration;
    }

    public void setPlayedDuration(int playedDuration) {
        this.playedDuration = playedDuration;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getAcodetype() {
        return acodetype;
    }

    public void setAcodetype(String acodetype) {
        this.acodetype = acodetype;
    }

    public String getVcodetype() {
        return vcodetype;
    }

    public void setVcodetype(String vcodetype) {
        this.vcodetype = vcodetype;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getLatestPlayDate() {
        return latestPlayDate;
    }

    public void setLatestPlayDate(Date latestPlayDate) {
        this.latestPlayDate = latestPlayDate;
    }
    
    
    /**
     * Leaves every field at its declared default: empty strings for name, path, codec and tag
     * fields, zero for numbers, FINISH_N for finished, and null for the dates, hash and download
     * strings.
     */
    public MediaInfo(){
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side only would shift every later read onto the wrong value, or read past the
     * data.
     */
    private MediaInfo(Parcel in){
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        sizeValue = in.readString();
        fileCreateTime = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readInt();
        playedDuration = in.readInt();
        bitrate = in.readInt();
        acodetype = in.readString();
        vcodetype = in.readString();
        samplerate = in.readInt();
        artist = in.readString();
        title = in.readString();
        album = in.readString();
        folder = in.readString();
        folderFileNum = in.readInt();
        // Zero stands for a null date, to match writeToParcel. A real date at epoch millisecond 0
        // therefore comes back as null. The boxed Long is unboxed for the comparison.
        Long tdate = in.readLong();
        createDate = (tdate == 0) ? null : new Date(tdate);
        Long tPlayDate = in.readLong();
        latestPlayDate = (tPlayDate == 0) ? null : new Date(tPlayDate);
        // Any value other than 1 reads as false; writeToParcel only writes 1 or 0.
        selectDel = (in.readInt() == 1) ? true : false;
        selectHistroyDel = (in.readInt() == 1) ? true : false;
        type = in.readInt();
        scan = in.readInt();
        isPlayed = in.readInt();
        downloadSize = in.readLong();
        downloadSizeValue = in.readString();
        downloadRate = in.readInt();
        downloadRateValue = in.readString();
        downloadStatus = in.readInt();
        hash = in.readString();
        downloadPath = in.readString();
        finished = in.readInt();
        sortFinsh = (in.readInt() == 1) ? true : false;
        vipAccDownload = in.readInt();
        vipAccTotalDownload = in.readInt();
        vipAccDownloadSpeed = in.readInt();
        vipAccDownloadSpeedValue = in.readString();
        // The two bytes end the sequence on both sides. A new field placed after them here must
        // also be written after vipAccExistFlag in writeToParcel.
        vipAccStatus = in.readByte();
        vipAccExistFlag = in.readByte();
    }
    
    public int getFolderFileNum() {
        return folderFileNum;
    }
    
    public void setFolderFileNum(int folderFileNum) {
        this.folderFileNum = folderFileNum;
    }
    
    /**
     * Returning 0 tells the platform the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not read, so every call writes the same sequence. This order is what the Parcel
     * constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeString(path);
        out.writeLong(size);
        out.writeString(sizeValue);
        out.writeLong(fileCreateTime);
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(duration);
        out.writeInt(playedDuration);
        out.writeInt(bitrate);
        out.writeString(acodetype);
        out.writeString(vcodetype);
        out.writeInt(samplerate);
        out.writeString(artist);
        out.writeString(title);
        out.writeString(album);
        out.writeString(folder);
        out.writeInt(folderFileNum);
        // A null date is written as 0 so the reader can restore null.
        out.writeLong(createDate == null ? 0: createDate.getTime());
        out.writeLong(latestPlayDate == null ? 0: latestPlayDate.getTime());
        out.writeInt(selectDel ? 1 : 0);
        out.writeInt(selectHistroyDel ? 1 : 0);
        out.writeInt(type);
        out.writeInt(scan);
        out.writeInt(isPlayed);
        out.writeLong(downloadSize);
        out.writeString(downloadSizeValue);
        out.writeInt(downloadRate);
        out.writeString(downloadRateValue);
        out.writeInt(downloadStatus);
        out.writeString(hash);
        out.writeString(downloadPath);
        out.writeInt(finished);
        out.writeInt(sortFinsh ? 1 : 0);
        out.writeInt(vipAccDownload);
        out.writeInt(vipAccTotalDownload);
        out.writeInt(vipAccDownloadSpeed);
        out.writeString(vipAccDownloadSpeedValue);
        out.writeByte(vipAccStatus);
        out.writeByte(vipAccExistFlag);
    }
    
    /**
     * The platform calls this to rebuild objects from a parcel and to allocate typed arrays.
     * createFromParcel hands straight to the private constructor.
     */
    public static final Parcelable.Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        
        @Override
        public MediaInfo[] newArray(int size) {
            // Every element starts as null; the platform fills them in.
            return new MediaInfo[size];
        }
        
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }
    };

    /**
     * Ignored, since a MediaInfo never has a parent; getParent always returns null.
     */
    @Override
    public void setParent(IMedia parent) {
        
    }

    @Override
    public IMedia getParent() {
        return null;
    }

    /**
     * Ignored. getChilds returns null rather than an empty list, so code walking an IMedia tree
     * must check for null before iterating.
     */
    @Override
    public void setChilds(List<IMedia> childs) {
        
    }

    @Override
    public List<IMedia> getChilds() {
        return null;
    }

    /**
     * Always false, and setIsFolder does nothing, so a MediaInfo never presents itself as a folder
     * whatever a caller sets.
     */
    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public void setIsFolder(boolean isFolder) {
        
    }

}
