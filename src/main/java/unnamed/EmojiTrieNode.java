/*
 * Trie node holding a fixed Entry, through which the emoji's MetadataTable is reached.
 */
package unnamed;

/** A node of the emoji trie; entry holds the emoji's metadata. */
public final class EmojiTrieNode {
    public final Entry entry;

    public EmojiTrieNode(Entry entry) {
        this.entry = entry;
    }

    public interface Entry {
        MetadataTable getMetadata();
    }
}
