package evralio.vsl.ui.components.buttonpanel;

/**
 * Told when one button of a button panel model changes, or when the model's set of buttons
 * changes.
 */
public interface IButtonPanelListener<T, S> {

	public void buttonChangeded(int row, int column, ButtonModel<S> model);

	public void dataChanged(ButtonPanelModel<T, S> model);
}
