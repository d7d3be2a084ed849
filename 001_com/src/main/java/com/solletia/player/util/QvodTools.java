/*
 * Static helpers for a media player app, grouped around a few flows. Storage discovery lists
 * candidate external paths, drops unlistable ones, puts the primary SD path first, and then either
 * removes parent/child duplicates or picks the path with the most free space. Network checks read
 * ConnectivityManager and TelephonyManager and, for mobile data, a "Can_use_3G" preference. The
 * exit flow has creatExitDialog bind to the P2P service off the main thread and post a message to
 * a Handler, which later calls createExitDialog; the static flags isShowing, stopDownload and
 * createShortcut link those calls and the dialog's checkboxes. Further helpers format sizes and
 * dates, sniff text charsets, check MD5 digests, manage launcher shortcuts and toggle Wi-Fi to
 * read the MAC address.
 */
package com.solletia.player.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.CacheManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solletia.player.PadDownloadActivityNew;
import com.solletia.player.PadLocalFileActivityNew;
import com.solletia.player.PlayerAdapterActivity;
import com.solletia.player.R;
import com.solletia.player.view.CustomDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Has no instance state: every field and method is static, so the flags below are shared by all
 * callers in the process.
 */
public class QvodTools {

	public static final String TAG = "QvodTools";
	
	public final static int ONE_SECONE =1;
	/**
	 * Units are seconds, so ONE_MINUTE is 60 and ONE_HOUR is 3600.
	 */
	public final static int ONE_MINUTE = ONE_SECONE * 60;
	public final static int ONE_HOUR = ONE_MINUTE * 60;
	
	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATETIME_FORMAT_NO_SS = "yyyy-MM-dd HH:mm";
	
	// RSS订阅的日期时间格式：Tue, 15 May 2012 01:15:50 +0000 
	public static final String RSS_DATETIME_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z"; 
	
	/**
	 * The pattern always prints one fractional digit, so 1.5 formats as "1.5" and 2 as "2.0".
	 * parseFileSizeF uses it for its results.
	 */
	public static DecimalFormat DIGITAL_FORMAT_1 = new DecimalFormat("####.0");
	public static DecimalFormat DIGITAL_FORMAT_2 = new DecimalFormat("####.00");
	
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_FORMAT_CH = "yyyy年M月d日";
	//H:时,24小时制
	public static final String TIME_FORMAT = "H:mm:ss";
	
	//移动网络
	public static final int TYPE_MOBILE = 0x00000000;
	/**
	 * getNetWorkConnected returns NetworkInfo.getType() unchanged, so TYPE_MOBILE (0) and
	 * TYPE_WIFI (1) must equal the platform's ConnectivityManager type values for checkNetWork's
	 * switch to match.
	 */
	public static final int TYPE_WIFI = 0x00000001; 	// "WIFI"
	/**
	 * Value returned by getNetWorkConnected when no network is connected. It must not equal any
	 * type that getType() can report.
	 */
	public static final int TYPE_NO_NETWORK = 0x00000040;
	
	//SD存储卡剩余空间下线值：10M
	public static final long MIN_SURPLUS_SPACE = 1024L * 1024L * 10L;
	
	/**
	 * Lowercase digits, so toHexString output can be compared directly with the lowercased
	 * expected digest in checkMD5.
	 */
	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f' };
	
	 /**
	  * The external path
	  */
	 public static String[] EXTERNAL_PATH = null;
	
	/**
	 * A null date gives "" rather than throwing. A new SimpleDateFormat is built on each call, so
	 * no formatter is shared between threads.
	 */
	public static String formatString(Date date, String formatString) {
		String nowdate = "";
		if (date!=null) {
			SimpleDateFormat format = new SimpleDateFormat(formatString);
			nowdate = format.format(date);
		}
		return nowdate;
	}
	
	public static String formatString(Date date) {
		// DATE_FORMAT_CH does not pad month or day, so single-digit months and days print as one
		// digit.
		return formatString(date, QvodTools.DATE_FORMAT_CH);
	}
	
	public static String formatString(long date) {
		// The number is only converted to decimal text and is not read as a timestamp; 1500 gives
		// "1500".
		return String.valueOf(date); 
	}
	
	public static String formatString(int date) {
		return String.valueOf(date); 
	}
	
	/**
	 * Returns null for a null or "" input and also when parsing fails, since the ParseException is
	 * only printed. Callers must check for null.
	 */
	public static Date parseDate(String datestring,String formatString) {
		Date date =null;
		if (QvodTools.isNotBlank(datestring)) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(formatString);
				date=format.parse(datestring);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;	
	}
	
	public static Date parseDate(String datestring) {
		return parseDate(datestring, QvodTools.DATE_FORMAT);
	}
	
	/**
	 * get the char set name of the text file
	 * @param path : the path of the text file to be detected
	 * @return the char set name
	 */
	public static String getCharsetName(String path) {
		// UTF-8 is the fallback for a null or empty path and for a missing file. Only existing
		// files are passed on to the byte sniffer.
		String charsetName = "UTF-8";

		if (path == null || path.equals("")) {
			return charsetName;
		}

		File file = new File(path);
		if (file != null && file.exists()) {
			charsetName = getCharsetName(file);
		}
		return charsetName;
	}
	
	/**
	 * get the char set name of the text file
	 * @param file : the file to be detected
	 * @return the char set name
	 */	
	public static String getCharsetName(File file) {
			// Decides from the file's first two bytes: FF FE gives "Unicode" and FE FF gives
			// "UnicodeBig", the Java names for UTF-16 with a byte order mark. Anything else,
			// including no BOM or a UTF-8 BOM, gives UTF-8.
			String charsetName = "UTF-8";
			if (file == null || !file.exists()) {
				return charsetName;
			}
	        byte[] ch = new byte[3];
	        InputStream ios = null;
	        
	        try {
	        	ios = new FileInputStream(file);
	        	// A file shorter than three bytes leaves the unread slots zero, so it falls
	        	// through to UTF-8. Any read or open error returns UTF-8 early.
	        	ios.read(ch);
	        	ios.close();
	        } catch(Exception e) {
	        	e.printStackTrace();
	        	return charsetName;
	        }
	        
	        if(ios == null) {
	            return charsetName;
	        }
	 
	        if(ch[0] == (byte)0xFF && ch[1] == (byte)0xFE) {
	            charsetName = "Unicode";
	        } else if(ch[0] == (byte)0xFE && ch[1] == (byte)0xFF) {
	            charsetName = "UnicodeBig";
	        } else { // UTF-8
	        	charsetName = "UTF-8";
	        }

	        return charsetName;
	 }
	
