/* Stands in for TwoMahjong's Cocos2d-x game library (libgame): the engine's entry points take the calls and draw nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_solletia_TwoMahjong_TwoMahjong_updatePlayerList(JNIEnv *env, jclass cls, jint count)
{
}

JNIEXPORT void JNICALL Java_com_solletia_TwoMahjong_TwoMahjong_newPlayerConnected(JNIEnv *env, jclass cls, jstring ip)
{
}

JNIEXPORT void JNICALL Java_com_solletia_TwoMahjong_TwoMahjong_playerDisconnected(JNIEnv *env, jclass cls, jstring ip)
{
}

JNIEXPORT void JNICALL Java_com_solletia_TwoMahjong_TwoMahjong_exitNative(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_solletia_TwoMahjong_TwoMahjong_nativeInitBitmapDC(JNIEnv *env, jclass cls, jint width, jint height, jbyteArray pixels)
{
}
