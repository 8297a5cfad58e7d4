package evralio.vsl.ui.myportal.directories.companydirectory;

import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.table.CustomTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drag source for the company directory table. It exports the selected contact and accepts no
 * drops.
 */
public class CompanyDNDHandle extends TransferHandler {
	//Class to represent the Class types that we accept
	private Class[] acceptTargets = new Class[]{ };
	public CompanyDNDHandle(){
	}	
	
	@Override
	/*
	 * Used to indicate that this component is only a source of the DnD event
	 */
	public int getSourceActions(JComponent c){
		// Only copying is offered, so a drag never removes the row from the table.
		return TransferHandler.COPY;
	}
	
	@Override
	/**
	 * Ensures that the JComponent passed in is one of the components
	 * defined in acceptTargets[]
	 */	
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors){
		for(int i=0; i<acceptTargets.length; ++i){
			if(comp.getClass() == acceptTargets[i]){
				return true;
			}
		}		
		return false;
	}
	
	@Override
	/*
	 * JTable will call this method when the DnD operation begins. We create a
	 * CompanyTransferable holding the contact of the row selected in the table.
	 * 
	 * @see javax.swing.TransferHandler#createTransferable(javax.swing.JComponent)
	 */
	public Transferable createTransferable(JComponent comp){
		if(comp instanceof CustomTable ){
			//grid stores the source table
			CustomTable grid = (CustomTable)comp;
			//If nothing is selected, return null, no transfer takes place
			if(grid.getSelectedRow() < 0 ){
				return null;
			}
			// The cast assumes the table's model is a CompanyContactModel. The selected row may
			// still yield a null item, which is then wrapped as is.
			CompanyContactModel model = (CompanyContactModel)grid.getModel();
			ContactItem item = model.getRow(grid.getSelectedRow());
			return new CompanyTransferable(item);
		}
		return null;
	}
	
	private class CompanyTransferable implements Transferable{
		private ContactItem item;
		public CompanyTransferable(ContactItem item){
			this.item = item;
		}

		@Override
		public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException{			
			// Flavors are told apart by their human-presentable name rather than their MIME type.
			// These names must match those created in getTransferDataFlavors.
			if(flavor.getHumanPresentableName() == null)
				return null;
			if(flavor.getHumanPresentableName().equals("SourceComponent")){
				return "Directory";
			}
			else if(flavor.getHumanPresentableName().equals("ContactItem")){
				return item;
			}
			else
				return null;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			// Flavor order sets what a drop target sees first: the "Directory" source tag, then
			// the contact itself.
			DataFlavor[] arr = new DataFlavor[2];
			DataFlavor d1 = new DataFlavor("application/x-java-serialized-object;class=java.lang.String",
			"SourceComponent");
			DataFlavor d2 = new DataFlavor("application/x-java-serialized-object;class=evralio.vsl.backend.contacts.ContactItem",
			"ContactItem");
			arr[0] = d1;
			arr[1] = d2;
			return arr;
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return false;
		}
	}
	
}
