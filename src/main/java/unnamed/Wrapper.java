/*
 * Holds one paged item from parseWrapper: title, url, page size, count, and the body split on '¿'
 * into parts with a current index. getCurrent returns parts[index], so an index outside the parts
 * throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class Wrapper {
    private int count = 0;
    private int pageSize = 1;
    private String title;
    private String url;

    private String[] parts;
    private int index;


    public final int getCount() {
        return count;
    }


    public final String[] getParts() {
        return parts;
    }

    public final int getIndex() {
        return index;
    }


    public final String getCurrent() {
        return parts[index];
    }

    public final String getUrl() {
        return url;
    }


    public final int getPageSize() {
        return pageSize;
    }

    public final String getTitle() {
        return title;
    }

    public Wrapper(String title, int pageSize, int count, String url, String chatMsg, int index) {
        this.title = title;
        this.pageSize = pageSize;
        this.count = count;
        this.url = url;


        // Empty parts are kept so indices match the text: "a¿¿b" gives [a, "", b].
        this.parts = MessageParser.split(chatMsg, "¿", false);

        this.index = index;
    }
}
