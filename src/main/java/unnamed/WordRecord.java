/*
 * Mutable record with public fields; the string fields start empty and the rest use Java defaults.
 */
package unnamed;

public final class WordRecord {
   public String word="";
   public String meaning="";
   public boolean favorite;
   public int count;
   public String source="";
   public String tag="";
}
