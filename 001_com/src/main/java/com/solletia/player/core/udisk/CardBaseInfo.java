/*
 * Describes a storage location by type, path and name. root is a shared SystemRoot entry for "/",
 * and setName on it changes that name for every user of root.
 */
package com.solletia.player.core.udisk;

/**
 * 
 * 存储卡基本信息
 */
public class CardBaseInfo
{
    private StorageType storageType = StorageType.Unknown; // 类型
    private String name = null; // 名称
    private String path = null; // 路径
    public static CardBaseInfo root;
    static{
        // Built once in the static initializer; the path and the name are both "/".
        root =new CardBaseInfo(StorageType.SystemRoot, "/", "/");
    }
    

    /**
     * This constructor and the type-only one leave path and name null, so toString gives
     * "Unknown,null,null".
     */
    public CardBaseInfo()
    {
        this(StorageType.Unknown);
    }

    public CardBaseInfo(StorageType type)
    {
        storageType = type;
    }

    public CardBaseInfo(StorageType type, String path, String name)
    {
        storageType = type;
        this.path = path;
        this.name = name;
    }

    public StorageType getStorageType() {
		return storageType;
	}// 获取存储类型
	
    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }// 获取名称

    public String getPath()
    {
        return path;
    }// 获取路径

    @Override
    public String toString()
    {
        // Produces "type,path,name"; for root that is "SystemRoot,/,/".
        StringBuffer sb = new StringBuffer();
        sb.append(this.getStorageType()).append(",");
        sb.append(this.getPath()).append(",");
        sb.append(this.getName());
        return sb.toString();
    }

    /**
     * 存储类型
     */
    public enum StorageType 
    {
        SystemRoot,     // 系统根目录
        Internal,         // 手机内存
        External,         // 外部存储
        Usb,                 // USB 
        Unknown;       // 未知
    }

}
