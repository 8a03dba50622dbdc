/*
 * Runnable that has StringUtil measure the character widths of the normal and bold fonts when run.
 */
package com.seltera.facebook;

import unnamed.StringUtil;

final class FontPreloader implements Runnable {

    FontPreloader(Facebook mainScreen) {
    }

    public final String toString() {
        return "FacebookInit";
    }

    public final void run() {
        StringUtil.measureCharWidths(Facebook.NORMAL_FONT);
        StringUtil.measureCharWidths(Facebook.BOLD_FONT);
    }
}
