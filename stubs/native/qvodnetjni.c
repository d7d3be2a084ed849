/* Stand-in for the qvodnetjni P2P engine (P2PJniWrapper, util.DownloadTaskManager): a task table that lists added tasks and their state; the P2P network is a peer folder (system property solletia.p2p.peers): a running task whose file stands there is copied from it and finishes, any other stays downloading; its VIP sign-in is handed on to stubs.p2p.VipSession. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define MAX_TASKS 256
#define HASH_LEN 40
#define PIECE (1024 * 1024)	/* bytes a task gets from its peer per query */

struct task {
	char hash[HASH_LEN + 1];
	char name[256];
	long long filelen;
	long long pos;
	int status;	/* 1 下载中, 2 暂停, 6 完成 */
	int hidden;
	int playing;
	long long created;	/* 秒 */
};

static struct task tasks[MAX_TASKS];
static int task_count;
static int inited;
static char down_path[1024];

#define FN(name) Java_com_solletia_player_core_p2p_service_P2PJniWrapper_##name

static struct task *find(JNIEnv *env, jstring jhash)
{
	const char *h;
	struct task *found = NULL;
	int i;
	if (jhash == NULL)
		return NULL;
	h = (*env)->GetStringUTFChars(env, jhash, NULL);
	for (i = 0; i < task_count; i++) {
		if (strcasecmp(tasks[i].hash, h) == 0) {
			found = &tasks[i];
			break;
		}
	}
	(*env)->ReleaseStringUTFChars(env, jhash, h);
	return found;
}

/* Reads "size|hash|name|" after qvod:// or "size/hash/name" after http://host/ into t; 0 on success. */
static int parse_url(const char *url, struct task *t)
{
	char buf[2048];
	char *fields[3] = { 0 };
	char *p;
	int n = 0;
	char sep;
	if (strncmp(url, "qvod://", 7) == 0) {
		snprintf(buf, sizeof buf, "%s", url + 7);
		sep = '|';
	} else if (strncmp(url, "http://", 7) == 0) {
		p = strchr(url + 7, '/');
		if (p == NULL)
			return -1;
		snprintf(buf, sizeof buf, "%s", p + 1);
		sep = '/';
	} else {
		return -1;
	}
	p = buf;
	while (n < 3 && p != NULL && *p) {
		fields[n++] = p;
		p = strchr(p, sep);
		if (p != NULL)
			*p++ = 0;
	}
	if (n < 2 || strlen(fields[1]) == 0 || strlen(fields[1]) > HASH_LEN)
		return -1;
	t->filelen = atoll(fields[0]);
	snprintf(t->hash, sizeof t->hash, "%s", fields[1]);
	for (p = t->hash; *p; p++)
		if (*p >= 'a' && *p <= 'z')
			*p -= 32;
	snprintf(t->name, sizeof t->name, "%s", n > 2 ? fields[2] : fields[1]);
	return 0;
}

static int add_task(JNIEnv *env, jstring jurl, jbyteArray out, int hidden)
{
	const char *url;
	struct task t;
	jstring jhash;
	struct task *old;
	int rc;
	if (jurl == NULL || task_count >= MAX_TASKS)
		return -1;
	memset(&t, 0, sizeof t);
	url = (*env)->GetStringUTFChars(env, jurl, NULL);
	rc = parse_url(url, &t);
	(*env)->ReleaseStringUTFChars(env, jurl, url);
	if (rc != 0)
		return -1;
	jhash = (*env)->NewStringUTF(env, t.hash);
	old = find(env, jhash);
	if (old == NULL) {
		t.status = 2;
		t.hidden = hidden;
		t.created = time(NULL);
		tasks[task_count++] = t;
	}
	if (out != NULL) {
		jsize len = (*env)->GetArrayLength(env, out);
		jsize n = (jsize) strlen(t.hash);
		(*env)->SetByteArrayRegion(env, out, 0, n < len ? n : len, (const jbyte *) t.hash);
	}
	return 0;
}

