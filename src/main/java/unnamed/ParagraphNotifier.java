/*
 * Marks one list item as changed by giving it a new stamp, then asks the canvas to repaint rows;
 * the target object only labels the task in toString.
 */
package unnamed;

import com.seltera.facebook.Facebook;

final class ParagraphNotifier implements Runnable {
    
    private final Object target;
    private final ListItem paragraph;
    
    ParagraphNotifier(final ListItem paragraph, final Object target) {
        
        super();
        this.paragraph = paragraph;
        this.target = target;
    }
    
    public final String toString() {
        
        return "Paragraph-notifyResourceAvailable["
                + this.target.getClass() + "]";
    }
    
    public final void run() {
        
        // repaintRows does nothing while no render task exists, so the new stamp may only show at
        // a later repaint.
        this.paragraph.setStamp(SystemUtils.nextId());
        Facebook.getCanvas().repaintRows();
    }
}
