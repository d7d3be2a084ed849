/* Stand-in for the native video renderer (NativePlayerN): opens a file, plays it on a clock (16000 bytes a second,
   a blank 320x240 frame for video) and posts the engine's events; it decodes nothing and makes no preview picture. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <unistd.h>

#define FN(name) Java_com_solletia_player_NativePlayerN_##name

enum { ON_PREPARED = 1, ON_CLOSED = 2, ON_COMPLETION = 3, ON_VIDEO_SIZE_CHANGED = 7, ON_PREVIEW_STARTED = 8,
	ON_PREVIEW_STOPPED = 10, ON_ERROR = 13, ON_SEEK_COMPLETE = 14, E_BADPREVIEW = -8 };

#define BYTES_PER_SECOND 16000
#define FRAME_W 320
#define FRAME_H 240

static JavaVM *vm;
static jmethodID post_event;
static jobject player;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

static int opened, closed = 1, playing, paused, is_video, attached, previewing;
static long long duration_ms, base_ms, started_ms;
static int generation;

static long long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return (long long)tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static long long position_ms(void)
{
	long long p = base_ms + (playing ? now_ms() - started_ms : 0);
	return p > duration_ms ? duration_ms : p;
}

static void post(JNIEnv *env, int what, int a1, int a2)
{
	if (player != NULL)
		(*env)->CallVoidMethod(env, player, post_event, what, a1, a2);
}

/* Posts from an engine thread, as the real renderer does. */
static void post_attached(int what, int a1, int a2)
{
	JNIEnv *env;
	if ((*vm)->AttachCurrentThread(vm, (void **)&env, NULL) != 0)
		return;
	post(env, what, a1, a2);
	(*vm)->DetachCurrentThread(vm);
}

static int is_audio_name(const char *path)
{
	static const char *ext[] = { "mp3", "mp2", "wma", "aac", "ogg", "ra", "wav", "flac", "ape", "ac3", "m4a", "amr" };
	const char *dot = strrchr(path, '.');
	unsigned i;
	if (dot == NULL)
		return 0;
	for (i = 0; i < sizeof ext / sizeof ext[0]; i++)
		if (strcasecmp(dot + 1, ext[i]) == 0)
			return 1;
	return 0;
}

/* Opening and the clock: size and prepared, then completion when the clock reaches the end. */
static void *run(void *arg)
{
	int gen = (int)(long)arg, done = 0;
	pthread_mutex_lock(&mu);
	int video = is_video;
	pthread_mutex_unlock(&mu);
	if (video)
		post_attached(ON_VIDEO_SIZE_CHANGED, FRAME_W, FRAME_H);
	post_attached(ON_PREPARED, 0, 0);
	while (!done) {
		usleep(50000);
		pthread_mutex_lock(&mu);
		if (gen != generation || closed) {
			pthread_mutex_unlock(&mu);
			break;
		}
		if (playing && position_ms() >= duration_ms) {
			base_ms = duration_ms;
			playing = 0;
			done = 1;
		}
		pthread_mutex_unlock(&mu);
	}
	if (done)
		post_attached(ON_COMPLETION, 0, 0);
	return NULL;
}

static void *fail(void *arg)
{
	post_attached(ON_ERROR, (int)(long)arg, 0);
	return NULL;
}

static void start_thread(void *(*fn)(void *), long arg)
{
	pthread_t t;
	pthread_create(&t, NULL, fn, (void *)arg);
	pthread_detach(t);
}

JNIEXPORT void JNICALL FN(classInitNative)(JNIEnv *env, jclass cls)
{
	(*env)->GetJavaVM(env, &vm);
	post_event = (*env)->GetMethodID(env, cls, "postEventFromNative", "(III)V");
}

JNIEXPORT void JNICALL FN(playernative_1setup)(JNIEnv *env, jobject thiz)
{
	if (player == NULL)
		player = (*env)->NewGlobalRef(env, thiz);
}

JNIEXPORT void JNICALL FN(playernative_1release)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&mu);
	generation++;
	closed = 1;
	opened = playing = 0;
	pthread_mutex_unlock(&mu);
}

JNIEXPORT jint JNICALL FN(playercreate)(JNIEnv *env, jobject thiz) { return 0; }

JNIEXPORT jint JNICALL FN(playersetVideoMode)(JNIEnv *env, jobject thiz, jint mode) { return 0; }

JNIEXPORT jint JNICALL FN(playeropen)(JNIEnv *env, jobject thiz, jstring jpath, jdouble start, jint remote)
{
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	long long size = -1;
	struct stat st;
	int gen;
	if (remote) {
		/* http://127.0.0.1:8031/<size>/<hash>/<name>: the P2P engine serves the file */
		const char *p = strchr(path + 7, '/');
		if (p != NULL)
			sscanf(p + 1, "%lld", &size);
	} else if (stat(path, &st) == 0 && S_ISREG(st.st_mode)) {
		size = st.st_size;
	}
	pthread_mutex_lock(&mu);
	gen = ++generation;
	playing = paused = 0;
	if (size < 0) {
		opened = 0;
		closed = 1;
		pthread_mutex_unlock(&mu);
		(*env)->ReleaseStringUTFChars(env, jpath, path);
		start_thread(fail, -1);
		return -1;
	}
	opened = 1;
	closed = 0;
	is_video = !is_audio_name(path);
	duration_ms = size / BYTES_PER_SECOND * 1000;
	if (duration_ms < 1000)
		duration_ms = 1000;
	base_ms = (long long)(start * 1000);
	pthread_mutex_unlock(&mu);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	start_thread(run, gen);
	return 0;
}

