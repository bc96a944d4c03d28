package unnamed;

/**
 * A short notice painted near the top-right corner while its time lasts.
 */
public final class TabNotice {
    public String text;
    public long timeLeft;
}
