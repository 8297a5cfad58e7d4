/*
 * Abstract base for panels that supply contacts to ContactInputDialog. Subclasses provide
 * selection, enabling and focus. The base keeps a listener list, guarded by synchronizing on the
 * list itself, and broadcasts readiness changes to it.
 */
package evralio.vsl.ui.contacts;

import evralio.vsl.backend.contacts.ContactItem;

import java.util.Vector;

import javax.swing.JPanel;

public abstract class ContactInputPanel extends JPanel {

	private Vector<ContactInputListener> listeners=new Vector<ContactInputListener>();
	abstract public ContactItem getSelectItem();
	abstract public Vector<ContactItem> getSelectItems();
	abstract public void setPanelEnable(boolean enable);
	abstract public JPanel getPanel();
	abstract public void setFocus();

	public ContactInputPanel()
	{
	}

    public void addListener(ContactInputListener li) {
        synchronized (listeners) {
            // Adding the same listener twice has no effect, so it is never notified twice.
            if (!listeners.contains(li)) {
                listeners.add(li);
            }
        }
    }

    public void removeListener(ContactInputListener li) {
        synchronized (listeners) {
            listeners.remove(li);
        }
    }

    /**
     * The lock is held while every listener is called, so listeners are notified in the order they
     * were registered.
     */
    public void fireReadyStatusChanged(boolean ready) {
        synchronized (listeners) {
            for (ContactInputListener li: listeners) {
                li.readyStatusChanged(this,ready);
            }
        }
    }

	public interface ContactInputListener
	{
		public void readyStatusChanged(ContactInputPanel source,boolean ready);

	}


}
