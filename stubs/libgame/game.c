/* Stand-in for libgame, the game's native side, written for this project: each call prints its
 * name and arguments on one line and keeps that line in the system property "libgame.<name>"
 * (passMove keeps its count). Nothing of the game runs. */
#include <jni.h>
#include <stdio.h>

static void keep(JNIEnv *env, const char *name, const char *line) {
	char key[64];
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
		"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	snprintf(key, sizeof key, "libgame.%s", name);
	printf("%s %s\n", name, line);
	fflush(stdout);
	(*env)->CallStaticObjectMethod(env, system, set, (*env)->NewStringUTF(env, key),
		(*env)->NewStringUTF(env, line));
}

static const char *chars(JNIEnv *env, jstring s) {
	return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

JNIEXPORT void JNICALL Java_com_galneno_uc_GameActivity_passPath(JNIEnv *env, jclass c,
		jstring path, jstring address, jstring socket) {
	char line[4096];
	snprintf(line, sizeof line, "%s %s %s", chars(env, path), chars(env, address), chars(env, socket));
	keep(env, "passPath", line);
}

JNIEXPORT void JNICALL Java_com_galneno_uc_GameActivity_passUIN(JNIEnv *env, jclass c, jstring uin) {
	keep(env, "passUIN", chars(env, uin));
}

JNIEXPORT void JNICALL Java_com_galneno_uc_GameActivity_passMove(JNIEnv *env, jclass c) {
	static int moves;
	char line[16];
	snprintf(line, sizeof line, "%d", ++moves);
	keep(env, "passMove", line);
}
