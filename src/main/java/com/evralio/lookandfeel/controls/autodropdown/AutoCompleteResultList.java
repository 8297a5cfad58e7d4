package com.evralio.lookandfeel.controls.autodropdown;

import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;

/**
 * A list interface used for autcomplete.
 * @param <E>
 */
public interface AutoCompleteResultList<E> {

        /**
         * @return the size of the list.
         */
        int getListSize();

        /**
         * request focus
         */
        void requestFocus();

        /**
         * @return visibility status
         */
        boolean isVisible();

        /**
         * Sets the list visibility.
         * @param visible
         */
        void setVisible(boolean visible);

        /**
         * adds the item in the list
         * @param item
         */
        void addResult(E item);

        /**
         * Sets the item renderer
         * @param renderer
         */
        void setItemRenderer(DefaultListCellRenderer renderer);

        /**
         * @return the selected index
         */
        int getSelectedIndex();

        /**
         *
         * @param index
         */
        void setSelectedIndex(int index);

        /**
         * @return the selected value
         */
        E getSelectedValue();


        /**
         * Sets the location to given position
         * @param x
         * @param y
         */
        void setLocation(int x, int y);

        /**
         * Sets the size.
         * @param width
         * @param height
         */
        void setSize(int width, int height);

        /**
         * removes all the elements
         */
        void removeAllElements();

        /**
         * @return Dimension object containing the size(width & height) of the listbox
         */
        Dimension getSize();

        /**
         * Sets the position of the list based on the location of the jtextfield
         */
        void setPos();
}
