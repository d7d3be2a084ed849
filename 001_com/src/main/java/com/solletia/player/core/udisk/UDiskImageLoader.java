/*
 * Loads file thumbnails into ImageViews using the single ImageCache from ImageLoaderHolder. A
 * static table maps lower-cased extensions to drawable ids. setMediaIcon first puts that
 * placeholder on the view. displayMedia then builds a scheme-prefixed URI from the item's
 * thumbnail path or media type and passes it to the parent loadImage. Music and "others" items
 * keep only the placeholder.
 */
package com.solletia.player.core.udisk;

import android.content.Context;
import android.widget.ImageView;

import com.solletia.player.core.udisk.imagecache.ImageCatcher;
import com.solletia.player.core.udisk.imagecache.ImageLoadingListener;
import com.solletia.player.res.DrawableIds;
import com.solletia.player.utils.udisk.FileIOUtils;
import com.solletia.player.utils.udisk.MediaFileClassifier;

import java.util.HashMap;

public class UDiskImageLoader extends ImageCatcher {
	
	/** 扩展名的图标映射表 - 防止图片扩展名存在大小写混用*/
	private static HashMap<String, Integer> iconByExtension = new HashMap<String, Integer>();
	
	/**
	 * 添加一系列映射至自己的列表
	 * 
	 * @param extensions
	 * @param resId
	 */
	private static void putExtensionIcons(String[] extensions, int resId) {
		if(extensions != null) {
			for(String ext : extensions) {
				// Keys are lower-cased and lookups lower-case too, so ".MP3" and ".mp3" match. A
				// later put for the same extension replaces the earlier id.
				iconByExtension.put(ext.toLowerCase(),resId);
			}
		}
	}
	
	/**
	 * 载入各种文件的图标 - 如应用图标，音频图标，视频图标等
	 * 的映射关系
	 */
	static {
		putExtensionIcons(MediaFileClassifier.appExtensions, DrawableIds.dmb_directory);
		putExtensionIcons(MediaFileClassifier.musicExtensions, DrawableIds.dmb_default_music);
		putExtensionIcons(MediaFileClassifier.videoExtensions, DrawableIds.dmb_default_video);
		putExtensionIcons(MediaFileClassifier.photoExtensions, DrawableIds.dmb_default_photo);
		
		// 音频
		String[] musicExtensions = new String[]{".mid"};
		// Extensions added beyond the classifier arrays; each key includes its leading dot.
		putExtensionIcons(musicExtensions, DrawableIds.dmb_default_music);
		// 视频
		String[] videoExtensions = new String[]{".3gpp",".3g2",".3gpp2",".asf"};
		putExtensionIcons(videoExtensions, DrawableIds.dmb_default_video);		
		// 图片
		String[] photoExtensions = new String[]{".wbmp"};
		putExtensionIcons(photoExtensions, DrawableIds.dmb_default_photo);
		
		// 文件文档
		String[] documentExts = new String[]{".txt",".log",".xml",".ini",".lrc"};
		putExtensionIcons(documentExts, DrawableIds.dmb_info);
		String[] OfficeExts = new String[]{".doc",".ppt",".docx",".pptx",".xls",".xlsx"};
		putExtensionIcons(OfficeExts, DrawableIds.dmb_info);
		String[] pdfExts = new String[]{".pdf"};
		putExtensionIcons(pdfExts, DrawableIds.dmb_info);
		
		// 压缩包
		String[] zipExts = new String[]{".zip"};
		putExtensionIcons(zipExts, DrawableIds.rt_hl);
		String[] mtzExts = new String[]{".mtz"};
		putExtensionIcons(mtzExts, DrawableIds.dmb_zt);
		String[] rarExts = new String[]{".rar"};
		putExtensionIcons(rarExts, DrawableIds.rt_hl);
	}

	/**
	 * An unknown extension falls back to dmb_zt, the same icon as ".mtz". The suffix must not be
	 * null, since toLowerCase is called on it.
	 */
	public static int toLocalPath(String suffix) {
		Integer iconId = iconByExtension.get(suffix.toLowerCase());
		return (iconId!=null) ? iconId : DrawableIds.dmb_zt;
	}

	private void initialize(Context context) {
		// getInstance creates the shared DefaultImageLoader when absent, so getDefaultLoader
		// returns it here unless release has cleared it.
		ImageLoaderHolder.getInstance(context);
		setImageCache(ImageLoaderHolder.getDefaultLoader());
	}
	
	/**
	 * 以默认尺寸96初始化。
	 * 
	 * @param context
	 */
	public UDiskImageLoader(Context context) {
		// 96 is used for both width and height.
		this(context, 96);
	}

	private UDiskImageLoader(Context context, int size) {
		this(context, size, size);
	}

	private UDiskImageLoader(Context context, int sizeWidth, int sizeHeight) {
		super(context, sizeWidth, sizeHeight);
		initialize(context);
	}
	
	public void displayMedia(FileItem item, ImageView view, ImageLoadingListener listener) {
		// 1、设置图标，如果无法获取图标，可能是该文件不可读，或者是没有扩展名。
		setMediaIcon(item, view);

		// 2、如果文件的缩略图可用，尝试从本地缩略物理地址中读取。
		String uri = item.getPath();
		MediaType type = item.getMediaType();
		boolean isSafePhoto = item.isLocked();
		// With no media type, only the placeholder icon set above remains.
		if (type == null)
			return;

		if (item.getThumbnailPath() != null) {
			String thumbPath = item.getThumbnailPath();
			if (!thumbPath.startsWith("file://")) {
				uri = "file://" + thumbPath;
			} else {
				uri = thumbPath;
			}
		} else {
			//判断是否是应用图标
			if (MediaType.MEDIA_TYPE_APP.equals(type)) {
				uri = "apk://" + uri;
			} else if (MediaType.MEDIA_TYPE_VIDEO.equals(type)) {
				if (isSafePhoto) {
					uri = "ps_video://" + uri;
				} else {
					uri = "video://" + uri;
				}
			} else if (MediaType.MEDIA_TYPE_MUSIC.equals(type)) {
				// Music items are not loaded; the view keeps the extension icon.
				return;
			} else if (MediaType.MEDIA_TYPE_PHOTO.equals(type)) {
				if (isSafePhoto) {
					uri = "ps_image://" + uri;
				} else {
					uri = "file://" + uri;
				}
			} else if (MediaType.MEDIA_TYPE_OTHERS.equals(type)) {
				return;
			}
		}
		// A type matching none of the branches reaches here with the plain, unprefixed path.
		super.loadImage(uri, view, listener);
	}
	
	/**
	 * 当{@link #displayMedia(FileItem, ImageView, ImageLoadingListener)}
	 * 中无法加载图标时，最后采用此方法获取一个本地资源图标。包括没有扩展名的文件图标。
	 * 
	 * @see {@link #displayMedia(FileItem, ImageView, ImageLoadingListener)}
	 * @param item
	 * @param view
	 */
	public boolean setMediaIcon(FileItem item, ImageView view) {
		boolean result = false;
		String extension = FileIOUtils.getFileExtension(item.getName());
		// A file with no extension gets dmb_zt and returns false; otherwise the result is true
		// when the mapped id is positive.
		if (extension != null) {

			int localPath = toLocalPath(extension);
			if(localPath > 0) {
				view.setImageResource(localPath);
				result = true;
			}
		} else {
			view.setImageResource(DrawableIds.dmb_zt);
			result = false;
		}
		return result;
	}
}
