package unnamed;

import java.util.Vector;

/**
 * Text store of a dictionary reply ("DIC" type 10). The reply is '¡'-separated: the headword
 * first (e.g. "cat /kæt/"), then one field per meaning paragraph. Inside a paragraph '¿' separates
 * the lines; a line that starts with a space is drawn bold as a heading.
 */
public final class MessageBuffer {
    public String text = "";
    public Vector paragraphs = new Vector();

    public final void setText(String reply) {
        paragraphs = new Vector();
        String[] fields = MessageParser.split(reply, "¡", false);
        text = fields.length > 0 ? fields[0] : reply;
        for (int i = 1; i < fields.length; i++) {
            paragraphs.addElement(fields[i]);
        }
        // A reply without separators is shown as one paragraph.
        if (paragraphs.size() == 0) {
            paragraphs.addElement(reply);
        }
    }

    /**
     * The lines of one paragraph, in order.
     */
    public final Vector wrap(String paragraph) {
        Vector lines = new Vector();
        String[] parts = MessageParser.split(paragraph, "¿", false);
        for (int i = 0; i < parts.length; i++) {
            lines.addElement(parts[i]);
        }
        return lines;
    }
}
