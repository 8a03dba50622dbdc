/*
 * A fixed set of five source kinds. The private constructor allows no others, so instances can be
 * compared by identity. toString returns the label, such as "UserOther".
 */
package unnamed;

/**
 * Type of a content source
 * */
public final class SourceType {
		public static final SourceType EVENT = new SourceType("Event");
		public static final SourceType GROUP = new SourceType("Group");
		public static final SourceType UNKNOWN = new SourceType("Unknown");
		public static final SourceType USER = new SourceType("User");
		public static final SourceType USER_OTHER = new SourceType("UserOther");

		private String label;

		private SourceType(String label) {
			this.label = label;
		}

		public String toString() {
			return this.label;
		}
}
