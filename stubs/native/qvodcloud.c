/* Stand-in for the cloud-space session library (vip.jni.Session): no cloud server here, so every request is refused as an invalid session and no data comes back. */
#include <jni.h>

#define FN(name) Java_com_solletia_player_vip_jni_Session_##name

/* CloudException.ERR_COMMIT_INVALID_SESSION_ID: nobody is signed in to a cloud server */
#define ERR_INVALID_SESSION_ID 3
/* read failure: no returned data */
#define ERR_GETDATA_FAILED (-1)

JNIEXPORT void JNICALL FN(open)(JNIEnv *env, jobject self, jstring sid, jint key) {}
JNIEXPORT void JNICALL FN(cleanData)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL FN(cleanSession)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL FN(pushData__IS)(JNIEnv *env, jobject self, jint tag, jshort v) {}
JNIEXPORT void JNICALL FN(pushData__II)(JNIEnv *env, jobject self, jint tag, jint v) {}
JNIEXPORT void JNICALL FN(pushData__IJ)(JNIEnv *env, jobject self, jint tag, jlong v) {}
JNIEXPORT void JNICALL FN(pushData__ILjava_lang_String_2I)(JNIEnv *env, jobject self, jint tag, jstring v, jint len) {}

JNIEXPORT jint JNICALL FN(commitData)(JNIEnv *env, jobject self, jshort function)
{
	return ERR_INVALID_SESSION_ID;
}

JNIEXPORT jlong JNICALL FN(getDataCount)(JNIEnv *env, jobject self, jint tag)
{
	return 0;
}

JNIEXPORT jobject JNICALL FN(getData)(JNIEnv *env, jobject self, jint tag, jint type, jint row)
{
	jclass cls = (*env)->FindClass(env, "com/solletia/player/vip/jni/SessionData");
	jobject data = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	(*env)->SetIntField(env, data, (*env)->GetFieldID(env, cls, "retCode", "I"), ERR_GETDATA_FAILED);
	return data;
}
