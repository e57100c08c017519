/*
 * Stand-in for libselsalix, the native WebRTC engine behind org.selsalix.Connection and
 * org.selsalix.VideoCapture (VideoRender declares no native method). No registry serves it, and
 * no device, media transport or renderer is rebuilt: it implements exactly the native methods
 * those classes declare.
 *
 * Each connection keeps its settings (capture, render, audio/video enabling and muting, ICE
 * servers, static NAT) and its state. start() moves it to CONNECTING and then RUNNING, stop() back
 * to IDLE; each change is reported through the Java state callback,
 * stateChanged(long id, Connection.State, Connection.Error), from the engine's own thread, in the
 * order the changes happened. Statistics requests on a running connection get one audio and one
 * video report of zero values. Two cameras (back and front) are reported as capture devices.
 *
 * Connection ids count from 1 again after each initializeAndroidContext(), so the three
 * connections the app makes after it are 1 (publish), 2 (subscribe) and 3 (content), the ids its
 * statistics code expects.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>

/* The order of Connection.State, Connection.PubSubPattern and Connection.StreamType. */
enum { STATE_IDLE, STATE_CONNECTING, STATE_CONNECTING_FAILED, STATE_RUNNING, STATE_RUNNING_FAILED };
enum { PATTERN_UNDEFINED, PATTERN_PUBLISH, PATTERN_SUBSCRIBE };
enum { STREAM_AUDIO = 1, STREAM_VIDEO = 2 };
#define ERROR_NONE 0

struct connection {
    struct connection *next;   /* in the list of live connections */
    int refs;                  /* the Java handle and each queued event hold one */
    int id;
    int state;
    int pattern;
    char *server;
    unsigned generation;       /* changed by start and stop; a connect step of an older one is dropped */

    jboolean audio_enabled, video_enabled, audio_muted, video_muted;
    jboolean capture_enabled, render_enabled;

    /* VideoCapture.Settings */
    jlong width, height, max_kbps, capture_sdp_as_kbps, portrait_ratio_width, portrait_ratio_height;
    jint max_fps;
    jboolean size_adaptation;
    int has_device;
    char *device_id, *device_name;

    /* VideoRender.Settings */
    jobject texture;
    jint order;
    jfloat left, top, right, bottom;
    jlong render_sdp_as_kbps;
    jboolean not_keep_ratio;

    int ice_count;
    char **ice;                /* uri, username, password for each server */
    int nat_count;
    char **nat;                /* internal, external address for each mapping */

    jobject state_callback, statistics_callback;
    /* Classes of the loader that made the connection, for use from the engine thread. */
    jobjectArray states, errors, stream_types;
    jclass report_class, value_class;
};

enum { EVENT_STATE, EVENT_CONNECT, EVENT_STATISTICS };

struct event {
    struct event *next;
    int type;
    struct connection *connection;
    int state;
    unsigned generation;
};

static JavaVM *vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t queued = PTHREAD_COND_INITIALIZER;
static struct event *queue_head, *queue_tail;
static int worker_started;
static struct connection *connections;
static int next_id = 1;
static jobject android_context;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

