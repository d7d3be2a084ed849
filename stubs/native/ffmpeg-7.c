/* Stand-in for the ffmpeg codec library (ARMv7 without NEON) that PreviewFrameEncoder loads with its encoder: nothing to do here. */
int ffmpeg_stand_in;
