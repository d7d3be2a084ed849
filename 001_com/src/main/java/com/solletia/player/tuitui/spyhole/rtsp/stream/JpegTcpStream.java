package com.solletia.player.tuitui.spyhole.rtsp.stream;

import com.solletia.player.tuitui.spyhole.rtsp.RtpWrapper;
import com.solletia.player.utils.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends each JPEG frame given to putData as RTP packets over the TCP connection; the last packet
 * of a frame carries the marker bit.
 */
public class JpegTcpStream extends VideoTcpStream {
	private static final String TAG = "JpegTcpStream";

	public JpegTcpStream(OutputStream out) {
		super(out);
	}

	@Override
	public synchronized void putData(byte[] frame) {
		if (!isStreaming()) {
			return;
		}
		try {
			mRtpWrapper.setTimestamp(System.nanoTime());
			int maxPayload = buffer.length - rtphl;
			int offset = 0;
			while (offset < frame.length) {
				int len = Math.min(maxPayload, frame.length - offset);
				System.arraycopy(frame, offset, buffer, rtphl, len);
				offset += len;
				mRtpWrapper.setMarker(offset >= frame.length);
				send(rtphl + len);
			}
		} catch (IOException e) {
			Log.w(TAG, "putData>>>" + e.toString());
			stop();
		}
	}
}