	/**
	 * get the play path from the qvod seed file
	 * @param seedFilePath : the seed file path
	 * @return the play path contained in the seed file
	 */	
	public static String parsePlayPathFromQvodSeedFile(String seedFilePath) {
		// seedFilePath must not be null, since startsWith is called on it directly. The "file:/"
		// prefix is stripped before the path is given to File.
		if (seedFilePath.startsWith("file:/")) {
			seedFilePath = seedFilePath.replace("file:/", "");
		}
		File file = new File(seedFilePath);
		String voidPath = null;
		if (file.exists()) {
			String charsetName = QvodTools.getCharsetName(file);
			Log.e(TAG, "charsetName: " + charsetName);
			Scanner scanner = null;
			try {
				// The charset found above is used for decoding, so UTF-16 seed files with a BOM
				// are read correctly. An unsupported name throws and is caught below, giving null.
				scanner = new Scanner(file, charsetName);				
				StringBuilder seedContendBuffer = new StringBuilder("");
				while (scanner.hasNextLine()) {
					// Lines are joined with no separator, so the text between the markers is read
					// as one continuous string.
					seedContendBuffer.append(scanner.nextLine());
				}
				
				scanner.close();
				String seedContendStr = seedContendBuffer.toString();
				if (seedContendStr.contains("qvod://") && seedContendStr.contains("|")) {
					String temp = seedContendStr.substring(
									seedContendStr.indexOf("//") + 2, 
									seedContendStr.lastIndexOf("|"));
					voidPath = JavaScriptUtil.resolveQvodUrl(temp);			
				}
				
			} catch (Exception e) {			
				e.printStackTrace();
			} 
			
		}
		
		return voidPath;
	}
	
	public static boolean isNotBlank(String[] str){ 
		return (str!=null && str.length>0 ); 
	} 
	
	public static boolean isBlank(String[] str){ 
		return !QvodTools.isNotBlank(str); 
	} 
	
	public static boolean isNotBlank(List<?> list){ 
		return (list!=null && list.size()>0 ); 
	} 
	
	public static boolean isBlank(List<?> list){ 
		return !QvodTools.isNotBlank(list); 
	} 
	
	/**
	 * Only null and "" count as blank; a string of spaces such as "  " is not blank.
	 */
	public static boolean isNotBlank(String str){ 
		return (str!=null && !"".equals(str) ); 
	} 
	
	public static boolean isBlank(String str){ 
		return !QvodTools.isNotBlank(str); 
	} 
	
	/**
	 * null and "" are rejected first, so "[0-9]*" then requires one or more ASCII digits. "-1" and
	 * "1.5" fail. There is no length limit, so a digit string too large for int or long still
	 * passes.
	 */
	public static boolean isNumber(String str) {	
		
		if(str == null || str.equals(""))
			return false;
		Pattern pattern = Pattern.compile("[0-9]*"); 
		return pattern.matcher(str).matches();	
	}  
	
