/*
 * Stand-in for libgameDSO, the game's native engine (a whole engine, not rebuilt here).
 * It implements only the natives that the Java side calls; each prints one line with its
 * name and arguments to stderr. NativeGetPublicKey returns an empty string: the real key
 * lives in the engine and none is written here.
 */
#include <jni.h>
#include <stdio.h>

#define JNI_FN(name) Java_com_rentevo_cartoonwars_one_JNINatives_##name

static void say(const char *line)
{
    fprintf(stderr, "[gameDSO] %s\n", line);
    fflush(stderr);
}

JNIEXPORT void JNICALL JNI_FN(nativeLoadAssetMgr)(JNIEnv *env, jclass cls, jobject assetManager)
{
    say(assetManager != NULL ? "nativeLoadAssetMgr(AssetManager)" : "nativeLoadAssetMgr(null)");
}

JNIEXPORT void JNICALL JNI_FN(nativeOnEvent)(JNIEnv *env, jclass cls, jint event)
{
    fprintf(stderr, "[gameDSO] nativeOnEvent(%d)\n", (int) event);
    fflush(stderr);
}

JNIEXPORT void JNICALL JNI_FN(nativeOnAccelerormeter)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    fprintf(stderr, "[gameDSO] nativeOnAccelerormeter(%f, %f, %f)\n", x, y, z);
    fflush(stderr);
}

JNIEXPORT void JNICALL JNI_FN(nativeOnTstorePreDeposit)(JNIEnv *env, jclass cls, jint goldCount, jint enchantCount)
{
    fprintf(stderr, "[gameDSO] nativeOnTstorePreDeposit(%d, %d)\n", (int) goldCount, (int) enchantCount);
    fflush(stderr);
}

JNIEXPORT void JNICALL JNI_FN(nativeGoogleInAppBillingResult)(JNIEnv *env, jclass cls, jint resultCode,
        jstring productId, jstring purchaseData)
{
    const char *product = productId != NULL ? (*env)->GetStringUTFChars(env, productId, NULL) : NULL;
    const char *data = purchaseData != NULL ? (*env)->GetStringUTFChars(env, purchaseData, NULL) : NULL;
    fprintf(stderr, "[gameDSO] nativeGoogleInAppBillingResult(%d, %s, %s)\n", (int) resultCode,
            product != NULL ? product : "null", data != NULL ? data : "null");
    fflush(stderr);
    if (product != NULL)
        (*env)->ReleaseStringUTFChars(env, productId, product);
    if (data != NULL)
        (*env)->ReleaseStringUTFChars(env, purchaseData, data);
}

JNIEXPORT void JNICALL JNI_FN(nativeRentevoCPIAward)(JNIEnv *env, jclass cls, jint type, jint amount)
{
    fprintf(stderr, "[gameDSO] nativeRentevoCPIAward(%d, %d)\n", (int) type, (int) amount);
    fflush(stderr);
}

JNIEXPORT void JNICALL JNI_FN(nativeOnDestory)(JNIEnv *env, jclass cls)
{
    say("nativeOnDestory()");
}

JNIEXPORT jstring JNICALL JNI_FN(NativeGetPublicKey)(JNIEnv *env, jclass cls)
{
    say("NativeGetPublicKey()");
    return (*env)->NewStringUTF(env, "");
}
