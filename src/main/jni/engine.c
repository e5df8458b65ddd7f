/*
 * Skeeper Heart Rate's heart-sound engine: the native half of util/AudioUtils.
 *
 * Sound arrives in blocks of 128 samples at 8000 Hz. noiseCanceller() cleans one block into dest
 * (with the gain of setAmpValue) and updates the analysis that the getters then report for that
 * block: its loudness, 26 frequency bands, and the heart beats counted since reset().
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define RATE 8000.0
#define BLOCK 128
#define BANDS 26
#define MAX_LEVEL 250
#define INTERVALS 8
#define PI 3.14159265358979323846

typedef struct {
    float amp;
    /* filters: DC/rumble high-pass, then two low-pass poles over the heart band */
    double hpIn, hpOut, lp1, lp2;
    /* emphasis gate */
    double gate;
    /* analysis of the last block */
    float rmsPower;
    short sonar[BANDS];
    /* beat detection, in blocks */
    long block;
    double noise, peak;
    int above;
    long lastBeat;
    int beats;
    long intervals[INTERVALS];
    int intervalCount;
} Engine;

static Engine e;
static double window[BLOCK];
static double cosTable[BANDS + 1][BLOCK], sinTable[BANDS + 1][BLOCK];
static int tablesReady = 0;

static void makeTables(void) {
    int i, k;
    for (i = 0; i < BLOCK; i++) {
        window[i] = 0.5 - 0.5 * cos(2 * PI * i / (BLOCK - 1));
        for (k = 1; k <= BANDS; k++) {
            cosTable[k][i] = cos(2 * PI * k * i / BLOCK);
            sinTable[k][i] = sin(2 * PI * k * i / BLOCK);
        }
    }
    tablesReady = 1;
}

static void resetEngine(void) {
    float amp = e.amp > 0 ? e.amp : 1.0f;
    memset(&e, 0, sizeof(e));
    e.amp = amp;
    e.lastBeat = -1000000;
    e.gate = 1.0;
    if (!tablesReady) makeTables();
}

/* Heart sounds lie well below 300 Hz: a high-pass near 20 Hz and two low-pass poles near 250 Hz. */
static double filterSample(double x) {
    const double hpA = exp(-2 * PI * 20.0 / RATE);
    const double lpA = exp(-2 * PI * 250.0 / RATE);
    double hp = hpA * (e.hpOut + x - e.hpIn);
    e.hpIn = x;
    e.hpOut = hp;
    e.lp1 = lpA * e.lp1 + (1 - lpA) * hp;
    e.lp2 = lpA * e.lp2 + (1 - lpA) * e.lp1;
    return e.lp2;
}

/* 26 bands of 62.5 Hz, lowest first, from a Hann-windowed DFT of the block, scaled to 0..250. */
static void analyseBands(const double *x) {
    int i, k;
    for (k = 1; k <= BANDS; k++) {
        double re = 0, im = 0, mag, db, level;
        for (i = 0; i < BLOCK; i++) {
            re += x[i] * window[i] * cosTable[k][i];
            im -= x[i] * window[i] * sinTable[k][i];
        }
        mag = sqrt(re * re + im * im);
        db = 20 * log10(mag + 1.0);
        level = (db - 40.0) * MAX_LEVEL / 80.0;
        if (level < 0) level = 0;
        if (level > MAX_LEVEL) level = MAX_LEVEL;
        e.sonar[k - 1] = (short) level;
    }
}

/* The mean of the last (up to eight) intervals between beats, in blocks; 0 before the first. */
static double meanInterval(void) {
    long sum = 0;
    int i, n = e.intervalCount < INTERVALS ? e.intervalCount : INTERVALS;
    for (i = 0; i < n; i++) sum += e.intervals[i];
    return n > 0 ? (double) sum / n : 0;
}

/*
 * A beat is the rising edge of the block energy over a threshold that sits between the tracked
 * noise floor and the recent peak. After a beat the detector waits for 60 % of the mean interval
 * (0.3 s to 1 s, 0.45 s at first), so the second heart sound of the same beat is not counted.
 */
static void detectBeat(double energy) {
    double threshold, refractory;
    long since;
    if (e.block == 0) e.noise = energy;
    if (energy < e.noise) e.noise = 0.9 * e.noise + 0.1 * energy;
    else e.noise = 0.998 * e.noise + 0.002 * energy;
    e.peak *= 0.995;
    if (energy > e.peak) e.peak = energy;
    threshold = e.noise + 0.35 * (e.peak - e.noise);

    refractory = 0.45 * RATE / BLOCK;
    if (e.intervalCount > 0) {
        refractory = 0.6 * meanInterval();
        if (refractory < 0.3 * RATE / BLOCK) refractory = 0.3 * RATE / BLOCK;
        if (refractory > 1.0 * RATE / BLOCK) refractory = 1.0 * RATE / BLOCK;
    }

    since = e.block - e.lastBeat;
    if (energy > threshold && energy > 16.0 && energy > 4 * e.noise && !e.above && since > refractory) {
        if (e.beats > 0 && since < 2.0 * RATE / BLOCK) {
            e.intervals[e.intervalCount % INTERVALS] = since;
            e.intervalCount++;
        }
        e.beats++;
        e.lastBeat = e.block;
    }
    e.above = energy > threshold;
    e.block++;
}

