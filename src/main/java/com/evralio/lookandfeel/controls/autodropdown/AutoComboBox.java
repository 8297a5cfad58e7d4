package com.evralio.lookandfeel.controls.autodropdown;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * AutoComboBox - simple auto combo box which uses generics to make it more generic.
 *
 * @param <E>
 */
public class AutoComboBox<E> {

	/** Constant threshold for search string to start search */
	public static int searchThresHold = 2;

	/** Constant for max search result items to display in the combo box */
	public static int maxSearchResults = 10;

	/** Constant Row Height */
	public static final int rowHeight = 20;
    /**
     * The source component
     */
    private JTextField srcComponent;

    /**
     * The auto completion list.
     */
    private AutoCompleteResultList<E> dropList;

    /**
     * The keyadapter for searching
     */
    private KeyAdapter keyAdatper;

    /**
     * ContentSelector.
     */
    private ContentSelector<E> contentSelector;

    /**
     * Interface for fetching content
     */
    private ContentProvider<E> cp;

    /**
     * KeyAdapter attached to the textbox
     */
    private KeyAdapter textboxKeyAdapter;

    /**
     * Application wide mouse listener that hides the drop list
     */
    private AWTEventListener hideListener;

    public AutoComboBox(Container comp, JTextField srcComponent2, ContentProvider<E> cp, E nullValue, AutoCompleteResultList<E> resultList, ContentSelector<E> contentSelector, KeyAdapter textboxKeyAdapter) {

        this.srcComponent = srcComponent2;
        this.contentSelector = contentSelector;
        this.cp = cp;
        this.dropList = resultList;
        this.textboxKeyAdapter = textboxKeyAdapter;

        // Hide the drop list on any mouse click in the application
        hideListener = new AWTEventListener() {
        public void eventDispatched(AWTEvent event) {
        if (event instanceof MouseEvent) {
        MouseEvent evt = (MouseEvent) event;
        // Only MOUSE_CLICKED hides the list. Presses, releases and drags leave it as it is.
        if (evt.getID() == MouseEvent.MOUSE_CLICKED)
        	dropList.setVisible(false);
        }
        }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(hideListener, AWTEvent.MOUSE_EVENT_MASK);


    }

    /**
     *
     * @param item
     */
    public void addResult(E item) {
        // Allows up to maxSearchResults + 1 rows, 11 by default. The extra row at index
        // maxSearchResults is never treated as a result.
        if (dropList.getListSize() < maxSearchResults + 1) {
            dropList.addResult(item);
        }
    }

    /**
     * @param renderer
     */
    public void setItemRenderer(DefaultListCellRenderer renderer) {
        dropList.setItemRenderer(renderer);
    }

    /**
     *
     */
    public void attach() {
        // Calling attach again while attached adds no second listener.
        if (keyAdatper == null) {
            keyAdatper = new KeyAdapter() {
                // The text as it was before the key took effect. It is compared on release, so
                // keys that leave the text unchanged, such as arrows, start no search.
                String oldText = "";

                /* (non-Javadoc)
                 * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
                 */
                @Override
                public void keyPressed(KeyEvent evt) {

                    oldText = srcComponent.getText();

                    // Enter selects only a real result row; the overflow row at maxSearchResults
                    // is ignored. The event is consumed but is still passed on to
                    // textboxKeyAdapter below.
                    if ((evt.getKeyCode() == KeyEvent.VK_ENTER) && (dropList.getSelectedIndex() >= 0) && (dropList.getSelectedIndex() != maxSearchResults)) {
                        contentSelector.contentSelected(dropList.getSelectedValue());
                        evt.consume();
                    }

                    // pass this key event to the text box supplied by
                    // the constructor
                    if (textboxKeyAdapter != null) {
                        textboxKeyAdapter.keyPressed(evt);
                    }
                }

                /**
                 * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
                 */
                @Override
                public void keyReleased(KeyEvent evt) {
                    // Releasing Enter never starts a search, even if the text changed.
                    if (srcComponent.getText().equals(oldText) || (evt.getKeyCode() == KeyEvent.VK_ENTER)) {
                        return;
                    }

                    // search text length > threshold
                    if (srcComponent.getText().length() > searchThresHold) {

                        // The running fetch is stopped first, so it cannot add to the list after
                        // the list is cleared for the new text.
                        cp.stopFetching();
                        dropList.removeAllElements();
                        cp.startFetching(srcComponent.getText());
                    } else {
                        // At or below the threshold the list is only cleared; no fetch starts.
                        cp.stopFetching();
                        dropList.removeAllElements();
                    }

                    // pass key event to the keypressed listener given to us.
                    if (textboxKeyAdapter != null) {
                        textboxKeyAdapter.keyReleased(evt);
                    }
                }

            };
            Toolkit.getDefaultToolkit().addAWTEventListener(hideListener, AWTEvent.MOUSE_EVENT_MASK);
            srcComponent.addKeyListener(keyAdatper);
        }
    }

    /*
    * Remove the keyAdatper and set null
    */
    public void detach() {
        // Removes the application wide mouse listener; the rest does nothing if not attached.
        // A later attach builds a new adapter, so oldText starts empty again.
        Toolkit.getDefaultToolkit().removeAWTEventListener(hideListener);
        if ((srcComponent != null) && (keyAdatper != null)) {
            srcComponent.removeKeyListener(keyAdatper);
            keyAdatper = null;
        }
    }

    /**
     * Hide the drop list
     */
    public void hideDropDown() {

        // Visibility changes run on the event dispatch thread, so callers off that thread can use
        // them.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                dropList.setVisible(false);
            }
        });
    }

    /**
     * Displays the auto search drop down list
     */
    public void showDropDown() {

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                dropList.setVisible(true);
            }
        });
    }

    /**
     * @return true if drop down list is visible. false otherwise
     */
    public boolean isDropListVisible() {
        return dropList.isVisible();
    }

    /**
     * @return - the selected object from the drop down list
     */
	public Object getSelectedNumber() {
        // Same rule as Enter: the overflow row and "no selection" both give null.
        if (dropList.getSelectedIndex() >= 0 && dropList.getSelectedIndex() != maxSearchResults) {
            return dropList.getSelectedValue();
        }

        return null;
    }

    /**
     * Interface which providers are expected to implement.
     *
     */
    public interface ContentProvider<E> {

        /**
         * start fetching
         */
        void startFetching(String searchStr);

        /**
         *
         * @param num
         */
        void contentGot(E num);

        /**
         * stop fetching
         */
        void stopFetching();

    }

    public interface ContentSelector<E> {
        void contentSelected(E num);
    }
}
