/*
 * List row for a local file offered for upload. It is checkable, carries a single Upload command,
 * and has a subtitle built from the file's info.
 */
package unnamed;

/**
 * Upload item in a list.
 */
public final class UploadItem extends ListRow {

	public UploadItem(String pictureName, String fileUrl) {
		super(SystemUtils.nextId(), DividerItem.getDividerImage(), pictureName, "",
				fileUrl, "control_panel_photos.png");

        centerVertically = true;
        setCheckable(true);
        commands = new String[] { "COMMAND:Upload" };
		long[] info = ListView.getFileInfo(imageUrl);
		// info[0] is formatted as a date, and info[1] as a size on a second line; each part is
		// left out when its value is not positive.
		subtitle = new StringBuffer().append(info[0] > 0 ? TimeUtils.formatDate(info[0]) : "").append(info[1] > 0 ? '\n' + StringUtil.formatSize(info[1]) : "").toString();
	}

	protected final void onActivate() {

	}

	public final void onBack() {}
}
