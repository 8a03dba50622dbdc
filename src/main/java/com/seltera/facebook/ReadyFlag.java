/*
 * Volatile flag set by markReady and read by isReady, so a value written on one thread is visible
 * on another.
 */
package com.seltera.facebook;

final class ReadyFlag {
    private volatile boolean ready;

    private ReadyFlag(byte b0) {
        ready = false;
    }

    public final void markReady(boolean flag) {
        ready = true;
    }

    public final boolean isReady() {
        return ready;
    }

    ReadyFlag() {
        this((byte) 0);
    }

}
