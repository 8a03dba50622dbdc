package unnamed;

/**
 * Its records are created as MailboxFolderRecord with the given id.
 */
final class MailboxFolderRecordFactory extends StoreType {

    MailboxFolderRecordFactory(String label) {
        super(label);
    }

    public ContentItem create(String id) {
        return new MailboxFolderRecord(id);
    }
}