	/**
	 * 加载html
	 */
	public static String loadHtml(String url) {
        InputStream in = null;
        BufferedReader reader =null;
        StringBuilder sb = new StringBuilder();
        
        try {
            URL urlPath = new URL(url);
            in = urlPath.openConnection().getInputStream();
            reader = new BufferedReader(new InputStreamReader(in, "GBK"));
            String line;
            
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
            try {
            	// Closing the reader also closes the wrapped stream, so the second close has
            	// nothing left to do and is only a guard.
            	if (reader != null) {
            		reader.close();
            	}
            	if (in != null) {
            		in.close();
            	}
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
        return sb.toString();
    }
	
	/**
	 * 检查SD卡是否可用
	 * @return 可以返回true:不可用返回false
	 */
	public static boolean checkSDPath(){
		// Only MEDIA_MOUNTED counts; a card mounted read-only is reported as unavailable.
		return (Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取SD卡路径
	 * @return 可以返回sd路径：不可用返回null
	 */
	public static String getSDPath(){
		return checkSDPath()?Environment.getExternalStorageDirectory().toString():null;
	}
	
	/**
	 * 返回外部存储路径
	 */
	public static String[] getExternalPath(){
		// The order matters. Unlistable paths are dropped first, the primary SD path is added in
		// front if missing, and parent/child duplicates are removed last; that final step also
		// compacts away the null entry added when the card is unmounted. Returns null if nothing
		// remains.
		String[] path;
		path = SystemUtility.findExternalPath();
		path = QvodTools.filterEmptyPadh(path);
		path = QvodTools.add2Array(path, QvodTools.getSDPath());
		path = QvodTools.filterBetterExternalPath(path);
		return path;
	}

	/**
	 * 检测SD卡设备的可用空间是否足够
	 * @return 可以返回true:不可用返回false
	 */
	public static boolean checkSdcardSpace(){
		// Reads the "storage_path" preference from the P2P service preferences. It is false when
		// that is unset, and otherwise true only when free space there is strictly more than 10
		// MiB.
		String downloadPath = PlayerApplication.mP2PServiceShared.getString("storage_path", null);
		return downloadPath != null && SystemUtility.getAvailaleSize(downloadPath) > MIN_SURPLUS_SPACE;
	}

	/**
	 * 去掉互为父子目录的路径
	 * @param findPath
	 * @return 过滤后的路径，输入为空返回null
	 */
	private static String[] filterBetterExternalPath(String[] findPath){
		// Works on the caller's array in place. For every pair, when one path's immediate parent
		// equals the other path string, the child is nulled and the parent kept. For
		// ["/mnt/sdcard/ext", "/mnt/sdcard"] only "/mnt/sdcard" remains. Deeper nesting such as
		// "/mnt/a/b" beside "/mnt" is not removed, and matching is exact string comparison.
		String[] newPath = null;
				
		if( findPath!=null && findPath.length>0 ){
			Log.i(TAG, "filterBetterExternalPath-> findPath=" + 
					Arrays.toString(findPath).toString() +",length="+findPath.length );
			
			// 比较根与子的关系
			for(int i=0;i<findPath.length;i++){ 
				for(int j=i+1;j<findPath.length;j++){ 
					if( findPath[i]!=null && findPath[j]!=null ){
						File fileA = new File(findPath[i]);
						File fileB = new File(findPath[j]);
						if ( fileA.getParent().equals(findPath[j]) ){
							findPath[i] = null;
						} else if( fileB.getParent().equals(findPath[i]) ){
							findPath[j] = null;
						}	
					}
				}
			}
			
			// 删除根与子重叠的路径
			int len=0;
			// The survivors are counted first so the result array is sized exactly. They are then
			// copied in their original order.
			for(int i=0;i<findPath.length;i++) if( findPath[i]!=null ) len++;
			newPath = new String[len];
			int n=0;
			for(int i=0;i<findPath.length;i++){
				if( findPath[i]!=null ) {
					newPath[n++] = findPath[i]; 
				}
			}
			
			Log.i(TAG, "BetterExternalPath->" + Arrays.toString(newPath) );
		}
		
		return newPath;
	}
	
	/**
	 * 找空间容量最大的路径
	 * @return 始终返回剩余空间容量最大的路径，没有返回null
	 */
	public static String findStoragePath(){
		 String[] findPath;
		    
		 findPath = SystemUtility.findExternalPath();
		 findPath = QvodTools.filterEmptyPadh(findPath);  // 过滤无效的路径
		 findPath = QvodTools.add2Array(findPath, QvodTools.getSDPath());

		if ( findPath==null || findPath.length==0 ){
			return null;
		}
		
		String bestPath = null;
		long maxSize = -1;
		for(String item : findPath)
		{ 
			// checkSDPath looks only at the primary card, so when that card is not mounted every
			// candidate is skipped and the result is null. A null entry added by add2Array is
			// skipped as well.
			if( QvodTools.checkSDPath() && item!=null ) {
				long nVnableSize=SystemUtility.getAvailaleSize(item);
				Log.i(TAG, item + " free size : " + nVnableSize );
				// bestPath must be set before maxSize is raised. Both tests compare against the
				// old maximum, and swapping them would stop bestPath from ever updating.
				if ( maxSize < nVnableSize ){
					bestPath = item;
				}
				if ( maxSize < nVnableSize ){
					maxSize = nVnableSize;
				}
			}
		} 
		
		return bestPath;
	}
	
	/**
	 * 获取可用sd卡路径,返回路径。
	 * @return
	 */
	public static String[] getAvailableSdCardPath(){
		String[] findPath;

		 findPath = SystemUtility.findExternalPath();	
		 findPath = QvodTools.filterEmptyPadh(findPath); // 过滤无效的SD卡路径
		 findPath = QvodTools.add2Array(findPath, QvodTools.getSDPath());
		
		return findPath;
	}

	/**
	 * 过滤无法列出内容的路径
	 * @param path
	 * @return 返回过滤后的路径
	 */
	private static String[] filterEmptyPadh(String[] path){
		String[] newPath = null;
				
		if( path!=null && path.length>0 ){
			int n=0;
			for(int i=0;i<path.length;i++){ 
				File f =new File(path[i]);
				if( f.list()!=null ){
					n++;
				}else{
					path[i] = null;
				}
			}
			
			newPath = new String[n];
			n=0;
			for (String fp : path) {
				if( fp!=null ) {
					newPath[n++] = fp; 
				}
			}
		}
		
		return newPath;
	}

	/**
	 * String类型数组中，如果数组中没有指定的string类型，则将其加在数组首位,并返回新数组
	 * @param path
	 * @param sd
	 * @return
	 */
	private static String[] add2Array(String[] path,String sd){
		// Puts sd first when no entry equals it, so ["/a"] with "/b" gives ["/b", "/a"]. A null sd
		// never matches and is added as a null entry, which later steps skip or drop. A null or
		// empty path gives [sd] when sd is set, else null.
		String[] newPath = null;
		if( (path==null || path.length==0) && sd!=null ){
			return new String[]{ sd };
		}
		
		if( path!=null && path.length>0 ){				
			boolean sdListed =false;
			for (String fp : path) {
				if(fp.equals(sd)){
		        	sdListed = true;
		        	break;
		        }
			}
	        
	        if(!sdListed){
		        newPath = new String[path.length+1];
		        newPath[0] = sd;
		        for(int i=0;i<path.length;i++){
		        	newPath[i+1] = path[i];
		        }
		        return newPath;
	        }else{
	        	return path;
	        }
	        
		}
        
		return newPath;
	}
	
	/**
	 * 检测当前使用的SD卡是否为FAT，以决定是否给出提示
	 * @return 是返回true：否返回false
	 */
	public static boolean isFat(){
		boolean isfat=false;
		String[] fats;
		String sdcard = "";

		SystemUtility.findExternalPath();
		if(QvodTools.isNotBlank(SystemUtility.fatFileSystem.toString())){
			fats = SystemUtility.fatFileSystem.toString().split(",");
			fats = QvodTools.filterEmptyPadh(fats); // 过滤无效的SD卡路径
			
			sdcard = QvodTools.getSDPath();
			if(QvodTools.isNotBlank(sdcard)){
				for (String fat : fats) {
					if( sdcard.equals(fat) ){
						isfat = true;
						break;
					}
				}
			}
		}
		
		return isfat;
	}

	/**
	 * Same test as isFat(), but against the given path. A null or "" argument gives false.
	 */
	public static boolean isFat(String pathSdcard)
	{
		boolean isfat=false;
		String[] fats;
		String sdcard = "";

		SystemUtility.findExternalPath();
		if(QvodTools.isNotBlank(SystemUtility.fatFileSystem.toString())){
			fats = SystemUtility.fatFileSystem.toString().split(",");
			fats = QvodTools.filterEmptyPadh(fats); // 过滤无效的SD卡路径
			
			sdcard = pathSdcard;
			if(QvodTools.isNotBlank(sdcard)){
				for (String fat : fats) {
					if( sdcard.equals(fat) ){
						isfat=true;
						break;
					}
				}
			}
		}
		
		return isfat;
	}

    private static void delAllFile(String path) {
    }
    
    /**
     * Works depth first, so a directory's children are removed before the directory's own delete
     * at the end. delete() results are ignored, so a failure is silent. For a plain file the final
     * delete is a second call with nothing left to remove.
     */
    public static void deleteFile(File file){
		if(file.exists()){
			if(file.isFile()){
				file.delete();
			}else if(file.isDirectory()){
				File files[] = file.listFiles();
				for(int i=0;i<files.length;i++){
					deleteFile(files[i]);	
				}
			}
			file.delete();
		}
	}

	/**
	 * duration is in seconds; a negative value gives "". The seconds are formatted as an instant
	 * after the epoch. The zone ID string is not one getTimeZone can parse, so it falls back to
	 * GMT and the result does not depend on the device zone. 3725 gives "1:02:05", and the hour
	 * wraps at 24, so 90000 gives "1:00:00".
	 */
	public static String parseDuration(int duration) {
		String durationText = "";
		if (duration < 0) {
			return durationText;
		}
		SimpleDateFormat formater = new SimpleDateFormat("H:mm:ss");
		formater.setTimeZone(TimeZone.getTimeZone("GMT +08:00, GMT +0800"));
		Date nowDate = new Date(duration * 1000);
		return formater.format(nowDate);
	}

	private static int[] get2Time(int ms, int dw) {
		int hour = 0;
		int minute = 0;

		if (dw > 0) {
			hour = (int) (ms / dw);
			minute = (int) (ms % dw);
		}

		int[] time = { hour, minute };
		return time;
	}
	
	private static String getZeroNumber(int num) {
		return ((num > 9) ? (num + "") : ("0" + num));
	}
	
	/**
	 * Divides by 1024 only while the value is strictly above 1024, so exactly 1024 stays
	 * "1024.0B". 1536 gives "1.5KB" and 1572864 gives "1.5M". A zero size gives "0M".
	 */
	public static String parseFileSizeF(long filesize) {
		if(filesize==0){
			return "0M";
		}
		//计算文件大小:以M,G为单位
		String[] str={"B","KB","M","G"};
		int size=0;
		float f = filesize;
		while(f>1024)
		{
			f=f/1024;
			size++;
		}
		return DIGITAL_FORMAT_1.format(f)+str[size];
	}
	
	/**
	 * "####.##" drops trailing zeros, so 2048 gives "2KB" and 1536 gives "1.5KB". Zero and
	 * negative sizes give "0" with no unit. "T" is added to the unit list for larger values.
	 */
	public static String parseFileSizeF2(long filesize) {
		
		if (filesize<=0) {
			return "0";
		}
			
		//计算文件大小:以M,G为单位
		String[] str={"B","KB","M","G","T"};
		int size=0;
		float f = filesize;
		while(f>1024)
		{
			f=f/1024;
			size++;
		}
		
		DecimalFormat df = new DecimalFormat("####.##");  
		df.setDecimalSeparatorAlwaysShown(false);
		
		return df.format(f)+str[size];
	}
	
	/**
	 * Uses integer division, which truncates: 1536 gives "1KB" and 1048575 gives "1023KB". No
	 * fractional part is shown.
	 */
	public static String parseFileSize(long filesize) {
		//计算文件大小:以M,G为单位
		String[] str={"B","KB","M","G"};
		int size=0;
		while(filesize>1024)
		{
			filesize=filesize/1024;
			size++;
		}
		return filesize+str[size];
	}
	
	/**
	 * speed is in bytes per second, so 2048 gives "2KB/s".
	 */
	public static String parseDowloadRate(long speed) {
		return parseFileSize(speed)+"/s";
	}
	
	/**
	 * Decodes twice. The first pass only fills outWidth and outHeight. inSampleSize is then set to
	 * the larger of the two rounded-up ratios, so both sides fit the target box. A 640x480 image
	 * into 160x120 gives ratios 4 and 4; 1000x300 gives x=7 and y=3, so 7 is used. Ratios of 1 or
	 * less leave the option unset.
	 */
	public static Bitmap createBitmap(byte[] data,float imagew,float imageh) {
		BitmapFactory.Options bitmapFactoryOptions =new BitmapFactory.Options();
		bitmapFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bitmapFactoryOptions);

		int yRatio = (int)Math.ceil(bitmapFactoryOptions.outHeight / imageh);
		int xRatio = (int)Math.ceil(bitmapFactoryOptions.outWidth / imagew);

		if (yRatio > 1 || xRatio > 1)
		{
			if (yRatio > xRatio)
			{
				bitmapFactoryOptions.inSampleSize = yRatio;
			}
			else
			{
				bitmapFactoryOptions.inSampleSize = xRatio;
			}
		}

		bitmapFactoryOptions.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, bitmapFactoryOptions);
	}
	
	
	public static Bitmap createBitmap(byte[] data) {
		// Default thumbnail box of 160x120 for the two-pass decode.
		float imagew = 160f;
		float imageh = 120f;
		
		return createBitmap(data, imagew, imageh);
	}
	
	/**
	 * Wi-Fi always passes. Mobile data passes only when the radio counts as 3G and the user has
	 * allowed it; otherwise a toast explains the refusal. Other network types return false with no
	 * toast. The type comes from the first connected network that getNetWorkConnected finds.
	 */
	public static boolean checkNetWork(Activity activity) {
		Log.i(TAG, "checkNetWork");
		int typeOfNetwork = getNetWorkConnected(activity);
		switch (typeOfNetwork) {
		case TYPE_WIFI:
			return true;
		case TYPE_MOBILE:
			boolean isSupport3G = QvodTools.isNetwork3G(activity);
			if(isSupport3G){
				boolean isCanUse3G = PlayerApplication.mSettings.getBoolean("Can_use_3G", false);
				if(isCanUse3G){
					return true;
				}else{
					Toast.makeText(activity, R.string.toast_3G_remind, Toast.LENGTH_SHORT).show();
					return false;
				}
			}else {
				Toast.makeText(activity, R.string.toast_GPRS_remind, Toast.LENGTH_SHORT).show();
				return false;
			}
		case TYPE_NO_NETWORK:
			Toast.makeText(activity, R.string.dialog_network_not_available, Toast.LENGTH_SHORT).show();
			return false;
		default:
			return false;		
		}
		
	}
	
    /**
     * 检测是否有WIFI服务
     * @param context
     * @return  true:有  false：没有
     */
	public static boolean isNetworkWIFI(Context context){
        // Only checks that the Wi-Fi system service exists; it does not tell whether Wi-Fi is on
        // or connected.
        WifiManager wifiManger =(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        return wifiManger != null;
    }
	
	/**
	 * A connected Wi-Fi network is enough. Without it, both a 3G-class connection and the
	 * "Can_use_3G" flag in the "Settings" preferences are needed.
	 */
	public static boolean isNetworkAvailable(Context context){
		boolean isConnected = true;
		
		if ( !isWifiConnected(context) ){
			SharedPreferences sp = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
			boolean permitUse3G = sp.getBoolean("Can_use_3G", false);
			if ( !is3GConnected(context) || !permitUse3G ){
				isConnected = false;
			}
		}
		
		return isConnected;
	}

	/**
	 * Only NETWORK_TYPE_GPRS matches; EDGE and faster radio types give false.
	 */
	public static boolean isNetworkGprs(Context context) {
		boolean ret = false;
		TelephonyManager telManger = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(telManger != null) {
			int type = telManger.getNetworkType();
			Log.i(TAG, "NetworkType" + type);
			if(type == TelephonyManager.NETWORK_TYPE_GPRS) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Anything other than GPRS, EDGE or UNKNOWN counts as 3G, so LTE, CDMA and other types also
	 * return true.
	 */
	public static boolean isNetwork3G(Context context) {
        boolean is3Gnetwork = false;
		TelephonyManager telManger = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telManger != null) {
           int type = telManger.getNetworkType();
           if (TelephonyManager.NETWORK_TYPE_GPRS != type
            && TelephonyManager.NETWORK_TYPE_UNKNOWN != type
		&& TelephonyManager.NETWORK_TYPE_EDGE != type) {
                is3Gnetwork = true;
            }
            
        }
        return is3Gnetwork;
    }
	
	/**
	 * Checks the radio type first. It then accepts any connected network that is not Wi-Fi, so
	 * that network need not be the 3G radio.
	 */
	public static boolean is3GConnected(Context context) {
		boolean ret = false;
		if(isNetwork3G(context)) {
			ConnectivityManager conMan = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan != null) {
		        NetworkInfo[] infos = conMan.getAllNetworkInfo();
		        if (infos == null) {
		            return false;
		        }
		        
		        for (int i = 0; i < infos.length; i++) {
		            if (infos[i].isConnected() && infos[i].getType() != ConnectivityManager.TYPE_WIFI) {
		            	return true;
		            }
		        }		       
			}
		}
        return ret;
	}
	
	public static boolean isGprsConnected(Context context) {
		boolean ret = false;
		if(isNetworkGprs(context)) {
			ConnectivityManager conMan = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan != null) {
		        NetworkInfo[] infos = conMan.getAllNetworkInfo();
		        if (infos == null) {
		            return false;
		        }
		        
		        for (int i = 0; i < infos.length; i++) {
		            if (infos[i].isConnected() && infos[i].getType() != ConnectivityManager.TYPE_WIFI) {
		            	return true;
		            }
		        }		       
			}
		}
        return ret;
	}
	
	public static boolean isWifiConnected(Context context) {
		boolean ret = false;
		ConnectivityManager conMan = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null) {
	        NetworkInfo[] infos = conMan.getAllNetworkInfo();
	        if (infos == null) {
	            return false;
	        }
	        
	        for (int i = 0; i < infos.length; i++) {
	            if (infos[i].isConnected() && infos[i].getType() == ConnectivityManager.TYPE_WIFI) {
	            	return true;
	            }
	        }		       
		}
        return ret;
	}
	
	/**
	 * Returns the type of the first connected entry in getAllNetworkInfo order, which checkNetWork
	 * compares with the TYPE_* constants above.
	 */
	public static int getNetWorkConnected(Context context) {
		ConnectivityManager conMan = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null) {
	        NetworkInfo[] infos = conMan.getAllNetworkInfo();
	        if (infos == null) {
	            return TYPE_NO_NETWORK;
	        }
	        
	        for (int i = 0; i < infos.length; i++) {
	            if (infos[i].isConnected()) {
	            	return infos[i].getType();
	            }
	        }		       
		}
        return TYPE_NO_NETWORK;
	}
	
