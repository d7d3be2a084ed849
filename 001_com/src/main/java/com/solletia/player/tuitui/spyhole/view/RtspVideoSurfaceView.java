package com.solletia.player.tuitui.spyhole.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solletia.player.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Shows the video that a recorder streams at rtsp://host:port: it asks for the stream with PLAY
 * (RTP over the same TCP connection), joins the RTP packets of each frame (the marker bit ends a
 * frame), decodes the frame as an image and draws it.
 */
public class RtspVideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "RtspVideoSurfaceView";

	private static final int CONNECT_TIMEOUT = 5000;

	private String mVideoUrl = null;
	private boolean mIsSingleItemInPage = false;
	private OnVideoEventListener mListener = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private volatile Bitmap mLastFrame = null;
	private volatile Socket mSocket = null;
	private Thread mReceiveThread = null;
	private SurfaceHolder mHolder = null;

	public RtspVideoSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public RtspVideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setIsSingleItemInPage(boolean isSingle) {
		mIsSingleItemInPage = isSingle;
	}

	public void setOnVideoEventListener(OnVideoEventListener listener) {
		mListener = listener;
	}

	/** Starts receiving from the url; a later url replaces the current stream. */
	public synchronized void setVideoUrl(String url) {
		stopVideo();
		mVideoUrl = url;
		if (url == null) {
			return;
		}
		final Uri uri = Uri.parse(url);
		mReceiveThread = new Thread("rtsp-receive") {
			@Override
			public void run() {
				receive(uri);
			}
		};
		mReceiveThread.start();
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	/** Hands the frame on screen to the listener (on the UI thread), if one was received. */
	public void requestVideoFrame() {
		final Bitmap frame = mLastFrame;
		if (frame == null) {
			Log.w(TAG, "requestVideoFrame>>>no frame yet");
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onVideoFrameCaptured(frame.copy(Bitmap.Config.ARGB_8888, false));
				}
			}
		});
	}

	public synchronized void stopVideo() {
		Socket s = mSocket;
		mSocket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				Log.w(TAG, "stopVideo>>>e=" + e.toString());
			}
		}
		mReceiveThread = null;
	}

	private void receive(Uri uri) {
		Socket socket = new Socket();
		try {
			synchronized (this) {
				if (mReceiveThread != Thread.currentThread()) {
					return;
				}
				mSocket = socket;
			}
			socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), CONNECT_TIMEOUT);
			OutputStream out = socket.getOutputStream();
			String request = "PLAY " + uri + " RTSP/1.0\r\nCSeq: 1\r\n"
					+ "Transport: RTP/AVP/TCP;interleaved=0-1\r\n\r\n";
			out.write(request.getBytes("US-ASCII"));
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The answer's head ends with an empty line.
			String line;
			int lineNo = 0;
			while ((line = readLine(in)) != null && line.length() > 0) {
				if (lineNo++ == 0 && !line.contains(" 200 ")) {
					Log.e(TAG, "receive>>>refused: " + line);
					return;
				}
			}
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			byte[] packet = new byte[65535];
			while (mSocket == socket) {
				if (in.readUnsignedByte() != '$') {
					continue;
				}
				int channel = in.readUnsignedByte();
				int size = in.readUnsignedShort();
				in.readFully(packet, 0, size);
				// channel 0 carries RTP; a 12 byte header comes before the payload
				if (channel != 0 || size < 12) {
					continue;
				}
				frame.write(packet, 12, size - 12);
				boolean marker = (packet[1] & 0x80) != 0;
				if (marker) {
					byte[] data = frame.toByteArray();
					frame.reset();
					Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bm != null) {
						mLastFrame = bm;
						drawFrame(bm);
					}
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "receive>>>" + e.toString());
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	private static String readLine(DataInputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return (c == -1 && sb.length() == 0) ? null : sb.toString();
	}

	private void drawFrame(Bitmap bm) {
		SurfaceHolder holder = mHolder;
		if (holder == null) {
			return;
		}
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(bm, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
		} finally {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopVideo();
		super.onDetachedFromWindow();
	}

	public interface OnVideoEventListener {
		void onVideoFrameCaptured(Bitmap frame);
	}
}
