/*
 * Holds two strings fixed at construction and returns them through getFirst and getSecond.
 */
package unnamed;

public final class StringPair {
    private String first;
    private String second;
    
    public StringPair(String s1, String s2) {
        first = s1;
        second = s2;
    }
    
    public final String getFirst() {
        return first;
    }
    
    public final String getSecond() {
        return second;
    }
}
