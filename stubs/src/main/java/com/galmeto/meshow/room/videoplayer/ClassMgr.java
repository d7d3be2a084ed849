// Stand-in for the live SDK's native object manager: hands out engine handles.
package com.galmeto.meshow.room.videoplayer;

/** 引擎对象: ObjectCreate puts a new handle in hdl[0] and answers how many it made */
public class ClassMgr {
	public static final int VIDEOCHATENGINE = 1;

	private static int nextHandle = 1;

	public int ObjectCreate(int type, int[] hdl) {
		if (type != VIDEOCHATENGINE || hdl == null || hdl.length == 0) {
			return 0;
		}
		synchronized (ClassMgr.class) {
			hdl[0] = nextHandle++;
		}
		return 1;
	}

	public int Objectdestroy(int type, int handle) {
		return type == VIDEOCHATENGINE ? 0 : -1;
	}
}
