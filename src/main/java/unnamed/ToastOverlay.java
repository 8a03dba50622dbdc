package unnamed;

import com.seltera.facebook.Facebook;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** A class for launching small visual effect popups in the canvas. */
public final class ToastOverlay extends TimerTask {
	
	/** The font at which text items on this view will be drawn. */
	private static final Font font = Facebook.BOLD_FONT;

	/** The animation object for this effect sequence. */
	private final Sprite sprite;
	
	/** A list of all lines of text to be rendered in the canvas (may be empty, never null). */
	private final Vector lines;
	
	/** The time at which this overlay will expire. */
	private final long expireAt;

	/** Set to false when this object is not to be rendered anymore. */
	private volatile boolean visible = true;
	
	/** Text paint start location. */
	private final int textX;
	
	/** Text paint start location. */
	private final int textY;
	
	/** The deadline for popup autoclose. */
	private final long hideAt;
	
	/**
	 * Creates a new object to be used for drawing a toast popup.
	 * @param x Reference pixel X.
	 * @param y Reference pixel Y.
	 * @param animation
	 * @param text
	 * @param frameCount
	 * @param animDelay
	 * @param timeout
	 * @param hideAfter 
	 */
	public ToastOverlay(final int x, final int y, final String animation, final String text, final int frameCount,
			final long animDelay, final long timeout, long hideAfter) {
		Image animImage = Resource.loadImage(animation);
		
		// Long.MAX_VALUE means never expire. It is kept as is because adding it to the current
		// time would overflow into a negative deadline.
		this.expireAt = (timeout == Long.MAX_VALUE) ? timeout : (System.currentTimeMillis() + timeout);
		// Null or empty text leaves an empty, non-null line list.
		if (text != null && text.length() > 0) {
			// The wrap width is the image width less 12, which leaves the 6-pixel inset used by
			// textX on both sides.
			this.lines = StringUtil.wrapText(font, text, animImage.getWidth() - 12);
			
			if (this.lines.size() > 1) {
				// make room for the text
				synchronized (Facebook.LARGE_MEMORY_MUTEX) {
					// Each line after the first grows the image by one font height. For example, 3
					// lines add 2 * font.getHeight() pixels.
					animImage = ImageUtil.reflectImage(animImage, (this.lines.size() - 1) * font.getHeight());
				}
			}
		} else {
			this.lines = new Vector(0);
		}
		
		this.sprite = Widget.createSprite(animImage, frameCount, 0, x, y);
		// The text starts 6 pixels in from the sprite's left edge and at its top edge. Both are
		// derived from the centre point x, y.
		this.textX = x - sprite.getWidth()/2 + 6;
		this.textY = y - sprite.getHeight()/2;
		
		sprite.setRefPixelPosition(sprite.getWidth() / 2, sprite.getHeight() / 2);
		sprite.setPosition(x - sprite.getWidth() / 2, y - sprite.getHeight() / 2);
	
		// This applies the same overflow guard as expireAt, here for hideAfter.
		this.hideAt = (hideAfter < Long.MAX_VALUE ? System.currentTimeMillis() + hideAfter : hideAfter);
		
		Facebook.getCanvas().wakeRender();
		// The task repeats every animDelay ms, and its first run also waits animDelay.
		Facebook.getTimer().schedule(this, animDelay, animDelay);
	}
	
	public final void checkExpiry() {
		if (System.currentTimeMillis() > this.hideAt) {
			// cancel() returns true only the first time it stops the scheduled task, so the render
			// wake happens once.
			if (this.cancel()) {
				Facebook.getCanvas().wakeRender();
			}
		}
	}

	/**  (non-Javadoc)
	 * @see java.util.TimerTask#cancel()
	 */
	public final boolean cancel() {
		boolean ret = false;
		try {
			// visible is cleared before super.cancel(), so paint stops drawing even if the cancel
			// throws.
			this.visible = false;
			ret = super.cancel();
		} catch (Throwable t) {}
		
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public final void run() {
		try {
			if (System.currentTimeMillis() > this.expireAt) {
				this.cancel();
			} else {
				// Frames advance in a cycle and wrap to 0 after the last frame of the sequence.
				sprite.setFrame((sprite.getFrame() + 1) % sprite.getFrameSequenceLength());
			}
			
			Facebook.getCanvas().wakeRender();
		} catch (Throwable t) {
			// Any failure cancels the task so that it stops repeating.
			try {
				this.cancel();
			} catch (Throwable t2) {}
		}
	}

	/**
	 * Paints the overlay item graphics.
	 * @param g
	 * @return Returns true while the overlay is visible.
	 */
	public final boolean paint(final Graphics g) {
		if (this.visible) {
			sprite.paint(g);
			if (this.lines.size() > 0) {
				String text;
				
				g.setColor(0x00ffffff);
				g.setFont(font);
				for (int i = 0; i < this.lines.size(); i++) {
					// Empty wrapped lines are skipped but still use up their row.
					if ((text = (String)lines.elementAt(i)).length() > 0) {
						g.drawString(text, this.textX, this.textY + i*font.getHeight(), Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		} 
		
		return this.visible;
	}
}
