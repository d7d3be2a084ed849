/* Stands in for the WiFiin SDK's native library (libwifiin-jni): server URLs on the host of the wifiin.server property, the local account pool that updateAccount fills, and the transport key. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ACCOUNTS 64

/* transport key and IV (AES-128) shared with the server stand-in */
static const char *KEY = "wifiinShimKey016";
static const char *IV = "wifiinShimIv0016";

static char resource_path[512];
static struct { int apid; char name[64]; char password[64]; } accounts[MAX_ACCOUNTS];
static int account_count;
static int current_apid = -1;
static int current_index = -1;

/* "http://<wifiin.server>/<path>"; 127.0.0.1 when the property is not set */
static jstring server_url(JNIEnv *env, const char *path)
{
	char url[512];
	const char *host = "127.0.0.1";
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "wifiin.server"));
	const char *chars = NULL;
	if (value != NULL) {
		chars = (*env)->GetStringUTFChars(env, value, NULL);
		host = chars;
	}
	snprintf(url, sizeof(url), "http://%s/%s", host, path);
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, value, chars);
	return (*env)->NewStringUTF(env, url);
}

#define URL_FN(name, path) \
	JNIEXPORT jstring JNICALL Java_com_evtatix_jni_JNI_##name(JNIEnv *env, jobject obj, jint num) \
	{ return server_url(env, path); }

URL_FN(getURL, "distribution/account")
URL_FN(getCountUnreadURL, "message/countUnread")
URL_FN(getShowMsgURL, "message/show")
URL_FN(getVipURL, "vip")
URL_FN(getNewVipURL, "vip/new")
URL_FN(getUserURL, "user")
URL_FN(getClientVersionURL, "client/version")
URL_FN(getPointsURL, "points")
URL_FN(getBuyGoodsURL, "goods/buy")
URL_FN(getCheckInURL, "checkin")
URL_FN(getCheckInGiftURL, "checkin/gift")
URL_FN(getClientModulesURL, "client/modules")
URL_FN(getShareURL, "share")
URL_FN(getRetriveURL, "retrive")
URL_FN(getTuanOrderListURL, "tuan/orders")
URL_FN(getOrderDetailURL, "order/detail")
URL_FN(getCategoryURL, "category")
URL_FN(getRetriveBeanURL, "retrive/bean")
URL_FN(getConvertGoodsListURL, "convert/goods")
URL_FN(getConvertOrderListURL, "convert/orders")
URL_FN(getOpenSdksURL, "opensdks")
URL_FN(getNotifyRecommendAppURL, "recommend/notify")
URL_FN(getRefreshCoins, "points/refresh")
URL_FN(getOrderCheckInfo, "order/check")
URL_FN(getOrderInfo, "order/info")
URL_FN(getOrderHistoryInfo, "order/history")
URL_FN(getRateURL, "rate")
URL_FN(getRecommendAppURL, "recommend")
URL_FN(getNotifyCallbackURL, "notify/callback")
URL_FN(getSocialRecommendURL, "recommend/social")
URL_FN(getUpLoadApInfoURL, "apinfo")
URL_FN(getAccountUpdateURL, "distribution/accountUpdate")

JNIEXPORT jstring JNICALL Java_com_evtatix_jni_JNI_getURLLog(JNIEnv *env, jobject obj)
{
	return server_url(env, "log");
}

#define KEY_FN(name, value) \
	JNIEXPORT jstring JNICALL Java_com_evtatix_jni_JNI_##name(JNIEnv *env, jobject obj, jint num) \
	{ return (*env)->NewStringUTF(env, value); }

KEY_FN(getApiKey, KEY)
KEY_FN(getKey, KEY)
KEY_FN(getIv, IV)
KEY_FN(getSalt, IV)

JNIEXPORT jstring JNICALL Java_com_evtatix_jni_JNI_setResourcePath(JNIEnv *env, jobject obj, jstring path)
{
	const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
	snprintf(resource_path, sizeof(resource_path), "%s", chars);
	(*env)->ReleaseStringUTFChars(env, path, chars);
	return (*env)->NewStringUTF(env, resource_path);
}

