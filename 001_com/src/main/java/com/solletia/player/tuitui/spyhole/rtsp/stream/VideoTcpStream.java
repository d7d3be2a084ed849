/*
 * Base for video streams that send RTP packets through the OutputStream given to the constructor,
 * using RTSP interleaved framing: each packet is preceded by '$', a channel byte and a two-byte
 * big-endian length. Bytes passed to putData go into a pipe that start creates and stop closes,
 * and subclasses can read that pipe through pipedInputStream. Subclasses fill the RtpWrapper
 * buffer with a packet and pass its length to send, which advances the sequence number, writes the
 * frame and then advances the timestamp.
 */
package com.solletia.player.tuitui.spyhole.rtsp.stream;

import com.solletia.player.tuitui.spyhole.rtsp.RtpWrapper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;

public abstract class VideoTcpStream implements Stream {
	private static final String TAG = "VideoTcpStream";
	
	protected static final int rtphl = 12;
	
	protected byte[] buffer;
	protected RtpWrapper mRtpWrapper = null;
	private boolean mIsStreaming = false;

	private PipedOutputStream pipedOutputStream = null;
	protected PipedInputStream pipedInputStream = null;
	
	private DataOutputStream mOutputStream = null;
	private int mPutDataCount = 0;
	private int LOG_PUT_DATA_LIMIT = 50;

	/**
	 * buffer is the RtpWrapper's own array, so the bytes subclasses write into buffer are exactly
	 * what send transmits.
	 */
	public VideoTcpStream(OutputStream out) {
		mRtpWrapper = new RtpWrapper();
		buffer = mRtpWrapper.getBuffer();
		mOutputStream = new DataOutputStream(out);
	}

	/**
	 * Reads the bytes from offset to the end of b big-endian, so {0x01, 0x02} at offset 0 gives 258.
	 */
	public static int byteArrayToInt(byte[] b, int offset) {
		int value = 0;
		int shift;
		int len = b.length - offset;
		for (int i = 0; i < len; i++) {
			shift = (len - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}

	/**
	 * Closes both pipe ends and nulls them, so a later start builds a fresh pair; close failures
	 * are only printed.
	 */
	private void closeStream() {
		if (pipedOutputStream != null) {
			try {
				pipedOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			pipedOutputStream = null;
		}
		if(pipedInputStream != null) {
			try {
				pipedInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			pipedInputStream = null;
		}
	}

	/**
	 * Splits value into four big-endian bytes, e.g. 1400 gives {0x00, 0x00, 0x05, 0x78};
	 * sendRtpDataOverTcp uses the last two as the length field.
	 */
	public static byte[] intToByteArray(int value) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((value >> offset) & 0xFF);
		}
		return b;
	}

	/**
	 * Flushes after every write, so each call pushes its bytes to the underlying stream at once.
	 */
	private void sendDataOverTCP(byte[] data, int dataLength) throws IOException {
		mOutputStream.write(data, 0, dataLength);
		mOutputStream.flush();
	}

	/**
	 * Ports report 0 and setDestination and setTimeToLive do nothing because packets travel over
	 * the constructor's OutputStream rather than a socket this class opens.
	 */
	@Override
	public int getDestinationPort() {
		return 0;
	}

	@Override
	public int getLocalPort() {
		return 0;
	}

	@Override
	public int getSSRC() {
		return mRtpWrapper.getSSRC();
	}

	@Override
	public boolean isStreaming() {
		return mIsStreaming;
	}

	/**
	 * Needs start first, since the pipe exists only between start and stop and pipedOutputStream
	 * is null otherwise; write errors are printed and the data is dropped.
	 */
	@Override
	public void putData(byte[] data) {
		try {
			pipedOutputStream.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * length counts bytes of buffer from index 0; they go out on channel 0 and length is returned
	 * unchanged.
	 */
	public int send(int length) throws IOException {
		// The sequence number advances before the packet goes out; updateTimestamp is skipped when
		// sending throws.
		mRtpWrapper.updateSequence();
		
		// Send 
		sendRTPorRTCPPacketOverTCP(buffer, length, 0);
		mRtpWrapper.updateTimestamp();
		return length;
	}

	// Sends the RTP packet / RTCP packet over the TCP socket
	protected void sendRTPorRTCPPacketOverTCP(byte[] data, int size, int channelID) throws IOException {
		// Header is '$', the channel and the size as a big-endian 16-bit value, e.g. size 1400
		// (0x0578) gives bytes 0x05 and 0x78, so sizes must stay within 0..65535; header and data
		// are flushed separately.
		byte[] rtpPacketLength = new byte[4];
		rtpPacketLength[0] = (byte) '$';
		rtpPacketLength[1] = (byte) channelID;
		rtpPacketLength[2] = (byte) ((0xff00&size)>>8);
		rtpPacketLength[3] = (byte) (0x00ff&size);
		sendDataOverTCP(rtpPacketLength, rtpPacketLength.length);
		sendDataOverTCP(data, size);
	}
	
	/*
	 * Sends the RTP packet over TCP
	 */
	protected void sendRtpDataOverTcp(byte[] buffer, int buffer_size) throws IOException {
		// Same framing as sendRTPorRTCPPacketOverTCP with channel 0, but the whole frame is
		// flushed once at the end.
		mOutputStream.writeByte('$');
		// Encodes the channel id. Hard coded for RTP/TCP to 0.
		mOutputStream.writeByte(0);

		// Encodes the size of the RTP packet.
		byte[] data = intToByteArray(buffer_size);
		mOutputStream.writeByte(data[2]);
		mOutputStream.writeByte(data[3]);

		// Sends RTP over TCP
		mOutputStream.write(buffer, 0, buffer_size);

		mOutputStream.flush();
	}

	@Override
	public void setDestination(InetAddress dest, int rtpPort) {
	}

	@Override
	public void setTimeToLive(int ttl) {
	}

	/**
	 * Does nothing while already streaming, so repeated calls keep the existing pipe; a pipe
	 * connect failure becomes an IllegalStateException and leaves mIsStreaming false.
	 */
	@Override
	public synchronized void start() {
		if (!mIsStreaming) {
			try {
				pipedOutputStream = new PipedOutputStream();
				pipedInputStream = new PipedInputStream(pipedOutputStream);
				mIsStreaming = true;
			} catch (IOException e) {
				e.printStackTrace();
				throw new IllegalStateException("Fail to connect piped stream");
			}
		}
	}

	@Override
	public synchronized void stop() {
		closeStream();
		mIsStreaming = false;
	}

}
