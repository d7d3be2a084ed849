/* Stand-in for the Minizip native library: Unzip.unzipByFilePath extracts one entry of a zip through java.util.zip. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

/* Creates every folder above the file path. */
static void make_parents(char *path)
{
	char *p;
	for (p = path + 1; *p; p++) {
		if (*p == '/') {
			*p = 0;
			mkdir(path, 0755);
			*p = '/';
		}
	}
}

static int failed(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return 1;
	}
	return 0;
}

/* Writes entry of the zip at zipPath to destDir/entry. 0 on success, -1 on error, -100 when the entry is missing. */
JNIEXPORT jint JNICALL Java_com_zalratec_epubreader_utils_minizip_Unzip_unzipByFilePath(JNIEnv *env, jobject self,
		jstring zipPath, jstring destDir, jstring entry)
{
	jclass zipCls, entryCls, inCls;
	jobject zip, ze, in;
	jbyteArray buf;
	const char *dir, *name;
	char *out;
	FILE *f;
	jint n, rc = 0;

	if (zipPath == NULL || destDir == NULL || entry == NULL)
		return -1;
	zipCls = (*env)->FindClass(env, "java/util/zip/ZipFile");
	zip = (*env)->NewObject(env, zipCls, (*env)->GetMethodID(env, zipCls, "<init>", "(Ljava/lang/String;)V"), zipPath);
	if (failed(env) || zip == NULL)
		return -1;
	ze = (*env)->CallObjectMethod(env, zip,
			(*env)->GetMethodID(env, zipCls, "getEntry", "(Ljava/lang/String;)Ljava/util/zip/ZipEntry;"), entry);
	entryCls = (*env)->FindClass(env, "java/util/zip/ZipEntry");
	if (failed(env) || ze == NULL
			|| (*env)->CallBooleanMethod(env, ze, (*env)->GetMethodID(env, entryCls, "isDirectory", "()Z"))) {
		rc = -100;
		goto close;
	}
	in = (*env)->CallObjectMethod(env, zip,
			(*env)->GetMethodID(env, zipCls, "getInputStream", "(Ljava/util/zip/ZipEntry;)Ljava/io/InputStream;"), ze);
	if (failed(env) || in == NULL) {
		rc = -1;
		goto close;
	}
	dir = (*env)->GetStringUTFChars(env, destDir, NULL);
	name = (*env)->GetStringUTFChars(env, entry, NULL);
	out = malloc(strlen(dir) + strlen(name) + 2);
	sprintf(out, "%s/%s", dir, name);
	(*env)->ReleaseStringUTFChars(env, destDir, dir);
	(*env)->ReleaseStringUTFChars(env, entry, name);
	make_parents(out);
	f = fopen(out, "wb");
	free(out);
	inCls = (*env)->FindClass(env, "java/io/InputStream");
	if (f == NULL) {
		rc = -1;
	} else {
		jmethodID readId = (*env)->GetMethodID(env, inCls, "read", "([B)I");
		jbyte tmp[8192];
		buf = (*env)->NewByteArray(env, sizeof(tmp));
		while ((n = (*env)->CallIntMethod(env, in, readId, buf)) > 0) {
			(*env)->GetByteArrayRegion(env, buf, 0, n, tmp);
			fwrite(tmp, 1, n, f);
		}
		if (failed(env))
			rc = -1;
		fclose(f);
	}
	(*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, inCls, "close", "()V"));
	failed(env);
close:
	(*env)->CallVoidMethod(env, zip, (*env)->GetMethodID(env, zipCls, "close", "()V"));
	failed(env);
	return rc;
}
