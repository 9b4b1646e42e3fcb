/*
 * Stand-in for the native library selrorix_surface that NativeSurfaceUtil loads, for local builds
 * and tests. It is NOT the real algorithm (which is unknown): securityEncrypt returns the hex of a
 * simple keyed hash (FNV-1a, 64 bit) over token, uid and cookie; disconnectSurface does nothing.
 * Built by the pom with the machine's gcc into target/native/libselrorix_surface.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

static uint64_t mix(uint64_t h, JNIEnv *env, jstring s)
{
	const char *c;
	if (s == NULL) {
		return (h ^ 0xffu) * 1099511628211ULL;
	}
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL) {
		return h;
	}
	for (const char *p = c; *p; p++) {
		h = (h ^ (unsigned char) *p) * 1099511628211ULL;
	}
	(*env)->ReleaseStringUTFChars(env, s, c);
	/* separator, so that ("ab","c") and ("a","bc") differ */
	return (h ^ 0x1fu) * 1099511628211ULL;
}

JNIEXPORT jstring JNICALL Java_com_fenrovel_common_jni_NativeSurfaceUtil_securityEncrypt(JNIEnv *env,
		jclass cls, jstring input, jstring key, jstring extra)
{
	char out[17];
	uint64_t h = 14695981039346656037ULL;
	(void) cls;
	h = mix(h, env, input);
	h = mix(h, env, key);
	h = mix(h, env, extra);
	snprintf(out, sizeof(out), "%016llx", (unsigned long long) h);
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT void JNICALL Java_com_fenrovel_common_jni_NativeSurfaceUtil_disconnectSurface(JNIEnv *env,
		jclass cls, jobject surface, jint type)
{
	(void) env;
	(void) cls;
	(void) surface;
	(void) type;
}
