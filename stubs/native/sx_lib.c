/*
 * Stand-in for the SDK's native libsx_lib.so: HandV3DownloadUtils.patch(old, apk, patch) applies a
 * bsdiff patch by running Debian's bspatch (package bsdiff): bspatch <oldfile> <newfile> <patchfile>.
 * It is started with fork/execvp (no shell); the result is bspatch's exit status (0 = ok), or -1
 * when it could not be run.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <unistd.h>
#include <sys/types.h>
#include <sys/wait.h>

static char *copy_utf(JNIEnv *env, jstring s)
{
    const char *chars;
    char *copy;

    if (s == NULL) {
        return NULL;
    }
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars == NULL) {
        return NULL;
    }
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static int run_bspatch(const char *old_file, const char *new_file, const char *patch_file)
{
    pid_t pid;
    int status;
    char *argv[5];

    argv[0] = (char *) "bspatch";
    argv[1] = (char *) old_file;
    argv[2] = (char *) new_file;
    argv[3] = (char *) patch_file;
    argv[4] = NULL;

    pid = fork();
    if (pid < 0) {
        return -1;
    }
    if (pid == 0) {
        execvp("bspatch", argv);
        _exit(127);
    }
    while (waitpid(pid, &status, 0) < 0) {
        if (errno != EINTR) {
            return -1;
        }
    }
    if (!WIFEXITED(status) || WEXITSTATUS(status) == 127) {
        return -1;
    }
    return WEXITSTATUS(status);
}

JNIEXPORT jint JNICALL
Java_com_meltavio_sdk_v3_download_HandV3DownloadUtils_patch(JNIEnv *env, jclass clazz,
                                                             jstring oldApk, jstring newApk, jstring patch)
{
    char *old_file = copy_utf(env, oldApk);
    char *new_file = copy_utf(env, newApk);
    char *patch_file = copy_utf(env, patch);
    int result = -1;

    (void) clazz;
    if (old_file != NULL && new_file != NULL && patch_file != NULL) {
        result = run_bspatch(old_file, new_file, patch_file);
    }
    free(old_file);
    free(new_file);
    free(patch_file);
    return result;
}
