package unnamed;

import com.seltera.facebook.AppConfig;
import com.seltera.facebook.Facebook;
import com.seltera.facebook.FacebookManager;
import com.seltera.facebook.ResourceListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;

/**
 * Shows a list of images and provides the upload function
 */
public final class GalleryUploadScreen extends ListView implements
		CommandHandler, ResourceListener, Runnable {
	/**
	 * Set while the confirmation popup is shown; the next Upload command then starts the uploads
	 * instead of asking again.
	 */
	private boolean _showingConfirm = false;
	private String _uploadCommand = "COMMAND:Cancel";
	private boolean _uploadingImage = false;
	private final Object _startLock = new Object();
	/**
	 * Read through isTransferActive. Set true each time a file upload starts and false once the
	 * whole run has finished.
	 */
	private boolean _transferActive = true;
	private final Object _uploadQueueLock = new Object();
	private UploadProgressThread _uploadMonitor;
	private javax.microedition.io.file.FileConnection _imageConnection = null;
	private InputStream _imageStream = null;
	/**
	 * 1-based position of the image being sent, read by the progress display through
	 * getCurrentIndex.
	 */
	private int _currentImage;
	private int _totalImages;
	private boolean _imageError = false;

	public GalleryUploadScreen(final String titleImage, final String title) {
		super(false, titleImage, Localizer.getInstance().getString(
				"TITLE.Choose from gallery"));

		ImageScaleClient.getInstance().setDisabled(false);
	}

	/**
	 * Displays a scrollbar for the image list
	 */
	public final Widget getCanvas() {
		final ScrollBar sc = new ScrollBar(Facebook.getCanvas()
				.getViewManager());
		// The image search runs on its own thread (see run), so the scroll bar is returned before
		// the list is filled.
		new Thread(this).start();

		Facebook.getCanvas().cancelLoader();
		return sc;
	}

	public final String getCommandLabel() {
		return _uploadCommand;
	}

	public final boolean onCommand(final String label) {
		if (label.equals("COMMAND:Upload")) {

			// Check how many items where selected

			if (getSelectedItems().size() == 0) {
				// Nothing selected: a popup is shown and the command is still reported as handled.
				Facebook.getCanvas().showPopup(
						Localizer.getInstance().getString(
								"error_no_photos_selected"), 3000,
						999999999);
				return true;
			}

			// The first Upload press only freezes the screen and asks for confirmation. A second
			// press while the popup is shown starts the uploads.
			if (!_showingConfirm) {

				// Ask confirmation

				_showingConfirm = true;
				setDirty(true);
				setFrozen(true);

				Facebook.getCanvas().showPopup(
						Localizer.getInstance().getString(
								"upload_photos_from_gallery_confirmation"),
						999999999, 999999999);
			} else {

				// Start uploading all the images selected

				_showingConfirm = false;

				// Only one upload run can start. While _uploadingImage is set, a confirmed Upload
				// does nothing.
				if (tryStartUpload()) {

					// Hide the upload visual

					_uploadCommand = "";
					((ListRow) getSelected()).setCommands(new String[] { _uploadCommand });

					// Start uploads, one by one

					final Vector images = getSelectedItems();

					_totalImages = images.size();

					// Images are sent one at a time. uploadFile is called while holding
					// _uploadQueueLock, and the loop waits on it. notifyResourceAvailable must
					// take the same lock to notify, so a reply that arrives early blocks until
					// wait has released the lock.
					for (int i = 0; i < _totalImages; i++) {
						_currentImage = i + 1;

						final String imgPath = ((UploadItem) images
								.elementAt(i)).getImageUrl();

						synchronized (_uploadQueueLock) {

							// If the file cannot be opened, the loop does not wait and goes on to
							// the next image.
							if (uploadFile(imgPath)) {
								try {

									// Wait until the image has been sent to the
									// server

									_uploadQueueLock.wait();
								} catch (final InterruptedException e) {
								}
							}
						}
					}

					// When all the uploads are done

					_transferActive = false;
					_uploadMonitor = null;

					Facebook.getCanvas()
							.showPopup(
									Localizer
											.getInstance()
											.getString(
													"upload_from_gallery_done"),
									3000, 999999);

					// Wait a 3 sec before closing the screen
					SystemUtils.sleep(3000);

					// Close the screen
					GameScreen.postEvent(-3);
				}
			}
			return true;
		} else if (label.equals("COMMAND:Cancel") && _showingConfirm) {

			// Hide the confirm message

			_showingConfirm = false;
			setDirty(false);
			setFrozen(false);
			Facebook.getCanvas().cancelLoader();
		} else if (label.equals("COMMAND:Cancel")) {

			GameScreen.postEvent(-3);
			final ScaleClientCloser closer = new ScaleClientCloser(this);

			closer.start();
		}

		return false;
	}

	/**
	 * Uploads one photo given a full file path
	 * 
	 * @param filePath
	 *            the full file path
	 */
	private boolean uploadFile(final String filePath) {

		FacebookManager.getInstance().setPictureSize(0);

		try {

			// Open the file connection and stream to start uploading
			_imageConnection = (javax.microedition.io.file.FileConnection) Connector
					.open(filePath, javax.microedition.io.Connector.READ);

			final long lsize = _imageConnection.fileSize();

			_imageStream = _imageConnection.openInputStream();

			FacebookManager.getInstance().uploadPhoto(_imageStream,
					(int) lsize, "image/jpeg", fileNameOf(filePath),
					"", this);

			// Marks a transfer as active for the progress thread.
			_transferActive = true;

			// Show upload progress percentage
			if (_uploadMonitor == null) {
				_uploadMonitor = new UploadProgressThread(this);
				(new UploadProgressThread(this)).start();
			}

			return true;
		} catch (final Exception e) {
			// Any failure while opening or starting the upload releases what was opened and
			// returns false, so the caller does not wait for a reply.
			closeStreams();
			return false;
		}
	}

	/**
	 * Closes the image streams after uploading
	 */
	private void closeStreams() {
		// The stream is closed before its connection. Both fields are nulled, so a second call
		// does nothing.
		if (_imageStream != null) {
			try {
				_imageStream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		if (_imageConnection != null) {
			try {
				_imageConnection.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		_imageStream = null;
		_imageConnection = null;
		System.gc();
	}

	/**
	 * Notification after the image has been sent to the server. If there's
	 * further images to process, continue.
	 */
	public final void notifyResourceAvailable(final Object result) {

		// Streams are closed on every reply, whether the upload succeeded or failed.
		closeStreams();

		final ApiResult resultRes = (ApiResult) result;

		if (!resultRes.isSuccess()) {
			// _imageError stays true for the 3 s the error popup is shown, so isUploadError
			// reports it meanwhile. Only after that is the upload loop released for the next
			// image.
			_imageError = true;
			Facebook
					.getCanvas()
					.showPopup(resultRes.getError().getMessage(), 3000,
							9999999);
			SystemUtils.sleep(3000);
			_imageError = false;
		}

		synchronized (_uploadQueueLock) {
			_uploadQueueLock.notifyAll();
		}

	}

	/**
	 * Helper method for extracting a file name given its full path
	 * 
	 * @param path
	 *            the file path
	 * @return the name of the file
	 */
	private static String fileNameOf(final String path) {
		// With no '/', lastIndexOf gives -1 and the whole string is returned. "/a/b.jpg" gives
		// "b.jpg".
		return path.substring(path.lastIndexOf('/') + 1, path.length());
	}

	// Item that shows the searching status
	private ListRow _searchingImagesRow = new PlaceholderRow(this, SystemUtils.nextId(), null, "", 
			Localizer.getInstance().getString("searhing_photos"), null, null);

	// Searches for all pictures in memory card and photos folder
	public final void run() {

		this.reset();
		this.addItem(_searchingImagesRow);

		addFolderImages(AppConfig.memoryCardDir);
		addFolderImages(AppConfig.photosDir);

		// The placeholder row is itself one of the items counted here.
		if (getItems().size() > 1) {
			this.removeItem(_searchingImagesRow);
		} else {
			_searchingImagesRow.setSubtitle(Localizer.getInstance().getString(
					"no_photos_found"));
			Facebook.getCanvas().relayoutRows();
		}
	}

	// Adds all the images in a folder given
	private void addFolderImages(final String folder) {
		final Vector imagesFolder = ListView.listImages(folder);

		// Images are added in the reverse of the order listImages returns them.
		for (int i = imagesFolder.size() - 1; i >= 0; i--) {
			addItem(new UploadItem(fileNameOf((String) imagesFolder
					.elementAt(i)), (String) imagesFolder.elementAt(i)));

			Facebook.getCanvas().relayoutRows();
		}
	}

	/**
	 * Checks if the upload process can start or is already running
	 * 
	 * @return a boolean indicating if you can start uploading
	 */
	private boolean tryStartUpload() {
		// The test and the set happen under one lock, so two callers can never both get true.
		synchronized (_startLock) {
			if (_uploadingImage) {
				return false;
			}
			_uploadingImage = true;
			return true;
		}
	}
	
	
	/* Getters and Setters */
	
	
	
	
	static boolean isTransferActive(GalleryUploadScreen screen) {
		return screen._transferActive;
	}

	static boolean isUploadError(GalleryUploadScreen screen) {
		return screen._imageError;
	}

	static int getCurrentIndex(GalleryUploadScreen screen) {
		return screen._currentImage;
	}
	
	static int getTotalCount(GalleryUploadScreen screen) {
		return screen._totalImages;
	}


}
