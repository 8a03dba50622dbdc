package unnamed;

/**
 * Marks rows that show avatars (pictures under the text): their title may also use the width
 * taken by the action image.
 */
interface AvatarRow {
}
