package unnamed;

/**
 * Told by a gc list of its selection, its fired row and every key event (1 = pressed,
 * 2 = repeated, 3 = released).
 */
public interface ListListener {
    void selectionChanged(gc list);

    void itemActivated();

    void keyEvent(gc list, int keyCode, int event);
}
