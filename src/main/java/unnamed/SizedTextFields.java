/*
 * Holds four optional strings, each passed through NameValuePair.intern when set, and estimates
 * how much memory they take.
 */
package unnamed;

/**
 * Four interned text fields with an estimated memory size.
 */
public final class SizedTextFields implements SizeEstimate {

	private String		title;
	private	String		label;
	private String		subtitle;
	private String 		detail;

	public void setTitle(String title) {
		this.title = NameValuePair.intern(title);
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = NameValuePair.intern(subtitle);
	}

	public void setLabel(String label) {
		this.label = NameValuePair.intern(label);
	}

	public void setDetail(String detail) {
		this.detail = NameValuePair.intern(detail);
	}

	/**
	 * Each non-null field counts 40 plus two bytes per character, and 8 is added once, so a title
	 * of "abc" alone gives 40 + 6 + 8 = 54.
	 */
	public int estimatedSize() {        
		// Rough memory estimate in bytes
		return (this.title!=null?40+(this.title.length()<<1):0)
		+(this.label!=null?40+(this.label.length()<<1):0)
		+(this.subtitle!=null?40+(this.subtitle.length()<<1):0)
		+(this.detail!=null?40+(this.detail.length()<<1):0)+8;
	}
}