/* copies the text between <tag> and </tag> at or after from into out; returns the end or NULL */
static const char *tag_text(const char *from, const char *end, const char *tag, char *out, size_t size)
{
	char open[32], close[32];
	snprintf(open, sizeof(open), "<%s>", tag);
	snprintf(close, sizeof(close), "</%s>", tag);
	const char *s = strstr(from, open);
	if (s == NULL || s >= end)
		return NULL;
	s += strlen(open);
	const char *e = strstr(s, close);
	if (e == NULL || e > end)
		return NULL;
	size_t n = (size_t) (e - s) < size - 1 ? (size_t) (e - s) : size - 1;
	memcpy(out, s, n);
	out[n] = 0;
	/* the text is XML: &amp; &lt; &gt; stand for & < > */
	static const char *entities[][2] = { { "&lt;", "<" }, { "&gt;", ">" }, { "&amp;", "&" } };
	char *w = out;
	for (const char *r = out; *r; ) {
		size_t k;
		for (k = 0; k < 3 && strncmp(r, entities[k][0], strlen(entities[k][0])) != 0; k++)
			;
		*w++ = k < 3 ? entities[k][1][0] : *r;
		r += k < 3 ? strlen(entities[k][0]) : 1;
	}
	*w = 0;
	return e + strlen(close);
}

/* replaces the pool with the <clientAccounts> entries of the account update; returns their count */
JNIEXPORT jstring JNICALL Java_com_evtatix_jni_JNI_updateAccount(JNIEnv *env, jobject obj, jstring xml, jint length)
{
	const char *chars = (*env)->GetStringUTFChars(env, xml, NULL);
	const char *p = chars;
	char buf[32];
	account_count = 0;
	while (account_count < MAX_ACCOUNTS && (p = strstr(p, "<clientAccounts>")) != NULL) {
		const char *end = strstr(p, "</clientAccounts>");
		if (end == NULL)
			break;
		if (tag_text(p, end, "apid", buf, sizeof(buf)) != NULL
				&& tag_text(p, end, "name", accounts[account_count].name, sizeof(accounts[0].name)) != NULL
				&& tag_text(p, end, "password", accounts[account_count].password, sizeof(accounts[0].password)) != NULL) {
			accounts[account_count].apid = atoi(buf);
			account_count++;
		}
		p = end;
	}
	(*env)->ReleaseStringUTFChars(env, xml, chars);
	current_apid = -1;
	current_index = -1;
	snprintf(buf, sizeof(buf), "%d", account_count);
	return (*env)->NewStringUTF(env, buf);
}

/* "name;password" of the pool entry after index with the current apid, or "" */
static jstring next_from(JNIEnv *env, int index)
{
	for (int i = index + 1; i < account_count; i++) {
		if (accounts[i].apid == current_apid) {
			char pair[160];
			current_index = i;
			snprintf(pair, sizeof(pair), "%s;%s", accounts[i].name, accounts[i].password);
			return (*env)->NewStringUTF(env, pair);
		}
	}
	current_index = account_count;
	return (*env)->NewStringUTF(env, "");
}

/* ssid type (0 CMCC, 1 CMCC-edu, 2 ChinaNet, 3 ChinaUnicom, 4 ChinaNet-edu) to the pool's apid */
JNIEXPORT jstring JNICALL Java_com_evtatix_jni_JNI_getFirstAccount(JNIEnv *env, jobject obj, jint type)
{
	static const int apids[] = { 1, 4, 3, 2, 6 };
	current_apid = (type >= 0 && type < 5) ? apids[type] : 0;
	return next_from(env, -1);
}

JNIEXPORT jstring JNICALL Java_com_evtatix_jni_JNI_getNextAccount(JNIEnv *env, jobject obj)
{
	return next_from(env, current_index);
}

/* no signature can be checked here: nothing is verified */
JNIEXPORT jint JNICALL Java_com_evtatix_jni_JNI_verified(JNIEnv *env, jobject obj, jstring json, jstring ip)
{
	return 0;
}
