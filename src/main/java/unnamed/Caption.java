/*
 * Holds one label string fixed at construction; MenuBar draws it as a soft-key caption.
 */
package unnamed;

public final class Caption {
    private String text = null;

    private Caption(String text, String[] strings) {
        this.text = text;

    }

    public Caption(String text) {
        this(text, null);
    }

    public final String getText() {
        return text;
    }

}
