/*
 * Stand-in for the app's native packet engine (the native methods of
 * com.talsafen.sfly.vpn.TunPacketHandler), which can't be had: handleTun reads the tunnel's packets
 * and counts them until stopServer is called; it routes nothing. stopServer ends the handleTun calls
 * running at that moment, not a later one.
 */
#include <jni.h>
#include <poll.h>
#include <unistd.h>

static volatile int generation;
static volatile long packets;

JNIEXPORT void JNICALL Java_com_talsafen_sfly_vpn_TunPacketHandler_createGlobalRef(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_talsafen_sfly_vpn_TunPacketHandler_stopServer(JNIEnv *env, jobject self) {
    generation++;
}

JNIEXPORT void JNICALL Java_com_talsafen_sfly_vpn_TunPacketHandler_handleTun(JNIEnv *env, jobject self, jint fd) {
    char buffer[65536];
    struct pollfd p = { fd, POLLIN, 0 };
    int mine = generation;
    while (generation == mine) {
        int ready = poll(&p, 1, 100);
        if (ready < 0) {
            break;
        }
        if (ready > 0) {
            if (read(fd, buffer, sizeof buffer) <= 0) {
                break;
            }
            packets++;
        }
    }
}
