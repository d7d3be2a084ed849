package com.solletia.player.tuitui.spyhole.rtsp;

import java.util.Random;

/**
 * Keeps one RTP packet buffer with its 12 byte header: version 2, payload type, sequence number,
 * timestamp (90 kHz clock) and SSRC. The payload is written after the header.
 */
public class RtpWrapper {

	public static final int MTU = 1400;

	public static final int HEADER_LENGTH = 12;

	/** RTP payload type of JPEG video */
	public static final int PAYLOAD_TYPE_JPEG = 26;

	private final byte[] mBuffer = new byte[MTU];
	private final int mSsrc;
	private int mSequence = 0;
	private long mTimestamp = 0;

	public RtpWrapper() {
		mSsrc = new Random().nextInt();
		mBuffer[0] = (byte) 0x80;
		mBuffer[1] = (byte) PAYLOAD_TYPE_JPEG;
		setLong(mSsrc, 8, 12);
	}

	public byte[] getBuffer() {
		return mBuffer;
	}

	public int getSSRC() {
		return mSsrc;
	}

	public int getSequence() {
		return mSequence;
	}

	/** Moves to the next sequence number and writes it into the header. */
	public void updateSequence() {
		mSequence = (mSequence + 1) & 0xFFFF;
		setLong(mSequence, 2, 4);
	}

	/** Writes the timestamp of the frame being sent into the header. */
	public void updateTimestamp() {
		setLong(mTimestamp, 4, 8);
	}

	/** @param nanos the frame time in nanoseconds */
	public void setTimestamp(long nanos) {
		mTimestamp = (nanos / 100L * 9L / 1000L) & 0xFFFFFFFFL;
		setLong(mTimestamp, 4, 8);
	}

	/** The marker bit tells that the packet ends a frame. */
	public void setMarker(boolean marker) {
		if (marker) {
			mBuffer[1] |= (byte) 0x80;
		} else {
			mBuffer[1] &= (byte) 0x7F;
		}
	}

	private void setLong(long n, int begin, int end) {
		for (end--; end >= begin; end--) {
			mBuffer[end] = (byte) (n % 256);
			n >>= 8;
		}
	}
}
