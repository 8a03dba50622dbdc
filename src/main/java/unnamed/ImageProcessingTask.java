package unnamed;

import com.nokia.mid.s40.io.LocalMessageProtocolConnection;

/**
 * This class is used to create asynchronous threads
 */
public final class ImageProcessingTask implements Runnable
{
	
	/**
	 * Provides the connection and all message building, sending and parsing.
	 */
	private final ImageScaleClient m_client;
	
	/**
	 * Creates a new instance of ImageProcessingTask
	 * 
	 * @param client the object on which to invoke these methods
	 */
	public ImageProcessingTask(final ImageScaleClient client)
	{
		m_client = client;
	}
	
	/**
	 * Asynchronous task runner. This will open a local connection to the 
	 * ImageScale server, exchange protocol versions and request the
	 * "ImageProcessing" service id
	 */
	public void run()
	{
		// Fixed order: open the registry, exchange versions, send the ImageProcessing request,
		// then read and parse the reply.
		LocalMessageProtocolConnection connection;
		byte [] message;
		/* First open a connection to the local instance of the ImageScale server */
		connection = m_client.openRegistry();
		/* Exchange protocol versions */
		ImageScaleClient.doPerformHandshake(m_client, connection);
		/* Request discovery of the ImageProcessing service */
		message = m_client.buildDiscoveryRequest("ImageProcessing");
		// Must precede receiveMessage, which reads the reply on this same connection.
		m_client.sendMessage(connection, message);
		message = m_client.receiveMessage(connection);
		/* Parse the discovery response */	
		ImageScaleClient.setServiceName(m_client, ImageScaleClient.parseDiscovery(m_client, message));
	}
}
