/* Stand-in for the camera preview H.264 encoder (ARMv7) that PreviewFrameEncoder loads when its class loads; the app only reads
   its target sizes and encodes nothing, so the library only has to load. */
int encoder_stand_in;
