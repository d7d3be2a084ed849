package com.solletia.player.core.proxy;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 缩略图管理的接收者: the player side of ThumbManager, set by the main screen. It takes a frame
 * of the video and saves it, scaled to the model's size, as a JPEG at the model's thumb path.
 */
public class ThumbManagerListener {

	public boolean readVideoInfo(ThumbModel model) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(model.videoPath);
			Bitmap frame = retriever.getFrameAtTime();
			if (frame == null) {
				return false;
			}
			if (model.thumbSize > 0) {
				float scale = (float) model.thumbSize / Math.max(frame.getWidth(), frame.getHeight());
				frame = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
						Math.max(1, Math.round(frame.getHeight() * scale)), true);
			}
			File file = new File(model.thumbPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				return frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
