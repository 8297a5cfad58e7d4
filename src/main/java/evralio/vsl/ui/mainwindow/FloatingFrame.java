/*
 * Hosts one undocked Dockable in its own frame and puts it back into the main window when the
 * frame closes. addDockable stores the Dockable and places its component in a desktop pane that
 * fills the frame. It also sets a localized title that depends on the component's type. On
 * closing, the frame removes itself from the main window's list of docking frames and docks the
 * Dockable into the center of the innermost docking port. It then clears the floating state if the
 * component is Floatable.
 */
package evralio.vsl.ui.mainwindow;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.callslist.ComponentCallsJournal;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.myportal.directories.ComponentDirectories;
import evralio.vsl.ui.myportal.fax.ComponentFax;
import evralio.vsl.ui.myportal.voicemail.ComponentVoiceMail;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.flexdock.docking.Dockable;
import org.flexdock.docking.DockingManager;
import org.flexdock.docking.defaults.DefaultDockingPort;
import org.flexdock.docking.defaults.DockingSplitPane;

public class FloatingFrame extends JFrame
{
	/**
	 * Set by addDockable. The closing handler dereferences it, so addDockable must run before the
	 * window closes while the main window is a MyPortalMainWindow.
	 */
	private Dockable dockable;
	private JDesktopPane dsp = new JDesktopPane();

	public FloatingFrame()
	{
		dsp.setOpaque(true);

		setAlwaysOnTop(false);
		setTitle("FloatingFrame");
		setName("FloatingFrame");
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// Only a MyPortalMainWindow provides the frame list and docking port used here;
				// with any other main window, closing only runs the frame's default close
				// operation.
				if( Application.getInstance().getMainWindow() instanceof MyPortalMainWindow )
				{
					System.out.println("Window Closing");
					MyPortalMainWindow mpw = (MyPortalMainWindow) Application.getInstance().getMainWindow();
					mpw.getDockingFrames().remove(FloatingFrame.this);
					DefaultDockingPort mainPort = getRealDockingPost(((MyPortalMainWindow) Application.getInstance().getMainWindow()).getDockingPort());
					// Falls back to the main port when the leaf search returns null, for example
					// for a split pane with no sides.
					if (mainPort == null) {
						mainPort = mpw.getDockingPort();
					}
					mainPort.dock(dockable, DockingManager.CENTER_REGION);
					if( dockable.getComponent() instanceof Floatable )
					{
						Floatable f = ( Floatable ) dockable.getComponent();
						f.setFloating(false);
					}
				}
			}
		});
		dsp.setLayout(new BorderLayout());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(dsp, BorderLayout.CENTER);
	}

	public void addDockable(Dockable dockable)
	{
		this.dockable = dockable;
		((JPanel)dockable.getComponent()).setOpaque(false);
		dsp.add(dockable.getComponent(), BorderLayout.CENTER);
		// Components of any other type keep the "FloatingFrame" title set in the constructor.
		if(dockable.getComponent() instanceof ComponentCallsJournal)
			setTitle(Controller.getInstance().getDictionary().getPhrase("components_calls_journal"));
		else if(dockable.getComponent() instanceof ComponentVoiceMail)
			setTitle(Controller.getInstance().getDictionary().getPhrase("components_voicemail"));
		else if(dockable.getComponent() instanceof ComponentFax)
			setTitle(Controller.getInstance().getDictionary().getPhrase("components_faxes"));
		else if(dockable.getComponent() instanceof ComponentDirectories)
			setTitle(Controller.getInstance().getDictionary().getPhrase("components_directories"));
	}

	public Dockable getDockable()
	{
		return dockable;
	}
	/**
	 * Uses the same descent as DockingActionPanel.getRealDockingPost: the leaf port under the
	 * first non-null split side, the port itself when its first child is not a split pane, or null
	 * for a split with no sides.
	 */
	public DefaultDockingPort getRealDockingPost(DefaultDockingPort port) {
		if (port.getComponents().length > 0 && port.getComponent(0) instanceof DockingSplitPane) {
			DockingSplitPane sp = (DockingSplitPane) port.getComponent(0);
			if (sp.getLeftComponent() != null) return getRealDockingPost((DefaultDockingPort) sp.getLeftComponent());
			else if (sp.getRightComponent() != null)
				return getRealDockingPost((DefaultDockingPort) sp.getRightComponent());
			else if (sp.getTopComponent() != null) return getRealDockingPost((DefaultDockingPort) sp.getTopComponent());
			else if (sp.getBottomComponent() != null)
				return getRealDockingPost((DefaultDockingPort) sp.getBottomComponent());
		} else if (port instanceof DefaultDockingPort) return port;

		return null;
	}
}
