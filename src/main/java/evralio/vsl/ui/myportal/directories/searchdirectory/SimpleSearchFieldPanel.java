/*
 * Builds a one-row search bar: an autocomplete combo filled from the saved search history, and a
 * Search button whose action events, with command "search", go to the listener passed in. The
 * button is enabled only while the combo holds text, which is checked on each item change and each
 * key release. Releasing Enter while text is present clicks the button.
 */
package evralio.vsl.ui.myportal.directories.searchdirectory;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.AutoCompleteCombo;
import evralio.vsl.ui.components.SFGButton;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

public class SimpleSearchFieldPanel extends JPanel {

	private AutoCompleteCombo _combo = null;

	private SFGButton btnSearch;

	public SimpleSearchFieldPanel(ActionListener listener) {
		super();

		setOpaque(false);
	
		_combo = new AutoCompleteCombo();
		// Giving the combo the same minimum, maximum and preferred size of 280 by 25 keeps
		// FlowLayout from resizing it.
		_combo.setMinimumSize(new Dimension(280, 25));
		_combo.setMaximumSize(new Dimension(280, 25));
		_combo.setPreferredSize(new Dimension(280, 25));
	
		_combo.setHistory(Application.getInstance().getClientSettings()
				.getVector("search_his"));

		btnSearch = new SFGButton(Controller.getInstance().getDictionary()
				.getPhrase("components_directories_search"));
		btnSearch.setPreferredSize(new Dimension(90, 30));
		btnSearch.addActionListener(listener);
		btnSearch.setActionCommand("search");

		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		this.setLayout(fl);

		this.add(_combo);
		this.add(btnSearch);

		// The button starts disabled, and the listeners below enable it once the combo has text.
		btnSearch.setEnabled(false);
		_combo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {

				if (_combo.getCurrentText().length() > 0) {
					btnSearch.setEnabled(true);
				} else {
					btnSearch.setEnabled(false);
				}

			}
		});

		_combo.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				System.out.println("Key Released");
				if (_combo.getCurrentText().length() > 0) {

					btnSearch.setEnabled(true);

					// doClick fires the same action event as a mouse click, so Enter runs the
					// search through the given listener.
					if (e.getKeyChar() == '\n') {
						if (btnSearch.isEnabled())
							btnSearch.doClick();
					}
				} else {
					btnSearch.setEnabled(false);
					btnSearch.setEnabled(false);
				}
			}
		});

	}

	/**
	 * @return the btnSearch
	 */
	public SFGButton getBtnSearch() {
		return btnSearch;
	}

	public AutoCompleteCombo getSearchList() {
		return _combo;

	}

	public void clearHistory() {
		_combo.clearHistory();
	}

}
