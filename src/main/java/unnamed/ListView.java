package unnamed;

import com.seltera.facebook.Facebook;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * Represents a linear list of UI items.
 */
public class ListView {

	/**
	 * The items vector is also the lock for selection, stamp, halfHeight and frozen, so changes to
	 * those should hold it.
	 */
	private Vector items;
	private int serial;
	private boolean backAllowed;
	private String title;
	private String subtitle;
	/**
	 * Changes whenever the contents or the selection change, so a reader can tell that a repaint
	 * is due by comparing stamps.
	 */
	private int stamp;
	private int halfHeight;
	private ListItem selectedItem;
	private boolean locked;
	private boolean closed;
	private boolean dirty;
	private boolean frozen;
	
	public ListView(){};

	/**
	 * Deletes a file
	 * 
	 * @param filePath
	 *            The file full path
	 */
	public static void deleteFile(String filePath) {
		// Any failure is ignored; the connection is still closed in the finally block.
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(filePath,
					Connector.READ_WRITE);
			if (fc.exists()) {
				fc.delete();
			}
		} catch (Exception e) {
		} finally {
			closeQuietly(fc, null);
		}

	}

	/**
	 * Writes an array of bytes to a file
	 * 
	 * @param filePath
	 *            The file full path
	 * @param data
	 *            The data to write
	 */
	public static boolean writeFile(String filePath, byte[] data) {
		FileConnection fc = null;

		OutputStream out = null;
		try {
			fc = (FileConnection) Connector.open(filePath,
					Connector.READ_WRITE);
			// A missing file is created before the output stream is opened.
			if (!fc.exists()) {
				fc.create();
			}
			fc.setWritable(true);
			fc.setReadable(true);
			// The stream overwrites from the start without truncating, so older, longer contents
			// are cut first.
			fc.truncate(0);
			out = fc.openOutputStream();
			out.write(data);
			out.flush();
			// True only after the write and the flush both succeed; any exception gives false.
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// The output stream is closed here because closeQuietly only takes an InputStream.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			closeQuietly(fc, null);
		}
	}

	/**
	 * Reads a file as a byte array. The file is deleted after reading.
	 * 
	 * @param filePath
	 *            The file full path
	 * @param delete
	 *            not used; the file is always deleted
	 * 
	 * @return The file contents as a byte array
	 */
	public static byte[] readFile(String filePath, boolean delete) {
		FileConnection fc = null;
		InputStream in = null;
		BinaryBlob contents = null;
		try {
			fc = (FileConnection) Connector.open(filePath,
					Connector.READ_WRITE);
			in = fc.openInputStream();
			contents = StringUtil.readAllBytes(in);
		} catch (Exception e1) {

		} finally {

			// Runs even when reading failed, so the file is removed whatever the outcome, before
			// the stream is closed. A failed open leaves no connection and nothing to delete.
			deleteIfFlagged(true, fc);
			closeQuietly(fc, in);
		}
		// Null means the open or the read failed.
		if (contents != null) {
			return contents.getBytes();
		}
		return null;
	}

	/**
	 * Deletes a file
	 * 
	 * @param delete
	 *            Delete flag
	 * @param fc
	 *            The file connection with the file
	 */
	private static void deleteIfFlagged(boolean delete, FileConnection fc) {
		if (delete && fc != null) {
			try {
				fc.delete();
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Gets files last modification and size
	 * 
	 * @param path
	 *            The file path
	 * @return Long values, first is last modification, second is the file size
	 */
	public static long[] getFileInfo(String path) {
		FileConnection fc = null;
		// On failure both stay 0, so a missing or unreadable file yields {0, 0}.
		long date = 0;
		long size = 0;
		try {
			fc = (FileConnection) Connector.open(path, Connector.READ);
			date = fc.lastModified();
			size = fc.fileSize();
		} catch (Exception e) {

		} finally {
			closeQuietly(fc, null);
		}

		return new long[] { date, size };
	}

	/**
	 * Loads an Image from the local filesystem. The file is deleted after
	 * loading.
	 * 
	 * @param path
	 *            The file path
	 * @param delete
	 *            not used; the file is always deleted
	 * **/
	public static synchronized Image loadImage(String path, boolean delete) {
		FileConnection fc = null;
		InputStream in = null;

		try {
			fc = (FileConnection) Connector.open(path,
					Connector.READ_WRITE);
			in = fc.openInputStream();

			// The finally block deletes the file after decoding, and also when decoding fails.
			return Image.createImage(in);

		} catch (Exception e) {
			return null;
		} finally {
			deleteIfFlagged(true, fc);
			closeQuietly(fc, in);
		}
	}

	/**
	 * Lists all jpg images in a given path, traversing the directory tree
	 * recursively
	 * 
	 * @param path
	 *            The directory
	 * @return The full path of all jpg images in the given path
	 */
	public static Vector listImages(String path) {
		FileConnection fileRoot = null;
		Vector images = new Vector();
		try {
			fileRoot = (FileConnection) Connector.open(path,
					Connector.READ);

			// One connection is reused for the whole tree; collectJpgs moves it into each
			// subdirectory and back.
			collectJpgs(images, fileRoot, path, null);
		} catch (Exception e) {

		} finally {
			closeQuietly(fileRoot, null);
			System.gc();
		}

		return images;
	}

	/**
	 * Generates a list of jpg files present in a folder.
	 * 
	 * @param imagePaths
	 *            The vector where the images full paths will be stored
	 * @param files
	 *            A file connection to the directory
	 * @param rootPath
	 *            The base path of the directory
	 * @param directoryName
	 *            The directory name
	 */
	private static void collectJpgs(Vector imagePaths, FileConnection files,
			String rootPath, String directoryName) {

		try {
			if (directoryName != null) {
				files.setFileConnection(directoryName);
			}

			Vector dirs;

			// Hidden files are excluded because includeHidden is false.
			Vector filesList = CollectionUtils.toVector(files.list("*.jpg", false));
			final int fileCount = filesList.size();
			for (int i = 0; i < fileCount; i++) {
				String fileName = (String) filesList.elementAt(i);
				// Names become full paths by prefixing rootPath, so rootPath must end with "/", as
				// "dir/" + "a.jpg" gives "dir/a.jpg".
				filesList.setElementAt(rootPath + fileName, i);
			}
			CollectionUtils.addAllElements(filesList, imagePaths);
			dirs = new Vector();

			// A second listing with no filter; entries ending in "/" are directories.
			for (Enumeration e = files.list(); e.hasMoreElements();) {
				final String listElement = (String) e.nextElement();
				if (listElement.endsWith("/")) {
					dirs.addElement(listElement);
				}
			}

			final int dirCount = dirs.size();
			for (int i = 0; i < dirCount; i++) {
				final String listElement = (String) dirs.elementAt(i);
				// The recursive call moves the connection into listElement, and the next line
				// moves it back up so the next sibling resolves from this directory.
				collectJpgs(imagePaths, files, rootPath + listElement, listElement);
				files.setFileConnection("..");
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Closes a file connection and a stream without throwing the IOException
	 * 
	 * @param fc
	 *            The connection
	 * @param in
	 *            The stream
	 */
	private static void closeQuietly(FileConnection fc, InputStream in) {
		// The stream is closed before the connection it was opened from.
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (fc != null) {
			try {
				fc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public ListView(boolean backAllowed, String title,
			String subtitle) {
		this.items = new Vector();
		this.backAllowed = backAllowed;
		this.serial = SystemUtils.nextId();
		// A placeholder until reset below assigns a fresh id.
		stamp = Integer.MIN_VALUE;
		selectedItem = null;
		closed = false;
		dirty = false;
		frozen = false;
		// Half the canvas height, e.g. 320 >> 1 = 160.
		halfHeight = Facebook.getCanvas().getHeight()>>1;
		this.title=title;
		this.subtitle=subtitle;
		// Leaves a full-height Spacer as the only item.
		reset();
	}

	public void insertItem(ListItem item, int position) {
		synchronized (items) {
			// items always go to the front of the list
			if (0 < items.size()) {
				this.items.insertElementAt(item, 0);
			} else if (0 == items.size()) {
				this.items.addElement(item);
				if ((items.size() == 1)
						|| !(this.selectedItem instanceof ListItem)
						|| !this.selectedItem.isActionable()) {
					this.selectedItem = item;
				}
			}
			stamp = SystemUtils.nextId();
		}
	}

	public void addItem(ListItem item) {
		synchronized (items) {
			// Inserts just before the last element, so the trailing spacer stays last. This needs
			// at least one item, which reset provides; an empty list gives index -1.
			this.items.insertElementAt(item, items.size() - 1);

			// The new item is selected only if it is actionable and the current selection is
			// missing or not actionable.
			if (((items.size() == 1)
					|| !(this.selectedItem instanceof ListItem) || !this.selectedItem
					.isActionable())
					&& item.isActionable()) {

				this.selectedItem = item;
			}
			stamp = SystemUtils.nextId();
		}
	}

	public void setItems(Vector list) {
		synchronized (items) {
			this.items.removeAllElements();
			Object item = null;
			for (Enumeration enu = list.elements(); enu.hasMoreElements();) {
				item = enu.nextElement();
				this.items.addElement(item);
			}
			// Selects the first actionable, enabled item, or index 0 if there is none.
			selectIndex(-1);
		}

	}
	

	public void reset() {
		synchronized (items) {
			this.items.removeAllElements();
			this.selectedItem = null;
			stamp = SystemUtils.nextId();
			insertItem(new Spacer((Facebook.getCanvas().getHeight())), 0);
		}
	}

	public void removeItemAt(int pos) {
		synchronized (items) {
			if ((pos >= 0) && (pos < items.size())) {

				final boolean atSelected = this.getItem(pos).equals(selectedItem);
				this.items.removeElementAt(pos);

				if (atSelected) {
					if (items.size() >= 1) {
						// select the nearest usable item before the removed one, else after it
						int i = pos;
						while (i >= 0) {
							ListItem candidate = getItem(Math.max(i-- - 1, 0));
							if (candidate.isActionable()
									&& candidate.isEnabled()) {
								selectedItem = candidate;
								break;
							} else {
								selectedItem = null;
							}
						}
						// The forward search starts at pos, which now holds the item that followed
						// the removed one. It is skipped when pos is the last remaining index.
						if (selectedItem == null && pos < items.size() - 1) {
							for (int k = pos; k < items.size(); k++) {
								ListItem candidate = getItem(k);
								if (candidate.isActionable()
										&& candidate.isEnabled()) {
									selectedItem = candidate;
									break;
								} else {
									selectedItem = null;
								}
							}
						}

					} else {
						this.selectedItem = null;
					}
				}
				// An out-of-range pos, such as -1 from removeItem for an absent item, changes
				// nothing, not even the stamp.
				stamp = SystemUtils.nextId();
			}
		}
	}

	public void removeItem(ListItem item) {
		synchronized (items) {
			removeItemAt(items.indexOf(item));
		}
	}

	public ListItem getItem(int pos) {
		synchronized (items) {
			if ((pos < items.size()) && (pos >= 0)) {
				return (ListItem) this.items.elementAt(pos);
			} else {
				return null;
			}
		}
	}

	public ListItem findItemById(long id) {
		ListItem item;
		for (Enumeration enu = items.elements(); enu.hasMoreElements();) {
			if ((item = (ListItem) enu.nextElement()).getId() == id) {
				return item;
			}
		}
		return null;
	}

	public int getStamp() {
		synchronized (items) {
			return this.stamp;
		}
	}

	public void setStamp(int stamp) {
		synchronized (items) {
			this.stamp = stamp;
		}
	}

	public boolean moveCursor(int steps) {
		Widget current = Facebook.getCanvas().activeScreen();
		boolean updated = false;
		// The current widget sees the move first; if it consumes it, the selection stays and false
		// is returned.
		if (current.scrollWithinItem(getSelected(), steps)) {
			return false;
		}
		synchronized (items) {
			if (frozen) {
				return false;
			}
			if (this.selectedItem instanceof ListItem) {
				int index = this.items.indexOf(selectedItem);
				int newIndex = findEnabledIndex(index, steps);
				if (index != newIndex) {
					final int newStamp = SystemUtils.nextId();
					// The old and the new item get the same fresh id through setStamp.
					selectedItem.setStamp(newStamp);
					this.selectedItem = getItem(newIndex);
					selectedItem.setStamp(newStamp);
					updated = true;
				}
			}
		}
		if (updated) {
			if (steps > 0) {
				// Only forward moves request an update.
				ListItem.requestUpdate(true);
			}
			Facebook.getCanvas().repaintRows();
		}
		return updated;
	}

	public boolean selectById(long id) {
		Facebook.getCanvas().activeScreen();
		boolean updated = false;
		synchronized (items) {
			if (frozen) {
				return false;
			}
			if ((selectedItem instanceof ListItem)
					&& (selectedItem.getId() != id)) {
				// scroll to that item
				ListItem item;
				for (int i = 0; i < items.size(); i++) {
					item = (ListItem) items.elementAt(i);
					if (item.getId() == id) {
						selectItem(item);
						updated = true;
						break;
					}
				}
			}
		}
		if (updated) {
			Facebook.getCanvas().repaintRows();
		}
		return updated;
	}

	/**
	 * Steps by dir, clamped to [0, size-1], until an actionable, enabled item is found. It stops
	 * when clamping no longer moves and then returns start. For size 5, start 1 and dir 2 it tries
	 * 3, then 4, then 4 again and stops. The list must be non-empty.
	 */
	private int findEnabledIndex(int start, int dir) {
		int current = start, old = 0, step = dir;
		do {
			final int newIndex = Math.min(items.size() - 1,
					Math.max(0, (old = current) + step));
			ListItem next = (ListItem) items.elementAt(current = newIndex);
			if (next.isActionable() && next.isEnabled()) {
				return newIndex;
			}
		} while (current != old);
		return start;
	}

	public void selectItem(ListItem item) {
		synchronized (items) {
			// An item not in the list gives index -1, clamped to 0.
			setSelected(Math.max(0, items.indexOf(item)));
		}
	}

	public void selectIndex(int index) {
		synchronized (items) {
			if(index > items.size() - 1){
				// An index past the end wraps to 0.
				index = 0;
			}
			// The search starts one before index, so index itself is checked first. If nothing is
			// found the result is index-1, and max clamps -1 to 0.
			setSelected(Math.max(0, findEnabledIndex(index - 1, +1)));
		}
	}

	private void setSelected(int index) {
		synchronized (items) {
			if ((index >= 0) && (index < items.size())) {
				ListItem newItem;
				// Identity comparison; the stamp changes only when a different item becomes
				// selected.
				if ((newItem = getItem(index)) != this.selectedItem) {
					this.selectedItem = newItem;
					stamp = SystemUtils.nextId();
				}
			}
		}
	}

	public ListItem getSelected() {
		synchronized (items) {
			return this.selectedItem;
		}
	}

	public int getSelectedIndex() {
		synchronized (items) {
			// With no selection, indexOf gives -1, which is reported as 0.
			return Math.max(0, this.items.indexOf(selectedItem));
		}
	}

	public String getCommandLabel() {
		Widget screen = Facebook.getCanvas().activeScreen();
		// A non-empty search text takes precedence over the back and exit labels.
		if (screen.getSearchText().length() > 0) {
			return "COMMAND:Clear";
		} else if (!backAllowed) {
			return "COMMAND:Back";
		} else {
			return Facebook.getInstance().isForceExit()
					|| Facebook.getInstance().isUpgradePending() ? "*"
					: "COMMAND:Exit";
		}
	}

	public int getSerial() {
		return serial;
	}

	public int getHalfHeight() {
		synchronized (items) {
			return this.halfHeight;
		}
	}

	public void setHalfHeight(int halfHeight) {
		synchronized (items) {
			this.halfHeight = halfHeight;

		}
	}

	public Widget getCanvas() {
		return Facebook.getCanvas().getViewManager();
	}

	public String getTitle() {
		return title;
	}

	/**
	 * @return the subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * This is the live vector; callers that change it should synchronize on it.
	 */
	public Vector getItems() {
		return items;
	}

	/**
	 * Flags every item in the view for refresh
	 */
	public void refreshAll() {
		for (Enumeration enu = items.elements(); enu.hasMoreElements();) {
			((ListItem) enu.nextElement()).setStamp(SystemUtils.nextId());
		}
	}

	public void goBack() {
		
		ListItem selected = getSelected();
		
		// When back is allowed, the tab bar moves, unless a ControlPanel is selected; otherwise
		// the selected item handles it.
		if(backAllowed && !(selected instanceof ControlPanel)){
			final TabBar tabBar = Facebook.getCanvas().getViewManager();
			tabBar.select(tabBar.getSelectedIndex() - 1, true);
		}else{
			if(selected instanceof ListItem){
				selected.onBack();
			}
		}
	
	}
	
	public void goForward(){
		ListItem selected = getSelected();
		
		if(backAllowed && !(selected instanceof ControlPanel)){
			final TabBar tabBar = Facebook.getCanvas().getViewManager();
			tabBar.select(tabBar.getSelectedIndex() + 1, true);
		}else{
			if(selected instanceof ListItem){
				selected.goForward();
			}
		}
	}

	public boolean removeItemsOfClass(Class type) {
		int cnt;
		synchronized (items) {
			cnt = items.size();
			Object item;
			// Iterates backwards so removals do not shift indices not yet visited. Only exact
			// class matches are removed, not subclasses.
			for (int i = cnt - 1; i >= 0; i--) {
				item = items.elementAt(i);
				if (item.getClass().equals(type)) {
					// removeItemAt moves the selection off a removed item and renews the stamp.
					removeItemAt(i);
				}
			}
			cnt -= items.size();
		}
		return cnt > 0;
	}

	public Vector getSelectedItems() {
		Vector selection = new Vector();
		for (Enumeration enu = items.elements(); enu.hasMoreElements();) {
			ListItem item = (ListItem) enu.nextElement();
			if (item.isToggled()) {
				selection.addElement(item);
			}
		}
		return selection;
	}

	public boolean isLocked() {
		return locked;
	}

	public void lock(boolean locked) {
		this.locked = locked;
	}

	public boolean isClosed() {
		return closed;
	}

	public void close(boolean closed) {
		this.closed = closed;
	}

	public void updateSelection(Vector selection) {
		for (Enumeration enu = items.elements(); enu.hasMoreElements();) {
			ListItem item = (ListItem) enu.nextElement();
			// A null selection untoggles every item.
			item.setToggled(selection == null ? false : selection
					.contains(item));
		}

	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setFrozen(boolean frozen) {
		synchronized (items) {
			this.frozen = frozen;
		}
	}

	public void dispose() {
		
	}
}
