/*
 * Measures and draws one list row: optional thumbnail, bold title, detail text with an arrow,
 * wrapped subtitle, relative timestamp, action image, checkbox and up to two avatars. paintContent
 * does both jobs: with draw false it only measures. Layout reruns only when the cached width,
 * heights or subtitle change, so wrapped lines are reused between frames. When imageUrl is set,
 * paintContent queues the row on the worker pool and run() loads the thumbnail, then wakes the
 * canvas. onOffScreen drops that thumbnail, and the volatile fields carry this state between the
 * paint and worker threads.
 */
package unnamed;

import com.seltera.facebook.Facebook;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ListRow extends ListItem implements Runnable {
    /**
     * paintContent uses only its height, which is added to the row height and moves the background
     * and content down by that much.
     */
    private final Image icon;
    private final String title;
    /**
     * In multi-line mode this is appended to the last title line with four spaces and wrapped
     * together with it. In single-line mode it is not drawn.
     */
    private String detail;
    /**
     * Holds the title cut to fit with ".." in single-line mode. It starts as the full title until
     * the first layout.
     */
    private String displayTitle;
    protected String subtitle;
    /**
     * Starts as null so that subtitle.equals(lastSubtitle) is false and the first paint lays out.
     */
    private String lastSubtitle = null;
    protected String pictureUrl;
    protected String imageUrl;
    private final boolean clickable;
    private final String defaultPictureUrl;
    protected String actionImageUrl;
    private final String defaultActionImageUrl;
    private final long timeStamp;
    /**
     * Wrapped lines from the last layout. The draw pass reads them without wrapping again.
     */
    private String[] subtitleLines = NO_ITEMS;
    private String[] titleLines = NO_ITEMS;
    private String[] detailLines = NO_ITEMS;
    /**
     * These two are set only when the left avatar is measured. Null means drawAvatar draws no text
     * under it.
     */
    private String[] pictureUrlLines = null;
    private String[] captionLines = null;
    /**
     * Widths and heights seen by the last layout. Image heights are never negative, so the -1
     * values force the first layout.
     */
    private int availableWidth = -1;
    private int lastImageHeight = -1;
    private int lastLeftHeight = -1;
    private int lastRightHeight = -1;
    private int lastActionImageHeight = -1;
    /**
     * Set by enableSubtitleSearch. When true, matchesFilter falls back to the subtitle if the
     * title does not match.
     */
    private boolean searchSubtitle = false;
    protected int leftInset = 0;
    protected boolean centerVertically = false;
    protected boolean centerImageVertically = false;
    /**
     * centerImageHorizontally centers the action image in the space
     * right of the thumbnail instead of aligning it to the right edge.
     */
    protected boolean centerImageHorizontally = false;
    protected int paddingTop = 0;
    protected int paddingBottom = 0;
    protected String[] commands = COMMANDS;
    /**
     * setEnabled forwards its value to this item as well.
     */
    private ListItem parent = null;
    /**
     * These images are shared by all rows and loaded on first use. A failed load leaves the field
     * null, and the next call tries again.
     */
    private static Image checkboxSelectedImage = null;
    private static Image checkboxUnselectedImage = null;
    private static Image arrowImage = null;
    /**
     * True while run() is loading. paintContent then does not queue another load, and onOffScreen
     * keeps thumbImage.
     */
    private volatile boolean loading = false;
    /**
     * Written by run() on a worker thread and read by the draw pass; volatile so the paint thread
     * sees the new image.
     */
    private volatile Image thumbImage;
    /**
     * paintContent sets this to true and onOffScreen sets it to false. run() checks it before and
     * after loading, and skips the load or the repaint for rows off screen.
     */
    private boolean active = true;
    /**
     * isActionable returns this value. Nothing in this class changes it.
     */
    private boolean selectableFlag = true;
    protected Photo leftAvatar;
    private Photo rightAvatar;
    private String badge;
    /**
     * Set by the layout when the action image does not fit beside the avatars. The image is then
     * drawn at the bottom right, and the row grows by its height.
     */
    private boolean rightImageOverflow = false;
    private boolean singleLine = true;
    private int rightInset = 0;
    /**
     * The last wrapped title line, which was merged with detail. The draw pass looks for it to
     * place the arrow.
     */
    private String lastTitleLine;

    /**
     * Creates new row
     * @param id long
     * @param icon Image
     * @param title String
     * @param subtitle String
     * @param pictureUrl String
     * @param defaultPictureUrl String
     * @param clickable boolean
     * @param defaultActionImageUrl String
     */
    protected ListRow(long id, Image icon,
                      String title, String subtitle,
                      String pictureUrl, String defaultPictureUrl,
                      boolean clickable, String actionImageUrl, String defaultActionImageUrl,
                      long timeStamp) {
        super(id);

        this.icon = icon;
        this.title = title;
        this.displayTitle = this.title;
        // The subtitle must be non-null here, because trim() is called on it.
        this.subtitle = subtitle.trim();
        this.pictureUrl = pictureUrl;
        this.defaultPictureUrl = defaultPictureUrl;
        this.actionImageUrl = actionImageUrl;
        this.defaultActionImageUrl = defaultActionImageUrl;
        this.timeStamp = timeStamp;
        // A zero height makes paintContent lay out even on a measure-only call.
        this.itemHeight = 0; // Size must be calculated for all new rows
        this.label = "";
        this.clickable = clickable;
    }

    /**
     * Creates new row
     * @param id long
     * @param icon Image
     * @param title String
     * @param subtitle String
     * @param pictureUrl String
     * @param defaultPictureUrl String
     */
    protected ListRow(long id, Image icon,
                      String title, String subtitle,
                      String pictureUrl, String defaultPictureUrl) {
        // pictureUrl is stored as imageUrl, not pictureUrl. That switches paintContent to the
        // path where the thumbnail is loaded by run(). The row is not clickable and has no extra
        // text, action URL or timestamp.
        this(id, icon,
             title, subtitle,
             null, defaultPictureUrl,
             false, null, null, 0);
        this.imageUrl = pictureUrl;
    }

    /**
     * Sets value for multiLine.
     * @param multiLine boolean
     */
    public final void setMultiLine(boolean multiLine) {
        this.singleLine = !multiLine;
    }

    public final void setLeftAvatar(Photo leftAvatar) {
        this.leftAvatar = leftAvatar;
    }

    public final void setRightAvatar(Photo rightAvatar) {
        this.rightAvatar = rightAvatar;
    }

    public final void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * Sets value for actionImageUrl.
     * @param actionImageUrl String
     */
    public final void setActionImageUrl(String actionImageUrl) {
        this.actionImageUrl = actionImageUrl;
    }


    /**
     * Returns the action image url
     * @return String
     */
    public String getActionImageUrl() {
        return actionImageUrl;
    }

    /**
     * Sets value for rightInset.
     * @param rightInset int
     */
    public final void setRightInset(int rightInset) {
        this.rightInset = rightInset;
    }


    public String[] getCommandNames() {
        return commands;
    }

    /**
     * Sets value for commands.
     * @param commands String[]
     */
    public final void setCommands(String[] commands) {
        this.commands = commands;
    }

    /**
     * Return row title
     * @return String
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Sets row subtitle.
     * @param subtitle String
     */
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public final void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Paint row
     * @param g Graphics
     * @param screenWidth int Width of row in pixels
     * @param itemY int Y location of top left corner of row
     * @param isHighlighted boolean True if item is highlighted
     * @param draw boolean Paint row, if false only calculate size
     * @return int Height of the row in pixels
     */
    protected int paintContent(Graphics g, int screenWidth, int itemY,
                               boolean isHighlighted, boolean draw) {

        // This method may be called even if item is not active
        active = true;

        // After the first measure, measure-only calls skip everything and return the cached
        // itemHeight.
        if (draw || itemHeight == 0) {

            top = itemY;

            Image picture = null;
            Image thumb = null;
            int thumbHeight = 0;
            int thumbWidth = 0;

            // An empty string means no timestamp. The layout then adds no timestamp line, and the
            // draw pass draws none.
            String timeString = TimeUtils.formatRelativeTime(timeStamp);

            try {
                // Without imageUrl, images load synchronously: the draw pass uses pictureUrl with
                // defaultPictureUrl, and the measure pass uses defaultPictureUrl only. With imageUrl,
                // the measure pass loads no thumbnail, so thumbHeight stays 0.
                if (imageUrl == null) {
                    if (draw) {
                        picture = loadImage(pictureUrl,
                                                defaultPictureUrl, 50, 50);
                    } else {
                        picture = loadImage(defaultPictureUrl, null, 50, 50);
                    }
                    // adjustImage is the hook where subclasses can change the picture; the base
                    // version returns it unchanged.
                    thumb = adjustImage(picture);
                } else {
                    if (draw) {
                        if (thumbImage == null) {
                            if (!loading) {
                                // Queues run() on the worker pool unless a load is already
                                // running.
                                WorkerPool.getInstance().submit(this);
                            }
                            // defaultPictureUrl is drawn until run() has filled thumbImage.
                            thumb = loadImage(defaultPictureUrl, null, 50, 50);
                        } else {
                            thumb = thumbImage;
                        }
                    }
                }

                Image actionImage = null;
                int actionAreaWidth = 0;
                int actionAreaHeight = 0;
                // The action image loads from actionImageUrl, with defaultActionImageUrl as its
                // fallback.
                if (getActionImageUrl() != null) {
                    actionImage = loadImage(getActionImageUrl(), defaultActionImageUrl, 50, 50);
                    if (actionImage != null) {
                        actionAreaWidth = actionImage.getWidth();
                        actionAreaHeight = actionImage.getHeight();
                    }
                }

                int height = 0;
                int left = leftInset;
                // Text starts 6 px past the inset, then past the thumbnail width. Example: inset 0
                // and a 50 px thumbnail give left 56.
                left += 6;

                if (thumb != null) {
                    thumbWidth = thumb.getWidth();
                    thumbHeight = thumb.getHeight();
                    left += thumbWidth;
                }

                Image leftImage = null;
                Image rightImage = null;
                int leftHeight = 0;
                int rightHeight = 0;
                if (leftAvatar != null) {
                    int[] dim = getAvatarSize(leftAvatar);
                    leftImage = loadImage(leftAvatar.getLink(), null, dim[0],
                                          dim[1], false);
                } else if (badge != null) {
                    // With no left avatar, the badge string is loaded as an image into the left
                    // slot, at up to 100x100.
                    leftImage = loadImage(badge, null, 100, 100, false);
                }
                if (rightAvatar != null) {
                    // Each avatar gets its size from its own dimensions.
                    int[] dim = getAvatarSize(rightAvatar);
                    rightImage = loadImage(rightAvatar.getLink(), null,
                                           dim[0], dim[1], false);
                }
                if (leftImage != null) {
                    leftHeight = leftImage.getHeight();
                }
                if (rightImage != null) {
                    rightHeight = rightImage.getHeight();
                }


                // A row drawn with its checkbox has that much less width for its text.
                int checkboxWidth = isCheckable() ? getCheckboxSelectedImage().getWidth() << 1 : 0;

                // Layout runs again only when width, checkbox, thumbnail height, subtitle, avatar
                // heights or action image height changed. A change to the title, detail or timestamp
                // alone does not trigger a new layout.
                if (screenWidth - checkboxWidth != availableWidth ||
                    thumbHeight != lastImageHeight ||
                    !subtitle.equals(lastSubtitle) ||
                    leftHeight != lastLeftHeight ||
                    rightHeight != lastRightHeight ||
                    actionAreaHeight != lastActionImageHeight) {
                    lastImageHeight = thumbHeight;
                    availableWidth = screenWidth - checkboxWidth;
                    lastSubtitle = subtitle;
                    lastLeftHeight = leftHeight;
                    lastRightHeight = rightHeight;
                    lastActionImageHeight = actionAreaHeight;
                    // This is the minimum row height. With an action image it also covers that
                    // image, plus one normal line when there is a subtitle. Example: thumbnail 50,
                    // action image 40, font 14, subtitle present: max(50, 54) = 54.
                    int contentHeight = thumbHeight;
                    if (actionImage != null) {
                        int fontHeight = Facebook.NORMAL_FONT.getHeight();
                        contentHeight = Math.max(contentHeight,
                                                 subtitle.length() > 0 ?
                                                 actionAreaHeight + fontHeight :
                                                 actionAreaHeight);
                    }

                    // Example: availableWidth 240, left 56 and a 40 px action image give 240 - 56
                    // - 2 - 40 = 142. AvatarRow titles get the action width back, which is 182
                    // here.
                    int widthLeft = availableWidth - left - 2; // 2 padding
                    widthLeft -= actionImage != null ? actionAreaWidth : 0;
                    int titleWidthLeft = widthLeft +
                            (actionImage != null && this instanceof AvatarRow ? actionAreaWidth : 0);

                    if (!"".equals(title)) {
                        if (singleLine) {
                            displayTitle = StringUtil.truncateToWidth(
                                    title, "..", Facebook.BOLD_FONT, titleWidthLeft);
                            height += Facebook.BOLD_FONT.getHeight();
                        } else {
                            Vector items = StringUtil.wrapText(
                                    Facebook.BOLD_FONT, title, titleWidthLeft);
                            titleLines = new String[items.size()];
                            items.copyInto(titleLines);
                            if (detail != null) {
                                // The last title line is taken out of titleLines and wrapped again
                                // with the detail, so the detail continues on that line. Example:
                                // a 3-line title whose last line plus detail wraps to 2 lines
                                // gives 2 + 2 = 4 lines of bold height + 1.
                                lastTitleLine = titleLines[titleLines.length -
                                        1];
                                //Split last line
                                items.removeElementAt(items.size() - 1);
                                titleLines = new String[items.size()];
                                items.copyInto(titleLines);
                                items = StringUtil.wrapText(
                                        Facebook.BOLD_FONT,
                                        lastTitleLine + "    " + detail,
                                        titleWidthLeft);
                                detailLines = new String[items.size()];
                                items.copyInto(detailLines);
                                height += (detailLines.length + titleLines.length) *
                                        (Facebook.BOLD_FONT.getHeight() + 1);
                            } else {
                                titleLines = new String[items.size()];
                                items.copyInto(titleLines);
                                height += titleLines.length *
                                        (Facebook.BOLD_FONT.getHeight() + 1);
                            }
                        }
                    }
                    if (!"".equals(subtitle)) {
                        Vector items = StringUtil.wrapText(
                                Facebook.NORMAL_FONT, subtitle, widthLeft);
                        subtitleLines = new String[items.size()];
                        items.copyInto(subtitleLines);
                        // Each subtitle line, plus one line for a non-empty timestamp, takes
                        // normal height + 1. Example: 2 lines, a timestamp and a 14 px font give 3
                        // * 15 = 45.
                        height +=
                                (subtitleLines.length +
                                 (timeString.length() > 0 ? 1 : 0)) *
                                (Facebook.NORMAL_FONT.getHeight() + 1);
                        if (subtitleLines.length == 1) {
                            height += 4; // Empty space below subtitle
                        }
                    } else {
                        subtitleLines = NO_ITEMS;
                        // Without a subtitle the timestamp still gets its own line.
                        height += timeString.length() > 0 ?
                                Facebook.NORMAL_FONT.getHeight() + 1 : 0;
                    }
                    // The text height and the image minimum are compared before padding and the
                    // icon height are added. The icon therefore always adds to the row, never into
                    // the max.
                    height = Math.max(contentHeight, height);
                    height += paddingTop + paddingBottom; //Spacing
                    if (icon != null) {
                        height += icon.getHeight();
                    }

                    // leftTotal becomes the taller avatar block: image height + 6 plus its wrapped
                    // lines. rightTotal sums the avatar widths plus 6 each, for the overflow
                    // check.
                    int leftTotal = 0;
                    int rightTotal = 0;

                    if (leftImage != null) {
                        leftTotal = measureCaption(leftAvatar, leftImage,
                                widthLeft);
                        rightTotal += leftImage.getWidth() + 6;
                    }

                    if (rightImage != null) {
                        leftTotal = Math.max(leftTotal,
                                             measureCaption(rightAvatar,
                                rightImage, widthLeft));
                        rightTotal += rightImage.getWidth() + 6;
                    }
                    rightImageOverflow = false;
                    if (actionImage != null && !centerImageHorizontally) {
                        // Example: screenWidth 240, left 56 and a 40 px action image leave 144.
                        // Two 75 px avatars give rightTotal 162, and 56 + 162 = 218 > 144, so the
                        // image overflows. With no avatars, overflow needs 2 * left + action width
                        // > screenWidth.
                        if (left + rightTotal > screenWidth - actionAreaWidth -
                            left) {
                            rightImageOverflow = true;
                            height += actionAreaHeight;
                        }
                    }
                    // The avatar block sits below the text, so its height is added on top of the
                    // text height.
                    itemHeight = height + leftTotal;
                }
                if (draw) {

                    // Top margin
                    int backgroundStart = 0;
                    if (icon != null) {
                        backgroundStart = icon.getHeight();
                    }
                    super.paintBackground(g, isHighlighted, backgroundStart,
                                          screenWidth);

                    int checkboxOffset = 0;

                    //Selectbox
                    if (isCheckable()) {
                        int checkWidth = getCheckboxSelectedImage().getWidth();
                        if (isToggled()) {
                            g.drawImage(getCheckboxSelectedImage(),
                                        leftInset + checkWidth / 2, itemY +
                                        itemHeight / 2, Graphics.VCENTER |
                                    Graphics.LEFT);
                        } else {
                            g.drawImage(getCheckboxUnselectedImage(),
                                        leftInset + checkWidth / 2, itemY +
                                        itemHeight / 2, Graphics.VCENTER |
                                    Graphics.LEFT);
                        }
                        // The wrap widths computed above leave room for this offset. Example: a
                        // 16 px checkbox is drawn at leftInset + 8, and the text moves right by
                        // 32 px.
                        checkboxOffset = checkWidth << 1;
                        left += checkboxOffset;
                    }

                    int verticalOffset = 0;
                    if (centerVertically) {
                        // Centres the thumbnail in the space below the icon. Example: itemHeight
                        // 100, no icon and a 50 px thumbnail give an offset of 25.
                        verticalOffset = (itemHeight - backgroundStart -
                                          thumbHeight) / 2;
                    }

                    int lineY = itemY + backgroundStart;

                    //Thumbnail
                    int thumbX = leftInset + checkboxOffset;
                    if (thumb != null) {
                        g.drawImage(thumb, thumbX, lineY + verticalOffset,
                                    Graphics.TOP | Graphics.LEFT);
                        thumbX += thumbWidth;
                    }

                    if (clickable) {
                        isCheckable();
                    }

                    //if the action image is to be drawn right align it
                    if (actionImage != null && !rightImageOverflow) {
                        int actionImageX;
                        int actionImageY;
                        int actionImageAnchor;
                        if (centerImageHorizontally) {
                            // Centred in the width right of the thumbnail. Example: thumbX 50 and
                            // screenWidth 240 give x 145 with HCENTER.
                            actionImageX = thumbX + (screenWidth - thumbX) / 2;
                            actionImageAnchor = Graphics.HCENTER;
                        } else {
                            actionImageX = screenWidth - rightInset;
                            actionImageAnchor = Graphics.RIGHT;
                        }

                        if (centerImageVertically) {
                            // Centred vertically within the part of the row below the icon.
                            actionImageY = lineY + (itemHeight - backgroundStart) / 2;
                            actionImageAnchor |= Graphics.VCENTER;
                        } else {
                            actionImageY = lineY;
                            actionImageAnchor |= Graphics.TOP;
                        }

                        g.drawImage(actionImage, actionImageX, actionImageY, actionImageAnchor);
                    }

                    // TITLE
                    if (!"".equals(title)) {
                        g.setColor(3889560); // Blue
                        g.setFont(Facebook.BOLD_FONT);
                        if (singleLine) {
                            g.drawString(displayTitle, left, lineY,
                                         Graphics.LEFT | Graphics.TOP);
                            lineY += Facebook.BOLD_FONT.getHeight();
                        } else {
                            for (int line = 0; line < titleLines.length;
                                 line++) {
                                g.drawString(titleLines[line], left, lineY,
                                             Graphics.LEFT | Graphics.TOP);
                                lineY += Facebook.BOLD_FONT.getHeight() + 1;
                            }
                            for (int line = 0; line < detailLines.length;
                                 line++) {
                                g.drawString(detailLines[line], left, lineY,
                                             Graphics.LEFT | Graphics.TOP);
                                // The arrow goes on the line that begins with the last title line,
                                // centred just after that text plus two spaces, so it marks where
                                // the detail begins.
                                if (detailLines[line].startsWith(lastTitleLine)) {
                                    int titleWidth;
                                    titleWidth = g.getFont().stringWidth(
                                            lastTitleLine + "  ");
                                    g.drawImage(getArrowImage(), left +
                                                titleWidth,
                                                lineY +
                                                g.getFont().getHeight() / 2,
                                                Graphics.HCENTER |
                                                Graphics.VCENTER);
                                }
                                lineY += Facebook.BOLD_FONT.getHeight() + 1;
                            }
                        }
                    }

                    // SUBTITLE
                    if (!"".equals(subtitle)) {
                        g.setFont(Facebook.NORMAL_FONT);
                        g.setColor(5263440); // Grey
                        for (int i = 0; i < subtitleLines.length; i++) {
                            g.drawString(subtitleLines[i], left, lineY,
                                         Graphics.LEFT | Graphics.TOP);
                            lineY += Facebook.NORMAL_FONT.getHeight() + 1;
                        }
                    }

                    // ACTION IMAGE
                    if (rightImageOverflow && actionImage != null) {
                        // Anchored at the bottom right, one normal line above the row bottom,
                        // which leaves the bottom line for the timestamp.
                        g.drawImage(actionImage, screenWidth,
                                    itemY + itemHeight - 1 -
                                    Facebook.NORMAL_FONT.getHeight(),
                                    Graphics.BOTTOM | Graphics.RIGHT);
                    }

                    // TIMESTAMP
                    g.setFont(Facebook.NORMAL_FONT);
                    g.setColor(9474192); // grey
                    if (timeString.length() > 0) {
                        // Bottom-right, 2 px from the edge and 1 px above the row bottom.
                        g.drawString(timeString, screenWidth - 2,
                                     itemY + itemHeight - 1,
                                     Graphics.BOTTOM | Graphics.RIGHT);
                    }

                    // AVATARS
                    int totalHeight = Math.max(leftHeight, rightHeight);
                    // Passing the taller avatar height makes the caption lines start below both
                    // avatars.
                    if (leftImage != null) {
                        // Avatars are drawn after all text, at the current lineY. The right avatar
                        // is placed after the left image's width plus 12 px, or at left without a
                        // left image.
                        drawAvatar(g,
                                   leftImage, totalHeight, left, left, lineY, true);
                    }
                    if (rightImage != null) {
                        drawAvatar(g,
                                   rightImage, totalHeight, left,
                                   leftImage != null ?
                                   left + leftImage.getWidth() + 12 : left, lineY, false);
                    }


                }
            } catch (Throwable t) {
            }
        }

        // This height covers only the layout; when draw is true, the row is painted first.
        return itemHeight;
    }

    /**
     * Returns the image height + 6, plus font height + 1 for each wrapped caption and picUrl line.
     * Example: a 100 px image and one caption line at a 14 px font give 106 + 15 = 121. Only the
     * left avatar draws its lines, so only its measure sets captionLines and pictureUrlLines,
     * afresh.
     */
    private int measureCaption(Photo avatar, Image image, int widthLeft) {
        int fontHeight = Facebook.NORMAL_FONT.getHeight();
        int captionHeight = image.getHeight() + 6;
        int height = 0;
        boolean keepLines = avatar == leftAvatar;

        if (keepLines) {
            captionLines = null;
            pictureUrlLines = null;
        }
        if (avatar != null) {
            if (avatar.getCaption() != null && !"".equals(avatar.getCaption())) {
                Vector items = StringUtil.wrapText(Facebook.NORMAL_FONT,
                        avatar.getCaption(), widthLeft);
                if (keepLines) {
                    captionLines = new String[items.size()];
                    items.copyInto(captionLines);
                }
                height += items.size() * (fontHeight + 1);
            }

            if (avatar.getPicUrl() != null && !"".equals(avatar.getPicUrl())) {
                Vector items = StringUtil.wrapText(Facebook.NORMAL_FONT,
                                                   avatar.getPicUrl(), widthLeft);
                if (keepLines) {
                    pictureUrlLines = new String[items.size()];
                    items.copyInto(pictureUrlLines);
                }
                height += items.size() * (fontHeight + 1);
            }
        }
        return captionHeight + height;
    }

    /**
     * Draws the image at imageX + 3, lineY + 6 inside a frame 5 px larger that starts 3 px above
     * it. Only the left avatar call passes drawInformation, so only it draws captionLines and
     * pictureUrlLines.
     */
    private void drawAvatar(Graphics g, Image image, int height, int left,
                            int imageX, int lineY, boolean drawInformation) {
        int offsetY = 6;
        int offsetX = 3;
        g.drawImage(image, imageX + offsetX, lineY + offsetY,
                    Graphics.TOP | Graphics.LEFT);
        g.setColor(5263440);
        g.drawRect(imageX, lineY + offsetY - 3,
                   image.getWidth() + 5, image.getHeight() + 5);
        if (!drawInformation) {
            return;
        }

        // Text starts 3 px below the taller avatar: 6 px top offset, plus the passed height, plus
        // 3.
        lineY += offsetY + height + 3;

        if (captionLines != null) {
            g.setFont(Facebook.NORMAL_FONT);
            g.setColor(3889560); // Blue
            for (int line = 0; line < captionLines.length; line++) {
                g.drawString(captionLines[line], left, lineY,
                             Graphics.LEFT | Graphics.TOP);
                lineY += Facebook.NORMAL_FONT.getHeight() + 1;
            }
        }
        if (pictureUrlLines != null) {
            g.setFont(Facebook.NORMAL_FONT);
            g.setColor(5263440); // Grey
            for (int line = 0; line < pictureUrlLines.length; line++) {
                g.drawString(pictureUrlLines[line], left, lineY,
                             Graphics.LEFT | Graphics.TOP);
                lineY += Facebook.NORMAL_FONT.getHeight() + 1;
            }
        }
    }

    /**
     * Marks the row inactive
     */
    protected final void onOffScreen() {
        // run() checks this flag after loading, so a row that leaves the screen mid-load does not
        // trigger a repaint.
        this.active = false;

        // If not loading is in progress, drop loaded image
        if (!loading) {
            thumbImage = null;
        }
    }


    /**
     * Method is called before image is painted
     * @param image Image Loaded image (thumbnail or full image)
     * @return Image Image to paint
     */
    protected Image adjustImage(Image image) {
        return image;
    }

    protected final void enableSubtitleSearch() {
        searchSubtitle = true;
    }

    /**
     * Matches when initials occur at the very start of the lower-cased title or right after a
     * space in it. Example: "John Smith" matches "sm" at index 5, because index 4 is a space. "oh"
     * found at 1 follows 'J', so the search moves on. An empty initials string matches at 0.
     */
    public final boolean matchesFilter(String initials) {
        String current = title.toLowerCase();
        int index = 0;

        // A hit at index 0 ends the loop, and the method returns true.
        while ((index = current.indexOf(initials, index)) != 0) {
            if (index <= 0 || title.charAt(index - 1) != ' ') {
                index++;
                // The index is 0 only when indexOf returned -1, which means no hit is left in the
                // title.
                if (index == 0) {
                    if (searchSubtitle) {
                        current = subtitle.toLowerCase();
                        // The same start-or-after-space rule is applied to the subtitle. ++index
                        // turns -1 into 0, which ends the loop once the subtitle has no further
                        // hit.
                        do {
                            index = current.indexOf(initials, index);
                            if (index == 0 || index > 0 &&
                                subtitle.charAt(index - 1) == ' ') {
                                return true;
                            }
                        }
                        while (++index != 0);
                    }
                    return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }

    public boolean isActionable() {
        return selectableFlag;
    }

    public final void setParent(ListItem parent) {
        this.parent = parent;
    }

    /**
     * The parent, if any, receives the same enabled state after this row.
     */
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (parent != null) {
            parent.setEnabled(enabled);
        }
    }

    private static Image getCheckboxSelectedImage() {
        if (checkboxSelectedImage == null) {
            try {
                checkboxSelectedImage = Resource.loadImage(
                        "checkbox_selected.png");
            } catch (Exception ioe) {
            }
        }
        return checkboxSelectedImage;
    }

    private static Image getCheckboxUnselectedImage() {
        if (checkboxUnselectedImage == null) {
            try {
                checkboxUnselectedImage = Resource.loadImage(
                        "checkbox_unselected.png");
            } catch (Exception ioe) {
            }
        }
        return checkboxUnselectedImage;
    }

    private static Image getArrowImage() {
        if (arrowImage == null) {
            try {
                arrowImage = Resource.loadImage(
                        "small_arrow_right.png");
            } catch (Exception ioe) {}
        }
        return arrowImage;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    /** From Runnable */
    public void run() {
        // Skips the load when another load is running, the row is off screen or the scale client
        // is disabled.
        if (!loading && active &&
            !ImageScaleClient.getInstance().isDisabled()) {
            loading = true;
            try {
                thumbImage = ImageUtil
                             .loadImageFile(StringUtil.replaceAll(
                                     imageUrl, "file:///", ""), 50, 50);
                // The state is checked again after the load. Only a visible row with an enabled
                // client gets a new stamp and a render wake-up, and the next draw then uses
                // thumbImage.
                if (active && !ImageScaleClient.getInstance().isDisabled()) {
                    setStamp(SystemUtils.nextId());
                    Facebook.getCanvas().wakeRender();
                }
            } catch (Exception ioe) {
            }
            // This is reached after a caught exception too, so a failed load does not block later
            // attempts.
            loading = false;
        }
    }

    /**
     * Fits the avatar into a 75x100 box; a zero dimension gives 75x100. Portrait 60x120 gives
     * 50x100. Landscape 200x100 gives width 200, which is above 75, so the result is 75x37. Square
     * 80x80 gives 75x75.
     */
    private int[] getAvatarSize(Photo avatar) {
        int width = 75;
        int height = 100;
        int imageWidth = avatar.getWidth();
        int imageHeight = avatar.getHeight();

        if (imageWidth == 0 || imageHeight == 0) {
            return new int[] {75, 100};
        }

        if (imageWidth < imageHeight) {
            // Gives the height at width 75. If that exceeds 100, the width is cut instead so the
            // height stays 100.
            height = imageHeight * 75 / imageWidth;
            if (height > 100) {
                width = 7500 / height;
                height = 100;
            }
        } else {
            width = imageWidth * 100 / imageHeight;
            if (width > 75) {
                height = 7500 / width;
                width = 75;
            }
        }

        return new int[] {width, height};
    }
}