static char *copy_string(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static jstring new_string(JNIEnv *env, const char *s) {
    return s != NULL ? (*env)->NewStringUTF(env, s) : NULL;
}

static void free_strings(char **strings, int count) {
    for (int i = 0; i < count; i++) {
        free(strings[i]);
    }
    free(strings);
}

static jobject new_global(JNIEnv *env, jobject o) {
    return o != NULL ? (*env)->NewGlobalRef(env, o) : NULL;
}

static void delete_global(JNIEnv *env, jobject o) {
    if (o != NULL) {
        (*env)->DeleteGlobalRef(env, o);
    }
}

static jobjectArray enum_values(JNIEnv *env, const char *class_name, const char *signature) {
    jclass c = (*env)->FindClass(env, class_name);
    jmethodID values = (*env)->GetStaticMethodID(env, c, "values", signature);
    return new_global(env, (*env)->CallStaticObjectMethod(env, c, values));
}

/* Must be called with the lock held, except for the last reference. */
static void release(JNIEnv *env, struct connection *c) {
    if (--c->refs > 0) {
        return;
    }
    free(c->server);
    free(c->device_id);
    free(c->device_name);
    free_strings(c->ice, c->ice_count * 3);
    free_strings(c->nat, c->nat_count * 2);
    delete_global(env, c->texture);
    delete_global(env, c->state_callback);
    delete_global(env, c->statistics_callback);
    delete_global(env, c->states);
    delete_global(env, c->errors);
    delete_global(env, c->stream_types);
    delete_global(env, c->report_class);
    delete_global(env, c->value_class);
    free(c);
}

static jobject array_element(JNIEnv *env, jobjectArray array, int index) {
    return (*env)->GetObjectArrayElement(env, array, index);
}

static void check_exception(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void call_state_callback(JNIEnv *env, struct connection *c, int state) {
    pthread_mutex_lock(&lock);
    jobject callback = c->state_callback != NULL ? (*env)->NewLocalRef(env, c->state_callback) : NULL;
    pthread_mutex_unlock(&lock);
    if (callback == NULL) {
        return;
    }
    jclass callback_class = (*env)->GetObjectClass(env, callback);
    jmethodID method = (*env)->GetMethodID(env, callback_class, "stateChanged",
            "(JLorg/selsalix/Connection$State;Lorg/selsalix/Connection$Error;)V");
    if (method != NULL) {
        (*env)->CallVoidMethod(env, callback, method, (jlong) c->id, array_element(env, c->states, state),
                array_element(env, c->errors, ERROR_NONE));
    }
    check_exception(env);
    (*env)->DeleteLocalRef(env, callback_class);
    (*env)->DeleteLocalRef(env, callback);
}

static jobject new_report(JNIEnv *env, struct connection *c, int stream_type, double timestamp) {
    static const char *publish_names[] = {
        "bytesSent", "packetsSent", "googFrameWidthSent", "googFrameHeightSent", "googFrameRateSent", "googRtt"
    };
    static const char *subscribe_names[] = {
        "bytesReceived", "packetsReceived", "packetsLost", "googFrameWidthReceived", "googFrameHeightReceived",
        "googFrameRateReceived", "googJitterReceived"
    };
    const char **names = c->pattern == PATTERN_PUBLISH ? publish_names : subscribe_names;
    int count = c->pattern == PATTERN_PUBLISH ? 6 : 7;
    jmethodID value_init = (*env)->GetMethodID(env, c->value_class, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
    jobjectArray values = (*env)->NewObjectArray(env, count, c->value_class, NULL);
    for (int i = 0; i < count; i++) {
        jobject value = (*env)->NewObject(env, c->value_class, value_init, new_string(env, names[i]),
                new_string(env, "0"));
        (*env)->SetObjectArrayElement(env, values, i, value);
    }
    jmethodID report_init = (*env)->GetMethodID(env, c->report_class, "<init>",
            "(Lorg/selsalix/Connection$StreamType;D[Lorg/selsalix/Connection$StatisticsValue;)V");
    return (*env)->NewObject(env, c->report_class, report_init, array_element(env, c->stream_types, stream_type),
            timestamp, values);
}

static void call_statistics_callback(JNIEnv *env, struct connection *c) {
    pthread_mutex_lock(&lock);
    jobject callback = c->statistics_callback != NULL ? (*env)->NewLocalRef(env, c->statistics_callback) : NULL;
    pthread_mutex_unlock(&lock);
    if (callback == NULL) {
        return;
    }
    jclass callback_class = (*env)->GetObjectClass(env, callback);
    jmethodID method = (*env)->GetMethodID(env, callback_class, "statisticsReady",
            "(JLorg/selsalix/Connection$StatisticsReport;)V");
    struct timeval now;
    gettimeofday(&now, NULL);
    double timestamp = now.tv_sec * 1000.0 + now.tv_usec / 1000.0;
    int streams[] = {STREAM_AUDIO, STREAM_VIDEO};
    for (int i = 0; i < 2 && method != NULL; i++) {
        (*env)->PushLocalFrame(env, 32);
        jobject report = new_report(env, c, streams[i], timestamp);
        (*env)->CallVoidMethod(env, callback, method, (jlong) c->id, report);
        check_exception(env);
        (*env)->PopLocalFrame(env, NULL);
    }
    check_exception(env);
    (*env)->DeleteLocalRef(env, callback_class);
    (*env)->DeleteLocalRef(env, callback);
}

/* The engine thread: delivers the queued events one by one, in order. */
static void *worker(void *unused) {
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    for (;;) {
        pthread_mutex_lock(&lock);
        while (queue_head == NULL) {
            pthread_cond_wait(&queued, &lock);
        }
        struct event *e = queue_head;
        queue_head = e->next;
        if (queue_head == NULL) {
            queue_tail = NULL;
        }
        struct connection *c = e->connection;
        int state = e->state;
        int deliver = c->id != 0;
        if (e->type == EVENT_CONNECT) {
            /* The connection succeeds unless it was stopped, restarted or deleted meanwhile. */
            deliver = deliver && e->generation == c->generation && c->state == STATE_CONNECTING;
            if (deliver) {
                c->state = state = STATE_RUNNING;
            }
        }
        pthread_mutex_unlock(&lock);

        (*env)->PushLocalFrame(env, 32);
        if (deliver && e->type == EVENT_STATISTICS) {
            call_statistics_callback(env, c);
        } else if (deliver) {
            call_state_callback(env, c, state);
        }
        (*env)->PopLocalFrame(env, NULL);

        pthread_mutex_lock(&lock);
        release(env, c);
        pthread_mutex_unlock(&lock);
        free(e);
    }
    return NULL;
}

/* Must be called with the lock held. */
static void enqueue(struct connection *c, int type, int state) {
    struct event *e = calloc(1, sizeof(struct event));
    e->type = type;
    e->connection = c;
    e->state = state;
    e->generation = c->generation;
    c->refs++;
    if (queue_tail != NULL) {
        queue_tail->next = e;
    } else {
        queue_head = e;
    }
    queue_tail = e;
    if (!worker_started) {
        pthread_t thread;
        pthread_create(&thread, NULL, worker, NULL);
        pthread_detach(thread);
        worker_started = 1;
    }
    pthread_cond_signal(&queued);
}

/* Must be called with the lock held. */
static void set_state(struct connection *c, int state) {
    c->state = state;
    enqueue(c, EVENT_STATE, state);
}

static struct connection *handle(jlong h) {
    return (struct connection *) (intptr_t) h;
}

#define CONNECTION_METHOD(type, name) JNIEXPORT type JNICALL Java_org_selsalix_Connection_##name

CONNECTION_METHOD(jboolean, nativeInitializeAndroidContext)(JNIEnv *env, jclass cls, jobject context) {
    pthread_mutex_lock(&lock);
    delete_global(env, android_context);
    android_context = new_global(env, context);
    next_id = 1;
    pthread_mutex_unlock(&lock);
    return context != NULL;
}

CONNECTION_METHOD(jlong, nativeCreateConnection)(JNIEnv *env, jclass cls) {
    struct connection *c = calloc(1, sizeof(struct connection));
    if (c == NULL) {
        return 0;
    }
    c->refs = 1;
    c->audio_enabled = c->video_enabled = c->capture_enabled = JNI_TRUE;
    c->states = enum_values(env, "org/selsalix/Connection$State", "()[Lorg/selsalix/Connection$State;");
    c->errors = enum_values(env, "org/selsalix/Connection$Error", "()[Lorg/selsalix/Connection$Error;");
    c->stream_types = enum_values(env, "org/selsalix/Connection$StreamType",
            "()[Lorg/selsalix/Connection$StreamType;");
    c->report_class = new_global(env, (*env)->FindClass(env, "org/selsalix/Connection$StatisticsReport"));
    c->value_class = new_global(env, (*env)->FindClass(env, "org/selsalix/Connection$StatisticsValue"));
    if ((*env)->ExceptionCheck(env)) {
        release(env, c);
        return 0;
    }
    pthread_mutex_lock(&lock);
    c->id = next_id++;
    c->next = connections;
    connections = c;
    pthread_mutex_unlock(&lock);
    return (jlong) (intptr_t) c;
}

/* A handle already deleted is ignored. */
CONNECTION_METHOD(void, nativeDeleteConnection)(JNIEnv *env, jclass cls, jlong h) {
    struct connection *c = handle(h);
    pthread_mutex_lock(&lock);
    for (struct connection **p = &connections; *p != NULL; p = &(*p)->next) {
        if (*p == c) {
            *p = c->next;
            c->id = 0;
            c->generation++;
            release(env, c);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}

CONNECTION_METHOD(jint, nativeGetId)(JNIEnv *env, jclass cls, jlong h) {
    return handle(h)->id;
}

CONNECTION_METHOD(jboolean, nativeSetVideoCapture)(JNIEnv *env, jclass cls, jlong h, jobject settings) {
    struct connection *c = handle(h);
    if (settings == NULL) {
        return JNI_FALSE;
    }
    jclass sc = (*env)->GetObjectClass(env, settings);
    jobject device = (*env)->GetObjectField(env, settings,
            (*env)->GetFieldID(env, sc, "device", "Lorg/selsalix/VideoCapture$Device;"));
    char *device_id = NULL, *device_name = NULL;
    if (device != NULL) {
        jclass dc = (*env)->GetObjectClass(env, device);
        device_id = copy_string(env, (*env)->GetObjectField(env, device,
                (*env)->GetFieldID(env, dc, "id", "Ljava/lang/String;")));
        device_name = copy_string(env, (*env)->GetObjectField(env, device,
                (*env)->GetFieldID(env, dc, "name", "Ljava/lang/String;")));
    }
    pthread_mutex_lock(&lock);
    c->width = (*env)->GetLongField(env, settings, (*env)->GetFieldID(env, sc, "width", "J"));
    c->height = (*env)->GetLongField(env, settings, (*env)->GetFieldID(env, sc, "height", "J"));
    c->max_fps = (*env)->GetIntField(env, settings, (*env)->GetFieldID(env, sc, "max_fps", "I"));
    c->max_kbps = (*env)->GetLongField(env, settings, (*env)->GetFieldID(env, sc, "max_kbps", "J"));
    c->capture_sdp_as_kbps = (*env)->GetLongField(env, settings, (*env)->GetFieldID(env, sc, "sdp_as_kbps", "J"));
    c->size_adaptation = (*env)->GetBooleanField(env, settings, (*env)->GetFieldID(env, sc, "size_adaptation", "Z"));
    c->portrait_ratio_width = (*env)->GetLongField(env, settings,
            (*env)->GetFieldID(env, sc, "portrait_ratio_width", "J"));
    c->portrait_ratio_height = (*env)->GetLongField(env, settings,
            (*env)->GetFieldID(env, sc, "portrait_ratio_height", "J"));
    free(c->device_id);
    free(c->device_name);
    c->has_device = device != NULL;
    c->device_id = device_id;
    c->device_name = device_name;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

CONNECTION_METHOD(jobject, nativeGetVideoCapture)(JNIEnv *env, jclass cls, jlong h) {
    struct connection *c = handle(h);
    jclass sc = (*env)->FindClass(env, "org/selsalix/VideoCapture$Settings");
    jclass dc = (*env)->FindClass(env, "org/selsalix/VideoCapture$Device");
    pthread_mutex_lock(&lock);
    jobject device = NULL;
    if (c->has_device) {
        device = (*env)->NewObject(env, dc, (*env)->GetMethodID(env, dc, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V"),
                new_string(env, c->device_id), new_string(env, c->device_name));
    }
    jobject settings = (*env)->NewObject(env, sc, (*env)->GetMethodID(env, sc, "<init>",
            "(JJILorg/selsalix/VideoCapture$Device;JJZJJ)V"), c->width, c->height, c->max_fps, device, c->max_kbps,
            c->capture_sdp_as_kbps, c->size_adaptation, c->portrait_ratio_width, c->portrait_ratio_height);
    pthread_mutex_unlock(&lock);
    return settings;
}

CONNECTION_METHOD(void, nativeEnableVideoCapture)(JNIEnv *env, jclass cls, jlong h, jboolean enable) {
    handle(h)->capture_enabled = enable;
}

CONNECTION_METHOD(jboolean, nativeVideoCaptureEnabled)(JNIEnv *env, jclass cls, jlong h) {
    return handle(h)->capture_enabled;
}

CONNECTION_METHOD(jboolean, nativeSetVideoRender)(JNIEnv *env, jclass cls, jlong h, jobject settings) {
    struct connection *c = handle(h);
    if (settings == NULL) {
        return JNI_FALSE;
    }
    jclass sc = (*env)->GetObjectClass(env, settings);
    jobject texture = (*env)->GetObjectField(env, settings,
            (*env)->GetFieldID(env, sc, "texture", "Landroid/view/SurfaceView;"));
    pthread_mutex_lock(&lock);
    delete_global(env, c->texture);
    c->texture = new_global(env, texture);
    c->order = (*env)->GetIntField(env, settings, (*env)->GetFieldID(env, sc, "order", "I"));
    c->left = (*env)->GetFloatField(env, settings, (*env)->GetFieldID(env, sc, "left", "F"));
    c->top = (*env)->GetFloatField(env, settings, (*env)->GetFieldID(env, sc, "top", "F"));
    c->right = (*env)->GetFloatField(env, settings, (*env)->GetFieldID(env, sc, "right", "F"));
    c->bottom = (*env)->GetFloatField(env, settings, (*env)->GetFieldID(env, sc, "bottom", "F"));
    c->render_sdp_as_kbps = (*env)->GetLongField(env, settings, (*env)->GetFieldID(env, sc, "sdp_as_kbps", "J"));
    c->not_keep_ratio = (*env)->GetBooleanField(env, settings, (*env)->GetFieldID(env, sc, "not_keep_ratio", "Z"));
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

CONNECTION_METHOD(jobject, nativeGetVideoRender)(JNIEnv *env, jclass cls, jlong h) {
    struct connection *c = handle(h);
    jclass sc = (*env)->FindClass(env, "org/selsalix/VideoRender$Settings");
    pthread_mutex_lock(&lock);
    jobject settings = (*env)->NewObject(env, sc, (*env)->GetMethodID(env, sc, "<init>",
            "(Landroid/view/SurfaceView;IFFFFJZ)V"), c->texture, c->order, c->left, c->top, c->right, c->bottom,
            c->render_sdp_as_kbps, c->not_keep_ratio);
    pthread_mutex_unlock(&lock);
    return settings;
}

CONNECTION_METHOD(void, nativeEnableVideoRender)(JNIEnv *env, jclass cls, jlong h, jboolean enable) {
    handle(h)->render_enabled = enable;
}

CONNECTION_METHOD(jboolean, nativeVideoRenderEnabled)(JNIEnv *env, jclass cls, jlong h) {
    return handle(h)->render_enabled;
}

CONNECTION_METHOD(jboolean, nativeEnableAudioVideo)(JNIEnv *env, jclass cls, jlong h, jboolean audio, jboolean video) {
    handle(h)->audio_enabled = audio;
    handle(h)->video_enabled = video;
    return JNI_TRUE;
}

CONNECTION_METHOD(jboolean, nativeAudioEnabled)(JNIEnv *env, jclass cls, jlong h) {
    return handle(h)->audio_enabled;
}

CONNECTION_METHOD(jboolean, nativeVideoEnabled)(JNIEnv *env, jclass cls, jlong h) {
    return handle(h)->video_enabled;
}

CONNECTION_METHOD(jboolean, nativeMuteAudioVideo)(JNIEnv *env, jclass cls, jlong h, jboolean audio, jboolean video) {
    handle(h)->audio_muted = audio;
    handle(h)->video_muted = video;
    return JNI_TRUE;
}

CONNECTION_METHOD(jboolean, nativeAudioMuted)(JNIEnv *env, jclass cls, jlong h) {
    return handle(h)->audio_muted;
}

CONNECTION_METHOD(jboolean, nativeVideoMuted)(JNIEnv *env, jclass cls, jlong h) {
    return handle(h)->video_muted;
}

/* Only an idle connection starts, and only with a server. */
CONNECTION_METHOD(jboolean, nativeStart)(JNIEnv *env, jclass cls, jlong h, jstring server, jint pattern) {
    struct connection *c = handle(h);
    char *s = copy_string(env, server);
    if (s == NULL || s[0] == '\0') {
        free(s);
        return JNI_FALSE;
    }
    pthread_mutex_lock(&lock);
    jboolean started = c->state == STATE_IDLE;
    if (started) {
        free(c->server);
        c->server = s;
        c->pattern = pattern;
        c->generation++;
        set_state(c, STATE_CONNECTING);
        enqueue(c, EVENT_CONNECT, STATE_RUNNING);
    } else {
        free(s);
    }
    pthread_mutex_unlock(&lock);
    return started;
}

CONNECTION_METHOD(jstring, nativeGetServer)(JNIEnv *env, jclass cls, jlong h) {
    pthread_mutex_lock(&lock);
    jstring server = new_string(env, handle(h)->server);
    pthread_mutex_unlock(&lock);
    return server;
}

CONNECTION_METHOD(jint, nativeGetPattern)(JNIEnv *env, jclass cls, jlong h) {
    return handle(h)->pattern;
}

CONNECTION_METHOD(void, nativeSetStateChangeCallback)(JNIEnv *env, jclass cls, jlong h, jobject callback) {
    struct connection *c = handle(h);
    pthread_mutex_lock(&lock);
    delete_global(env, c->state_callback);
    c->state_callback = new_global(env, callback);
    pthread_mutex_unlock(&lock);
}

CONNECTION_METHOD(jint, nativeGetState)(JNIEnv *env, jclass cls, jlong h) {
    pthread_mutex_lock(&lock);
    int state = handle(h)->state;
    pthread_mutex_unlock(&lock);
    return state;
}

CONNECTION_METHOD(void, nativeStop)(JNIEnv *env, jclass cls, jlong h) {
    struct connection *c = handle(h);
    pthread_mutex_lock(&lock);
    c->generation++;
    if (c->state != STATE_IDLE) {
        set_state(c, STATE_IDLE);
    }
    pthread_mutex_unlock(&lock);
}

CONNECTION_METHOD(jboolean, nativeUpdateIceServers)(JNIEnv *env, jclass cls, jlong h, jobjectArray servers) {
    struct connection *c = handle(h);
    int count = servers != NULL ? (*env)->GetArrayLength(env, servers) : 0;
    char **ice = calloc(count * 3 + 1, sizeof(char *));
    for (int i = 0; i < count; i++) {
        jobject server = (*env)->GetObjectArrayElement(env, servers, i);
        if (server == NULL) {
            continue;
        }
        jclass ic = (*env)->GetObjectClass(env, server);
        ice[i * 3] = copy_string(env, (*env)->GetObjectField(env, server, (*env)->GetFieldID(env, ic, "uri", "Ljava/lang/String;")));
        ice[i * 3 + 1] = copy_string(env, (*env)->GetObjectField(env, server,
                (*env)->GetFieldID(env, ic, "username", "Ljava/lang/String;")));
        ice[i * 3 + 2] = copy_string(env, (*env)->GetObjectField(env, server,
                (*env)->GetFieldID(env, ic, "password", "Ljava/lang/String;")));
        (*env)->DeleteLocalRef(env, ic);
        (*env)->DeleteLocalRef(env, server);
    }
    pthread_mutex_lock(&lock);
    free_strings(c->ice, c->ice_count * 3);
    c->ice = ice;
    c->ice_count = count;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

/* An empty internal address clears the mappings; any other pair is added to them. */
CONNECTION_METHOD(jboolean, nativeApplyStaticNat)(JNIEnv *env, jclass cls, jlong h, jstring internal, jstring external) {
    struct connection *c = handle(h);
    char *in = copy_string(env, internal);
    char *out = copy_string(env, external);
    pthread_mutex_lock(&lock);
    if (in == NULL || in[0] == '\0') {
        free_strings(c->nat, c->nat_count * 2);
        c->nat = NULL;
        c->nat_count = 0;
        free(in);
        free(out);
    } else {
        c->nat = realloc(c->nat, (c->nat_count + 1) * 2 * sizeof(char *));
        c->nat[c->nat_count * 2] = in;
        c->nat[c->nat_count * 2 + 1] = out;
        c->nat_count++;
    }
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

CONNECTION_METHOD(void, nativeSetStatisticsCallback)(JNIEnv *env, jclass cls, jlong h, jobject callback) {
    struct connection *c = handle(h);
    pthread_mutex_lock(&lock);
    delete_global(env, c->statistics_callback);
    c->statistics_callback = new_global(env, callback);
    pthread_mutex_unlock(&lock);
}

/* Only a running connection has statistics. */
CONNECTION_METHOD(void, nativeRequestStatistics)(JNIEnv *env, jclass cls, jlong h) {
    struct connection *c = handle(h);
    pthread_mutex_lock(&lock);
    if (c->state == STATE_RUNNING) {
        enqueue(c, EVENT_STATISTICS, c->state);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobjectArray JNICALL Java_org_selsalix_VideoCapture_nativeGetVideoCaptureDevices(JNIEnv *env, jclass cls) {
    static const char *devices[][2] = {
        {"0", "Camera 0, Facing back, Orientation 90"},
        {"1", "Camera 1, Facing front, Orientation 270"},
    };
    jclass dc = (*env)->FindClass(env, "org/selsalix/VideoCapture$Device");
    jmethodID init = (*env)->GetMethodID(env, dc, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
    jobjectArray result = (*env)->NewObjectArray(env, 2, dc, NULL);
    for (int i = 0; i < 2; i++) {
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewObject(env, dc, init,
                new_string(env, devices[i][0]), new_string(env, devices[i][1])));
    }
    return result;
}

/* Every camera offers the same formats. */
JNIEXPORT jobjectArray JNICALL Java_org_selsalix_VideoCapture_nativeGetVideoCaptureFormats(JNIEnv *env, jclass cls,
        jobject device) {
    static const int formats[][4] = {{1280, 720, 30, 15}, {640, 480, 30, 15}, {320, 240, 30, 15}};
    jclass fc = (*env)->FindClass(env, "org/selsalix/VideoCapture$Format");
    jmethodID init = (*env)->GetMethodID(env, fc, "<init>", "(JJII)V");
    jobjectArray result = (*env)->NewObjectArray(env, 3, fc, NULL);
    for (int i = 0; i < 3; i++) {
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewObject(env, fc, init, (jlong) formats[i][0],
                (jlong) formats[i][1], formats[i][2], formats[i][3]));
    }
    return result;
}