static void process(JNIEnv *env, jshortArray source, jshortArray dest, int silent) {
    jshort in[BLOCK], out[BLOCK];
    double filtered[BLOCK], energy = 0, sum = 0, target;
    int i, n = (*env)->GetArrayLength(env, source);
    if (n > BLOCK) n = BLOCK;
    if (!tablesReady) resetEngine();
    (*env)->GetShortArrayRegion(env, source, 0, n, in);
    for (i = n; i < BLOCK; i++) in[i] = 0;

    for (i = 0; i < BLOCK; i++) {
        filtered[i] = filterSample(in[i]);
        energy += filtered[i] * filtered[i];
    }
    energy /= BLOCK;
    detectBeat(energy);

    /* Emphasis holds the background down between beats: the gain follows whether the block stands
       out of the noise floor. */
    target = 1.0;
    if (silent) target = energy > 4 * e.noise && energy > 16.0 ? 1.0 : 0.1;
    for (i = 0; i < BLOCK; i++) {
        double v;
        if (silent) e.gate += (target - e.gate) * 0.05;
        v = filtered[i] * e.amp * (silent ? e.gate : 1.0);
        filtered[i] = v;
        sum += v * v;
        if (v > 32767) v = 32767;
        if (v < -32768) v = -32768;
        out[i] = (jshort) v;
    }
    e.rmsPower = (float) log10(sqrt(sum / BLOCK) + 0.5);
    if (e.rmsPower > 3.1f) e.rmsPower = 3.1f;
    analyseBands(filtered);
    (*env)->SetShortArrayRegion(env, dest, 0, BLOCK, out);
}

JNIEXPORT void JNICALL Java_com_pelnonex_android_skeeperheartrate_util_AudioUtils_00024NoiseCancellerNormal_noiseCanceller
        (JNIEnv *env, jobject self, jshortArray source, jshortArray dest) {
    process(env, source, dest, 0);
}

JNIEXPORT void JNICALL Java_com_pelnonex_android_skeeperheartrate_util_AudioUtils_00024NoiseCancellerSilent_noiseCanceller
        (JNIEnv *env, jobject self, jshortArray source, jshortArray dest) {
    process(env, source, dest, 1);
}

JNIEXPORT void JNICALL Java_com_pelnonex_android_skeeperheartrate_util_AudioUtils_initialize(JNIEnv *env, jclass cls) {
    resetEngine();
}

JNIEXPORT void JNICALL Java_com_pelnonex_android_skeeperheartrate_util_AudioUtils_deInitialize(JNIEnv *env, jclass cls) {
    resetEngine();
}

JNIEXPORT void JNICALL Java_com_pelnonex_android_skeeperheartrate_util_AudioUtils_setAmpValue(JNIEnv *env, jclass cls, jfloat amp) {
    e.amp = amp;
}

JNIEXPORT void JNICALL Java_com_pelnonex_android_skeeperheartrate_util_AudioUtils_reset(JNIEnv *env, jclass cls) {
    resetEngine();
}

JNIEXPORT jfloat JNICALL Java_com_pelnonex_android_skeeperheartrate_util_AudioUtils_getSonarGraph
        (JNIEnv *env, jclass cls, jshortArray color) {
    int i;
    short top = 0;
    for (i = 0; i < BANDS; i++) if (e.sonar[i] > top) top = e.sonar[i];
    (*env)->SetShortArrayRegion(env, color, 0, BANDS, e.sonar);
    return (jfloat) top;
}

JNIEXPORT jfloat JNICALL Java_com_pelnonex_android_skeeperheartrate_util_AudioUtils_getRMSPower(JNIEnv *env, jclass cls) {
    return e.rmsPower;
}

JNIEXPORT jint JNICALL Java_com_pelnonex_android_skeeperheartrate_util_AudioUtils_getBeatCount(JNIEnv *env, jclass cls) {
    return e.beats;
}

JNIEXPORT jint JNICALL Java_com_pelnonex_android_skeeperheartrate_util_AudioUtils_getBeatMin(JNIEnv *env, jclass cls) {
    if (e.intervalCount < 2) return 0;
    return (jint) (60.0 * RATE / BLOCK / meanInterval() + 0.5);
}
