/*
 * Wraps a borderless text editor in a transparent panel that paints a rounded fill and outline
 * around it, and shows grey placeholder text while the field is empty. Key releases drive the
 * changes: typing replaces the placeholder with black input, and emptying the field brings it
 * back. For the PASSWORD type, the editor is swapped between a JTextField, which shows the
 * placeholder, and a JPasswordField, which holds the input. Each swap builds a new editor, copies
 * the old editor's key listeners (this panel among them) and places it with the same inset as
 * componentResized.
 */
package evralio.vsl.ui.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class RoundCornerTextField extends JPanel implements ComponentListener, KeyListener
{
	/**
	 * Current editor; each PASSWORD swap replaces it with a new instance.
	 */
	private JTextComponent textField;
	
	private String defaultText;
	
	public static final int TEXT = 0;
	public static final int PASSWORD = 1;
	private int type = TEXT;
	
	public RoundCornerTextField(String defaultText, int type)
	{
		this.defaultText = defaultText;
		this.type = type;
		
		setOpaque(false);
		// With no layout manager, the editor is positioned by hand in componentResized, 5 pixels
		// in from each side and 1 pixel from top and bottom.
		setLayout(null);
		
		textField = new JTextField();
		textField.setBorder(null);
		textField.setForeground(Color.gray);
		textField.setText(defaultText);
		textField.addKeyListener(this);
		add(textField);
		
		addComponentListener(this);
	}
	
	public void paintComponent(Graphics g) 
	{
		Graphics2D g2d = ((Graphics2D)g);
		// The mask is 1 pixel smaller than the panel so the outline's right and bottom edges stay
		// inside it. It is filled with the editor's background so the corners outside the editor
		// match it.
		RoundRectangle2D.Float mask = new RoundRectangle2D.Float(0, 0, getWidth() - 1, getHeight() - 1, 10.0f, 10.0f);

		g2d.setColor(textField.getBackground());
		g2d.fill(mask);
		
		super.paintComponent(g);
		
		g.setColor(Color.DARK_GRAY);
		g2d.draw(mask);
	}

	public void componentHidden(ComponentEvent evt) {
	}

	public void componentMoved(ComponentEvent evt) {
	}

	public void componentResized(ComponentEvent evt) {
		textField.setBounds(5, 1, getWidth() - 10, getHeight() - 2);
		updateUI();
	}

	public void componentShown(ComponentEvent evt) {
	}

	public void keyPressed(KeyEvent evt) {
	}

	public void keyReleased(KeyEvent evt) 
	{
		// A key that leaves text selected, such as Shift+arrow, changes nothing.
		if (textField.getSelectedText() != null && textField.getSelectedText().length() > 0)
		{
			return;
		}
		if (textField.getText().length() == 0)
		{
			// An empty PASSWORD field goes back to a plain JTextField so the placeholder is
			// readable; a plain editor that is already showing is left alone.
			if (type == PASSWORD)
			{
				if (textField instanceof JPasswordField)
				{
					remove(textField);
					
					JTextComponent oldText = textField;
					textField = new JTextField();
					for (KeyListener li : oldText.getKeyListeners())
					{
						textField.addKeyListener(li);
					}
					textField.setBorder(null);
					textField.setBounds(5, 1, getWidth() - 10, getHeight() - 2);
					add(textField);
					
					textField.setForeground(Color.gray);
					textField.setText(defaultText);
					
					updateUI();
					textField.requestFocus();
				}
			}
			else
			{
				textField.setForeground(Color.gray);
				textField.setText(defaultText);
				// Putting the caret at 0 makes the next typed character land before the
				// placeholder, which the branch below then strips.
				textField.setCaretPosition(0);
			}
		}
		else
		{
			
			if (type == PASSWORD)
			{
				if (!(textField instanceof JPasswordField))
				{
					// Stripping the placeholder keeps only what was typed: with placeholder
					// "Password", a first key 'a' gives "aPassword" or "Passworda", and either
					// becomes "a".
					String t = textField.getText().replace(defaultText, "");
					remove(textField);
					
					JTextComponent oldText = textField;
					textField = new JPasswordField();
					for (KeyListener li : oldText.getKeyListeners())
					{
						textField.addKeyListener(li);
					}
					textField.setBorder(null);
					textField.setBounds(5, 1, getWidth() - 10, getHeight() - 2);
					add(textField);
					
					textField.setForeground(Color.black);
					textField.setText(t);
					
					updateUI();
					textField.requestFocus();
				}
			}
			else if (Color.gray.equals(textField.getForeground()))
			{
				textField.setForeground(Color.black);
				// Grey is the marker that the placeholder is still present, so stripping happens
				// only once, on the first real keystroke.
				textField.setText(textField.getText().replace(defaultText, ""));
			}
		}
	}

	public void keyTyped(KeyEvent evt) {
	}
	
	public String getText()
	{
		// Content equal to the placeholder reads as empty, including a typed value that matches it
		// exactly.
		if (textField.getText().equals(defaultText)) 
		{
			return "";
		}
		
		return textField.getText();
	}
	
	public void setText(String text)
	{
		// Black marks the text as real content, so keyReleased will not try to strip a placeholder
		// from it.
		textField.setForeground(Color.black);
		textField.setText(text);
	}
	
	public void setPassword(String pass)
	{
		// JPasswordField is itself a JTextField, so this swap runs whichever editor is current,
		// and the new field ends up holding pass.
		if (textField instanceof JTextField)
		{
			String t = textField.getText().replace(defaultText, "");
			remove(textField);
			
			JTextComponent oldText = textField;
			textField = new JPasswordField();
			for (KeyListener li : oldText.getKeyListeners())
			{
				textField.addKeyListener(li);
			}
			textField.setBorder(null);
			textField.setBounds(5, 1, getWidth() - 10, getHeight() - 2);
			add(textField);
			
			textField.setForeground(Color.black);
			textField.setText(t);
			textField.setText(pass);
			
			updateUI();
		}
	}
	
	public JTextComponent getEditor()
	{
		return textField;
	}
}
