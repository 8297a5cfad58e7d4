package evralio.vsl.ui.traypop;

import java.awt.Container;

/**
 * Interface of view of traypop for some type of data
 * 
 */
public interface ITraypopView
{
	/**
	 * Updates all traypop entry data in view
	 */
	void updateView(ITraypopModel model);
	
	/**
	 * Returns model of view
	 * @return model of view
	 */
	ITraypopModel getModel();
	
	/**
	 * Container holding this view's components.
	 */
	Container getRootPanel();
	
	/**
	 * Fires after user clicks on view with his mouse
	 * @param button the mouse button clicked
	 */
	void click(int button);
}
