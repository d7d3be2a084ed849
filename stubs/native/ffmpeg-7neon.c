/* Stand-in for the ffmpeg codec library that NativePlayerN loads before its renderer: nothing to do here. */
int ffmpeg_stand_in;
