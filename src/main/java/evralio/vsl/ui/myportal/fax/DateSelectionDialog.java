/*
 * Shows a modal dialog with start and end date choosers, both set to today. OK stores both dates
 * and closes, while Cancel or the window close button leaves them null. Because the dialog is
 * modal, a caller can call setVisible and then read getDtStart and getDtEnd, treating null as no
 * selection.
 */
package evralio.vsl.ui.myportal.fax;

import com.toedter.calendar.JCalendar;
import com.toedter.calendar.JDateChooser;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.UIManager;

public class DateSelectionDialog extends JDialog
{

  private SFGLabel lblStart;
  private SFGLabel lblEnd;
  private JDateChooser dtChooserStart;
  private JDateChooser dtChooeseEnd;
  private SFGButton btnOk;
  private SFGButton btnCancel;
  /**
   * Both stay null until OK succeeds.
   */
  private Date dtStart;
  private Date dtEnd;

  public DateSelectionDialog(Frame root)
  {

    super(root);
    lblStart = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_start_date"));
    lblEnd = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_end_date"));
    dtChooserStart = new JDateChooser();
    dtChooserStart.setLocale(Controller.getInstance().getDictionary().getCurrentLanguage().getLocale());
    dtChooserStart.setDate(new Date());
    dtChooeseEnd = new JDateChooser();
    dtChooeseEnd.setLocale(Controller.getInstance().getDictionary().getCurrentLanguage().getLocale());
    dtChooeseEnd.setDate(new Date());

    JCalendar calStart = dtChooserStart.getJCalendar();
    calStart.setBackground(UIManager.getColor("ToolBar.background"));
    // Day names are cut to one character and week numbers are hidden, which keeps the popup
    // calendars compact.
    calStart.setMaxDayCharacters(1);
    calStart.setWeekOfYearVisible(false);

    JCalendar calEnd = dtChooeseEnd.getJCalendar();
    calEnd.setBackground(UIManager.getColor("ToolBar.background"));
    calEnd.setMaxDayCharacters(1);
    calEnd.setWeekOfYearVisible(false);

    btnOk = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
    btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

    JDesktopPane dsp = new JDesktopPane();
    dsp.setOpaque(true);
    setContentPane(dsp);
    // With no layout manager, every child below is placed by absolute bounds inside the 320 by 150
    // window.
    dsp.setLayout(null);

    setSize(320, 150);
    setTitle(Controller.getInstance().getDictionary().getPhrase("rules_engine_title_select_date"));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // Being modal, setVisible(true) blocks the caller until dispose runs.
    setModal(true);
    // Centring comes after setSize, so it uses the final size.
    GraphicsTools.centerWindow(this);

    lblStart.setBounds(10, 10, 120, 20);
    dtChooserStart.setBounds(130, 10, 120, 20);
    lblEnd.setBounds(10, 40, 120, 20);
    dtChooeseEnd.setBounds(130, 40, 120, 20);
    btnOk.setBounds(100, 70, 90, 30);
    btnCancel.setBounds(200, 70, 90, 30);

    dsp.add(lblStart);
    dsp.add(dtChooserStart);
    dsp.add(lblEnd);
    dsp.add(dtChooeseEnd);
    dsp.add(btnOk);
    dsp.add(btnCancel);

    btnOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // If either chooser is empty, OK does nothing and the dialog stays open.
        if (dtChooserStart.getDate() == null || dtChooeseEnd.getDate() == null) {
          return;
        }
        dtStart = dtChooserStart.getDate();
        dtEnd = dtChooeseEnd.getDate();

        DateSelectionDialog.this.dispose();

      }

    });

    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // Cancel clears the dates, including any set earlier through the setters.
        dtStart = null;
        dtEnd = null;
        DateSelectionDialog.this.dispose();
      }

    });
  }

  public Date getDtStart()
  {
    return dtStart;
  }

  /**
   * A value set here is replaced when OK or Cancel is pressed.
   */
  public void setDtStart(Date dtStart)
  {
    this.dtStart = dtStart;
  }

  public Date getDtEnd()
  {
    return dtEnd;
  }

  public void setDtEnd(Date dtEnd)
  {
    this.dtEnd = dtEnd;
  }

}
