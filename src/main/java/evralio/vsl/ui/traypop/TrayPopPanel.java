package evralio.vsl.ui.traypop;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.traypop.model.TraypopButtonModel;
import evralio.vsl.ui.traypop.model.TraypopModel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The content of a legacy tray pop (TraypopDialog / TraypopFrame): heading with its icon, the
 * contact's picture, name, company and date line, one button per TraypopButtonModel of the model,
 * and the minimize and close marks. Everything sits at fixed places; the model's setButtonPos
 * moves what it lays out differently.
 */
public class TrayPopPanel extends JPanel
{
	private TraypopModel model;

	private SFGLabel lblHeading;
	private SFGLabel lblContactName;
	private SFGLabel lblContactCompany;
	private SFGLabel lblDate;
	private SFGLabel lblIcon;
	private SFGLabel lblMin;
	private SFGLabel lblClose;

	/** One button per button model of the model, same order. */
	private Vector<JButton> buttons = new Vector<JButton>();

	public TrayPopPanel(TraypopModel model)
	{
		this.model = model;
		setLayout(null);
		setOpaque(true);
		setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));

		lblHeading = new SFGLabel();
		lblHeading.setFont(lblHeading.getFont().deriveFont(Font.BOLD));
		lblContactName = new SFGLabel();
		lblContactName.setFont(lblContactName.getFont().deriveFont(Font.BOLD));
		lblContactCompany = new SFGLabel();
		lblDate = new SFGLabel();
		lblIcon = new SFGLabel();

		lblMin = new SFGLabel("_");
		lblMin.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lblMin.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				fire(TrayPopPanel.this.model.getBtnMinListener(), "min");
			}
		});
		lblClose = new SFGLabel("X");
		lblClose.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lblClose.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				fire(TrayPopPanel.this.model.getBtnCloseListener(), "close");
			}
		});

		add(lblHeading);
		add(lblContactName);
		add(lblContactCompany);
		add(lblDate);
		add(lblIcon);
		add(lblMin);
		add(lblClose);
	}

	private void fire(ActionListener listener, String command)
	{
		if (listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
	}

	public TraypopModel getModel()
	{
		return model;
	}

	/**
	 * Shows the model: texts, icons and buttons, then the default places and the model's own
	 * layout (setButtonPos).
	 */
	public void updateView(TraypopModel model)
	{
		this.model = model;
		int width = TraypopModel.POP_WIDTH;

		lblHeading.setText(model.getStrHeader() != null ? model.getStrHeader() : model.getStrTitle());
		lblHeading.setIcon(model.getHeaderIcon());
		lblContactName.setText(model.getContactName());
		lblContactCompany.setText(model.getContactCompany());
		lblContactCompany.setIcon(model.getCompanyIcon());
		lblDate.setText(model.getStrDate());
		lblIcon.setIcon(model.getMainIcon());
		lblMin.setVisible(model.isMinVisiable());
		lblClose.setVisible(model.isCloseVisiable());

		Vector<TraypopButtonModel> models = model.getButtons();
		while (buttons.size() < models.size())
		{
			final int index = buttons.size();
			ColorBorderButton btn = new ColorBorderButton();
			btn.setFocusable(false);
			btn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					click(index);
				}
			});
			buttons.add(btn);
			add(btn);
		}
		while (buttons.size() > models.size())
		{
			remove(buttons.remove(buttons.size() - 1));
		}
		for (int i = 0; i < models.size(); i++)
		{
			TraypopButtonModel bm = models.get(i);
			JButton btn = buttons.get(i);
			btn.setToolTipText(bm.getText().length() > 0 ? bm.getText() : null);
			btn.setIcon(bm.getIcon());
			btn.setEnabled(bm.isEnabled());
			btn.setVisible(bm.isVisible());
		}

		// default places
		lblHeading.setBounds(10, 5, width - 50, 25);
		lblMin.setBounds(width - 36, 5, 14, 16);
		lblClose.setBounds(width - 18, 5, 14, 16);
		lblIcon.setBounds(10, 40, TraypopModel.IMAGE_SIZE, TraypopModel.IMAGE_SIZE);
		lblContactName.setBounds(80, 30, width - 90, 18);
		lblContactCompany.setBounds(80, 48, width - 90, 18);
		lblDate.setBounds(80, 66, width - 90, 18);
		for (int i = 0; i < buttons.size(); i++)
		{
			buttons.get(i).setBounds(80 + i * (TraypopModel.BUTTON_WIDTH + 4), 106, TraypopModel.BUTTON_WIDTH,
					TraypopModel.BUTTON_HEIGHT);
		}
		model.setButtonPos(this);
		revalidate();
		repaint();
	}

	/**
	 * Shows the model as updateView(model) does and hands its title to setTitle (the window's);
	 * off the event thread both are queued to it.
	 */
	public void updateView(final TraypopModel model, final Consumer<String> setTitle)
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(() -> updateView(model, setTitle));
			return;
		}
		setTitle.accept(model.getStrTitle());
		updateView(model);
	}

	/** Runs the action of button index, when it is there, visible and enabled. */
	public void click(int index)
	{
		Vector<TraypopButtonModel> models = model.getButtons();
		if (index < 0 || index >= models.size())
			return;
		TraypopButtonModel bm = models.get(index);
		if (bm.isEnabled() && bm.getActionCallBack() != null)
			bm.getActionCallBack().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, bm.getText()));
	}

	/** The buttons, in the order of the model's button models. */
	public Vector<JButton> getButtons()
	{
		return buttons;
	}

	public SFGLabel getLblHeading()
	{
		return lblHeading;
	}

	public SFGLabel getLblContactName()
	{
		return lblContactName;
	}

	public SFGLabel getLblContactCompany()
	{
		return lblContactCompany;
	}

	public SFGLabel getLblDate()
	{
		return lblDate;
	}

	public SFGLabel getLblIcon()
	{
		return lblIcon;
	}
}
