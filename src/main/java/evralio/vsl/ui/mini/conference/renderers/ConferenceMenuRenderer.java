/*
 * A header panel for one group of the conference tree: a label, optionally with an expand or
 * collapse icon, drawn over a vertical gradient. The title is stored by setTitle but reaches the
 * label only when an updateStatus method runs, so a caller sets the title first and then calls
 * updateStatus.
 */
package evralio.vsl.ui.mini.conference.renderers;

import java.awt.BorderLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Conference Menu Renderer for Ad-hoc, My Conference, My Belong Conference
 */
public class ConferenceMenuRenderer extends JPanel{
    private JLabel lbl;
    /**
     * The title is empty at construction, so the labels made by the constructors start blank.
     */
    private String strTitle = "";

    /**
     *
     * @param title String
     */
    public void setTitle(String title){
        strTitle = title;
    }

    public ConferenceMenuRenderer() {
        lbl = new JLabel(strTitle);
        setLayout(new BorderLayout());
        add(lbl, BorderLayout.CENTER);
    }

    public void updateStatus(){
            // The no-argument form sets only the text and leaves any icon as it was.
            lbl.setText("   " + strTitle);
    }

    /**
     *
     * @param selected load the node as expanded if true
     */
    public ConferenceMenuRenderer(boolean selected) {
        lbl = new JLabel(strTitle);
        setLayout(new BorderLayout());
        add(lbl, BorderLayout.CENTER);
        updateStatus(selected);
    }

    public void updateStatus(boolean selected){
        // The tree's own expanded or collapsed icon from the look and feel shows the group's
        // state.
        if(selected)
            lbl.setIcon(UIManager.getIcon("Tree.expandedIcon"));
        else
            lbl.setIcon(UIManager.getIcon("Tree.collapsedIcon"));

        lbl.setText("   " + strTitle);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        // The gradient runs from the ButtonBgLighter color at the top to ButtonBgDarker at the
        // bottom, over the panel's current height.
        GradientPaint p1 = new GradientPaint(0, 0, UIManager.getColor("ButtonBgLighter"), 0,
            getHeight(), UIManager.getColor("ButtonBgDarker"));
        g2d.setPaint(p1);
        g2d.fillRect(0, 0, getWidth(), getHeight());

        super.paintComponent(g);
    }

}