/* The peer folder that the system property solletia.p2p.peers names; -1 when it is not set. */
static int peer_dir(JNIEnv *env, char *buf, size_t size)
{
	jclass c = (*env)->FindClass(env, "java/lang/System");
	jmethodID m = (*env)->GetStaticMethodID(env, c, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring v = (jstring) (*env)->CallStaticObjectMethod(env, c, m, (*env)->NewStringUTF(env, "solletia.p2p.peers"));
	const char *p;
	if (v == NULL)
		return -1;
	p = (*env)->GetStringUTFChars(env, v, NULL);
	snprintf(buf, size, "%s", p);
	(*env)->ReleaseStringUTFChars(env, v, p);
	return 0;
}

/*
 * A running task whose file (named by its hash, of its length) stands in the peer folder gets its
 * next piece copied to <download path>/<hash>/<name>.!mv, where the app reads a task's parts; the
 * last piece finishes it (status 6). Any other task is left as it is.
 */
static void fetch(JNIEnv *env, struct task *t)
{
	char dir[1024], src[2048], dst[2048], *buf;
	struct stat st;
	FILE *in, *out;
	if (t->status != 1 || down_path[0] == 0 || peer_dir(env, dir, sizeof dir) != 0)
		return;
	snprintf(src, sizeof src, "%s/%s", dir, t->hash);
	if (stat(src, &st) != 0 || st.st_size != t->filelen)
		return;
	mkdir(down_path, 0755);
	snprintf(dst, sizeof dst, "%s/%s", down_path, t->hash);
	mkdir(dst, 0755);
	snprintf(dst, sizeof dst, "%s/%s/%s.!mv", down_path, t->hash, t->name);
	in = fopen(src, "rb");
	out = fopen(dst, t->pos == 0 ? "wb" : "ab");
	buf = malloc(PIECE);
	if (in != NULL && out != NULL && buf != NULL && fseek(in, (long) t->pos, SEEK_SET) == 0)
		t->pos += (long long) fwrite(buf, 1, fread(buf, 1, PIECE, in), out);
	free(buf);
	if (in != NULL)
		fclose(in);
	if (out != NULL)
		fclose(out);
	if (t->pos == t->filelen)
		t->status = 6;
}

/* Copies one task into a NetTaskInfo. */
static void fill(JNIEnv *env, jobject info, struct task *t)
{
	jclass c = (*env)->GetObjectClass(env, info);
	jbyteArray hash = (*env)->NewByteArray(env, HASH_LEN);
	fetch(env, t);
	(*env)->SetByteArrayRegion(env, hash, 0, (jsize) strlen(t->hash), (const jbyte *) t->hash);
	(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "hash", "[B"), hash);
	(*env)->SetLongField(env, info, (*env)->GetFieldID(env, c, "filelen", "J"), t->filelen);
	(*env)->SetLongField(env, info, (*env)->GetFieldID(env, c, "totaldownload", "J"), t->pos);
	(*env)->SetByteField(env, info, (*env)->GetFieldID(env, c, "status", "B"), (jbyte) t->status);
	(*env)->SetShortField(env, info, (*env)->GetFieldID(env, c, "files", "S"), 1);
	(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "szReserved", "[B"), (*env)->NewByteArray(env, 3));
	(*env)->SetLongField(env, info, (*env)->GetFieldID(env, c, "createTime", "J"), t->created);
	(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "szFileName", "Ljava/lang/String;"),
			(*env)->NewStringUTF(env, t->name));
}

/* Fills the array with the tasks of the given kind; -15 with the count when the array is short. */
static jint list(JNIEnv *env, jobjectArray arr, jintArray num, int hidden)
{
	jsize cap = arr == NULL ? 0 : (*env)->GetArrayLength(env, arr);
	jint n = 0;
	int i;
	for (i = 0; i < task_count; i++)
		if (tasks[i].hidden == hidden)
			n++;
	if (num != NULL)
		(*env)->SetIntArrayRegion(env, num, 0, 1, &n);
	if (n > cap)
		return -15;
	n = 0;
	for (i = 0; i < task_count; i++)
		if (tasks[i].hidden == hidden)
			fill(env, (*env)->GetObjectArrayElement(env, arr, n++), &tasks[i]);
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1init)(JNIEnv *env, jclass cls, jstring path, jstring exc, jobject param)
{
	inited = 1;
	return 0;
}

JNIEXPORT void JNICALL FN(setCallBackObj)(JNIEnv *env, jclass cls, jobject obj)
{
}

JNIEXPORT void JNICALL FN(qnet_1uninit)(JNIEnv *env, jclass cls)
{
	inited = 0;
}

JNIEXPORT jint JNICALL FN(qnet_1createHideTask)(JNIEnv *env, jclass cls, jstring para, jbyteArray result, jstring savePath)
{
	return add_task(env, para, result, 1);
}

JNIEXPORT jint JNICALL FN(qnet_1createTask)(JNIEnv *env, jclass cls, jstring para, jbyteArray hash, jint type)
{
	return add_task(env, para, hash, 0);
}

