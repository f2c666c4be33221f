/*
 * STAND-IN for the native game, the library "oldschool", which is not here. It implements every
 * native method of MyLib and HydraGame; each call writes one line with its arguments, such as
 * "oldschool: touchDown 12.0 30.0", so a run shows what reached the game. The lines are appended
 * to the file that OLDSCHOOL_LOG names, or printed when it is unset or empty. Its only answers:
 * isJniInititalized is true once init has run, isValidItem is true for a non-empty item name.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jboolean initialized = JNI_FALSE;

static void emit(const char *format, ...)
{
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);

    const char *path = getenv("OLDSCHOOL_LOG");
    FILE *out = (path && *path) ? fopen(path, "a") : stdout;
    if (!out)
        out = stdout;
    fprintf(out, "oldschool: %s\n", line);
    fflush(out);
    if (out != stdout)
        fclose(out);
}

/* A float as Java prints it in the common cases: 12.0, 533.333, -1.0 */
static const char *num(char *buf, float value)
{
    snprintf(buf, 32, "%.6g", value);
    if (!strpbrk(buf, ".en"))
        strcat(buf, ".0");
    return buf;
}

static const char *flag(jboolean value)
{
    return value ? "true" : "false";
}

/* The string's UTF-8 copy in buf, or "null" */
static const char *text(JNIEnv *env, jstring value, char *buf, size_t size)
{
    if (!value)
        return "null";
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return buf;
}

/* The array's values, comma-separated */
static const char *list(JNIEnv *env, jfloatArray values, char *buf, size_t size)
{
    buf[0] = 0;
    if (!values)
        return "null";
    jsize n = (*env)->GetArrayLength(env, values);
    jfloat *items = (*env)->GetFloatArrayElements(env, values, NULL);
    for (jsize i = 0; i < n; i++) {
        char item[32];
        size_t used = strlen(buf);
        snprintf(buf + used, size - used, "%s%s", i ? "," : "", num(item, items[i]));
    }
    (*env)->ReleaseFloatArrayElements(env, values, items, JNI_ABORT);
    return buf;
}

/* com.dradavex.oldschool.full.MyLib */

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_purchaseResponse(JNIEnv *env, jclass cls, jboolean processing, jstring productId, jint id)
{
    char s[256];
    emit("purchaseResponse %s %s %d", flag(processing), text(env, productId, s, sizeof s), (int)id);
}

JNIEXPORT jboolean JNICALL Java_com_dradavex_oldschool_full_MyLib_isValidItem(JNIEnv *env, jclass cls, jstring item)
{
    char s[256];
    const char *name = text(env, item, s, sizeof s);
    jboolean valid = item && *name;
    emit("isValidItem %s", name);
    return valid;
}

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_setAndroidAdLoaded(JNIEnv *env, jclass cls, jboolean loaded)
{
    emit("setAndroidAdLoaded %s", flag(loaded));
}

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_followTwitterAcct(JNIEnv *env, jclass cls, jboolean followed)
{
    emit("followTwitterAcct %s", flag(followed));
}

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_accel(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z)
{
    char a[32], b[32], c[32];
    emit("accel %s %s %s", num(a, x), num(b, y), num(c, z));
}

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_init(JNIEnv *env, jobject self, jstring apkPath, jint width, jint height, jfloat gameWidth, jfloat gameHeight)
{
    char s[512], a[32], b[32];
    initialized = JNI_TRUE;
    emit("init %s %d %d %s %s", text(env, apkPath, s, sizeof s), (int)width, (int)height, num(a, gameWidth), num(b, gameHeight));
}

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_initGL(JNIEnv *env, jobject self)
{
    emit("initGL");
}

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_pause(JNIEnv *env, jobject self, jboolean pause, jboolean menuOnly)
{
    emit("pause %s %s", flag(pause), flag(menuOnly));
}

JNIEXPORT jboolean JNICALL Java_com_dradavex_oldschool_full_MyLib_isJniInititalized(JNIEnv *env, jobject self)
{
    emit("isJniInititalized");
    return initialized;
}

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_tick(JNIEnv *env, jobject self)
{
    emit("tick");
}

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_touchDown(JNIEnv *env, jobject self, jfloat x, jfloat y)
{
    char a[32], b[32];
    emit("touchDown %s %s", num(a, x), num(b, y));
}

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_touchMove(JNIEnv *env, jobject self, jfloat x, jfloat y)
{
    char a[32], b[32];
    emit("touchMove %s %s", num(a, x), num(b, y));
}

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_touchUp(JNIEnv *env, jobject self, jfloat x, jfloat y)
{
    char a[32], b[32];
    emit("touchUp %s %s", num(a, x), num(b, y));
}

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_touchState(JNIEnv *env, jobject self, jfloatArray x, jfloatArray y)
{
    char a[400], b[400];
    emit("touchState %s %s", list(env, x, a, sizeof a), list(env, y, b, sizeof b));
}

JNIEXPORT void JNICALL Java_com_dradavex_oldschool_full_MyLib_kill(JNIEnv *env, jobject self)
{
    emit("kill");
}

/* com.dradavex.hydra.HydraGame */

JNIEXPORT void JNICALL Java_com_dradavex_hydra_HydraGame_init(JNIEnv *env, jobject self)
{
    initialized = JNI_TRUE;
    emit("init");
}

JNIEXPORT void JNICALL Java_com_dradavex_hydra_HydraGame_sendMsgPopupTextResult(JNIEnv *env, jobject self, jboolean value)
{
    emit("sendMsgPopupTextResult %s", flag(value));
}

JNIEXPORT void JNICALL Java_com_dradavex_hydra_HydraGame_sendMsgKeyboardEntryResult(JNIEnv *env, jobject self, jstring entry, jboolean cancelled)
{
    char s[512];
    emit("sendMsgKeyboardEntryResult \"%s\" %s", text(env, entry, s, sizeof s), flag(cancelled));
}

JNIEXPORT void JNICALL Java_com_dradavex_hydra_HydraGame_sendMsgMusicFinished(JNIEnv *env, jobject self)
{
    emit("sendMsgMusicFinished");
}

JNIEXPORT void JNICALL Java_com_dradavex_hydra_HydraGame_sendMsgSoundFinished(JNIEnv *env, jobject self, jint streamId)
{
    emit("sendMsgSoundFinished %d", (int)streamId);
}
