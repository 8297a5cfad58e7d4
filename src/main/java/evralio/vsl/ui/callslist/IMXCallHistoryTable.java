/*
 * Displays the call journal as a grouped table with custom cell rendering, hover tooltips, context
 * menus and deletion from the keyboard. getCellRenderer picks a renderer for each row depending on
 * whether the GroupTableModel row is a group or an item; item cells turn model columns into icons,
 * and getCallParamInfo builds the text of the last column. Mouse movement over cells and over the
 * header puts text into one static undecorated dialog, which a DisplayThread shows after
 * tooltipTimeout milliseconds unless the request is cancelled first. Clicks set the
 * JournalStatusBar target and open menus or start a call. The Delete key collects the selected
 * rows, asks for confirmation and removes the underlying CallHistoryItems through the call history
 * manager.
 */
package evralio.vsl.ui.callslist;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.ui.callslist.model.imx.IMXCallHistoryTableGroup;
import evralio.vsl.ui.callslist.model.imx.IMXCallHistoryTableItem;
import evralio.vsl.ui.callslist.model.imx.IMXCallHistoryTableModel;
import evralio.vsl.ui.components.table.newgrouptable.GroupTable;
import evralio.vsl.ui.components.table.newgrouptable.GroupTableModel;
import evralio.vsl.ui.components.table.newgrouptable.IGroupNode;
import evralio.vsl.ui.components.table.newgrouptable.IGroupTableRow;
import evralio.vsl.ui.components.table.newgrouptable.IItemNode;
import evralio.vsl.ui.myportal.statusbar.JournalStatusBar;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class IMXCallHistoryTable extends GroupTable implements
		MouseMotionListener
{
	/**
	 * Receives the clicked row, or an array of the selected rows, as its target on every click.
	 */
	private JournalStatusBar statusBar;

	/**
	 * Most recently started DisplayThread; showToolTip and hideToolTip clear its shouldShow flag
	 * so that a pending delayed show is cancelled.
	 */
	private DisplayThread thread;

	/**
	 * One dialog shared by all instances; each constructor replaces it, so the static showToolTip
	 * and hideToolTip act on the dialog built by the most recent table.
	 */
	private static TraypopToolTipDialog tooltip;

	/**
	 * Delay in milliseconds that DisplayThread sleeps before showing the tooltip; being public
	 * static, a change affects every table.
	 */
	public static int tooltipTimeout = 200;

	/**
	 * Header tooltip texts indexed by model column, with phrases looked up when the instance is
	 * created; the empty first entry makes the header listener hide the tooltip over column 0.
	 */
	private String[] columnHeaders =
	{ "", 
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_date"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_time"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_cli"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_last_name"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_first_name"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_company"),
			Controller.getInstance().getDictionary().getPhrase(
					"table_headings_talk_time"),
			Controller.getInstance().getDictionary().getPhrase("call_complete"),
			Controller.getInstance().getDictionary().getPhrase("domain") };

	public IMXCallHistoryTable(JournalStatusBar statusBar)
	{
		// The field initializer has already run by this point, so in this configuration the
		// default list is built and then replaced by a 12-entry list that adds the direction and
		// call_info headings.
		if (Controller.systemBranding == 0
				&& Controller.systemType == 3)
		{
			String[] columnHeaders =
			{ "", 
					Controller.getInstance().getDictionary().getPhrase(
							"table_headings_date"),
					Controller.getInstance().getDictionary().getPhrase(
							"table_headings_time"),
					Controller.getInstance().getDictionary().getPhrase(
							"table_headings_cli"),
					Controller.getInstance().getDictionary().getPhrase(
							"table_headings_last_name"),
					Controller.getInstance().getDictionary().getPhrase(
							"table_headings_first_name"),
					Controller.getInstance().getDictionary().getPhrase(
							"table_headings_company"),
					Controller.getInstance().getDictionary().getPhrase(
							"table_headings_direction"),
					Controller.getInstance().getDictionary().getPhrase(
							"table_headings_talk_time"),
					Controller.getInstance().getDictionary().getPhrase(
							"call_complete"),
					Controller.getInstance().getDictionary().getPhrase(
							"domain"),
					Controller.getInstance().getDictionary().getPhrase(
									"call_info") };
			// The local array shadows the field, so the explicit this. is what makes the header
			// listener see the longer list.
			this.columnHeaders = columnHeaders;
		}
		this.statusBar = statusBar;
		// Cell tooltips come from mouseMoved below; mouseClicked and keyReleased extend
		// GroupTable's own handlers by calling super first.
		this.addMouseMotionListener(this);
		// A fresh dialog replaces the shared static one for every table constructed.
		tooltip = new TraypopToolTipDialog();

		this.getTableHeader().addMouseMotionListener(new MouseMotionListener()
		{
			public void mouseDragged(MouseEvent evt)
			{
			}

			public void mouseMoved(MouseEvent evt)
			{
				// Adds view column widths until the running sum passes the cursor x. Example:
				// widths 20, 80, 80 and x = 90 give w = 20, then 100 > 90, so column 1. Past the
				// last column mouseColumn stays -1 and the tooltip is left as it is.
				int w = 0;
				int mouseColumn = -1;

				// find the header column under the cursor
				for (int i = 0; i < getTableHeader().getColumnModel()
						.getColumnCount(); i++)
				{
					w += getTableHeader().getColumnModel().getColumn(i)
							.getWidth();
					if (w > evt.getX())
					{
						mouseColumn = i;
						break;
					}
				}

				if (mouseColumn >= 0)
				{
					// Converts the view index to a model index so that reordered columns still
					// find their own header text.
					mouseColumn = getTableHeader().getColumnModel().getColumn(
							mouseColumn).getModelIndex();
					int x = GraphicsTools.getScreenX(IMXCallHistoryTable.this,
							evt.getX());
					int y = GraphicsTools.getScreenY(IMXCallHistoryTable.this,
							evt.getY());
					if (columnHeaders[mouseColumn].equals(""))
					{
						hideToolTip();
					} else
					{
						showToolTip(columnHeaders[mouseColumn], x, y);
					}
				}
			}
		});

	}

	/**
	 * A new renderer is created on each call. Group rows get a GroupNodeRenderer bound to their
	 * node, item rows an ItemNodeRenderer, and models other than GroupTableModel fall back to the
	 * JTable default.
	 */
	public TableCellRenderer getCellRenderer(int row, int col)
	{
		if (getModel() instanceof GroupTableModel)
		{
			GroupTableModel model = (GroupTableModel)getModel();
			if (model.isGroupNode(row))
			{
				IGroupNode<? extends IItemNode<? extends Object>> gpNode = model
						.getGroupRow(row);
				return new GroupNodeRenderer(gpNode);
			} else
			{
				return new ItemNodeRenderer();
			}
		}

		return super.getCellRenderer(row, col);

	}

	/**
	 * Renders a group row: the group's text with an expand/collapse icon in the
	 * first column, empty cells elsewhere.
	 */
	protected class GroupNodeRenderer extends DefaultTableCellRenderer
	{
		protected IGroupNode<? extends IItemNode<? extends Object>> node;

		public GroupNodeRenderer(
				IGroupNode<? extends IItemNode<? extends Object>> node)
		{
			this.node = node;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			// Maps the view column to the model column, so the group label and its icon stay in
			// model column 0 even after columns are dragged.
			column = IMXCallHistoryTable.this.getTableHeader().getColumnModel()
					.getColumn(column).getModelIndex();
			if (column == 0)
			{
				JLabel lbl = new JLabel("<html>  <b>" + node.getText()
						+ "</b></html>");
				// The tree icons from the look and feel reflect the node's expanded state at the
				// moment the cell is painted.
				if (node.isExpanded())
					lbl.setIcon(UIManager.getIcon("Tree.expandedIcon"));
				else
					lbl.setIcon(UIManager.getIcon("Tree.collapsedIcon"));
				return lbl;

			} else
			{
				return new JLabel("");
			}
		}
	}

	/**
	 * Builds the info text for call attributes 2, 3 and 4 in the form phrase:name. It uses the
	 * contact's full name when a contact exists and that name is non-empty, and the raw call param
	 * otherwise. It returns an empty string for any other attribute and for most cases with an
	 * empty param. The three ifs test the same attribute, so at most one of them sets the result.
	 */
	private String getCallParamInfo(CallHistoryItem chItem)
	{
		String result = "";
		// pick up from/by
		if (chItem.getCallAttribute() == 2
				&& chItem.getCallParam().length() > 0)
		{
			// For attribute 2 with a non-empty param, the pick_up_from phrase is used when neither
			// the called nor the calling pure number equals the local user's extension, and
			// pick_up_by when either does.
			if (chItem.getCallParamContact() != null
					&& chItem.getCallParamContact().getContactFullName()
							.length() > 0)
			{
				// Example: local extension 200, calling 100 and called 300 give
				// pick_up_from:<name>; with called 200 it becomes pick_up_by:<name>.
				if (!chItem.getCalledNumber().getPureNumber().equals(
						Controller
								.getInstance()
								.getUserManager()
								.getLocalUser()
								.getUserExtension()
								.getPureNumber())
						&& !chItem
								.getCallingNumber()
								.getPureNumber()
								.equals(
										Controller
												.getInstance()
												.getUserManager()
												.getLocalUser()
												.getUserExtension()
												.getPureNumber()))
					result = Controller.getInstance().getDictionary()
							.getPhrase("pick_up_from")
							+ ":"
							+ chItem.getCallParamContact().getContactFullName();
				else
					result = Controller.getInstance().getDictionary()
							.getPhrase("pick_up_by")
							+ ":"
							+ chItem.getCallParamContact().getContactFullName();
			} else
			{
				// Same party test as above, but the raw call param is used because there is no
				// usable contact name.
				if (!chItem.getCalledNumber().getPureNumber().equals(
						Controller
								.getInstance()
								.getUserManager()
								.getLocalUser()
								.getUserExtension()
								.getPureNumber())
						&& !chItem
								.getCallingNumber()
								.getPureNumber()
								.equals(
										Controller
												.getInstance()
												.getUserManager()
												.getLocalUser()
												.getUserExtension()
												.getPureNumber()))
					result = Controller.getInstance().getDictionary()
							.getPhrase("pick_up_from")
							+ ":" + chItem.getCallParam();
				else
					result = Controller.getInstance().getDictionary()
							.getPhrase("pick_up_by")
							+ ":" + chItem.getCallParam();
			}
		}
		// answered by
		if (chItem.getCallAttribute() == 4)
		{
			// For attribute 4 an empty param still yields text: the missed_group_call phrase.
			if (chItem.getCallParam().length() > 0)
			{
				if (chItem.getCallParamContact() != null
						&& chItem.getCallParamContact().getContactFullName()
								.length() > 0)
					result = Controller.getInstance().getDictionary()
							.getPhrase("answered_by")
							+ ":"
							+ chItem.getCallParamContact()
									.getContactFullName();
				else
					result = Controller.getInstance().getDictionary()
							.getPhrase("answered_by")
							+ ":" + chItem.getCallParam();
			} else
				result = Controller.getInstance().getDictionary().getPhrase(
						"missed_group_call");

		}
		// forwarded to/from
		if (chItem.getCallAttribute() == 3)
			if (Controller.getInstance().getUserManager().getLocalUser()
					.getUserExtension().getDisplayNumber().equals(
							chItem.getCallingNumber().getDisplayNumber()))
			{
				// The local user is the caller here, compared by display number; forwarded_to is
				// produced only for a non-empty param, otherwise the result stays empty.
				if (chItem.getCallParam().length() > 0)
				{
					if (chItem.getCallParamContact() != null
							&& chItem.getCallParamContact()
									.getContactFullName().length() > 0)
						result = Controller.getInstance().getDictionary()
								.getPhrase("forwarded_to")
								+ ":"
								+ chItem.getCallParamContact()
										.getContactFullName();
					else
						result = Controller.getInstance().getDictionary()
								.getPhrase("forwarded_to")
								+ ":" + chItem.getCallParam();
				}
			} else
			if (chItem.getCallParam().length() > 0)
			{
				// The local user is not the caller. If the local user is the called party the text
				// is forwarded_to, and if the user is neither party it is forwarded_from.
				if (Controller.getInstance().getUserManager().getLocalUser()
						.getUserExtension().getDisplayNumber().equals(
								chItem.getCalledNumber().getDisplayNumber()))
				{
					if (chItem.getCallParamContact() != null
							&& chItem.getCallParamContact()
									.getContactFullName().length() > 0)
						result = Controller.getInstance().getDictionary()
								.getPhrase("forwarded_to")
								+ ":"
								+ chItem.getCallParamContact()
										.getContactFullName();
					else
						result = Controller.getInstance().getDictionary()
								.getPhrase("forwarded_to")
								+ ":" + chItem.getCallParam();
				} else
				{
					if (chItem.getCallParamContact() != null
							&& chItem.getCallParamContact()
									.getContactFullName().length() > 0)
						result = Controller.getInstance().getDictionary()
								.getPhrase("forwarded_from")
								+ ":"
								+ chItem.getCallParamContact()
										.getContactFullName();
					else
						result = Controller.getInstance().getDictionary()
								.getPhrase("forwarded_from")
								+ ":" + chItem.getCallParam();
				}
			}
		return result;
	}

	/**
	 * Item rows: model column 0 is blank; 7, 9 and 10 become icons chosen from a "0" or other
	 * value; 11 shows an icon and info text for a CallHistoryItem; all other columns show
	 * data.toString().
	 */
	protected class ItemNodeRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable source,
				Object data, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			// Uses this table's own header column model, not the source argument, to find the
			// model column.
			column = getTableHeader().getColumnModel().getColumn(column)
					.getModelIndex();
			if (source.getModel() instanceof GroupTableModel)
			{
				if (column == 0)
				{
					return new JLabel();
				} else if (column == 7)
				{
					JLabel label = new JLabel();
					// "0" gives the inbound icon and any other value the outbound icon.
					if (data.equals("0"))
						label.setIcon((ImageIcon)UIManager
								.get("Skin.iconJournalInbound"));
					else
						label.setIcon((ImageIcon)UIManager
								.get("Skin.iconJournalOutbound"));
					return label;
				} else if (column == 9)
				{
					JLabel label = new JLabel();
					// Only "0" gets the completed icon; any other value leaves the cell empty.
					if (data.equals("0"))
					{
						label.setIcon((ImageIcon)UIManager
								.get("CallsJournal.completeIcon"));
					}
					return label;
				} else if (column == 10)
				{
					JLabel label = new JLabel();
					if (data.equals("0"))
					{
						label
								.setIcon((ImageIcon)UIManager
										.get("callhistory.internal"));
					} else
						label.setIcon((ImageIcon)UIManager
								.get("callhistory.external"));
					return label;
				} else if (column == 11)
				{
					JLabel label = new JLabel();
					// Column 11 must hold a CallHistoryItem; the cast fails for any other value.
					CallHistoryItem chItem = (CallHistoryItem)data;
					// call type
					if (chItem.getCallAttribute() == 1)
					{
						label.setIcon((ImageIcon)UIManager
								.get("Skin.iconContactMessage"));
					} else if (chItem.getCallAttribute() == 2)
					{
						// Attribute 2 icon: a param equal to the local display number gives
						// Called, otherwise the local user being the caller gives Calling, and all
						// other cases give MissedSingle.
						if (chItem
								.getCallParam()
								.equals(
										Controller
												.getInstance()
												.getUserManager()
												.getLocalUser()
												.getUserExtension()
												.getDisplayNumber()))
						{
							label
									.setIcon((ImageIcon)UIManager
											.get("Skin.NewJournalCalled"));
						} else if (chItem
								.getCallingNumber()
								.getDisplayNumber()
								.equals(
										Controller
												.getInstance()
												.getUserManager()
												.getLocalUser()
												.getUserExtension()
												.getDisplayNumber()))
							label
									.setIcon((ImageIcon)UIManager
											.get("Skin.NewJournalCalling"));
						else
							label
									.setIcon((ImageIcon)UIManager
											.get("Skin.NewJournalMissedSingle"));
					} else if (chItem.getCallAttribute() == 3)
					{
						label.setIcon((ImageIcon)UIManager
								.get("Skin.iconDirectionOut"));
					} else if (chItem.getCallAttribute() == 4)
					{
						// Same three-way choice as attribute 2, using the group icon variants.
						if (chItem
								.getCallParam()
								.equals(
										Controller
												.getInstance()
												.getUserManager()
												.getLocalUser()
												.getUserExtension()
												.getDisplayNumber()))
							label
									.setIcon((ImageIcon)UIManager
											.get("Skin.NewJournalGroupCalled"));
						else if (chItem
								.getCallingNumber()
								.getDisplayNumber()
								.equals(
										Controller
												.getInstance()
												.getUserManager()
												.getLocalUser()
												.getUserExtension()
												.getDisplayNumber()))
							label
									.setIcon((ImageIcon)UIManager
											.get("Skin.NewJournalGroupCalling"));
						else
							label.setIcon((ImageIcon)UIManager
									.get("Skin.NewJournalMissed"));
					}
					// getCallParamInfo returns an empty string for attribute 1, so for that
					// attribute the voicemail phrase set just below supplies the text.
					label.setText(getCallParamInfo(chItem));

					if (chItem.getCallAttribute() == 1)
						label
								.setText(Controller
										.getInstance()
										.getDictionary()
										.getPhrase(
												"setup_forwarding_destinationVoiceMail"));
					return label;

				}
				return new JLabel(data.toString());

			}
			return new JLabel(data.toString());
		}
	}

	/**
	 * A selection count other than one, including zero, takes the multi-row path. Exactly one
	 * selected row takes the path based on the row under the cursor.
	 */
	public void mouseClicked(MouseEvent evt)
	{
		super.mouseClicked(evt);
		if (getSelectedRowCount() != 1)
		{
			// Collects the model row for every selected index, with getSelectedRows re-read on
			// each pass.
			IMXCallHistoryTableModel model = (IMXCallHistoryTableModel)getModel();
			Vector<IGroupTableRow> vct = new Vector<IGroupTableRow>();
			for (int i = 0; i < getSelectedRowCount(); i++)
			{
				vct.add(model.getRow(getSelectedRows()[i]));
			}

			// A right click with at least one row selected opens a MultiSelectionMenu at the click
			// point.
			if (evt.getButton() == MouseEvent.BUTTON3
					&& getSelectedRowCount() > 0
					&& getModel() instanceof IMXCallHistoryTableModel)
			{
				MultiSelectionMenu menu = new MultiSelectionMenu(vct);
				menu.show(this, evt.getX(), evt.getY());
			}

			// The status bar gets the rows as an Object array; with nothing selected the array is
			// empty.
			Object[] arr = new Object[vct.size()];
			for (int i = 0; i < vct.size(); i++)
			{
				arr[i] = vct.get(i);
			}
			statusBar.setTarget(arr);

		} else
		{
			// With one row selected, the row under the cursor is used, and it need not be the
			// selected row.
			int row = this.findRowAt(evt.getX(), evt.getY());
			if (getModel() instanceof IMXCallHistoryTableModel)
			{
				IMXCallHistoryTableModel model = (IMXCallHistoryTableModel)getModel();
				if (model.getRow(row) instanceof IMXCallHistoryTableItem)
				{
					IMXCallHistoryTableItem chi = (IMXCallHistoryTableItem)model
							.getRow(row);
					statusBar.setTarget(chi);

					String number = "";
					// Direction 0 dials the calling number and any other direction dials the
					// called number, in both cases the raw form.
					if (chi.getDataItem().getDirection() == 0)
						number = chi.getDataItem().getCallingNumber()
								.getRawNumber();
					else
						number = chi.getDataItem().getCalledNumber()
								.getRawNumber();

					if ((evt.getButton() == MouseEvent.BUTTON1)
							&& (evt.getClickCount() == 2))
					{
						// Numbers starting with "N" pass false as the second makeCall argument and
						// all others pass true.
						if (number.startsWith("N"))
							Controller.getInstance().getCallManager().makeCall(
									number,
									false,
									Application.getInstance().getMainWindow(),
									Application.getInstance().getMainWindow());
						else
							Controller.getInstance().getCallManager().makeCall(
									number,
									true,
									Application.getInstance().getMainWindow(),
									Application.getInstance().getMainWindow());
					} else if (evt.getButton() == MouseEvent.BUTTON3)
					{
						// A right click on a single item opens the CallHistoryMenu for its
						// CallHistoryItem.
						CallHistoryMenu menu = new CallHistoryMenu(
								chi.getDataItem());
						menu.show(this, evt.getX(), evt.getY());

					}
				} else
				{
					// A group row becomes the status bar target, and a right click opens a
					// MultiSelectionMenu holding just that group.
					if (model.getRow(row) instanceof IMXCallHistoryTableGroup)
					{
						statusBar.setTarget(model.getRow(row));
						if (evt.getButton() == MouseEvent.BUTTON3)
						{
							Vector<IGroupTableRow> vct = new Vector<IGroupTableRow>();
							vct.add(model.getRow(row));
							MultiSelectionMenu menu = new MultiSelectionMenu(
									vct);
							menu.show(this, evt.getX(), evt.getY());

						}
					}
				}
			}
		}
	}

	public void mouseDragged(MouseEvent evt)
	{}

	/**
	 * hideToolTip also clears the pending thread's flag, so a tooltip still waiting to appear
	 * after the pointer leaves is not shown.
	 */
	public void mouseExited(MouseEvent e)
	{
		tooltip.hideToolTip();
	}

	/**
	 * Builds tooltip text for the cell under the cursor, translating the code values of model
	 * columns 0, 7, 9, 10 and 11 into dictionary phrases.
	 */
	public void mouseMoved(MouseEvent evt)
	{
		int row = this.findRowAt(evt.getX(), evt.getY());
		// getColumnIndexAtX gives -1 outside the columns; the check below skips the tooltip then,
		// and also when no row is found.
		int column = this.getColumnModel().getColumnIndexAtX(evt.getX());

		if (row >= 0 && column >= 0)
		{
			column = getTableHeader().getColumnModel().getColumn(column)
					.getModelIndex();
			Object data = ((GroupTableModel)getModel()).getValueAt(row, column);
			// Column 0 codes "0" to "4" map to phrases or comma-joined phrase pairs; for example
			// "3" becomes the inbound phrase, a comma, then the missed phrase. Unlisted values
			// pass through unchanged. Columns 7, 9 and 10 follow the same value tests as the icons
			// in ItemNodeRenderer.
			if (column == 0 && data.toString().equals("0"))
				data = Controller
						.getInstance()
						.getDictionary()
						.getPhrase("setup_notification_type_outbound")
						+ ","
						+ Controller.getInstance().getDictionary().getPhrase(
								"calls_journal_tabs_missed");
			else if (column == 0 && data.toString().equals("1"))
				data = Controller
						.getInstance()
						.getDictionary()
						.getPhrase("setup_notification_type_outbound");
			else if (column == 0 && data.toString().equals("2"))
				data = Controller
						.getInstance()
						.getDictionary()
						.getPhrase("setup_forwarding_destinationVoiceMail");
			else if (column == 0 && data.toString().equals("3"))
				data = Controller
						.getInstance()
						.getDictionary()
						.getPhrase("calls_journal_tabs_inbound")
						+ ","
						+ Controller.getInstance().getDictionary().getPhrase(
								"calls_journal_tabs_missed");
			else if (column == 0 && data.toString().equals("4"))
				data = Controller
						.getInstance()
						.getDictionary()
						.getPhrase("calls_journal_tabs_inbound");
			else if (column == 7 && data.toString().equals("0"))
				data = Controller.getInstance().getDictionary().getPhrase(
						"calls_journal_tabs_inbound");
			else if (column == 7 && data.toString().equals("1"))
				data = Controller
						.getInstance()
						.getDictionary()
						.getPhrase("setup_notification_type_outbound");
			else if (column == 9 && data.toString().equals("0"))
				data = Controller.getInstance().getDictionary().getPhrase(
						"spooling_entryState_completed");
			else if (column == 9 && data.toString().equals("1"))
				data = Controller.getInstance().getDictionary().getPhrase(
						"call_history_open");
			else if (column == 10 && data.toString().equals("0"))
				data = Controller.getInstance().getDictionary().getPhrase(
						"calls_journal_tabs_internal");
			else if (column == 10 && data.toString().equals("1"))
				data = Controller.getInstance().getDictionary().getPhrase(
						"calls_journal_tabs_external");
			else if (column == 11 && data instanceof CallHistoryItem)
			{
				CallHistoryItem chItem = (CallHistoryItem)data;

				// Matches the label text in ItemNodeRenderer: the voicemail phrase for attribute
				// 1, otherwise getCallParamInfo.
				if (chItem.getCallAttribute() == 1)
					data = Controller
							.getInstance()
							.getDictionary()
							.getPhrase(
									"setup_forwarding_destinationVoiceMail");
				else
				{
					data = getCallParamInfo(chItem);
				}
			}

			int x = GraphicsTools.getScreenX(this, evt.getX());
			int y = GraphicsTools.getScreenY(this, evt.getY());
			// Whitespace-only text hides the tooltip instead of showing an empty box.
			if (data.toString().trim().equals(""))
			{
				hideToolTip();
			} else
			{
				showToolTip(data.toString(), x, y);
			}
		}

	}

	public void keyReleased(KeyEvent evt)
	{
		super.keyReleased(evt);
		if (evt.getKeyCode() == KeyEvent.VK_DELETE)
		{
			try
			{
				// Deletion stops when the system setting is "1"; if reading it throws, the
				// exception is logged and deletion goes on.
				if (Controller.getInstance().getUserManager().getUserSettings()
						.getSystemData("disable_delete_journal").equals("1"))
					return;
			}
			catch (Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}

			int number = 0;
			// Counts distinct items for the prompt. A group adds all its children, and contains()
			// skips repeats. Example: a selected group of 3 children plus one of those children
			// selected on its own counts as 3.
			Vector<IMXCallHistoryTableItem> vct = new Vector<IMXCallHistoryTableItem>();
			for (int i = 0; i < getSelectedRows().length; i++)
			{
				int index = getSelectedRows()[i];
				IMXCallHistoryTableModel ctm = (IMXCallHistoryTableModel)getModel();
				if (ctm.getRow(index) instanceof IMXCallHistoryTableItem)
				{
					IMXCallHistoryTableItem item = (IMXCallHistoryTableItem)ctm
							.getRow(index);
					if (!vct.contains(item))
						vct.add(item);
				} else if (ctm.getRow(index) instanceof IMXCallHistoryTableGroup)
				{
					IMXCallHistoryTableGroup grp = (IMXCallHistoryTableGroup)ctm
							.getRow(index);
					Object[] arr = grp.getChildren().toArray();
					for (int j = 0; j < arr.length; j++)
					{
						// Group children are assumed to be IMXCallHistoryTableItem; any other
						// child type fails this cast.
						IMXCallHistoryTableItem item = (IMXCallHistoryTableItem)arr[j];
						if (!vct.contains(item))
							vct.add(item);
					}
				}

			}
			number = vct.size();
			// The count is passed as a phrase argument, and literal backslash-n sequences are
			// stripped from the message.
			int result = JOptionPane
					.showConfirmDialog(
							Application.getInstance().getMainWindow(),
							Controller
									.getInstance()
									.getDictionary()
									.getPhrase(
											"del_journal_text",
											Integer.toString(number))
									.replace("\\n", ""),
							Controller.getInstance().getDictionary().getPhrase(
									"del_journal_title"),
							JOptionPane.YES_NO_OPTION);

			if (result == JOptionPane.YES_OPTION)
			{
				IMXCallHistoryTableModel ctm = (IMXCallHistoryTableModel)this
						.getModel();

				// All rows are looked up before any removal, so the selected indices still point
				// at the intended rows while removals change the model.
				int[] selected = getSelectedRows();
				IGroupTableRow[] selectedRows = new IGroupTableRow[selected.length];

				for (int i = 0; i < selected.length; i++)
				{
					selectedRows[i] = ctm.getRow(selected[i]);
				}

				for (int i = 0; i < selectedRows.length; i++)
				{
					if (selectedRows[i] instanceof IMXCallHistoryTableItem)
					{
						IMXCallHistoryTableItem histItem = (IMXCallHistoryTableItem)selectedRows[i];
						Controller
								.getInstance()
								.getCallHistoryManager()
								.removeCallHistoryItem(histItem.getDataItem());
					} else if (selectedRows[i] instanceof IMXCallHistoryTableGroup)
					{
						IMXCallHistoryTableGroup gp = (IMXCallHistoryTableGroup)selectedRows[i];
						Object[] arr = gp.getChildren().toArray();

						// Each child's data item is removed, from the last child to the first.
						for (int j = arr.length - 1; j >= 0; j--)
						{
							IMXCallHistoryTableItem tItem = (IMXCallHistoryTableItem)arr[j];
							Controller
									.getInstance()
									.getCallHistoryManager()
									.removeCallHistoryItem(tItem.getDataItem());
						}
					}
				}

				// Once every removal has been made, reloadRecentCall is called on the main window
				// toolbar.
				Application.getInstance().getMainWindow().getToolBar()
						.reloadRecentCall();
			}
		}
	}

	public static void showToolTip(String text, int x, int y)
	{
		tooltip.showToolTip(text, x, y);
	}

	public static void hideToolTip()
	{
		tooltip.hideToolTip();
	}

	/**
	 * Borderless, non-focusable window holding one label at a fixed height of 15; paint resizes it
	 * to the width of the text.
	 */
	private class TraypopToolTipDialog extends JDialog
	{
		private JLabel lbl = new JLabel();

		private String text = "";

		/**
		 * Last measured text width plus 10; it is 100 until the first paint.
		 */
		private int width = 100;

		public TraypopToolTipDialog()
		{
			this.setUndecorated(true);
			this.setBackground(Color.white);
			this.setFocusable(false);
			// Showing the window never takes the keyboard focus.
			this.setFocusableWindowState(false);
			JPanel pnl = new JPanel();
			pnl.setOpaque(false);
			this.setContentPane(pnl);
			lbl.setForeground(Color.black);
			// Null layout; paint places the label by hand.
			getContentPane().setLayout(null);
			getContentPane().add(lbl);
			pnl.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		}

		/**
		 * Stores the text and repaints. If the window is hidden, any pending thread is cancelled
		 * and a new one shows the window at (x + 10, y + 10) after the delay; if it is already
		 * visible, the window only moves.
		 */
		public void showToolTip(String text, int x, int y)
		{
			this.text = text;
			// Uses the width from the previous paint; paint corrects it once the new text is
			// measured.
			setSize(width, 15);
			lbl.setText(this.text);
			repaint();
			if (!isVisible())
			{
				if (thread != null)
				{
					thread.shouldShow = false;
				}
				thread = new DisplayThread(x, y);
				thread.shouldShow = true;
				thread.start();

			} else
			{
				setLocation(x + 10, y + 10);
			}
		}

		public void hideToolTip()
		{
			if (thread != null)
			{
				thread.shouldShow = false;
			}
			setVisible(false);
		}

		/**
		 * Measures the text and resizes to fit. Example: text 60 px wide gives width 70, with the
		 * label at x 5 and 60 px wide.
		 */
		public void paint(Graphics g)
		{
			super.paint(g);
			width = (int)g.getFontMetrics().getStringBounds(
					text == null ? "" : text, g).getWidth()
					+ 10;
			lbl.setBounds(5, 0, width - 10, 15);
			setSize(width, 15);
		}

	}

	/**
	 * Shows the tooltip after a short delay unless it was cancelled meanwhile.
	 */
	private class DisplayThread extends Thread
	{
		/**
		 * Cleared from the calling side by hideToolTip or by a newer showToolTip; run checks it
		 * only after the sleep.
		 */
		private boolean shouldShow = false;

		private int x, y;

		public DisplayThread(int x, int y)
		{
			this.x = x;
			this.y = y;
		}

		/**
		 * Sleeps for tooltipTimeout, then shows the dialog only if it is still wanted and the
		 * dialog's text is non-empty. Any exception, including interruption, is swallowed and
		 * nothing is shown.
		 */
		public void run()
		{
			try
			{
				sleep(IMXCallHistoryTable.tooltipTimeout);
				if (shouldShow && tooltip.text != null
						&& tooltip.text.length() > 0)
				{
					tooltip.setLocation(x + 10, y + 10);
					tooltip.setVisible(true);
				}
			}
			catch (Exception e)
			{}
		}
	}

}
