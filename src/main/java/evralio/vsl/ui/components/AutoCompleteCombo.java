/*
 * Combines an editable text field and a drop-down button into a search box with a short history.
 * The history is shown in a borderless, non-focusable dialog placed just below the component,
 * filtered by prefix as the user types. Enter accepts the highlighted row or, with no popup, fires
 * an action event with command "Search". Clicking a row fires an item event. A toolkit-wide mouse
 * listener, active between addNotify and removeNotify, hides the popup on left clicks elsewhere,
 * and component listeners on this panel and its window keep the popup aligned.
 */
package evralio.vsl.ui.components;

import evralio.vsl.application.Application;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class AutoCompleteCombo extends JPanel implements ComponentListener ,KeyListener, ItemSelectable{
	/**
	 * Keyboard events from this field drive the popup through keyPressed and keyReleased.
	 */
	private JTextField _combo = new JTextField();
	private SFGButton _button = new ComboButton();
	private ComboList _listDialog = null;
	private Window _parentWin = null;
	/**
	 * Oldest entry first; addItem caps it at 10 entries, while setHistory appends with no cap or
	 * duplicate check.
	 */
	private Vector<String> _dataModel = new Vector<String>();
	/**
	 * True only while a popup with at least one row is visible; keyboard handling uses it to
	 * decide between list navigation and opening the list.
	 */
	private boolean isShown = false;
	private Vector<ActionListener> _actionListeners = new Vector<ActionListener>();
	private Vector<ItemListener> _itemListener = new Vector<ItemListener>();
	private AWTEventListener _mouseListener;
	public AutoCompleteCombo(){
		_combo.setEditable(true);
		_combo.addKeyListener(this);
        // hide the list when the left button is clicked outside of it
        _mouseListener = new AWTEventListener(){
            public void eventDispatched(AWTEvent event) {
        		MouseEvent mEvent = (MouseEvent)event;
        		
                // Clicks on the list or on the button are left to their own listeners, so a row
                // can be picked and the button can toggle the list without this hiding it first.
                if(isShown && event.getSource() != _listDialog.getList() && event.getSource() != _button && mEvent.getButton() == MouseEvent.BUTTON1)
                	hideList();
            }        	
        };    
        
		setBackground(Color.white);
		addComponentListener(this);
		
		add(_combo);
		add(_button);
		_button.addActionListener(new ActionListener(){

			// The button opens the list in non-filter mode, so the whole history shows whatever is
			// typed.
			public void actionPerformed(ActionEvent e) {
				if(!isShown)
					showList(false);
				else
					hideList();
			}});
		
		
	}
	
	public void addNotify(){
		super.addNotify();
		// The listener sees mouse events from every window of the application, so it is added only
		// while the component is displayable and removed in removeNotify.
		Toolkit.getDefaultToolkit().addAWTEventListener(_mouseListener,AWTEvent.MOUSE_EVENT_MASK);
	}
	
	public void removeNotify(){
		Toolkit.getDefaultToolkit().removeAWTEventListener(_mouseListener);
		super.removeNotify();
	}
	
	public void addActionListener(ActionListener l){
		synchronized(_actionListeners){
			// Adding a listener that is already registered does nothing, so each listener gets one
			// event per fire.
			if(!_actionListeners.contains(l))
				_actionListeners.add(l);
		}
	}
	
	public void removeActionListener(ActionListener l){
		synchronized(_actionListeners){
			if(_actionListeners.contains(l))
				_actionListeners.remove(l);
		}
	}
	
	public void addItemListener(ItemListener l){
		synchronized(_itemListener){
			if(!_itemListener.contains(l))
				_itemListener.add(l);
		}
	}
	
	public void removeItemListener(ItemListener l){
		synchronized(_itemListener){
			if(_itemListener.contains(l))
				_itemListener.remove(l);
		}
	}
	
	private void fireActionEvent(){
		for(int i=0;i<_actionListeners.size();i++){
			ActionListener l = _actionListeners.get(i);
			// Each listener receives its own event with id 0 and command "Search".
			l.actionPerformed(new ActionEvent(this,0,"Search"));
		}
	}
	
	private void fireItemEvent(){
		for(int i=0;i<_itemListener.size();i++){
			ItemListener l = _itemListener.get(i);
			// The item passed is the current field text, with id and state change both 0.
			l.itemStateChanged(new ItemEvent(this,0,getCurrentText(),0));
		}
		
	}
	
	/**
	 * Key listeners go to the inner field because that field, not the panel, holds keyboard focus.
	 */
	public void addKeyListener(KeyListener l){
		_combo.addKeyListener(l);
	}
	
	public void removeKeyListener(KeyListener l){
		_combo.removeKeyListener(l);
	}
	
	private void showList(boolean filterMode){
		if(_parentWin == null){
			_parentWin = getParentWindow();
		}
		// Removing before adding keeps a single registration on the window across repeated calls.
		_parentWin.removeComponentListener(this);
		_parentWin.addComponentListener(this);
		if(_listDialog != null && _listDialog.isVisible())
			_listDialog.dispose();
		isShown = false;
		
		// Any parent window that is not a Frame is cast to Dialog.
		if(_parentWin instanceof Frame)
			_listDialog = new ComboList((Frame)_parentWin,filterMode);
		else
			_listDialog = new ComboList((Dialog)_parentWin,filterMode);

		// With no matching rows the popup is not shown and isShown stays false.
		if(_listDialog.getCount() == 0)
			return;
		int[] pos = getOffset();

		// Each row takes 16 pixels plus one spare row, so 3 matches give a 64-pixel-high popup at
		// the component's width.
		_listDialog.setBounds(pos[0],pos[1]+getHeight(),getWidth(),(_listDialog.getCount()+1)*16);
		if(_listDialog.getList().getModel().getSize()>0){
			_listDialog.setVisible(true);
			isShown = true;
		}
		// Focus goes back to the field so the user can keep typing while the popup is open.
		_combo.requestFocus();
	}
	
	private void hideList(){
		if(_listDialog != null)
			_listDialog.dispose();
		if(_parentWin != null)
			_parentWin.removeComponentListener(this);
		isShown = false;
	}

	public void requestFocus(){
		_combo.requestFocus();
	}
	
	public void selectAll(){
		_combo.selectAll();
	}
	
	/**
	 * Duplicates are ignored. With 10 entries, adding "x" drops index 0 and appends "x", so the
	 * size stays 10. The client settings are written only when the list changes.
	 */
	public void addItem(String currentText ){
		if(!_dataModel.contains(currentText)){
			if(_dataModel.size()<10)
			_dataModel.add(currentText);
			else{
				_dataModel.remove(0);
				_dataModel.add(currentText);
			}
		Application.getInstance().getClientSettings().setVector("search_his",_dataModel);
		}
	}
	
	public void setHistory(Vector<String> historyList){
		if(historyList != null){
			for(int i=0;i<historyList.size();i++)
				_dataModel.add(historyList.get(i));
		}
	}
	
	public void clearHistory(){
			_combo.setText("");
			_dataModel.clear();
			hideList();
	}
	
	/**
	 * Walks up the parent chain, assuming every ancestor below the window is a JComponent.
	 */
	private Window getParentWindow(){
		Container parent = getParent();
		while(!(parent instanceof Window))
			parent = ((JComponent)parent).getParent();
		
		return (Window)parent;
	}
	
	/**
	 * Adds the offset of each ancestor and the window's own location. A component at (10,5) in a
	 * panel at (20,30) inside a window at (100,200) gives (130,235).
	 */
	private int[] getOffset(){
		int[] pos = new int[2];
		pos[0] = getX();
		pos[1] = getY();

		
		Container parent = getParent();
		while(!(parent instanceof Window)){
			pos[0] += ((JComponent)parent).getX();
			pos[1] += ((JComponent)parent).getY();
			parent = ((JComponent)parent).getParent();

		}
		pos[0] += ((Window)parent).getX();
		pos[1] += ((Window)parent).getY();
		
		return pos;
	}
	
	private class ComboList extends JDialog{
		private JList<String> _list = new JList<>();
		/**
		 * Lets the anonymous component listener below refer to the dialog itself.
		 */
		private ComboList _thisDialog = this;
		private ComboListModel _model;
		private JScrollPane scrollPane;
		public ComboList(Frame frame,boolean filterMode){
			super(frame);
			_model = new ComboListModel(filterMode);
			init();
		}
		
		public ComboList(Dialog frame,boolean filterMode){
			super(frame);
			_model = new ComboListModel(filterMode);
			init();
		}
		
		public JList<String> getList(){
			return _list;
		}
		
		private void init(){
			scrollPane = new JScrollPane(_list);
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setBorder(BorderFactory.createLineBorder(Color.black,1));
			_list.setModel(_model);
			
			

			_list.addMouseListener(new MouseAdapter(){
				// On release over a selected row, the row text is copied into the field, the popup
				// closes and an item event fires.
				public void mouseReleased(MouseEvent e) {
					if(_list.getSelectedValue() != null){
						_combo.setText(_list.getSelectedValue().toString());
						hideList();
						fireItemEvent();
					}
				}
			});
			_list.addMouseMotionListener(new MouseMotionAdapter(){
				
				// Hovering selects the row under the pointer, so a following Enter or release acts
				// on that row.
				public void mouseMoved(MouseEvent e) {
					for(int i=0;i<_list.getModel().getSize();i++){
						if(_list.getCellBounds(i,i).contains(e.getPoint())){
							_list.setSelectedIndex(i);
							return;
						}
					}
				}
				
				
			});

			// The dialog never takes focus, so keystrokes keep going to the text field.
			setFocusableWindowState(false);
			setUndecorated(true);
			// With a null layout, the list and scroll pane are sized to fill the dialog when it is
			// shown.
			getContentPane().setLayout(null);
			getContentPane().add(scrollPane);
			addComponentListener(new ComponentListener(){

				public void componentHidden(ComponentEvent e) {
					
				}

				public void componentMoved(ComponentEvent e) {
					
				}

				public void componentResized(ComponentEvent e) {
					
				}

				public void componentShown(ComponentEvent e) {
					_list.setBounds(0,0,_thisDialog.getWidth(),_thisDialog.getHeight());
					scrollPane.setBounds(0,0,_thisDialog.getWidth(),_thisDialog.getHeight());
				}
				
				
			});

		}
		
		

		
	
		
		public int getCount(){
			return _model.getSize();
		}

	}
	
	/**
	 * Stores no elements; every call recomputes the rows from the history and the current field
	 * text.
	 */
	private class ComboListModel extends DefaultListModel<String>{
		private boolean _filterMode;
		ComboListModel(boolean filterMode){
			_filterMode = filterMode;
		}
		/**
		 * In filter mode with text "ab" and history [abc, xyz, abd], the rows are abc and abd, so
		 * index 1 gives abd. Empty text lists everything.
		 */
		public String getElementAt(int index){
			String currentText = _combo.getText();
			Vector<String> tmpList = new Vector<String>();
			for(int i=0;i<_dataModel.size();i++){
				if(!_filterMode)
					tmpList.add(_dataModel.get(i).toString());
				else{
					if(currentText.length() == 0)
						tmpList.add(_dataModel.get(i).toString());
					else if(_dataModel.get(i).toString().startsWith(currentText))
						tmpList.add(_dataModel.get(i).toString());
				}
			}			
			return tmpList.get(index);
		}
		public int getSize(){
			String currentText = _combo.getText();
			// Empty text returns the full history size in both modes, matching getElementAt.
			if(currentText.length() == 0)
				return _dataModel.size();
			
			int cnt = 0;
			for(int i=0;i<_dataModel.size();i++){
				if(!_filterMode)
					cnt = cnt + 1;
				else {
					if(_dataModel.get(i).toString().startsWith(currentText))
						cnt = cnt + 1;
				}
			}
			
			return cnt;
			
		}
	}

	
    public String getCurrentText(){
		return _combo.getText();
	}
	   
    public void setCurrentText(String text){
		_combo.setText(text);
	}  
 

	public void componentHidden(ComponentEvent e) {}

	/**
	 * Registered on both this panel and its parent window, so moving either one moves the popup.
	 */
	public void componentMoved(ComponentEvent e) {
		if(_listDialog != null && _listDialog.isVisible()){
			int[] pos = getOffset();
			// Places the popup just below the component, as showList does.
			_listDialog.setLocation(pos[0],pos[1]+getHeight());
		}
	}

	public void componentResized(ComponentEvent e) {
			setLayout(null);
			// The field takes all but the right 28 pixels and the button fills those, one pixel
			// shorter. Width 200 puts the button at x = 172.
			_combo.setBounds(0,0,getWidth()-28,getHeight());
			_button.setBounds(getWidth()-28,0,28,getHeight()-1);	
	}

	public void componentShown(ComponentEvent e) {
			setLayout(null);
			_combo.setBounds(0,0,getWidth()-28,getHeight());
			_button.setBounds(getWidth()-28,0,28,getHeight()-1);
	}
	
	private class ComboButton extends SFGButton{
		public void paint(Graphics g){

			super.paint(g);
			Color colorOld = g.getColor();
			g.setColor(Color.black);

			int w = getWidth();
			int h = getHeight();
			
			int[] x = new int[3];
			int[] y = new int[3];

			// Draws a downward equilateral triangle of height h/2 centred horizontally. For w = 28
			// and h = 30 the points are (5,8), (14,23) and (22,8).
			x[0] = (int)(w/2 - h/2/Math.pow(3.0,0.5));
			y[0] = 4*h/15;
			x[1] = w/2;
			y[1] = 23*h/30;
			x[2] = (int)(w/2 + h/2/Math.pow(3.0,0.5));
			y[2] = 4*h/15;
			
			g.fillPolygon(x,y,3);
			
			g.setColor(colorOld);
		}

	}

	public void keyPressed(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
			hideList();
		}else if(e.getKeyCode() == KeyEvent.VK_ENTER){
			// Enter copies the highlighted row, if any, and only closes the popup; the action
			// event fires only when no popup is shown.
			if(isShown){
				if(_listDialog.getList().getSelectedIndex()>=0)
				_combo.setText(_listDialog.getList().getSelectedValue().toString());
			}
			if(isShown)
				hideList();
			else fireActionEvent();

		}else if(e.getKeyCode() == KeyEvent.VK_DOWN||e.getKeyCode() == KeyEvent.VK_UP){
			if(isShown){
				// The first arrow press selects row 0. Later presses step up or down but stay
				// within the ends, so Down on the last of 3 rows stays on index 2.
				if(_listDialog.getList().getSelectedIndex()<0)
					_listDialog.getList().setSelectedIndex(0);
				else{
					int current;
					int oldIndex = _listDialog.getList().getSelectedIndex();
					if(e.getKeyCode() == KeyEvent.VK_DOWN){
						if(oldIndex < _listDialog.getList().getModel().getSize()-1)
							current = ++oldIndex;
						else current = _listDialog.getList().getModel().getSize()-1;
					}else{
						if(oldIndex > 0)
							current = --oldIndex;
						else current = 0;
					}
					_listDialog.getList().setSelectedIndex(current);
								
				}
			}else{
				// With the popup closed, an arrow key opens it in filter mode.
				showList(true);
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		// Every other key release rebuilds the popup, so its rows follow the text just typed.
		if(e.getKeyCode() != KeyEvent.VK_ESCAPE && e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_DOWN &&e.getKeyCode() != KeyEvent.VK_UP)
		showList(true);
	}

	public void keyTyped(KeyEvent e) {}

	@Override
	public Object[] getSelectedObjects() {
		// Reports the current field text as the only selected object.
		Object[] result = new Object[1];
		result[0] = getCurrentText();
		return result;
	}

}
