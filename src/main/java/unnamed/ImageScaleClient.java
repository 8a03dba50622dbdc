/*
 * Asks a local image-scaling service, over a LocalMessageProtocolConnection, for a scaled copy of
 * an image file and returns the file name the service reports. Each message is a Conv-BEB event
 * built with DataEncoder and read back with DataDecoder. When AppConfig.nokiaDevice is set, start
 * submits an ImageProcessingTask to the WorkerPool. The static helpers at the end give other
 * classes in the package access to the private discovery parsing, the handshake and serviceName.
 * The first scale request opens the connection and shakes hands, and later requests reuse it until
 * close. Most I/O failures are swallowed and come back as null results.
 */
package unnamed;

import com.seltera.facebook.AppConfig;
import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import com.nokia.mid.s40.io.LocalMessageProtocolConnection;
import com.nokia.mid.s40.io.LocalMessageProtocolMessage;

import java.io.IOException;

import javax.microedition.io.Connector;

public final class ImageScaleClient {

    /**
     * The single shared instance; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static final ImageScaleClient instance = new ImageScaleClient();
    /**
     * The endpoint that the first scale request opens; it is set only through setServiceName.
     */
    private String serviceName;
    /**
     * Set to false once a connection is opened for scaling, and set to true again by close.
     */
    private boolean idle = true;
    /**
     * When true, scale requests return null without touching the connection.
     */
    private boolean disabled = false;
    /**
     * Opened lazily by requestScaledImageWithAspect and reused until close sets it back to null.
     */
    private LocalMessageProtocolConnection connection;

    private ImageScaleClient() {
    }

    public static final ImageScaleClient getInstance() {
        return instance;
    }

    public final void start() {
        if (AppConfig.nokiaDevice) {
            ImageProcessingTask task = new ImageProcessingTask(this);
            WorkerPool.getInstance().submit(task);
        }
    }

    /**
     * Sends one ProtocolVersion request and reads one reply; the versions parsed from that reply
     * are not kept.
     */
    private synchronized void performHandshake(LocalMessageProtocolConnection connection) {
        byte[] request = this.buildVersionRequest();
        this.sendMessage(connection, request);
        byte[] result = this.receiveMessage(connection);
        this.parseVersionResponse(result);
    }

    /**
     * Reads one message into a 256-byte buffer and returns its data, or returns null when the
     * receive throws IOException.
     */
    public final synchronized byte[] receiveMessage(LocalMessageProtocolConnection connection) {
        LocalMessageProtocolMessage msg = connection.newMessage(new byte[256]);
        try {
            connection.receive(msg);
            return msg.getData();
        }
        catch (IOException ioe) {
            return null;
        }
    }

    /**
     * An IOException on send is ignored, so a failure shows up only later, as a missing or null
     * reply.
     */
    public final synchronized void sendMessage(LocalMessageProtocolConnection connection, byte[] data) {
        try {
            connection.send(data, 0, data.length);
        }
        catch (IOException ioe) {
            // empty catch block
        }
    }

    private synchronized LocalMessageProtocolConnection openConnection(String endpoint) {
        LocalMessageProtocolConnection connection = null;
        try {
            connection = (LocalMessageProtocolConnection)Connector.open(endpoint);
        }
        catch (IOException ioe) {
            // empty catch block
        }
        return connection;
    }

    public final LocalMessageProtocolConnection openRegistry() {
        return this.openConnection("localmsg://nokia.sa.service-registry");
    }

    /**
     * Builds a Discovery event that names the wanted service, with discovery_id 1 and empty
     * metadata. Returns null if encoding throws IOException.
     */
    public final byte[] buildDiscoveryRequest(String service) {
        byte[] message = null;
        try {
            DataEncoder encoder = new DataEncoder("Conv-BEB");
            encoder.putStart(14, "event");
            encoder.put(13, "name", "Discovery");
            encoder.put(2, "discovery_id", Long.parseLong("1"));
            encoder.put(0, "notify_support", false);
            encoder.put(10, "service", service);
            encoder.put(10, "protocol_versions", "8.[0-40],7.[0-40],6.[0-40],5.[0-40],4.[0-40],3.[0-40],2.[0-40],1.[0-40]");
            encoder.put(10, "metadata_encoding", "");
            encoder.put("metadata", new byte[0], 0);
            encoder.putEnd(14, "event");
            message = encoder.getData();
        }
        catch (IOException ioe) {
            // empty catch block
        }
        return message;
    }

    /**
     * The decoder reads values in sequence, so each read must match the reply's layout, and values
     * that are not needed are read only to move past them. Only the string from getString(12) is
     * kept, as the endpoint. The result is null if the event is not named Discovery or decoding
     * fails.
     */
    private String parseDiscoveryResponse(byte[] data) {
        String endpoint = null;
        try {
            DataDecoder decoder = new DataDecoder("Conv-BEB", data, 0, data.length);
            decoder.getStart(14);
            String messageName = decoder.getString(13);
            if (messageName.equals("Discovery")) {
                decoder.getInteger(2);
                decoder.getString(10);
                decoder.getStart(16);
                decoder.getStart(14);
                decoder.getString(10);
                endpoint = decoder.getString(12);
                decoder.getString(10);
                decoder.getByteArray();
            }
        }
        catch (IOException ioe) {
            // empty catch block
        }
        return endpoint;
    }

    private byte[] buildVersionRequest() {
        byte[] message = null;
        try {
            DataEncoder encoder = new DataEncoder("Conv-BEB");
            encoder.putStart(14, "event");
            encoder.put(13, "name", "Common");
            encoder.putStart(14, "message");
            encoder.put(13, "name", "ProtocolVersion");
            encoder.put(10, "versions", "1.[0-40]");
            encoder.putEnd(14, "message");
            encoder.putEnd(14, "event");
            message = encoder.getData();
        }
        catch (IOException ioe) {
            // empty catch block
        }
        return message;
    }

