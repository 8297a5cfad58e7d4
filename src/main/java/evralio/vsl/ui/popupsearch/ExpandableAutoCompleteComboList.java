/*
 * Provides the drop-down result list for an auto-complete text field. Results are appended to an
 * AutoCompleteComboListModel capped at maxSearchResults plus one row and shown in a bordered,
 * vertically scrolling JList. Hovering selects the row under the pointer. Each selection change
 * asks the model to update that row and re-sizes the scroll pane, and releasing the mouse copies
 * the choice into the source field and reports it to the ContentSelector. The panel has no layout
 * manager, so setPos sets the scroll pane's bounds, including on resize and show.
 */
package evralio.vsl.ui.popupsearch;

import com.evralio.lookandfeel.controls.autodropdown.AutoComboBox;
import com.evralio.lookandfeel.controls.autodropdown.AutoCompleteComboListModel;
import com.evralio.lookandfeel.controls.autodropdown.AutoCompleteResultList;

import evralio.vsl.backend.Controller;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExpandableAutoCompleteComboList<T> extends JPanel implements AutoCompleteResultList<T> {
	
	private JList<T> _list = new JList<T>();
	private AutoCompleteComboListModel<T> _model;
	private JScrollPane scrollPane;
	private Comparator<T> comparator;
	private JTextField srcComponent;
	private AutoComboBox.ContentSelector<T> contentSelector;
	private int maxSearchResults;
	
	public static final int rowHeight = 20;
	
	public ExpandableAutoCompleteComboList(JTextField srcComponent , AutoComboBox.ContentSelector<T> contentSelector , Comparator<T> comparator , T nullValue , final int maxSearchResults ){
		super();
		
		this.srcComponent = srcComponent;
		this.contentSelector = contentSelector;
		this.comparator = comparator;
		this.maxSearchResults = maxSearchResults;
		
		this._model = new AutoCompleteComboListModel<T>(this,nullValue,maxSearchResults,this.comparator);
		
		init();
	}
	
	private void init() {
		this.scrollPane = new JScrollPane(this._list);
		this.scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		this.scrollPane.setBorder(BorderFactory.createLineBorder(Color.black,1));

		_list.setModel(_model);
		
		_list.addListSelectionListener( new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent evt) {
				// getFirstIndex is the lowest row whose selection state may have changed, which
				// can be either the old or the new row.
				_model.updateRow(evt.getFirstIndex());
				setPos();
			}
			
		});
		
		_list.addMouseListener( new MouseAdapter(){

            @Override
            public void mouseReleased(MouseEvent e) {
				if ( _list.getSelectedValue() != null){
					// The row at index maxSearchResults is the one extra row addResult admits.
					// Choosing it only clears the field and reports nothing; for example, with a
					// cap of 5, rows 0 to 4 are reported and row 5 clears the text.
					if ( _list.getSelectedIndex() == maxSearchResults) 
						srcComponent.setText("");
					else {
						srcComponent.setText(_list.getSelectedValue().toString());
						contentSelector.contentSelected(_list.getSelectedValue());
					}
				}
			}
		});
		
		_list.addMouseMotionListener(new MouseMotionAdapter(){

			public void mouseMoved(MouseEvent e) {
				
				 // Scans every row's bounds in order. The first row containing the pointer becomes
				 // selected, which fires the selection listener above; a pointer over no row
				 // changes nothing.
				 for (int i = 0; i < _list.getModel().getSize(); i++)
					 if (_list.getCellBounds(i, i).contains(e.getPoint())) {
					   setSelectedIndex(i);
					   return;
					 }
			}
			
		});
		
		// With a null layout, the scroll pane has no size until setPos sets its bounds.
		this.setLayout(null);
		this.add(this.scrollPane);
		
		this.addComponentListener(new ComponentListener(){

			public void componentHidden(ComponentEvent e) {}

			public void componentMoved(ComponentEvent e) {}

			public void componentResized(ComponentEvent e) {
				setPos();
			}

			public void componentShown(ComponentEvent e) {
				setPos();
			}
			
		});
	}

	public void setVisible(boolean vis){
        super.setVisible(true);
	}
	
	public void setLocation(int x , int y){
	}
	
	public void setPos() {
        JComboBox<?> combo = null;
        // Walks up from the text field to the nearest enclosing JComboBox, if there is one, so the
        // list takes the width of the whole combo rather than only its editor field.
        Container p = srcComponent.getParent();
        while( p!=null ){
        	if ( p instanceof JComboBox ){
        		combo = (JComboBox<?>) p;
        		break;
        	}
        	p = p.getParent();
        }
		int width = 0, height = 0;
		
        if (  this._list.getSelectedIndex()>=0 ){
            if ( combo==null ){
                width =srcComponent.getWidth();
                height =(this.getListSize()-1) * rowHeight + 150 + 10;                
            }else {
                width =combo.getWidth();
                height =(this.getListSize()-1) * rowHeight + 150 + 10;                
            }
        } else {
            if ( combo==null ){
                width = srcComponent.getWidth();
                height = this.getListSize() * rowHeight + 10;
            }else {
                width = combo.getWidth();
                height = this.getListSize() * rowHeight + 10;            	
            }
        }
        
        Controller.getInstance().getLogger().LogStandard(getClass(), "setPos", "width:"+width+",height:"+height);
        if ( height> getHeight())
        	height = getHeight();        
        // The scroll pane gets the chosen width and the panel's full current height.
        this.scrollPane.setBounds(0,0, width,getHeight());
	}
	
	public void requestFocus( ){
		this._list.requestFocus();
	}

	public int getListSize() {
		return this._model.getSize();
	}

	public void addResult(T item){
		// Admits at most maxSearchResults + 1 items. For example, with 5 it accepts items while
		// the size is below 6, and later additions are dropped silently.
		if ( _model.getSize()<maxSearchResults+1 )
			_model.addElement(item);
	}

	public void setItemRenderer(DefaultListCellRenderer renderer){
		_list.setCellRenderer(renderer);
	}
	
	public int getSelectedIndex(){
		return _list.getSelectedIndex();
	}

	public void setSelectedIndex(int index){
		_list.setSelectedIndex(index);
	}
	
	public T getSelectedValue(){
		return _list.getSelectedValue();
	}
	
	public void removeAllElements(){
	    Controller.getInstance().getLogger().LogStandard(getClass(), "removeAllElements" , "removeAllElements called");
		_model.removeAllElements();
	}
	
	public void updateRow(int index ){
		_model.updateRow(index);
	}

	public JList<T> getJList() {
		return _list;
	}

	public int getScrollYPos() {
		return this.scrollPane.getVerticalScrollBar().getValue();
	}
	
}