JNIEXPORT jint JNICALL FN(playerclose)(JNIEnv *env, jobject thiz)
{
	int was;
	pthread_mutex_lock(&mu);
	was = opened;
	generation++;
	opened = playing = paused = 0;
	closed = 1;
	base_ms = 0;
	pthread_mutex_unlock(&mu);
	if (was)
		post(env, ON_CLOSED, 0, 0);
	return 0;
}

JNIEXPORT jint JNICALL FN(playerattach)(JNIEnv *env, jobject thiz, jobject surface) { attached = 1; return 0; }

JNIEXPORT jint JNICALL FN(playerdetach)(JNIEnv *env, jobject thiz) { attached = 0; return 0; }

JNIEXPORT jint JNICALL FN(playerplay)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&mu);
	if (opened && !playing) {
		playing = 1;
		paused = 0;
		started_ms = now_ms();
	}
	pthread_mutex_unlock(&mu);
	return opened ? 0 : -1;
}

JNIEXPORT jint JNICALL FN(playerpause)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&mu);
	if (playing) {
		base_ms = position_ms();
		playing = 0;
		paused = 1;
	}
	pthread_mutex_unlock(&mu);
	return 0;
}

JNIEXPORT jint JNICALL FN(playerseek)(JNIEnv *env, jobject thiz, jdouble seconds)
{
	long long to = (long long)(seconds * 1000);
	pthread_mutex_lock(&mu);
	if (!opened) {
		pthread_mutex_unlock(&mu);
		return -1;
	}
	base_ms = to < 0 ? 0 : to > duration_ms ? duration_ms : to;
	started_ms = now_ms();
	pthread_mutex_unlock(&mu);
	post(env, ON_SEEK_COMPLETE, 0, 0);
	return 0;
}

JNIEXPORT jboolean JNICALL FN(playerIsPlaying)(JNIEnv *env, jobject thiz) { return playing; }

JNIEXPORT jint JNICALL FN(playergetCurrentTime)(JNIEnv *env, jobject thiz)
{
	int s;
	pthread_mutex_lock(&mu);
	s = opened ? (int)(position_ms() / 1000) : 0;
	pthread_mutex_unlock(&mu);
	return s;
}

JNIEXPORT jint JNICALL FN(playergetDuration)(JNIEnv *env, jobject thiz) { return opened ? (jint)(duration_ms / 1000) : 0; }

JNIEXPORT jint JNICALL FN(playergetVideoWidth)(JNIEnv *env, jobject thiz) { return opened && is_video ? FRAME_W : 0; }

JNIEXPORT jint JNICALL FN(playergetVideoHeight)(JNIEnv *env, jobject thiz) { return opened && is_video ? FRAME_H : 0; }

JNIEXPORT jboolean JNICALL FN(playerIsPaused)(JNIEnv *env, jobject thiz) { return paused; }

JNIEXPORT jboolean JNICALL FN(playerIsClosed)(JNIEnv *env, jobject thiz) { return closed; }

JNIEXPORT jboolean JNICALL FN(playerIsOpened)(JNIEnv *env, jobject thiz) { return opened; }

JNIEXPORT jint JNICALL FN(playergetVideoStreamCount)(JNIEnv *env, jobject thiz) { return opened && is_video; }

JNIEXPORT jint JNICALL FN(playergetAudioStreamCount)(JNIEnv *env, jobject thiz) { return opened; }

JNIEXPORT jint JNICALL FN(playergetSubtitleStreamCount)(JNIEnv *env, jobject thiz) { return 0; }

/* No sound is decoded: nothing to hand to the AudioTrack. */
JNIEXPORT jint JNICALL FN(getNativeAudioData)(JNIEnv *env, jobject thiz, jbyteArray data, jint length) { return 0; }

JNIEXPORT jint JNICALL FN(getBytePerSample)(JNIEnv *env, jclass cls) { return 2; }

JNIEXPORT jint JNICALL FN(getSamplingRate)(JNIEnv *env, jclass cls) { return 44100; }

JNIEXPORT jint JNICALL FN(getChannelCount)(JNIEnv *env, jclass cls) { return 2; }

JNIEXPORT jstring JNICALL FN(getVersion)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "stand-in"); }

JNIEXPORT jboolean JNICALL FN(playerIsPreviewing)(JNIEnv *env, jobject thiz) { return previewing; }

/* No picture can be made: the preview starts and ends in E_BADPREVIEW. */
JNIEXPORT jint JNICALL FN(startpreview)(JNIEnv *env, jobject thiz, jstring path, jdouble start, jint no)
{
	previewing = 1;
	post(env, ON_PREVIEW_STARTED, 0, 0);
	previewing = 0;
	post(env, ON_ERROR, E_BADPREVIEW, 0);
	return -1;
}

JNIEXPORT jint JNICALL FN(stoppreview)(JNIEnv *env, jobject thiz)
{
	previewing = 0;
	post(env, ON_PREVIEW_STOPPED, 0, 0);
	return 0;
}

JNIEXPORT jint JNICALL FN(getNativePreviewData)(JNIEnv *env, jobject thiz, jbyteArray data, jint length) { return 0; }

JNIEXPORT jint JNICALL FN(respondEvent)(JNIEnv *env, jclass cls, jint event) { return 0; }
