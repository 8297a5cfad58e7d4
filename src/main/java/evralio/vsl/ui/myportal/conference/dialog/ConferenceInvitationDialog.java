/*
 * Builds a modal dialog that lists a conference's participants in a table, with a per-row send
 * button in the fourth column. Clicking a row's button resets that participant's invite status in
 * the database and sends a room invitation request over the connection. It then polls the database
 * for up to three seconds for a new status and reports success or failure. The send-to-all button
 * resets the whole room and sends one request, then closes without polling. Layout is absolute:
 * setPos sizes the components from the dialog's current size whenever it is shown or resized.
 */
package evralio.vsl.ui.myportal.conference.dialog;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ConferenceInvitationDialog extends JDialog implements ActionListener, ComponentListener
{
	private SFGLabel lblTitle;
	private InvitiationTableModel model;
	private CustomTable tblInvitation;
	private SFGButton btnSend, btnCancel, btnNotes;
	private ConferenceModel cfModel;
	private JScrollPane sp;
	/**
	 * One renderer instance serves column 3 for every row; it returns the model's own button
	 * object so the table paints it in place.
	 */
	private JTableButtonRenderer renderer = new JTableButtonRenderer();
	private JDesktopPane dsp;

	/**
	 * Both constructors call this exactly once; cfModel is stored first because the table model
	 * and the click handler read it.
	 */
	public void init(ConferenceModel cfModel)
	{
		this.cfModel = cfModel;

		dsp = new JDesktopPane();
		dsp.setOpaque(true);
		setContentPane(dsp);

		lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("invitation_request"));
		model = new InvitiationTableModel(cfModel);
		tblInvitation = new CustomTable();
		tblInvitation.setOpaque(false);
		tblInvitation.setModel(model);
		// A painted button cannot take clicks itself, so the mouse listener added below maps a
		// click on this column back to the row's button.
		tblInvitation.getColumnModel().getColumn(3).setCellRenderer(renderer);
		tblInvitation.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		tblInvitation.addMouseListener(new JTableButtonMouseListener(tblInvitation));
		sp = new JScrollPane(tblInvitation);
		// The scroll pane and its viewport are made non-opaque so the desktop pane's background
		// shows behind the transparent table.
		sp.setOpaque(false);
		sp.getViewport().setOpaque(false);
		btnSend = new SFGButton(Controller.getInstance().getDictionary().getPhrase("send_to_all"));
		btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
		btnNotes = new SFGButton(Controller.getInstance().getDictionary().getPhrase("notes"));

		setTitle(Controller.getInstance().getDictionary().getPhrase("conference_infomation_send"));
		dsp.add(lblTitle);
		dsp.add(sp);
		dsp.add(btnSend);
		dsp.add(btnCancel);
		dsp.add(btnNotes);

		setSize(570, 420);
		GraphicsTools.centerWindow(this);

		setModal(true);

		btnSend.addActionListener(this);
		btnCancel.addActionListener(this);
		btnNotes.addActionListener(this);
		
		// The desktop pane has no layout manager, so nothing gets bounds until setPos runs from
		// the shown and resized events.
		addComponentListener(this);
	}

	public ConferenceInvitationDialog(JDialog parent, ConferenceModel cfModel)
	{
		super(parent);
		init(cfModel);
	}
	
	public ConferenceInvitationDialog(JFrame parent, ConferenceModel cfModel)
	{
		super(parent);
		init(cfModel);
	}

	class JTableButtonRenderer implements TableCellRenderer
	{
		public JTableButtonRenderer()
		{
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (value instanceof SFGButton)
			{
				SFGButton btnSend = (SFGButton) value;
				return btnSend;
			}
			// Rows without an e-mail supply an empty string here instead of a button, which
			// renders as a blank label.
			return new SFGLabel(value.toString());
		}
	}

	class JTableButtonMouseListener implements MouseListener
	{
		private JTable __table;

		/**
		 * Finds the cell from the click point: x goes through the column model, y is divided by
		 * the fixed row height (height 16, y 40 gives row 2); clicks below the last row or outside
		 * any column return early.
		 */
		private void __forwardEventToButton(MouseEvent e)
		{
			TableColumnModel columnModel = __table.getColumnModel();
			int column = columnModel.getColumnIndexAtX(e.getX());
			int row = e.getY() / __table.getRowHeight();
			Object value;

			if (row >= __table.getRowCount() || row < 0 || column >= __table.getColumnCount() || column < 0)
				return;

			value = __table.getValueAt(row, column);

			// Only cells holding a button act, so clicks on text cells or on rows without an
			// e-mail do nothing.
			if (!(value instanceof SFGButton))
				return;

			ConferenceInvitationDialog.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			SFGButton button = (SFGButton) value;
			// The action command is the row index the table model assigned after sorting, so it
			// indexes the same sorted vector that getData returns.
			int index = Integer.parseInt(button.getActionCommand());
			ConferenceParticipantModel cmp = model.getData().get(index);

			try
			{
				// Resetting first means the poll below only succeeds on a status written after
				// this request was sent.
				String sql = "UPDATE tblconferenceparticipants SET part_invite_status=E'' WHERE part_id=" + cmp.getPartID();
				Controller.getInstance().getDatabase().execute(sql);
				
				HM550Message msg = Controller.getInstance().getConnection().
					Request_Conference_RoomSendInvitation(cfModel.getRoomID(), cmp.getPartID(), Versions.app_name);
				Controller.getInstance().getConnection().SendData(msg);
				
				// Poll for up to three seconds until the invitation status is set
				Date dtStart = new Date();
				sql = "SELECT * FROM tblconferenceparticipants WHERE part_id=" + cmp.getPartID() + " AND part_invite_status IS NOT NULL AND part_invite_status <> E''";
				IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
				boolean success = false;
				// Re-queries every 100 ms until a row matches or 3000 ms have passed since
				// dtStart; the first match sets the flag, shows the success message and leaves the
				// loop.
				while (new Date().getTime() - dtStart.getTime() < 3 * 1000)
				{
					rs = Controller.getInstance().getDatabase().getRS(sql);
					if (!rs.next())
					{
						success = false;
						try
						{
							Thread.sleep(100);
						}
						catch (Exception e1)
						{
						}
						continue;
					}
					success = true;
					cmp.setInvatationSent(true);
					JOptionPane.showMessageDialog(ConferenceInvitationDialog.this, Controller.getInstance().getDictionary().getPhrase("sent_successful"),
													Controller.getInstance().getDictionary().getPhrase("success"), JOptionPane.INFORMATION_MESSAGE);
					break;
				}
				// Still false here only when the time ran out without a matching row.
				if (!success)
				{
					cmp.setInvatationSent(false);
					JOptionPane
							.showMessageDialog(ConferenceInvitationDialog.this, Controller.getInstance().getDictionary().getPhrase("sent_failed"),
												Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				JOptionPane.showMessageDialog(ConferenceInvitationDialog.this, ex.toString(),
												Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
				// Runs on every path, including exceptions, so the wait cursor never stays on.
				ConferenceInvitationDialog.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}

			// Redraws the table so column 2 picks up the changed sent flag.
			model.fireTableDataChanged();
		}

		public JTableButtonMouseListener(JTable table)
		{
			__table = table;
		}

		/**
		 * Only a full click acts; press, release, enter and exit are ignored.
		 */
		@Override
		public void mouseClicked(MouseEvent e)
		{
			__forwardEventToButton(e);
		}

		@Override
		public void mouseEntered(MouseEvent e)
		{
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == btnSend)
		{
			try
			{
				// Resets the status of every participant in the room, not just one.
				String sql = "UPDATE tblconferenceparticipants SET part_invite_status=E'' WHERE part_room_id=" + cfModel.getRoomID();
				Controller.getInstance().getDatabase().execute(sql);
								
				HM550Message msg = Controller.getInstance().getConnection().
					Request_Conference_RoomSendInvitation(cfModel.getRoomID(), 0, "");
				Controller.getInstance().getConnection().SendData(msg);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.toString(),
												Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
				// On failure the dialog stays open so the user can retry.
				return;
			}
			// Closes right after sending; no status poll is done for the whole room.
			dispose();
		}
		else if (evt.getSource() == btnCancel)
			dispose();
		else if (evt.getSource() == btnNotes)
		{
			// The notes editor is modal, so this call blocks until it is closed.
			EditNotesDialog dlg = new EditNotesDialog(this, cfModel);
			dlg.setVisible(true);
		}
	}
	
	@Override
	public void componentHidden(ComponentEvent evt)
	{

	}

	@Override
	public void componentMoved(ComponentEvent evt)
	{

	}

	@Override
	public void componentShown(ComponentEvent evt)
	{
		setPos();		
	}

	@Override
	public void componentResized(ComponentEvent evt)
	{
		setPos();	
	}
	
	/**
	 * With the initial 570 by 420 size, the scroll pane is 540 by 300 at (10, 40), the buttons sit
	 * at y 350, and Send and Cancel start at x 330 and 450, keeping them anchored to the right
	 * edge.
	 */
	public void setPos()
	{
		lblTitle.setBounds(10, 10, 300, 20);
		sp.setBounds(10, 40, getWidth() - 30, getHeight() - 120);
		btnNotes.setBounds(20, getHeight() - 70, 90, 30);
		btnSend.setBounds(getWidth() - 240, getHeight() - 70, 90, 30);
		btnCancel.setBounds(getWidth() - 120, getHeight() - 70, 90, 30);	
		dsp.updateUI();
	}
}
