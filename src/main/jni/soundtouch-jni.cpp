// JNI glue for org.norletra.jni.SoundTouchJNI over the SoundTouch library built with float
// samples: the Java side passes 16-bit samples, converted here in both directions.
#include <jni.h>
#include <vector>
#include <soundtouch/SoundTouch.h>

using soundtouch::SoundTouch;

#define FN(name) JNICALL Java_org_norletra_jni_SoundTouchJNI_##name

static inline SoundTouch *st(jlong cptr) {
    return reinterpret_cast<SoundTouch *>(cptr);
}

extern "C" {

JNIEXPORT jstring FN(getVersionString)(JNIEnv *env, jclass) {
    return env->NewStringUTF(SoundTouch::getVersionString());
}

JNIEXPORT jint FN(getVersionId)(JNIEnv *, jclass) {
    return (jint) SoundTouch::getVersionId();
}

JNIEXPORT jlong FN(newSoundTouch)(JNIEnv *, jclass) {
    return (jlong) new SoundTouch();
}

JNIEXPORT void FN(deleteSoundTouch)(JNIEnv *, jclass, jlong cptr) {
    delete st(cptr);
}

JNIEXPORT void FN(setRate)(JNIEnv *, jclass, jlong cptr, jfloat v) {
    st(cptr)->setRate(v);
}

JNIEXPORT void FN(setTempo)(JNIEnv *, jclass, jlong cptr, jfloat v) {
    st(cptr)->setTempo(v);
}

JNIEXPORT void FN(setRateChange)(JNIEnv *, jclass, jlong cptr, jfloat v) {
    st(cptr)->setRateChange(v);
}

JNIEXPORT void FN(setTempoChange)(JNIEnv *, jclass, jlong cptr, jfloat v) {
    st(cptr)->setTempoChange(v);
}

JNIEXPORT void FN(setPitch)(JNIEnv *, jclass, jlong cptr, jfloat v) {
    st(cptr)->setPitch(v);
}

JNIEXPORT void FN(setPitchOctaves)(JNIEnv *, jclass, jlong cptr, jfloat v) {
    st(cptr)->setPitchOctaves(v);
}

// Overloaded in Java, so these two carry the argument signature in their names.
JNIEXPORT void FN(setPitchSemiTones__JI)(JNIEnv *, jclass, jlong cptr, jint v) {
    st(cptr)->setPitchSemiTones((int) v);
}

JNIEXPORT void FN(setPitchSemiTones__JF)(JNIEnv *, jclass, jlong cptr, jfloat v) {
    st(cptr)->setPitchSemiTones((double) v);
}

JNIEXPORT void FN(setChannels)(JNIEnv *, jclass, jlong cptr, jint v) {
    st(cptr)->setChannels(v);
}

JNIEXPORT void FN(setSampleRate)(JNIEnv *, jclass, jlong cptr, jint v) {
    st(cptr)->setSampleRate(v);
}

JNIEXPORT void FN(flush)(JNIEnv *, jclass, jlong cptr) {
    st(cptr)->flush();
}

/** numSamples frames of 16-bit samples, all channels interleaved. */
JNIEXPORT void FN(putSamples)(JNIEnv *env, jclass, jlong cptr, jshortArray samples, jint numSamples) {
    int n = numSamples * st(cptr)->numChannels();
    std::vector<float> buf(n);
    jshort *in = env->GetShortArrayElements(samples, NULL);
    for (int i = 0; i < n; i++) {
        buf[i] = in[i] / 32768.0f;
    }
    env->ReleaseShortArrayElements(samples, in, JNI_ABORT);
    st(cptr)->putSamples(buf.data(), numSamples);
}

JNIEXPORT void FN(clear)(JNIEnv *, jclass, jlong cptr) {
    st(cptr)->clear();
}

JNIEXPORT jboolean FN(setSetting)(JNIEnv *, jclass, jlong cptr, jint id, jint value) {
    return st(cptr)->setSetting(id, value);
}

JNIEXPORT jint FN(getSetting)(JNIEnv *, jclass, jlong cptr, jint id) {
    return st(cptr)->getSetting(id);
}

JNIEXPORT jint FN(numUnprocessedSamples)(JNIEnv *, jclass, jlong cptr) {
    return st(cptr)->numUnprocessedSamples();
}

/** Up to maxSamples frames into outBuffer as 16-bit samples, clipped; returns the frames. */
JNIEXPORT jint FN(receiveSamples__J_3SI)(JNIEnv *env, jclass, jlong cptr, jshortArray outBuffer, jint maxSamples) {
    int channels = st(cptr)->numChannels();
    std::vector<float> buf(maxSamples * channels);
    int got = st(cptr)->receiveSamples(buf.data(), maxSamples);
    jshort *out = env->GetShortArrayElements(outBuffer, NULL);
    for (int i = 0; i < got * channels; i++) {
        float v = buf[i] * 32768.0f;
        out[i] = (jshort) (v > 32767.0f ? 32767 : v < -32768.0f ? -32768 : v);
    }
    env->ReleaseShortArrayElements(outBuffer, out, 0);
    return got;
}

JNIEXPORT jint FN(receiveSamples__JI)(JNIEnv *, jclass, jlong cptr, jint maxSamples) {
    return st(cptr)->receiveSamples(maxSamples);
}

JNIEXPORT jint FN(numSamples)(JNIEnv *, jclass, jlong cptr) {
    return st(cptr)->numSamples();
}

JNIEXPORT jint FN(isEmpty)(JNIEnv *, jclass, jlong cptr) {
    return st(cptr)->isEmpty();
}

JNIEXPORT jint FN(adjustAmountOfSamples)(JNIEnv *, jclass, jlong cptr, jint n) {
    return st(cptr)->adjustAmountOfSamples(n);
}

/** Adds 1 to each of the first arrlen elements: shows that arrays cross both ways. */
JNIEXPORT void FN(testModifyArray)(JNIEnv *env, jclass, jintArray array, jint arrlen) {
    jint *a = env->GetIntArrayElements(array, NULL);
    for (int i = 0; i < arrlen; i++) {
        a[i]++;
    }
    env->ReleaseIntArrayElements(array, a, 0);
}

}
