package com.solletia.player.utils.udisk;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solletia.player.res.StringIds;
import com.solletia.player.utils.Log;

import java.io.File;

/**
 * 打开文件的Intent构建工具类
 *
 */
public class IntentBuilder {
	
	/**
     * Obtains the MIME type for this file
     * We default it to a wildcard type unless we can figure out that it has a
     * specific type
     * @param path the file path to use
     * @return the MIME type as a String suitable for use in an Intent
     */
    private static String getMimeType(String path) {
        // Falls back to the wildcard when the path has no dot. openFile treats the wildcard as an
        // unknown type.
        String type = "*/*";
        int dotPos = path.lastIndexOf('.');
        if (0 <= dotPos) {
            // Takes everything after the last dot and lowercases it, so "/sdcard/Movie.MKV" gives
            // "mkv".
            String ext = path.substring(dotPos + 1, path.length()).toLowerCase();

            type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            
            //mtz类型文件特殊处理
            if (ext.equals("mtz")) {
                // Set after the table lookup, so for mtz this value always wins over any table
                // entry.
                type = "application/miui-mtz";
            }
            
            // A null from the table falls back to the wildcard, so this method never returns null.
            if (type == null) {
            	type = "*/*";
            }
        }
        return type;
    }
    
    
    /**
     * 静默尝试打开指定路径的文件
     * @param context
     * @param fullPath
     * @param showChooser 未使用, 类型未知时不显示选择对话框
     * @return 打开失败返回false
     */
    public static boolean openFileQuietly(final Context context, final String fullPath, final boolean showChooser) {
    	boolean ret = false;
    	try {
    		// showChooser is ignored and false is always passed. An unknown type therefore throws
    		// ActivityNotFoundException, and this method returns false instead of showing a
    		// dialog.
    		openFile(context, fullPath, false);
    		ret = true;
    	} catch (final Exception e) {
    		e.printStackTrace();
    		Log.e("IntentBuilder", "openFileQuietly>>>e="+e.toString());
    	}
    	return ret;
    	
    }
    
    /**
     * 打开所指定的文件，无论类型, 类型未知时可选择按哪种类型打开
     * @param context
     * @param fullPath 文件完整路径
     * @param showChooser 类型未知时是否显示选择对话框,不显示则抛出ActivityNotFoundException
     */
    public static void openFile(final Context context, final String fullPath, final boolean showChooser) {
    	
    	String type = getMimeType(fullPath);
    	Log.i("IntentBuilder", "openFile>>>type="+type);
    	
    	if (TextUtils.isEmpty(type) || TextUtils.equals(type, "*/*")) {
    		if (!showChooser) {
				// Unknown types raise the same exception that startActivity throws when no app can
				// handle the intent.
				throw new ActivityNotFoundException("故意不支持该类型");
			}
    		//按照选择文本，选择音频，选择视频，选择图像
    		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
    		dialog.setTitle(StringIds.openAsTitle);
    		// Item order must match the switch indices in onClick: 0 text, 1 audio, 2 video, 3
    		// image.
    		dialog.setItems(
    				new CharSequence[]{
    						context.getString(StringIds.openAsText), 
    						context.getString(StringIds.openAsAudio), 
    						context.getString(StringIds.openAsVideo), 
    						context.getString(StringIds.openAsImage)
    				}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String type = "*/*";
							switch (which) {
							//按照选择文本，选择音频，选择视频，选择图像
							case 0://text
								type = "text/plain";
								break;
							case 1://audio
								type = "audio/*";
								break;
							case 2://video
								type = "video/*";
								break;
							case 3://image
								type = "image/*";
								break;
							default:
								break;
							}
							
							Intent intent = new Intent();
				    		// Required when context is not an Activity, because starting an
				    		// activity from another kind of context without this flag fails.
				    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    		
				    		intent.setAction(android.content.Intent.ACTION_VIEW);
				    		intent.setDataAndType(Uri.fromFile(new File(fullPath)), type);
							context.startActivity(intent);
							
						}
					});
    		dialog.show();
    	} else {

    		Intent intent = new Intent();
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		
    		intent.setAction(android.content.Intent.ACTION_VIEW);
    		intent.setDataAndType(Uri.fromFile(new File(fullPath)), type);
    		// May throw ActivityNotFoundException if no installed app handles this type.
    		// openFileQuietly relies on that.
    		context.startActivity(intent);

    	}
    }
}
