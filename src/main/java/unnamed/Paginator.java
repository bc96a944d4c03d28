/*
 * Word-wraps text into lines narrower than maxWidth, measured with the given BitmapFont. setText
 * loads the text and resets the cursor, indent and paragraph state; splitLines then calls
 * findLineEnd repeatedly, and findLineEnd moves position past each break and reports paragraph
 * ends through paragraphEnd. Before any setText the length is 0, so splitLines gives an empty
 * list.
 */
package unnamed;

import java.util.Vector;

public final class Paginator {
    private String text = null;
    private BitmapFont font = null;
    private BitmapFont measurer = null;
    private int maxWidth = 0;

    /**
     * Number of finished paragraphs, counted from 0; 0 means no indent, odd values one space, even
     * values two.
     */
    private int indentStep = 0;
    private int position = 0;
    private int length = 0; // length of text to process
    private int lineStart = 0;
    private Vector lines;


    /**
     * Set by findLineEnd on a '¿' mark or at the end of the text, and cleared by splitLines once
     * it has advanced indentStep.
     */
    private boolean paragraphEnd = false;



    public Paginator(BitmapFont font, int maxWidth) {
        this.maxWidth = maxWidth;
        this.measurer = font;
        this.lines = new Vector();
        this.position = 0;

    }

    public final Vector getLines() {
        return lines;
    }

    public final void splitLines() {
        String line;
        this.lines = new Vector();

        while (position < length) {
            // findLineEnd runs before lineStart is updated, and the -1 drops the break character:
            // for "ab cd" broken at the space it returns 3 and the line is "ab".
            line = text.substring(lineStart, findLineEnd() - 1).trim();
            lineStart = position;
            // after the first paragraph, lines get one or two leading spaces, alternating per paragraph
            if (indentStep < 1) {
                // The indent is chosen before a paragraph end from this same line is counted, so a
                // paragraph's last line keeps that paragraph's indent.
                if (paragraphEnd) {
                    paragraphEnd = false;
                    indentStep++;
                }

            } else {
                if (indentStep % 2 == 0)
                    line = new StringBuffer().append("  ").append(line).toString();
                else
                    line = new StringBuffer().append(" ").append(line).toString();

                if (paragraphEnd) {
                    paragraphEnd = false;
                    indentStep++;
                }
            }
            lines.addElement(line);
        }
    }


    public final void setText(String text) {
        this.text = text;
        this.position = 0;
        this.lineStart = 0;
        this.length = text.length();

        this.indentStep = 0;
        this.paragraphEnd = false;
    }

    // a line ends at the last space that still fits, or at a '¿' paragraph mark
    private int findLineEnd() {
        String buff;
        int width = 0;
        int lastSpace = -1;
        char ch = 0;
        BitmapFont font = null;
        int i;
        for (i = this.position; i < this.length; i++) {
            buff = (String) text.substring(position, i + 1);
            width = measurer != null ? measurer.stringWidth(buff) : font.stringWidth(buff);

            // Measures text from position through i and stops at the first character that brings
            // the width to maxWidth or more.
            if (width < maxWidth) {
                ch = text.charAt(i);
                if (ch == ' ' || ch == '\u00f6') {
                    lastSpace = i;
                } else if (ch == '¿') {
                    lastSpace = i;
                    paragraphEnd = true;

                    break;
                }
            } else
                break;
        }

        // A word wider than the line breaks mid-word; the break character starts the next line.
        if (lastSpace == -1 && i < length) {
            // If even the first character is too wide, one character is taken anyway so the loop
            // always advances: at position 5 it moves to 6 and the line holds just that character.
            position = i > position ? i : i + 1;
            return position + 1;
        }

        // Reaching the end marks a paragraph end and puts position one past length, so splitLines
        // stops and its -1 ends the last line exactly at length (length 10: position 11, line ends
        // at 10).
        if (i == length) {
            paragraphEnd = true;
            position = i + 1;
        } else
            position = lastSpace + 1;
        return position;
    }
}
