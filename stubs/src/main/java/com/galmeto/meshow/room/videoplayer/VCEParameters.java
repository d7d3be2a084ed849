// Stand-in for the live SDK's engine parameters: the stream address, the surface and its rectangle.
package com.galmeto.meshow.room.videoplayer;

public class VCEParameters {
	public MRECT ClientRect;
	public String Url;
	/** the Surface the picture goes to */
	public Object hDevice;
}
