/*
 * Writes text messages as bytes to a serial connection's output stream, but only while the writer
 * is marked open; write errors are printed instead of thrown.
 */
package com.seltera.facebook;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.CommConnection;

public final class CommWriter {
    /**
     * Volatile, so write sees a change to the flag made from another thread.
     */
    private volatile boolean open = false;

    private OutputStream output = null;

    private InputStream input = null;

    private CommConnection connection = null;

    /**
     * Write a message to output.
     */
    public final void write(String message) {
        if (message != null && open) {
            try {
                // getBytes uses the platform default encoding.
                output.write(message.getBytes());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