JNIEXPORT jint JNICALL FN(qnet_1deleteTask)(JNIEnv *env, jclass cls, jstring hash)
{
	struct task *t = find(env, hash);
	if (t == NULL)
		return -1;
	*t = tasks[--task_count];
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1pauseTask)(JNIEnv *env, jclass cls, jstring hash)
{
	struct task *t = find(env, hash);
	if (t == NULL)
		return -1;
	if (t->status != 6)
		t->status = 2;
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1runTask)(JNIEnv *env, jclass cls, jstring hash)
{
	struct task *t = find(env, hash);
	if (t == NULL)
		return -1;
	if (t->status != 6)
		t->status = 1;
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1queryHideTaskInfo)(JNIEnv *env, jclass cls, jobjectArray arr, jintArray num)
{
	return list(env, arr, num, 1);
}

JNIEXPORT jint JNICALL FN(qnet_1queryTaskInfo)(JNIEnv *env, jclass cls, jobjectArray arr, jintArray num)
{
	return list(env, arr, num, 0);
}

JNIEXPORT jint JNICALL FN(qnet_1queryTaskByHash)(JNIEnv *env, jclass cls, jstring hash, jobject info)
{
	struct task *t = find(env, hash);
	if (t == NULL)
		return -1;
	fill(env, info, t);
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1setDownloadPos)(JNIEnv *env, jclass cls, jstring hash, jlong pos, jint option)
{
	struct task *t = find(env, hash);
	return t == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL FN(qnet_1setFileIndexPosition)(JNIEnv *env, jclass cls, jstring hash, jlong pos)
{
	struct task *t = find(env, hash);
	return t == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL FN(qnet_1queryBitInfo)(JNIEnv *env, jclass cls, jstring hash, jobject info)
{
	struct task *t = find(env, hash);
	jclass c;
	if (t == NULL)
		return -1;
	c = (*env)->GetObjectClass(env, info);
	/* nothing is downloaded: one block, not yet there */
	(*env)->SetIntField(env, info, (*env)->GetFieldID(env, c, "blockNum", "I"), 1);
	(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "bitField", "[B"), (*env)->NewByteArray(env, 1));
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1queryHttpAddress)(JNIEnv *env, jclass cls, jstring http)
{
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1setSmallFile)(JNIEnv *env, jclass cls, jboolean b)
{
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1setUploadStatus)(JNIEnv *env, jclass cls, jboolean b)
{
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1setLoginStatus)(JNIEnv *env, jclass cls, jobject status)
{
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1setNetworkStatus)(JNIEnv *env, jclass cls, jboolean b)
{
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1setRateLimit)(JNIEnv *env, jclass cls, jint limit)
{
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1setDefaultDownPath)(JNIEnv *env, jclass cls, jstring path)
{
	const char *p;
	if (path == NULL)
		return -1;
	p = (*env)->GetStringUTFChars(env, path, NULL);
	snprintf(down_path, sizeof down_path, "%s", p);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1setPlayingTask)(JNIEnv *env, jclass cls, jstring hash, jboolean enable)
{
	struct task *t = find(env, hash);
	if (t == NULL)
		return -1;
	t->playing = enable;
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1setPlayFileRate)(JNIEnv *env, jclass cls, jstring hash, jint rate)
{
	return find(env, hash) == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL FN(qnet_1setOnWhichPage)(JNIEnv *env, jclass cls, jint page)
{
	return 0;
}

JNIEXPORT jint JNICALL FN(qnet_1isAccHash)(JNIEnv *env, jclass cls, jstring url)
{
	return -1;
}

JNIEXPORT jint JNICALL FN(qnet_1setVipTaskAccelerate)(JNIEnv *env, jclass cls, jstring tid, jboolean value)
{
	return -1;
}

/* no VIP acceleration here */
JNIEXPORT jint JNICALL FN(qnet_1getVipGlobalAccelerateInfo)(JNIEnv *env, jclass cls, jobject info)
{
	return -1;
}

JNIEXPORT jstring JNICALL FN(qnet_1getP2pVersion)(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "stand-in");
}

/* util.DownloadTaskManager: the same engine, as instance methods */
#define DTM(name) Java_com_solletia_player_util_DownloadTaskManager_##name

JNIEXPORT jint JNICALL DTM(qnet_1init)(JNIEnv *env, jobject self, jstring path)
{
	inited = 1;
	return 0;
}

JNIEXPORT void JNICALL DTM(qnet_1uninit)(JNIEnv *env, jobject self)
{
	inited = 0;
}

JNIEXPORT jint JNICALL DTM(qnet_1setUploadStatus)(JNIEnv *env, jobject self, jboolean b)
{
	return 0;
}

JNIEXPORT jint JNICALL DTM(qnet_1setSmallFile)(JNIEnv *env, jobject self, jboolean b)
{
	return 0;
}

JNIEXPORT jint JNICALL DTM(qnet_1setNetworkStatus)(JNIEnv *env, jobject self, jboolean b)
{
	return 0;
}

JNIEXPORT jint JNICALL DTM(qnet_1setRateLimit)(JNIEnv *env, jobject self, jint limit)
{
	return 0;
}

JNIEXPORT jint JNICALL DTM(qnet_1setDownloadPos)(JNIEnv *env, jobject self, jstring hash, jlong pos, jint exceed)
{
	return find(env, hash) == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL DTM(qnet_1setFileIndexPosition)(JNIEnv *env, jobject self, jstring hash, jlong pos)
{
	return find(env, hash) == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL DTM(qnet_1setDefaultDownPath)(JNIEnv *env, jobject self, jstring path)
{
	return FN(qnet_1setDefaultDownPath)(env, NULL, path);
}

JNIEXPORT jint JNICALL DTM(qnet_1createTask)(JNIEnv *env, jobject self, jstring url, jbyteArray hash, jint n)
{
	return add_task(env, url, hash, 0);
}

JNIEXPORT jint JNICALL DTM(qnet_1runTask)(JNIEnv *env, jobject self, jstring hash)
{
	return FN(qnet_1runTask)(env, NULL, hash);
}

JNIEXPORT jint JNICALL DTM(qnet_1pauseTask)(JNIEnv *env, jobject self, jstring hash)
{
	return FN(qnet_1pauseTask)(env, NULL, hash);
}

JNIEXPORT jint JNICALL DTM(qnet_1deleteTask)(JNIEnv *env, jobject self, jstring hash)
{
	return FN(qnet_1deleteTask)(env, NULL, hash);
}

JNIEXPORT jint JNICALL DTM(qnet_1queryTaskInfo)(JNIEnv *env, jobject self, jobjectArray arr, jintArray num)
{
	return list(env, arr, num, 0);
}

JNIEXPORT jint JNICALL DTM(qnet_1queryTaskByHash)(JNIEnv *env, jobject self, jstring hash, jobject info)
{
	return FN(qnet_1queryTaskByHash)(env, NULL, hash, info);
}

/* nothing is downloaded: one block, its bit not set */
JNIEXPORT jint JNICALL DTM(qnet_1queryBitInfo)(JNIEnv *env, jobject self, jstring hash, jobject info)
{
	if (find(env, hash) == NULL)
		return -1;
	(*env)->SetIntField(env, info, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "blockNum", "I"), 1);
	return 0;
}

/* Calls the static int method of stubs.p2p.VipSession; -1 when it is missing. */
static jint vip(JNIEnv *env, const char *name, const char *sig, ...)
{
	jclass c = (*env)->FindClass(env, "stubs/p2p/VipSession");
	jmethodID m;
	va_list args;
	jint r;
	if (c == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	m = (*env)->GetStaticMethodID(env, c, name, sig);
	va_start(args, sig);
	r = (*env)->CallStaticIntMethodV(env, c, m, args);
	va_end(args);
	return r;
}

/* 0 when the sign-in was made (its result comes with qnet_vipGetUserInfo), -1 before init */
JNIEXPORT jint JNICALL DTM(qnet_1vipUserLogin)(JNIEnv *env, jobject self, jstring name, jstring id, jstring pwd)
{
	if (!inited)
		return -1;
	return vip(env, "login", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", name, id, pwd);
}

JNIEXPORT jint JNICALL DTM(qnet_1vipGetUserInfo)(JNIEnv *env, jobject self, jobject info)
{
	return vip(env, "userInfo", "(Ljava/lang/Object;)I", info);
}

JNIEXPORT jint JNICALL DTM(qnet_1vipLogout)(JNIEnv *env, jobject self)
{
	return vip(env, "logout", "()I");
}

JNIEXPORT jint JNICALL DTM(qnet_1setVipTaskAccelerate)(JNIEnv *env, jobject self, jstring hash, jboolean value)
{
	return -1;
}

/* no VIP acceleration here */
JNIEXPORT jint JNICALL DTM(qnet_1getVipGlobalAccelerateInfo)(JNIEnv *env, jobject self, jobject info)
{
	return -1;
}

JNIEXPORT jint JNICALL DTM(qnet_1isAccHash)(JNIEnv *env, jobject self, jstring hash)
{
	return -1;
}
