/* Stand-in for the cloud-space session library (vip.jni.Session): each call is handed on to stubs.cloud.CloudSession, which asks the cloud server. */
#include <jni.h>

#define FN(name) Java_com_solletia_player_vip_jni_Session_##name

/* CloudException.ERR_COMMIT_NETWORK_PROBLEM: the stand-in's Java side is missing */
#define ERR_NETWORK_PROBLEM (-1)
/* read failure: no returned data */
#define ERR_GETDATA_FAILED (-1)

static jclass cloud(JNIEnv *env)
{
	jclass c = (*env)->FindClass(env, "stubs/cloud/CloudSession");
	if (c == NULL)
		(*env)->ExceptionClear(env);
	return c;
}

static void call(JNIEnv *env, const char *name, const char *sig, jobject self)
{
	jclass c = cloud(env);
	if (c != NULL)
		(*env)->CallStaticVoidMethod(env, c, (*env)->GetStaticMethodID(env, c, name, sig), self);
}

static void push_number(JNIEnv *env, jobject self, jint tag, jlong v)
{
	jclass c = cloud(env);
	if (c != NULL)
		(*env)->CallStaticVoidMethod(env, c,
				(*env)->GetStaticMethodID(env, c, "pushNumber", "(Ljava/lang/Object;IJ)V"), self, tag, v);
}

JNIEXPORT void JNICALL FN(open)(JNIEnv *env, jobject self, jstring sid, jint key)
{
	jclass c = cloud(env);
	if (c != NULL)
		(*env)->CallStaticVoidMethod(env, c,
				(*env)->GetStaticMethodID(env, c, "open", "(Ljava/lang/Object;Ljava/lang/String;I)V"), self, sid, key);
}

JNIEXPORT void JNICALL FN(cleanData)(JNIEnv *env, jobject self)
{
	call(env, "cleanData", "(Ljava/lang/Object;)V", self);
}

JNIEXPORT void JNICALL FN(cleanSession)(JNIEnv *env, jobject self)
{
	call(env, "cleanSession", "(Ljava/lang/Object;)V", self);
}

JNIEXPORT void JNICALL FN(pushData__IS)(JNIEnv *env, jobject self, jint tag, jshort v) { push_number(env, self, tag, v); }
JNIEXPORT void JNICALL FN(pushData__II)(JNIEnv *env, jobject self, jint tag, jint v) { push_number(env, self, tag, v); }
JNIEXPORT void JNICALL FN(pushData__IJ)(JNIEnv *env, jobject self, jint tag, jlong v) { push_number(env, self, tag, v); }

/* the string goes as it is; len is its length in chars */
JNIEXPORT void JNICALL FN(pushData__ILjava_lang_String_2I)(JNIEnv *env, jobject self, jint tag, jstring v, jint len)
{
	jclass c = cloud(env);
	if (c != NULL)
		(*env)->CallStaticVoidMethod(env, c,
				(*env)->GetStaticMethodID(env, c, "pushString", "(Ljava/lang/Object;ILjava/lang/String;)V"), self, tag, v);
}

JNIEXPORT jint JNICALL FN(commitData)(JNIEnv *env, jobject self, jshort function)
{
	jclass c = cloud(env);
	if (c == NULL)
		return ERR_NETWORK_PROBLEM;
	return (*env)->CallStaticIntMethod(env, c,
			(*env)->GetStaticMethodID(env, c, "commit", "(Ljava/lang/Object;I)I"), self, (jint) function);
}

JNIEXPORT jlong JNICALL FN(getDataCount)(JNIEnv *env, jobject self, jint tag)
{
	jclass c = cloud(env);
	if (c == NULL)
		return 0;
	return (*env)->CallStaticLongMethod(env, c,
			(*env)->GetStaticMethodID(env, c, "count", "(Ljava/lang/Object;I)J"), self, tag);
}

JNIEXPORT jobject JNICALL FN(getData)(JNIEnv *env, jobject self, jint tag, jint type, jint row)
{
	jclass cls = (*env)->FindClass(env, "com/solletia/player/vip/jni/SessionData");
	jobject data = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	jclass c = cloud(env);
	(*env)->SetIntField(env, data, (*env)->GetFieldID(env, cls, "retCode", "I"), ERR_GETDATA_FAILED);
	if (c != NULL)
		(*env)->CallStaticVoidMethod(env, c,
				(*env)->GetStaticMethodID(env, c, "getData", "(Ljava/lang/Object;IIILjava/lang/Object;)V"),
				self, tag, type, row, data);
	return data;
}
