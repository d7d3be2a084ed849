/* Stand-in for the statistics format library (libstrformat): builds the stat request URLs on the stats host (moved onto the solletia.server property's server when set) and passes the stat payload through unencrypted (no cipher here). */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define STAT_HOST "stats.example"

/* appends s to out, percent-encoding all but unreserved characters */
static void put_encoded(char *out, size_t size, const char *s)
{
	static const char *hex = "0123456789ABCDEF";
	size_t n = strlen(out);
	for (; s != NULL && *s && n + 4 < size; s++) {
		unsigned char c = (unsigned char) *s;
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '~') {
			out[n++] = c;
		} else {
			out[n++] = '%';
			out[n++] = hex[c >> 4];
			out[n++] = hex[c & 15];
		}
	}
	out[n] = 0;
}

/* "<server>/stats.example/stat/<path>?" when solletia.server is set, else "http://stats.example/stat/<path>?" */
static void stat_base(JNIEnv *env, char *out, size_t size, const char *path)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "solletia.server"));
	if (value != NULL) {
		const char *base = (*env)->GetStringUTFChars(env, value, NULL);
		snprintf(out, size, "%s/%s/stat/%s?", base, STAT_HOST, path);
		(*env)->ReleaseStringUTFChars(env, value, base);
	} else {
		snprintf(out, size, "http://%s/stat/%s?", STAT_HOST, path);
	}
}

/* appends "&name=value" (no '&' for the first pair) */
static void put_param(JNIEnv *env, char *out, size_t size, const char *name, jstring value)
{
	const char *chars = value != NULL ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	size_t n = strlen(out);
	if (out[n - 1] != '?')
		strncat(out, "&", size - n - 1);
	strncat(out, name, size - strlen(out) - 1);
	strncat(out, "=", size - strlen(out) - 1);
	put_encoded(out, size, chars != NULL ? chars : "");
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, value, chars);
}

#define FN(name) Java_com_solletia_player_stat_StatisticsFormat_##name

JNIEXPORT jstring JNICALL FN(formatStatInstall)(JNIEnv *env, jclass cls, jobject ctx, jstring type, jstring uid, jstring version, jstring channel)
{
	char url[2048];
	stat_base(env, url, sizeof(url), "install");
	put_param(env, url, sizeof(url), "type", type);
	put_param(env, url, sizeof(url), "uid", uid);
	put_param(env, url, sizeof(url), "ver", version);
	put_param(env, url, sizeof(url), "channel", channel);
	return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL FN(formatStatStart)(JNIEnv *env, jclass cls, jobject ctx, jstring type, jstring uid, jstring version, jstring channel, jstring time)
{
	char url[2048];
	stat_base(env, url, sizeof(url), "start");
	put_param(env, url, sizeof(url), "type", type);
	put_param(env, url, sizeof(url), "uid", uid);
	put_param(env, url, sizeof(url), "ver", version);
	put_param(env, url, sizeof(url), "channel", channel);
	put_param(env, url, sizeof(url), "time", time);
	return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL FN(formatStatEnd)(JNIEnv *env, jclass cls, jobject ctx, jstring type, jstring uid, jstring time, jstring totalTime)
{
	char url[2048];
	stat_base(env, url, sizeof(url), "end");
	put_param(env, url, sizeof(url), "type", type);
	put_param(env, url, sizeof(url), "uid", uid);
	put_param(env, url, sizeof(url), "time", time);
	put_param(env, url, sizeof(url), "total", totalTime);
	return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL FN(formatStatNetPlay)(JNIEnv *env, jclass cls, jobject ctx, jstring type, jstring uid, jstring size)
{
	char url[2048];
	stat_base(env, url, sizeof(url), "netplay");
	put_param(env, url, sizeof(url), "type", type);
	put_param(env, url, sizeof(url), "uid", uid);
	put_param(env, url, sizeof(url), "size", size);
	return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL FN(formatStatLocalPlay)(JNIEnv *env, jclass cls, jobject ctx, jstring type, jstring uid, jstring number)
{
	char url[2048];
	stat_base(env, url, sizeof(url), "localplay");
	put_param(env, url, sizeof(url), "type", type);
	put_param(env, url, sizeof(url), "uid", uid);
	put_param(env, url, sizeof(url), "number", number);
	return (*env)->NewStringUTF(env, url);
}

/* the payload goes out as it is */
JNIEXPORT jstring JNICALL Java_com_solletia_player_core_stat_StatisticsCrypt_statEncrypt(JNIEnv *env, jclass cls, jobject ctx, jstring data)
{
	return data;
}
