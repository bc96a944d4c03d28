package unnamed;

/**
 * Dictionary lookup state shared with DictionaryScreen: the dictionary the server detected for the
 * "Tự Động" choice (its code, 0 for none) and whether the reply is a list of suggested words.
 * Nothing in the first commit sets them, so they keep these values.
 */
public final class LookupState {
    public static byte detectedDictionary = 0;
    public static boolean suggestionMode = false;
}
