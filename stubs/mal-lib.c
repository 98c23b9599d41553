/*
 * Stand-in for the native library mal-lib. Its addresses are settings that point at this
 * machine (the JVM system properties mal.for_you, mal.server and mal.update); its key matches
 * no signature digest, so the app's signature check stays in force.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *key) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, key));
}

JNIEXPORT jstring JNICALL Java_com_valrarel_malvpn_MyApplication_getForYou(JNIEnv *env, jclass cls) {
    return property(env, "mal.for_you");
}

JNIEXPORT jstring JNICALL Java_com_valrarel_malvpn_MyApplication_getServer(JNIEnv *env, jclass cls) {
    return property(env, "mal.server");
}

JNIEXPORT jstring JNICALL Java_com_valrarel_malvpn_MyApplication_getUpdate(JNIEnv *env, jclass cls) {
    return property(env, "mal.update");
}

JNIEXPORT jstring JNICALL Java_com_valrarel_malvpn_MyApplication_getFakeKey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "-");
}
