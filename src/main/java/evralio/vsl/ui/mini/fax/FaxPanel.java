/*
 * Holds either the fax folder list or a forward view for one fax in its centre; the list panel is
 * built once and reused, while showForward builds a new forward panel on each call.
 */
package evralio.vsl.ui.mini.fax;

import evralio.vsl.backend.fax.FaxEntry;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class FaxPanel
extends JPanel
{
	private FaxListPanel faxListPanel;
	private FaxForwardPanel faxForwardPanel;

	public FaxPanel()
	{
		super();

		setOpaque(false);
		setLayout(new BorderLayout());
		faxListPanel = new FaxListPanel();
		showList();

	}

	public void showSpool(){
		// Index 3 is the tab FaxListPanel labels with spooling_sentItems.
		faxListPanel.setSelection(3);
	}
	public void showList()
	{
		if (faxListPanel!=null)
			remove(faxListPanel);

		if (faxForwardPanel!=null)
			remove(faxForwardPanel);

		add(faxListPanel, BorderLayout.CENTER);

		updateUI();

	}



	public void showForward(FaxEntry entry)
	{
		if (faxListPanel!=null)
			remove(faxListPanel);

		if (faxForwardPanel!=null)
			remove(faxForwardPanel);

		faxForwardPanel = new FaxForwardPanel(entry);
		add(faxForwardPanel, BorderLayout.CENTER);
		
		updateUI();
	}



}
