/*
 * Stand-in for the native audio engine (libnative-lib). The real engine drives the phone's audio
 * output and the USB speaker, which this machine lacks. This one keeps the engine's state from the
 * calls it gets and reports through the fragment's @Callback methods, looked up by the names it is
 * handed; its stand-in speaker is attached as soon as the engine starts.
 */
#include <jni.h>
#include <stdlib.h>

#define ENGINE(type, name) JNIEXPORT type JNICALL Java_com_dornenix_usbspeaker_fragment_MainFragment_##name

enum { READY = 0, CONNECTING = 1, RATES_CHECKED = 9 };

static jobject fragment;
static jmethodID *callbacks;
static jboolean connecting, connected, differentRates, playing;

static void report(JNIEnv *env, int index) {
    (*env)->CallVoidMethod(env, fragment, callbacks[index]);
}

ENGINE(void, clear)(JNIEnv *env, jobject self) {
    playing = connected = connecting = JNI_FALSE;
    if (fragment != NULL) {
        (*env)->DeleteGlobalRef(env, fragment);
        fragment = NULL;
    }
}

ENGINE(void, play)(JNIEnv *env, jobject self, jboolean play) {
    playing = play && connected && !differentRates;
}

ENGINE(jboolean, isPlaying)(JNIEnv *env, jobject self) {
    return playing;
}

ENGINE(jboolean, isConnected)(JNIEnv *env, jobject self) {
    return connected;
}

ENGINE(jboolean, isConnecting)(JNIEnv *env, jobject self) {
    return connecting;
}

ENGINE(jboolean, isDifferentRates)(JNIEnv *env, jobject self) {
    return differentRates;
}

ENGINE(void, setAudioEngineParameters)(JNIEnv *env, jobject self, jint framesPerBuffer,
                                       jint deviceSampleRate, jint sampleRate, jobjectArray names) {
    Java_com_dornenix_usbspeaker_fragment_MainFragment_clear(env, self);
    fragment = (*env)->NewGlobalRef(env, self);
    jclass type = (*env)->GetObjectClass(env, self);
    jsize count = (*env)->GetArrayLength(env, names);
    callbacks = realloc(callbacks, count * sizeof(jmethodID));
    for (jsize i = 0; i < count; i++) {
        jstring name = (*env)->GetObjectArrayElement(env, names, i);
        const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
        callbacks[i] = (*env)->GetMethodID(env, type, chars, "()V");
        (*env)->ReleaseStringUTFChars(env, name, chars);
    }
    differentRates = sampleRate != deviceSampleRate;

    connecting = JNI_TRUE;
    report(env, CONNECTING);
    connecting = JNI_FALSE;
    connected = JNI_TRUE;
    report(env, RATES_CHECKED);
    if (!differentRates) {
        report(env, READY);
    }
}
