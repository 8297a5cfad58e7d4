/*
 * Popup menu painted with a vertical gradient from MenuBgLighter at the top to MenuBgDarker at the
 * bottom, both read from UIManager when the menu is created.
 */
package evralio.vsl.ui.components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class CustomMenu extends JPopupMenu {

	protected Color btnBgLighter = UIManager.getColor("MenuBgLighter");
	protected Color btnBgDarker = UIManager.getColor("MenuBgDarker");

	@Override
	public JMenuItem add(JMenuItem menuItem) {

		// Items are made transparent so the menu's gradient shows through them.
		menuItem.setOpaque(false);
		menuItem.setBackground(Color.black);
		return super.add(menuItem);
	}
	
    @Override
    protected void paintComponent(Graphics g) {

		Graphics2D g2d = (Graphics2D) g;
		
        GradientPaint p1 = new GradientPaint(
                0, 0, btnBgLighter, 
                0,  getHeight(), btnBgDarker);
        g2d.setPaint(p1);
        g2d.fillRect(0,0,getWidth(),getHeight());
        super.paintChildren(g);

    }




}