	public static void jumpToWifiSettingUi(Context context) {
		if(context == null) {
			Log.i(TAG, "the function jumpToWifiSettingUi called with parameter context = null!");
		}
		else {
			// No FLAG_ACTIVITY_NEW_TASK is set, so the context passed in should be an Activity for
			// startActivity to work.
			Intent intent = new Intent();
			intent.setAction("android.settings.WIFI_SETTINGS");
			context.startActivity(intent);
		}
	}
	
	public static void jumpToWirelessSettingUi(Context context) {
		if(context == null) {
			Log.i(TAG, "the function jumpToWirelessSettingUi called with parameter context = null!");
		}
		else {
			Intent intent = new Intent();
			intent.setAction("android.settings.WIRELESS_SETTINGS");
			context.startActivity(intent);
		}
	}
	
	public static void downloadWith3G(Context context,boolean isWith3G) {
		Log.i(TAG, "downloadWith3G");
		if(context == null) {
			Log.i(TAG, "the function downloadWith3G called with parameter context = null!");
		}
		else {
			Intent intent = new Intent();
			// Sends a broadcast with the use_3G extra and does not wait for any receiver to act on
			// it.
			intent.setAction("QVODPLAYER.DOWNLOAD_WITH_3G_ACTION");
			intent.putExtra("use_3G", isWith3G);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Extensions are compared case-insensitively after trimming.
	 */
	private static final String[] HARD_DECODE_FORMATS={"3gp","mp4"};
	
	//Player Activity Related utils
	public static boolean canHardDecode(String pathString) {
		
		if(pathString != null) {
			int index = pathString.lastIndexOf(".");
			if(index != -1) {
				String format = pathString.substring(index + 1);
				for(int i = 0; i < HARD_DECODE_FORMATS.length; i++ ) {
					if(HARD_DECODE_FORMATS[i].equalsIgnoreCase(format.trim()))
						return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Holds the binding handle between bindToService on the worker thread and the unbind in
	 * onServiceConnected.
	 */
	private static P2pServiceUtils.ServiceToken mToken = null;
	/**
	 * Checkbox choice for stopping downloads on exit. createExitDialog loads it from "stop_task"
	 * and saves it back when the user confirms.
	 */
	static boolean stopDownload = true;
	/**
	 * Tracks whether the exit dialog is on screen. The show and dismiss listeners set it, and both
	 * the 500 ms fallback and createExitDialog check it to avoid stacking dialogs.
	 */
	static boolean isShowing = false;
	static boolean createShortcut = false;
	
	/**
	 * Binds to the P2P service on a worker thread and asks it how many tasks are running. It then
	 * posts message what to handler, with arg1 set to the string resource for the exit prompt and
	 * arg2 to the task count. If binding fails, or no dialog shows within 500 ms, a default
	 * message with count 0 is posted, so the handler can receive what more than once.
	 */
	public static void creatExitDialog(final int what, final Handler handler, final Activity context) {
		Log.i(TAG, "creatExitDialog");
		final P2pServiceUtils p2pServiceUtils = new P2pServiceUtils();
		new Thread(new Runnable() {
			@Override
			public void run() {
				mToken = p2pServiceUtils.bindToService(context,
						new ServiceConnection() {
							public void onServiceConnected(
									ComponentName classname, IBinder obj) {
								int runningTaskCount = 0;
								IP2pService mP2pService = IP2pService.Stub.asInterface(obj);
								Log.i(TAG, "creatExitDialog ServiceConnection -> onServiceConnected");
								try {
									try {
										// A RemoteException leaves the count at 0, so the plain
										// exit message is sent.
										runningTaskCount = mP2pService.queryRunningTaskCount();
									} catch (RemoteException e) {
										e.printStackTrace();
									}
									Message msg = Message.obtain(handler, what);
									int message = runningTaskCount > 0 ? R.string.dialog_exit_with_running_task_message: R.string.dialog_exit_message;
									msg.arg1 = message;
									msg.arg2 = runningTaskCount;
									handler.sendMessage(msg);
								} finally {
									// The unbind is in finally so the connection is released even
									// if building or sending the message throws.
									p2pServiceUtils.unbindFromService(mToken);
								}
							}

							public void onServiceDisconnected(
									ComponentName classname) {
							}
						});
				
				if( mToken == null ){
					Log.i(TAG, "bindToService failed!");
					Message msg = Message.obtain(handler, what);
					int message = R.string.dialog_exit_message;
					msg.arg1 = message;
					msg.arg2 = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isShowing)
				{
					Message msg = Message.obtain(handler, what);
					int message = R.string.dialog_exit_message;
					msg.arg1 = message;
					msg.arg2 = 0;
					handler.sendMessage(msg);
				}
			}
		}, 500);
	}
	
	public static void createExitDialog(final Activity activity, final int message, final int runningTask, final OnReleaseResource release) {
		createExitDialog(activity, message, runningTask, release, null);
	}
	
	/**
	 * Does nothing while a dialog is showing. It reads "stop_task" and "isfirst", both defaulting
	 * to true. Confirming saves the stop choice and runs the release callbacks. It adds a shortcut
	 * when requested, clears "isfirst", browser cache and the database, then finishes the
	 * activity. Cancelling only releases the optional service connection.
	 */
	public static void createExitDialog(final Activity activity, final int message, final int runningTask, final OnReleaseResource release, final OnReleaseServiceConnection rs) {
		
		if(!isShowing)
		{
			// Reset on each call and then set to true on a first launch, so the shortcut is
			// created then unless the user unticks the checkbox.
			createShortcut = false;
			int title = R.string.dialog_title_info;
			stopDownload = PlayerApplication.mUserBehavior.getBoolean("stop_task", true);
			Log.i(TAG, "createExitDialog message = " + message + "  runningTask = " + runningTask);
			
			final boolean firstStarted = PlayerApplication.mUserBehavior.getBoolean("isfirst", true);
			if(firstStarted)
				createShortcut = true;
			
			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setPositiveButton(R.string.dialog_positive_button,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent mIntent = new Intent(activity,PlayerAdapterActivity.class);
							// CLEAR_TOP together with the Finish, StopDownload and runningTask
							// extras hands the exit decision to PlayerAdapterActivity.
							mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mIntent.putExtra("Finish", true);
							mIntent.putExtra("StopDownload", stopDownload);
							mIntent.putExtra("runningTask", runningTask);
							Log.i(TAG, "StopDownload = " + stopDownload);
							PlayerApplication.mUserBehavior.edit().putBoolean("stop_task", stopDownload).commit();
							activity.startActivity(mIntent);
							release.ReleaseResource();
							if(rs != null)
								rs.releaseConnection();
							if(createShortcut)
							{
								addShortcutToHomeScreen(activity, activity.getPackageName(), PlayerAdapterActivity.class, R.drawable.icon, R.string.app_name);
							}
							if(firstStarted)
							{
								PlayerApplication.mUserBehavior.edit().putBoolean("isfirst", false).commit();
							}
							clearBrowserCache(activity);
							DBUtil.getInstance(activity.getApplicationContext()).close();
							activity.finish();
						}
					})
					.setNegativeButton(R.string.dialog_clear_negative_button,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(rs != null)
								rs.releaseConnection();
						}
					});
			// The checkbox view is added only when there is something to ask; each checkbox is
			// hidden when its case does not apply.
			if(runningTask > 0 || firstStarted)
			{
				View view = activity.getLayoutInflater().inflate(R.layout.exit_app_dialog_view, null);
				CheckBox cb = (CheckBox)view.findViewById(R.id.id_stop_download_checkbox);
				if(runningTask > 0){
					cb.setChecked(stopDownload);
					cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							stopDownload = isChecked;
						}
					});
				}
				else{
					cb.setVisibility(View.GONE);
				}
				CheckBox scb = (CheckBox)view.findViewById(R.id.id_create_shortcut_checkbox);
				if(firstStarted)
				{
					scb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							createShortcut = isChecked;
						}
					});
				}
				else
				{
					scb.setVisibility(View.GONE);
				}
				builder.setContentView(view);
			}
			Dialog dialog = builder.setTitle(title).setMessage(message).setCancelable(false).create();
			dialog.setOnDismissListener(new Dialog.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					isShowing = false;
				}
			});
			dialog.setOnShowListener(new Dialog.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					isShowing = true;
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Cleared once the space dialog is shown; nothing in this class sets it to true again.
	 */
	public static boolean isShowNoEnoughSpaceDialog = true;

	/**
	 * Runs the directory walk and the database sum on a worker thread, then sends a String[] of
	 * {local size, P2P cache size} as msg.obj. Either entry may be null.
	 */
	public static void createNoEnoughSpaceDialog(final Handler handler, final int what, final Context context) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String p2pSize = getSizeOfP2PCache();
				String localSize = getSizeOfAllMedias(context);
				Message msg = Message.obtain(handler, what);
				String sizes[] = {localSize, p2pSize};
				msg.obj = sizes;
				handler.sendMessage(msg);
			}
		}).start();
	} 
	
	public static void createNoEnoughSpaceDialog(final Activity context, String localMediaSize, String p2pCacheSize)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		View view = context.getLayoutInflater().inflate(R.layout.no_enough_dialog_content, null);
		TextView textView = (TextView)view.findViewById(R.id.dialog_no_enough_space_sub);
		Log.i(TAG, "localMediaSize: " + localMediaSize);
		Log.i(TAG, "p2pCacheSize: " + p2pCacheSize);
		// The resource string must take two arguments in this order: local media size, then P2P
		// cache size.
		String message = String.format(context.getString(R.string.dialog_no_enough_space_sub_message), localMediaSize, p2pCacheSize);
		textView.setText(message);
		builder.setContentView(view).setTitle(R.string.dialog_title_info);
		builder.setPositiveButton(R.string.text_media_center, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Skips the launch when already on that screen. Otherwise REORDER_TO_FRONT brings
				// back an existing instance of the activity, with isEdit set.
				if(!(context instanceof PadLocalFileActivityNew)){
					Intent intent =  new Intent();
					intent.setClass(context, PadLocalFileActivityNew.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("isEdit", true);
					context.startActivity(intent);
				}
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setExpandButton(R.string.tab_network_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if(!(context instanceof PadDownloadActivityNew)){
					Intent intent =  new Intent();
					intent.setClass(context, PadDownloadActivityNew.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("isEdit", true);
					context.startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.create();
		dialog.show();
		isShowNoEnoughSpaceDialog = false;
	}
	
	public static boolean showningErrorDialog = false;
	
	/**
	 * showningErrorDialog lets only one error dialog show at a time, and either button clears it.
	 * setCancelable(false) blocks the back key, so the dialog cannot close without resetting the
	 * flag.
	 */
	public static void createP2pErrorDialog(int errorCode, Activity activity){
		if(!showningErrorDialog)
		{
			int title = R.string.tab_network_text;
			showningErrorDialog = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton(R.string.dialog_positive_button,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showningErrorDialog = false;
						}
					})
					.setNegativeButton(R.string.dialog_clear_negative_button,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showningErrorDialog = false;
						}
					}).setCancelable(false);
			String msgString = PlayerActivity.getErrorDescription(errorCode, activity);
			Log.e(TAG, msgString);
			builder.setTitle(title).setMessage(msgString).create().show();
		}	
	}
	
	/**
	 * @return P2P缓存目录大小的格式化字符串，目录不存在返回null
	 */
	public static String getSizeOfP2PCache(){
		String fileSize = null;
		File file = null;
		String downloadPath = PlayerApplication.mP2PServiceShared.getString("storage_path", null);
		if(downloadPath != null && (file = new File(downloadPath)) != null && file.exists()){
			fileSize = QvodTools.parseFileSizeF(getFileSize(file));
		}
		return fileSize; 
	}
	
	/**
	 * Sums file lengths recursively. f must be a listable directory, because listFiles() returns
	 * null otherwise and the loop reads its length.
	 */
	public static long getFileSize(File f) {
		
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		
		return size; 
	}
	
	public static String getSizeOfAllMedias(Context context){
		String result = null;
		String sql = "select sum(t_size) as sum from T_MEDIA_INFO;";		
		Cursor cursor = DBUtil.getInstance(context).rawQuery(sql, null);
		// An aggregate SUM always returns one row, so moveToFirst fails only when the cursor is
		// empty or null. The cursor is closed in both cases.
		if(cursor != null && cursor.moveToFirst()){
			int index = cursor.getColumnIndex("sum");
			if(index != -1){
				long size = cursor.getLong(index);
				result = parseFileSizeF(size);
			}
		}
		if(cursor != null) {
			cursor.close();
		}
		return result; 
	}
	
	/**
     * Show Shortcut icon on desktop.
     * Set Package name
     * Set Activity name which ready to luanch when user click this icon.
     * Set Icon resource id. It will stand by the icon.
     * Set Text cue
     */
    public static void addShortcutToHomeScreen(Context context, String packageName, Class<?> cls, int shortcutIcon, int shortcutName) {
        Parcelable iconRes = Intent.ShortcutIconResource.fromContext(context, shortcutIcon);
        Intent shortcutIntent = new Intent(context.getApplicationContext(), cls);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    	// The launcher's INSTALL_SHORTCUT broadcast carries the launch intent, label and icon.
    	// "duplicate" false asks it not to add a second copy, and the method returns without
    	// waiting.
    	Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getText(shortcutName).toString().trim());
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        intent.putExtra("duplicate", false);
        context.sendBroadcast(intent);
    }

	
    public static boolean isShortcutExist(Activity context) {
        String authority;
    	boolean isInstallShortcut = false;
  	   	ContentResolver cr = context.getContentResolver();
     
        // Below SDK 8 the launcher favorites provider uses the older authority; from 8 on it uses
        // launcher2.
        if(getSystemVersion() < 8) {
        	authority = "com.android.launcher.settings";
        } else {
        	authority = "com.android.launcher2.settings";
        }

        Uri contentUri = Uri.parse("content://" + authority + "/favorites?notify=true");
        // Counts favorites whose iconPackage is this app's package, so any shortcut using the
        // app's icon counts. A missing provider gives a null cursor and false.
        Cursor c = cr.query(contentUri, new String[] { "iconPackage" }, "iconPackage=?", new String[] {context.getApplication().getPackageName()}, null);
        if (c != null) {
            if (c.getCount() > 0) {
            	isInstallShortcut = true;
            }
            c.close();
        }

        return isInstallShortcut;
    }
    
    /**
     * 获取系统当前版本.
     * @return 系统版本
     */
    private static int getSystemVersion(){
    	return Build.VERSION.SDK_INT;
    }
    
    /**
     * The launcher matches by name and intent, so the label, action, category, flags and target
     * class must match those used by addShortcutToHomeScreen, which createExitDialog calls with
     * app_name and PlayerAdapterActivity.
     */
    public static void delShortcut(Activity context, Class<?> cls, int shortcutIcon) {
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));

        Parcelable iconRes = Intent.ShortcutIconResource.fromContext(context, shortcutIcon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        Intent shortcutIntent = new Intent(context.getApplicationContext(), cls);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(intent);
    }
    
    /**
     * The expected digest is lowercased and toHexString emits lowercase, so the comparison ignores
     * case. The file is hashed in 2 KiB chunks. A null or empty md5, a null or missing path, or
     * any exception gives false.
     */
    public static boolean checkMD5(String md5,String oldpath){
   	 boolean check = false;
   	 if(md5 == null || md5.equals("") || oldpath == null)
       {
   		Log.i(TAG, "checkMD5  null false");
           return check;
       }
   	 String updateMD5 = md5.toLowerCase();
   	
             FileInputStream fis = null;
               try {
                   File f = new File(oldpath);
                   if(!f.exists()){
                   	Log.i(TAG, "checkMD5  no exist false");
                   	return check;
                   }
                   fis = new FileInputStream(f);
                  
                   byte[] buffer = new byte[2048];
                   MessageDigest digest = MessageDigest.getInstance("MD5");
                   int n = 0;
                   while ((n = fis.read(buffer)) != -1) {
                        digest.update(buffer, 0, n);
                   }
                   byte[] digest_bytes = digest.digest();
                   String oldMD5 = toHexString(digest_bytes);
                   Log.i(TAG, "md5: " + oldMD5);
                   if(updateMD5.equals(oldMD5)){
                            check = true;
                   	Log.i(TAG, "checkMD5 true");
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               } finally{
               	if(fis!=null){
               		try {
   					fis.close();
   				} catch (Exception e) {
   					e.printStackTrace();
   				}
               	}
               }
   	 if(!check){
   		Log.i(TAG, "checkMD5 false");
   	 }
   	 return check;
   }
    
	/**
	 * 获取字符串的16进制表现形式
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xf0 before the unsigned shift keeps the index in 0..15 for negative
			// bytes. 0xAB gives "ab" and -1 gives "ff".
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}
	
	public static boolean isDebugMode(Context ctx) {

		PackageInfo pi;
		try {
			// Only the debuggable flag in applicationInfo is read. A missing package is logged and
			// treated as not debuggable.
			pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			int flg = pi.applicationInfo.flags;
			if ((flg & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				return true;
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return false;
	}
	
	public static void saveUseTime(long t){
		// Adds t to the stored "app_use_time" and writes it back with commit(), which is
		// synchronous. The unit is whatever the callers pass.
		long time = PlayerApplication.mUserBehavior.getLong("app_use_time", 0);
		time += t;
		Log.i("stat time", "app use time: " + time);
		PlayerApplication.mUserBehavior.edit().putLong("app_use_time", time).commit();
	}
	
	/**
	 * 清除浏览器缓存
	 */
	public static void clearBrowserCache(Context context) {
		try {
	
			// Deletes only the direct children of the cache directory. A non-empty subdirectory
			// stays, and then the directory delete fails too. Every exception, including those
			// from the database deletes, is swallowed.
			File file = CacheManager.getCacheFileBaseDir();
			if (file != null && file.exists() && file.isDirectory()) {
				for (File item : file.listFiles()) {
					item.delete();
				}
				file.delete();
			}
			try{
				context.deleteDatabase("webview.db");
				context.deleteDatabase("webviewCache.db");
			} catch (Exception e) {
			}

		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Both fields carry state across the recursive getMacAddress calls. One marks that this method
	 * turned Wi-Fi on and must turn it off again, and the other counts retries.
	 */
	private static boolean firstUseWifiSinceLaunch = false;
	private static int times = 0;
	/**
	 * Returns "" when there is no WifiManager or connection info. While the MAC is null it turns
	 * Wi-Fi on, sleeps one second and calls itself. The 121st failed attempt returns null, so the
	 * thread can block for about two minutes and must not be the main thread. Colons are removed,
	 * so six colon-separated hex pairs become one 12-character string.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
        String mac = "";
        if (null != info) {
           mac = info.getMacAddress();
           if(mac == null) {
        	   if (enableWifi(context)) {
        		   firstUseWifiSinceLaunch = true;
        	   }
        	   System.out.println("mac: enabled wifi");
        	   try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        	   times++;
        	   // 最多重试约120次
        	   if (times > 120) {
        		   times = 0;
        		   return null;
        	   }
        	   return getMacAddress(context);
           }
           // Turns Wi-Fi off only if enableWifi reported turning it on here. It retries every
           // second while Wi-Fi is still enabled or enabling and the disable call fails.
           if(firstUseWifiSinceLaunch) {
        	   firstUseWifiSinceLaunch = false;
        	   boolean success = disableWifi(context);
        	   while(!success && (wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED
        			   || wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLING)) {
        		   try {
        			   Thread.sleep(1000);
        		   } catch (InterruptedException e) {
        			   e.printStackTrace();
        		   }
        		   success = disableWifi(context);
        	   }
        	   System.out.println("mac: disabled wifi");
           }
        }
        
        
		if(null != mac && mac.contains(":")) {
		   mac = mac.replaceAll(":", "");
		}
	
		times = 0;
		return mac;
	}
	
	public static String int2ip(long i) {
		StringBuilder sb = new StringBuilder();
		sb.append(i & 0xFF).append(".");
		sb.append((i >> 8) & 0xFF).append(".");
		sb.append((i >> 16) & 0xFF).append(".");
		sb.append((i >> 24) & 0xFF);
		return sb.toString();
	}
	
	/**
	 * Needs at least four dot-separated numeric parts, or it throws. Octets are not range-checked,
	 * so a value over 255 spills into the next byte through the OR.
	 */
	public static long ip2int(String ip) {
		String[] items = ip.split("\\.");
		return (Long.valueOf(items[0]) << 24) | (Long.valueOf(items[1]) << 16) | (Long.valueOf(items[2]) << 8) | Long.valueOf(items[3]);
	}
	
	/**
	 * True only when Wi-Fi was off or turning off and setWifiEnabled(true) succeeded. It is false
	 * when Wi-Fi is already on or turning on, or the state is unknown, which lets getMacAddress
	 * tell whether it changed the state.
	 */
	public static boolean enableWifi(Context context) {
		boolean success = false;

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		int wifiState = wifiManager.getWifiState();
		switch (wifiState) {
		case WifiManager.WIFI_STATE_DISABLED:
		case WifiManager.WIFI_STATE_DISABLING:
			success = wifiManager.setWifiEnabled(true);
			break;
		case WifiManager.WIFI_STATE_ENABLED:
		case WifiManager.WIFI_STATE_ENABLING:
			success = false;
			break;
		}

		return success;
	}
	
	/**
	 * The reverse of enableWifi: true only when Wi-Fi was on or turning on and switching it off
	 * succeeded.
	 */
	public static boolean disableWifi(Context context) {
		boolean success = false;
		
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		int wifiState = wifiManager.getWifiState();
		switch (wifiState) {
		case WifiManager.WIFI_STATE_DISABLED:
		case WifiManager.WIFI_STATE_DISABLING:
			success = false;
			break;
		case WifiManager.WIFI_STATE_ENABLED:
		case WifiManager.WIFI_STATE_ENABLING:
			success = wifiManager.setWifiEnabled(false);
			break;
		}

		return success;
	}
	
	/**
	 * Updates are disabled when the app_channel string equals any entry in the no_update_channels
	 * array.
	 */
	public static boolean isUpdateEnable(Context context){
		boolean enable = true;
		String channel = context.getResources().getString(R.string.app_channel);
		String[] dis = context.getResources().getStringArray(R.array.no_update_channels);
		if(dis != null && dis.length > 0){
			for (String ch : dis) {
				if(ch.equals(channel)){
					enable = false;
				}
			}
		}
		return enable;
	}
}
