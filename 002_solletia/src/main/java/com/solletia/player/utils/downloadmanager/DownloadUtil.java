/*
 * Static helpers used across the download package: checks on external storage and free space, path
 * and URL file-name parsing, size and progress formatting, stack-trace text, and conversion
 * between header maps and a "k=v;k=v" string.
 */
package com.solletia.player.utils.downloadmanager;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadUtil {
	
	/**
	 * The pattern always prints one decimal digit, so 1.5 gives "1.5" and 2 gives "2.0".
	 */
	public static DecimalFormat DIGITAL_FORMAT_1 = new DecimalFormat("####.0");
	
	/**
	 * @Function: check SD card
	 * @return the checked result
	 */
	public static boolean checkSDPath()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	/**
	 * Returns null only when checkMounted is true and storage is not mounted. With checkMounted
	 * false, the root path is returned without any check.
	 */
	public static String getSDPath(boolean checkMounted){
		if (checkMounted){
			if (checkSDPath()){
				return Environment.getExternalStorageDirectory().toString();
			}
		}else{
			return Environment.getExternalStorageDirectory().getPath();
		}

		return null;
	}
	
	/**
	 * Gives -1 when the path does not exist, otherwise free bytes as available blocks times block
	 * size. Both are held in longs, so the product does not overflow int.
	 */
	public static long getAvailaleSize(String path) {

		File file = new File(path);
		long blockSize = 0;
		long availableBlocks = 0;
		
		/*判断文件是否存在*/
		if (!file.exists())
			return -1;

		StatFs statFs = new StatFs(file.getPath());

		/*获取block的SIZE*/
		blockSize = statFs.getBlockSize();

		/* 空闲的Block的数量 */
		availableBlocks =  statFs.getAvailableBlocks();

		/*返回可用空间大小*/
		return availableBlocks * blockSize; 
	}
	
	public static String getFileName(String path) {
		// With no "/", lastIndexOf gives -1, so the whole path is returned: "a.mp4" stays "a.mp4".
		return (path == null) ? null : path.substring(path.lastIndexOf("/")+1);
	}
	
	/**
	 * "/a/b.txt" gives "/a". "/b.txt" has its slash at index 0, which is bumped to 1 so the result
	 * is "/" rather than "". "b.txt" gives null.
	 */
	public static String getPreDirPath(String filePath){
		String path = null;
		if(filePath != null){
			int idx = filePath.lastIndexOf("/");
			
			if(idx >= 0){
				idx = (idx == 0 ? idx+1 : idx);
				path = filePath.substring(0, idx);
			}
		}
		
		return path;
	}
	
	public static String getUrlFileName(String uri)
	{
		int index = uri.lastIndexOf("/");
		if (index < 0){
			return null;
		}
		int end = uri.length();
		int idxEnd = uri.indexOf("?", index);
		if (idxEnd > 0){
			end = idxEnd;
		}
		String encodedName = uri.substring(index + 1, end);
		return URLDecoder.decode(encodedName);
	}

	/**
	 * Divides by 1024 until the value is under 1024 or the unit reaches "G". For example, 1536
	 * gives "1.5KB" and 500 gives "500.0B". Zero is special-cased as "0M".
	 */
	public static String parseFileSize(long size) {
		if (size== 0){
			return "0M";
		}
		String unit[] = {"B", "KB", "M", "G"};
		float s = size;
		int index = 0;
		while(s >= 1024 && index < unit.length-1){
			s /= 1024;
			index++;
			}
		return DIGITAL_FORMAT_1.format(s)+unit[index];
	}
	
	/**
	 * Logs each frame of the calling thread's stack at info level, one line per frame, under the
	 * given tag.
	 */
	public static void printStack(String tag){
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		
		for(int i = 0; i < stack.length; i++){
			StackTraceElement ste = stack[i];
			
			String methodName = ste.getMethodName();
			Log.i(tag, ste.getClassName()+"."+methodName+"() "+ste.getLineNumber());
		}
	}

	/**
	 * Builds e.toString() followed by each frame, each frame preceded by "\tat\n ". A null
	 * exception gives null.
	 */
	public static String getExceptionMsg(Exception e){
		
		if(e == null) return null;
		
		StackTraceElement[] stacktrae = e.getStackTrace();
		
		if(stacktrae != null){
		
			StringBuilder sb = new StringBuilder();
			sb.append(e.toString());
			sb.append("\n");
			
			for(StackTraceElement element:stacktrae){
				sb.append("\tat\n ");
				sb.append(element);
			}
			
			return sb.toString();
		}
		return null;
	}
	
	/**
	 * Multiplying as a long avoids int overflow: 25,000,000 of 50,000,000 gives 2,500,000,000 /
	 * 50,000,000 = 50. Returns 0 unless both total and download are positive.
	 */
	public static int getDownloadProgress(int total, int download) {
		int p = 0;
		if (total > 0 && download > 0){
			p = (int)((download*100L)/total);
		}
		return p;
	}	
	/**
	 * Exact, case-sensitive match against
	 * DownloadConfiguration.DOWNLOAD_TASK_SUPPORT_DATABASE_TABLES.
	 */
	public static boolean isSupportTable(String tableName){
		boolean bRet = false;
		String[] tabs = DownloadConfiguration.DOWNLOAD_TASK_SUPPORT_DATABASE_TABLES;
		for(int i = 0; i < tabs.length; i++){
			if (tabs[i].equals(tableName)){
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	/**
	 * Entries appear in the map's iteration order, for example "a=1;b=2". A null map gives null
	 * and an empty map gives "".
	 */
	public static String parseMapToString(Map<String, String> map){
		String value = null;
		if (map != null){
			StringBuilder sb = new StringBuilder();
			Iterator<String> ite = map.keySet().iterator();
			while(ite.hasNext()){
				String key = ite.next();
				value = map.get(key);
				sb.append(key);
				sb.append("=");
				sb.append(value);
				if (ite.hasNext()){
					sb.append(";");
				}
			}
			value = sb.toString();
		}
		return value;
	}
	
	/**
	 * Items without exactly one "=" are dropped, so "a=b;c;d=e=f" gives only {a=b}. A null string
	 * gives null, while "" gives an empty map.
	 */
	public static Map<String, String> parseStringToMap(String keyvalue){
		Map<String, String> map = null;
		
		if(keyvalue != null){
			map = new HashMap<String, String>();
			
			String[] itemlist = keyvalue.split(";");
			String[] kv;
			for(String item:itemlist){
				kv = item.split("=");
				
				if(kv.length == 2){
					map.put(kv[0], kv[1]);
					System.out.println("key:"+kv[0]+" - value:"+kv[1]);
				}
			}
		}
		return map;
	}
}
