package evralio.vsl.ui.mini.sipphone;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.mini.MiniMainWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

public class SIPPhonePanel extends JPanel implements ComponentListener,
        ActionListener {

    /**
     * Keypad laid out as 4 rows of 3 buttons, in the order of strNumbers.
     */
    private ColorBorderButton[] buttons = new ColorBorderButton[12];

    private String[] strNumbers = { "1", "2", "3", "4", "5", "6", "7", "8",
            "9", "*", "0", "#" };
    
    /**
     * DTMF code for each button index: digits map to themselves, "*" to 10 and "#" to 11.
     */
    private int[] keys = new int[] {1, 2, 3, 4 , 5 , 6, 7, 8, 9, 10,  0, 11};

    private MiniMainWindow miniWindow;

    public SIPPhonePanel(MiniMainWindow miniWindow) {
        this.miniWindow = miniWindow;

        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new ColorBorderButton();
            buttons[i].addActionListener(this);
            buttons[i].setFont(buttons[i].getFont().deriveFont(36.0f));

            add(buttons[i]);
        }
        // With no layout manager, button positions come only from setPos, which runs on each
        // setBounds.
        setLayout(null);

    }

    private void setPos() {
        int x1 = 10;
        int x2 = getWidth() - 10;
        int y1 = 10;
        int y2 = getHeight() - 10;

        int width = x2 - x1;
        int height = y2 - y1;

        // Example: a 320 by 420 panel leaves a 300 by 400 area, giving 100 pixel cells and 90
        // pixel buttons, each set 5 pixels into its cell.
        int gridWidth = (int) ((1.0 * width) / 3.0);
        int gridHeight = (int) ((1.0 * height) / 4.0);

        int buttonWidth = gridWidth - 10;
        int buttonHeight = gridHeight - 10;

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                buttons[i * 3 + j]
                        .setBounds(x1 + j * gridWidth + 5, y1 + i * gridHeight
                                + 5, buttonWidth, buttonHeight);
                // Button labels are first set here, so buttons show no text until the panel is
                // first given bounds.
                buttons[i * 3 + j].setText(strNumbers[i * 3 + j]);
            }
        }

    }

    /**
     * Metoda invoked when component has been hidden
     * 
     * @param evt
     *            referencja do obiektu typu ComponentEvent
     */
    public void componentHidden(ComponentEvent evt) {
    }

    /**
     * Metoda invoked when component has been moved
     * 
     * @param evt
     *            referencja do obiektu typu ComponentEvent
     */
    public void componentMoved(ComponentEvent evt) {
    }

    /**
     * Metoda invoked when component has been resized
     * 
     * @param evt
     *            referencja do obiektu typu ComponentEvent
     */
    public void componentResized(ComponentEvent evt) {
    }

    /**
     * Metoda invoked when component has been shown
     * 
     * @param evt
     *            referencja do obiektu typu ComponentEvent
     */
    public void componentShown(ComponentEvent evt) {
    }

    /**
     * Sets the bounds of this component and lays out the keypad buttons.
     * 
     * @param x
     *            The new x location.
     * @param y
     *            The new y location.
     * @param w
     *            The new width.
     * @param h
     *            The new height.
     */
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        setPos();
    }

    /**
     * Metoda invoked when an action occurs
     * 
     * @param evt
     *            referencja do obiektu typu ActionEvent
     */
    
    public void actionPerformed(ActionEvent evt)
    {
        // Defaults to the first button, "1", if the event source is not one of the keypad buttons.
        int idx = 0;
        for(int i = 0; i < buttons.length; i++)
        {
            if(buttons[i] == evt.getSource())
            {
                idx = i;
                break;
            }
        }
        // A tone is sent only when an extension is registered and a call in state 2 exists;
        // otherwise the key is appended to the dial text.
        if(Application.getInstance().getSIPManager() != null  
                && Application.getInstance().getSIPManager().getRegisteredExt() != null 
                && Application.getInstance().getSIPManager().getRegisteredExt().length() > 0
                && Controller.getInstance().getCallManager().getCallByState(2) != null)
        {
            try
            {
                Application.getInstance().getSIPManager().getSua().playDTMF(0, keys[idx]);
            }
            catch (Exception ex)
            {
                // Errors while playing the tone are logged, and the key is not added to the dial
                // text.
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
        else
        {
            String txt = miniWindow.getDialText();
            txt += strNumbers[idx];
            miniWindow.setDialText(txt);            
        }            
    }

}