    /**
     * Expects a Common event whose next member is named message and holds a ProtocolVersion
     * message. Returns that message's versions string, or null for any other shape or a decode
     * error.
     */
    private String parseVersionResponse(byte[] data) {
        String versions = null;
        try {
            DataDecoder decoder = new DataDecoder("Conv-BEB", data, 0, data.length);
            decoder.getStart(14);
            String messageName = decoder.getString(13);
            if (messageName.equals("Common")) {
                String memberName = decoder.getName();
                if (memberName.equals("message")) {
                    decoder.getStart(14);
                    messageName = decoder.getString(13);
                    if (messageName.equals("ProtocolVersion")) {
                        versions = decoder.getString(10);
                    }
                    decoder.getEnd(14);
                }
            }
            decoder.getEnd(14);
        }
        catch (IOException ioe) {
            // empty catch block
        }
        return versions;
    }

    public final synchronized String requestScaledImage(String filename, int width, int height) {
        return this.requestScaledImageWithAspect(filename, width, height, "FullImage");
    }

    /**
     * Returns null at once when disabled. The connect and handshake steps run only on the first
     * call after construction or after close.
     */
    private synchronized String requestScaledImageWithAspect(String filename, int width, int height, String fit) {
        String scaledFile = null;
        if (this.disabled) {
            return null;
        }
        if (this.connection == null) {
            this.connection = this.openConnection(this.serviceName);
            this.performHandshake(this.connection);
            this.idle = false;
        }
        byte[] request = this.buildScaleRequest(filename, width, height, fit);
        this.sendMessage(this.connection, request);
        long waitTime = 0L;
        // poll for the scaled file, cancelling after about three seconds
        while (scaledFile == null) {
            // The check comes before the sleep, so each wait value from 0 through 3000 leads to a
            // sleep and a receive. That makes 16 tries, and the cancel is sent once waitTime
            // reaches 3200.
            if (waitTime > 3000L) {
                this.cancelRequest();
                break;
            }
            SystemUtils.sleep(200L);
            waitTime += 200L;
            // A null reply makes parseScaleResponse throw, and any exception ends the loop with a
            // null result. A reply that is not Complete returns null, and the loop keeps polling.
            byte[] result = this.receiveMessage(this.connection);
            try {
                scaledFile = this.parseScaleResponse(result);
                continue;
            }
            catch (Exception ex) {
                break;
            }
        }
        return scaledFile;
    }

    /**
     * Closes and forgets the connection, so the next scale request reconnects and shakes hands
     * again; a close error is only printed.
     */
    public final void close() {
        if (this.connection != null) {
            try {
                this.connection.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            this.connection = null;
        }
        this.idle = true;
    }

    /**
     * The limits carry height as max_vres and width as max_hres, with quality 50. The aspect value
     * comes from the caller, and requestScaledImage passes FullImage.
     */
    private byte[] buildScaleRequest(String filename, int width, int height, String fit) {
        byte[] message = null;
        try {
            DataEncoder encoder = new DataEncoder("Conv-BEB");
            encoder.putStart(14, "event");
            encoder.put(13, "name", "Scale");
            encoder.put(2, "trans_id", 1L);
            encoder.put(11, "filename", filename);
            encoder.putStart(15, "limits");
            encoder.put(5, "max_vres", height);
            encoder.put(5, "max_hres", width);
            encoder.putEnd(15, "limits");
            encoder.put(10, "aspect", fit);
            encoder.put(2, "quality", 50L);
            encoder.putEnd(14, "event");
            message = encoder.getData();
        }
        catch (IOException ioe) {
            // empty catch block
        }
        return message;
    }

    /**
     * Reads the event name, a transaction id and a status string, in that order. Only a Complete
     * status yields the scaled file name; any other status yields null. Decode errors reach the
     * polling loop as IOException.
     */
    private synchronized String parseScaleResponse(byte[] data) throws IOException {
        String filename = null;
        DataDecoder decoder = new DataDecoder("Conv-BEB", data, 0, data.length);
        decoder.getStart(14);
        String messageName = decoder.getString(13);
        decoder.getInteger(2);
        messageName = decoder.getString(10);
        if (messageName.equals("Complete")) {
            filename = decoder.getString(11);
        }
        return filename;
    }

    /**
     * Sends a Cancel for trans_id 1, the same id that every scale request carries.
     */
    private synchronized void cancelRequest() {
        byte[] request = this.buildCancelRequest();
        this.sendMessage(this.connection, request);
    }

    private synchronized byte[] buildCancelRequest() {
        byte[] message = null;
        try {
            DataEncoder encoder = new DataEncoder("Conv-BEB");
            encoder.putStart(14, "event");
            encoder.put(13, "name", "Cancel");
            encoder.put(2, "trans_id", 1L);
            encoder.putEnd(14, "event");
            message = encoder.getData();
        }
        catch (IOException ioe) {
            // empty catch block
        }
        return message;
    }

    public final boolean isDisabled() {
        return this.disabled;
    }

    public final void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Static helpers that let other classes in the package run the handshake, set serviceName and
     * parse a discovery reply. setServiceName returns the name it stored.
     */
    static void doPerformHandshake(ImageScaleClient client, LocalMessageProtocolConnection connection) {
        client.performHandshake(connection);
    }

    static String setServiceName(ImageScaleClient client, String serviceName) {
        client.serviceName = serviceName;
        return serviceName;
    }

    static String parseDiscovery(ImageScaleClient client, byte[] data) {
        return client.parseDiscoveryResponse(data);
    }
}
