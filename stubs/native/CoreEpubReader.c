/* Stand-in for the CoreEpubReader native library: HtmlParser's html chapters are parsed by the reader's own Java CMHtmlParser, between the file's <body ...> and </body>. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The body's opening tag as CMHtmlParser sees the file (lines joined), or NULL. */
static char *body_tag(const char *path)
{
	FILE *f = fopen(path, "rb");
	char *text, *s, *e, *tag;
	long len;
	int i, j;

	if (f == NULL)
		return NULL;
	fseek(f, 0, SEEK_END);
	len = ftell(f);
	fseek(f, 0, SEEK_SET);
	text = malloc(len + 1);
	len = fread(text, 1, len, f);
	fclose(f);
	text[len] = 0;
	for (i = 0, j = 0; i < len; i++)
		if (text[i] != '\n' && text[i] != '\r')
			text[j++] = text[i];
	text[j] = 0;
	s = strstr(text, "<body");
	e = s ? strchr(s, '>') : NULL;
	if (e == NULL) {
		free(text);
		return NULL;
	}
	tag = malloc(e - s + 2);
	memcpy(tag, s, e - s + 1);
	tag[e - s + 1] = 0;
	free(text);
	return tag;
}

static jobject parse(JNIEnv *env, jstring htmlFileName)
{
	const char *path;
	char *tag;
	jclass cls;
	jobject parser, model;

	if (htmlFileName == NULL)
		return NULL;
	path = (*env)->GetStringUTFChars(env, htmlFileName, NULL);
	tag = body_tag(path);
	(*env)->ReleaseStringUTFChars(env, htmlFileName, path);
	if (tag == NULL)
		return NULL;
	cls = (*env)->FindClass(env, "com/zalratec/epubreader/utils/htmlparser/CMHtmlParser");
	parser = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	model = (*env)->CallObjectMethod(env, parser,
			(*env)->GetMethodID(env, cls, "parseByHtmlString",
					"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/zalratec/epubreader/vo/epubvo/ChapterModel;"),
			htmlFileName, (*env)->NewStringUTF(env, tag), (*env)->NewStringUTF(env, "</body>"));
	free(tag);
	return model;
}

JNIEXPORT jobject JNICALL Java_com_zalratec_epubreader_utils_htmlparser_HtmlParser_parseHtmlByFilePath(JNIEnv *env,
		jobject self, jstring htmlFileName)
{
	return parse(env, htmlFileName);
}

JNIEXPORT jobject JNICALL Java_com_zalratec_epubreader_utils_htmlparser_HtmlParser_parseZcomReaderHtmlByFilePath(JNIEnv *env,
		jobject self, jstring htmlFileName)
{
	return parse(env, htmlFileName);
}
