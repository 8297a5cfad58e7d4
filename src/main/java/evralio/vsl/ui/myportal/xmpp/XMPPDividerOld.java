/*
 * Paints a gray button with a light-gray filled triangle 20 px tall at mid-height. The triangle
 * points left when the action command is "left" and right for any other command.
 */
package evralio.vsl.ui.myportal.xmpp;

import evralio.vsl.ui.components.SFGButton;

import java.awt.Color;
import java.awt.Graphics;

public class XMPPDividerOld extends SFGButton {

    public XMPPDividerOld() {
        setOpaque(true);
        setBackground(Color.gray);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.LIGHT_GRAY);
        if (getActionCommand().equals("left")) {
            int x[] = { 0, getWidth(), getWidth() };
            int y[] = { getHeight() / 2, getHeight() / 2 - 10, getHeight() / 2 + 10 };
            g.fillPolygon(x, y, 3);
        } else {
            int x[] = { 0, 0, getWidth() };
            int y[] = { getHeight() / 2 - 10, getHeight() / 2 + 10, getHeight() / 2 };
            g.fillPolygon(x, y, 3);

        }

    }	
}
