package unnamed;

/**
 * This class performs cleanup actions in the menu canvas item.
 */
final class CameraCommandBar extends CommandBar {

	/** The canvas item that owns this class. */
	private final PhotoView photoView;

	/**
	 * Public constructor.
	 */
	CameraCommandBar(final PhotoView photoView, final Object parent) {
		super(parent);

		this.photoView = photoView;
	}

	/**
	 * @see CommandBar#onBack()
	 */
	public final void onBack() {
		super.onBack();

		// Cleanup runs only when a first item exists. That item is cast to CameraCanvasItem.
		if (this.photoView.getItem(0) != null) {
			((CameraCanvasItem) this.photoView.getItem(0)).closeCamera();
		}
	}
}
