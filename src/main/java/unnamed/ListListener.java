package unnamed;

/**
 * Told by a ListCanvas of its selection, its fired row and every key event (1 = pressed,
 * 2 = repeated, 3 = released).
 */
public interface ListListener {
    void selectionChanged(ListCanvas list);

    void itemActivated();

    void keyEvent(ListCanvas list, int keyCode, int event);
}
