package evralio.vsl.ui.components.buttonpanel;

import java.util.Vector;

/**
 * The buttons a ButtonPanel lays out, in order, plus the data object they belong to. Listeners
 * added here are told of changes to single buttons and to the whole set.
 */
public class ButtonPanelModel<T, S> {

	protected Vector<ButtonModel<S>> buttons = new Vector<ButtonModel<S>>();
	protected T dataModel;
	private Vector<IButtonPanelListener<T, S>> listeners = new Vector<IButtonPanelListener<T, S>>();

	public ButtonPanelModel() {
	}

	public Vector<ButtonModel<S>> getButtons() {
		return buttons;
	}

	public int getButtonCount() {
		return buttons.size();
	}

	public ButtonModel<S> getButton(int index) {
		return buttons.get(index);
	}

	public void setDataModel(T t) {
		this.dataModel = t;
		fireDataChanged();
	}

	public T getDataModel() {
		return dataModel;
	}

	/**
	 * The listener also hears every button the model holds now.
	 */
	public void addButtonPanelListener(IButtonPanelListener<T, S> li) {
		if (!listeners.contains(li)) {
			listeners.add(li);
		}
		for (ButtonModel<S> button : buttons) {
			button.addButtonPanelListener(li);
		}
	}

	public void removeButtonPanelListener(IButtonPanelListener<T, S> li) {
		listeners.remove(li);
		for (ButtonModel<S> button : buttons) {
			button.removeButtonPanelListener(li);
		}
	}

	/**
	 * Tells the listeners that the set of buttons changed; buttons added since a listener was
	 * added are attached to it first.
	 */
	public void fireDataChanged() {
		Vector<IButtonPanelListener<T, S>> copy = new Vector<IButtonPanelListener<T, S>>(listeners);
		for (IButtonPanelListener<T, S> li : copy) {
			for (ButtonModel<S> button : buttons) {
				button.addButtonPanelListener(li);
			}
			li.dataChanged(this);
		}
	}
}
