/*
 * Plain mutable holder for a text, an integer count and a byte kind.
 */
package unnamed;

public final class MessageEntry {
	public String text;
	public int count;
	public byte kind;
}
