package unnamed;

/**
 * Receives the command chosen in a menu, the soft-key bar or a dialog.
 */
public interface OnSelectListener {
    void onSelect(CommandEvent event);
}
