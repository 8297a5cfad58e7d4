/*
 * Draws a conference as a circle: the room icon sits in the middle, and each participant is placed
 * evenly around it with a connecting spoke, a direction arrow, a name label and a status icon.
 * Each paint rebuilds the hit rectangles for the room icon and the participants. The mouse
 * handlers then use those rectangles to pick a participant, open context menus or drive a hover
 * tooltip. A background poller thread shows and hides the tooltip, and a conference-manager
 * callback repaints the panel on every conference event. A hierarchy listener starts both while
 * the panel is showing and stops both when it is hidden.
 */
package evralio.vsl.ui.myportal.conference;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceAdapter;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.myportal.conference.dialog.ParticipantAddDialog;
import evralio.vsl.ui.myportal.conference.menu.ConferenceMasterMenu;
import evralio.vsl.ui.myportal.conference.menu.ConferenceRoomMenu;
import evralio.vsl.ui.myportal.conference.menu.DesignParticipantMenu;
import evralio.vsl.ui.myportal.conference.menu.ParticipantMenu;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class ConferenceMonitor extends JPanel implements MouseListener, MouseMotionListener, HierarchyListener {
	// Layout sizes
	private int radiusParticipant = 175;
	private final int radiusMaster = 20;
	/**
	 * Side in pixels of the square each participant icon occupies. It is used both to centre the
	 * icon on its spot on the circle and as the size of its hit rectangle.
	 */
	private final int particilantSize = 32;
	/**
	 * Full opening of an arrow head in degrees. The code halves it with integer division, to 10,
	 * for the two edges on either side of the spoke.
	 */
	private final int arrowAngle = 20;
	/**
	 * Gap in pixels between the centre and the start of each spoke, and between the spoke's end
	 * and the participant. It also sets the arrow head's size.
	 */
	private final int arrowLength = 20;

	// Member variables
	private Rectangle2D rctMaster;
	/**
	 * Conference being drawn. All painting and hit-testing read its participant list by index.
	 */
	private ConferenceModel _model;
	/**
	 * Hit rectangles from the last paint, one per participant, in the same order as the model's
	 * participant list.
	 */
	private Rectangle2D[] _btnArray;
	private ConferenceDropTarget dt;

	/**
	 * Listeners told when a participant is left-clicked, called in the order they were added.
	 */
	private Vector<ParticipantSelectListener> _listeners = new Vector<ParticipantSelectListener>();
	private boolean showMasterMenu = false;
	private SFGButton btnAdd;
	private int blinkFrame = 0;
	/**
	 * While true, the tooltip poller keeps the tooltip hidden even when the pointer rests on a
	 * participant.
	 */
	private boolean saveParticipantChange;
	private ConferenceParticipantToolTip tip;
	/**
	 * Polls every 100 ms to show or hide the tooltip. The needToShow flag is set by mouseMoved and
	 * cleared by mouseMoved and mouseExited.
	 */
	private ShowTipThread tipThread = new ShowTipThread();
	private boolean showAddButton;
	/**
	 * In config mode, right-clicking a participant opens the design menu, and the drop target is
	 * built with the negated flag.
	 */
	private boolean configMode;
	/**
	 * One shared callback instance, so the add and remove calls on the conference manager refer to
	 * the same listener object.
	 */
	private ConferenceCallBack confCallBack = new ConferenceCallBack();

	// Constructors
	public ConferenceMonitor(JFrame parent, ConferenceModel model, boolean showMasterMenu, boolean showAddButton, boolean configMode) {
		// With a null model the constructor returns early, leaving a bare panel: no tooltip,
		// button, listeners or drop target. The poller thread object exists but is never started.
		if (model == null) {
			return;
		}

		tip = new ConferenceParticipantToolTip(parent);
		this.showMasterMenu = showMasterMenu;
		this.showAddButton = showAddButton;
		this.configMode = configMode;
		_model = model;
		setLayout(null);
		dt = new ConferenceDropTarget(this, model, !configMode);
		btnAdd = new SFGButton(Controller.getInstance().getDictionary().getPhrase("conference_active_add_direct_title"));
		btnAdd.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_active_add_direct_title"));
		// setModel stores the model again, installs a new drop target over the one just made,
		// repaints, and schedules its own delayed callback registration.
		setModel(model);
		setDropTarget(dt);
		addMouseListener(this);
		addMouseMotionListener(this);
		addHierarchyListener(this);
		setLayout(null);
		// With the null layout these bounds are absolute, so the button stays 120x40 at the
		// top-left corner whatever the panel's size.
		btnAdd.setBounds(0, 0, 120, 40);
		add(btnAdd);
		if (this.showAddButton) {
			btnAdd.setVisible(true);
		}
		else {
			btnAdd.setVisible(false);
		}
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The add dialog is parented to the dialog found above this panel and works on the
				// current _model, so it follows later setModel calls.
				ParticipantAddDialog dlg = new ParticipantAddDialog(_model, GraphicsTools.getRootDialog(ConferenceMonitor.this));
				dlg.setVisible(true);
			}
		});

		// The tooltip poller runs until its finished flag is set, which hierarchyChanged does when
		// the monitor stops showing.
		tipThread.start();

		// After a 300 ms pause on a separate thread, registers the callback so conference events
		// repaint this panel. setModel and hierarchyChanged also register the same object.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				}
				catch (Exception e) {
				}
				Controller.getInstance().getConferenceManagerNew().addListener(confCallBack);
			}
		}.start();
	}

	/**
	 * Builds the same panel as the frame constructor, except that the tooltip window is owned by
	 * the given dialog.
	 */
	public ConferenceMonitor(JDialog parent, ConferenceModel model, boolean showMasterMenu, boolean showAddButton, boolean configMode) {
		if (model == null) {
			return;
		}

		tip = new ConferenceParticipantToolTip(parent);
		this.showMasterMenu = showMasterMenu;
		this.showAddButton = showAddButton;
		this.configMode = configMode;
		_model = model;
		setLayout(null);
		dt = new ConferenceDropTarget(this, model, !configMode);
		btnAdd = new SFGButton(Controller.getInstance().getDictionary().getPhrase("conference_active_add_direct_title"));
		btnAdd.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_active_add_direct_title"));
		setModel(model);
		setDropTarget(dt);
		addMouseListener(this);
		addMouseMotionListener(this);
		addHierarchyListener(this);
		setLayout(null);
		btnAdd.setBounds(0, 0, 120, 40);
		add(btnAdd);
		if (this.showAddButton) {
			btnAdd.setVisible(true);
		}
		else {
			btnAdd.setVisible(false);
		}
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ParticipantAddDialog dlg = new ParticipantAddDialog(_model, GraphicsTools.getRootDialog(ConferenceMonitor.this));
				dlg.setVisible(true);
			}
		});

		tipThread.start();

		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				}
				catch (Exception e) {
				}
				Controller.getInstance().getConferenceManagerNew().addListener(confCallBack);
			}
		}.start();
	}

	// Public members
	public Rectangle2D[] getButtonsPosition() {
		// Rectangles from the most recent paint. The result is null before the first paint, and an
		// index matches the participant at that index in the model.
		return _btnArray;
	}

	/**
	 * Locks are taken on the model first, then on this panel. drawLayout takes the same two locks
	 * in the same order, which Java allows because monitors are reentrant. Any new locking of
	 * these two objects should keep that order. A monitor built with a null model paints as a
	 * plain panel.
	 */
	protected void paintComponent(Graphics g) {
		if (_model == null) {
			super.paintComponent(g);
			return;
		}
		synchronized (_model) {
			synchronized (this) {
				// Recomputes the circle radius from the current height before drawing, so the
				// layout scales when the panel is resized.
				setSize();
				super.paintComponent(g);
				drawLayout(g);
			}
		}
	}

	private void drawLayout(Graphics g) {
		synchronized (_model) {
			synchronized (this) {

				Color oldColor = g.getColor();

				// CLEAR LAYOUT
				g.setColor(Color.white);
				g.fillRect(0, 0, getWidth(), getHeight());

				// DRAW ICON IN THE MIDDLE
				int btnWidth = ((ImageIcon) UIManager.get("Skin.iconConferenceRoomStopped")).getIconWidth();
				int btnHeight = ((ImageIcon) UIManager.get("Skin.iconConferenceRoomStopped")).getIconHeight();
				// Master hit area centred in the panel, sized from the stopped-room icon whatever
				// icon is actually drawn. mousePressed needs at least one paint to have set it.
				rctMaster = new Rectangle2D.Double(getWidth() / 2 - (btnWidth / 2), getHeight() / 2 - (btnHeight / 2), btnWidth, btnHeight);
				g.drawImage(setMasterButtonStatus(_model.getRoomStatus()).getImage(), getWidth() / 2 - (btnWidth / 2), getHeight() / 2 - (btnHeight / 2), this);
				if (_model != null) {
					// DRAW CONNECTOR LINES FOR EVERY PARTICIPANT
					g.setColor(Color.black);
					int x0 = getWidth() / 2;
					int y0 = getHeight() / 2;
					// Angle step in degrees between participants, for example 360/4 = 90. With no
					// participants, double division gives Infinity, all loops are skipped and
					// _btnArray becomes an empty array.
					double div = 360.0 / _model.getParticipants().size();
					for (int i = 0; i < _model.getParticipants().size(); i++) {
						// Angles run clockwise from straight up: x adds r·sin and y subtracts
						// r·cos. Each spoke runs from arrowLength out from the centre to
						// arrowLength short of the participant.
						int x1 = x0 + (int) (arrowLength * Math.sin(Math.toRadians(div * i)));
						int y1 = y0 - (int) (arrowLength * Math.cos(Math.toRadians(div * i)));
						int x2 = x0 + (int) ((radiusParticipant - arrowLength) * Math.sin(Math.toRadians(div * i)));
						int y2 = y0 - (int) ((radiusParticipant - arrowLength) * Math.cos(Math.toRadians(div * i)));
						g.drawLine(x1, y1, x2, y2);

						// Draw arrow
						Polygon pl = new Polygon();
						// The arrow head is built around the spoke's midpoint.
						int x3 = ((x1 + x2) / 2);
						int y3 = ((y1 + y2) / 2);
						int x4;
						int y4;
						int x5;
						int y5;
						int x6;
						int y6 = 0;
						ConferenceParticipantModel cpm = _model.getParticipants().get(i);
						// For outbound participants the tip is pushed half an arrowLength outward,
						// and the two base corners lie about 20.3 px back toward the centre at
						// ±10° from the spoke (20 / cos 10°). The arrow therefore points away from
						// the room.
						if (cpm.isOutBound()) {
							x4 = (int) (x3 + (arrowLength / 2) * Math.sin(Math.toRadians(div * i)));
							y4 = (int) (y3 - (arrowLength / 2) * Math.cos(Math.toRadians(div * i)));
							x5 = (int) (x4 - (arrowLength / Math.cos(Math.toRadians(arrowAngle / 2))) * Math.sin(Math.toRadians(div * i - arrowAngle / 2)));
							y5 = (int) (y4 + (arrowLength / Math.cos(Math.toRadians(arrowAngle / 2))) * Math.cos(Math.toRadians(div * i - arrowAngle / 2)));
							x6 = (int) (x4 - (arrowLength / Math.cos(Math.toRadians(arrowAngle / 2))) * Math.sin(Math.toRadians(div * i + arrowAngle / 2)));
							y6 = (int) (y4 + (arrowLength / Math.cos(Math.toRadians(arrowAngle / 2))) * Math.cos(Math.toRadians(div * i + arrowAngle / 2)));
						}
						else {
							// For the other participants the same triangle is mirrored: the tip
							// moves inward and the base corners lie outward, so the arrow points
							// toward the room.
							x4 = (int) (x3 - (arrowLength / 2) * Math.sin(Math.toRadians(div * i)));
							y4 = (int) (y3 + (arrowLength / 2) * Math.cos(Math.toRadians(div * i)));
							x5 = (int) (x4 + (arrowLength / Math.cos(Math.toRadians(arrowAngle / 2))) * Math.sin(Math.toRadians(div * i - arrowAngle / 2)));
							y5 = (int) (y4 - (arrowLength / Math.cos(Math.toRadians(arrowAngle / 2))) * Math.cos(Math.toRadians(div * i - arrowAngle / 2)));
							x6 = (int) (x4 + (arrowLength / Math.cos(Math.toRadians(arrowAngle / 2))) * Math.sin(Math.toRadians(div * i + arrowAngle / 2)));
							y6 = (int) (y4 - (arrowLength / Math.cos(Math.toRadians(arrowAngle / 2))) * Math.cos(Math.toRadians(div * i + arrowAngle / 2)));
						}

						pl.addPoint(x4, y4);
						pl.addPoint(x5, y5);
						pl.addPoint(x6, y6);
						g.setColor(Color.gray);
						g.fillPolygon(pl);
						g.setColor(new Color(80, 80, 80));
						g.drawPolygon(pl);
						g.setColor(Color.black);
					}

					// DRAW PARTICIPANT
					_btnArray = new Rectangle2D[_model.getParticipants().size()];
					for (int i = 0; i < _model.getParticipants().size(); i++) {
						// Top-left of the icon, centred on its point on the circle. At height 600
						// the radius is 200, so with div 90 the second participant's box starts at
						// (x0+184, y0-16).
						int x = x0 + (int) (radiusParticipant * Math.sin(Math.toRadians(div * i))) - particilantSize / 2;
						int y = y0 - (int) (radiusParticipant * Math.cos(Math.toRadians(div * i))) - particilantSize / 2;
						_btnArray[i] = new Rectangle2D.Double(x, y, ((double)particilantSize), ((double)particilantSize));
						g.drawImage(getParticipantStatusIcon(_model.getParticipants().get(i)).getImage(), x, y, this);
					}

					// DRAW PARTICIPANT TEXT
					for (int i = 0; i < _model.getParticipants().size(); i++) {
						String name = _model.getParticipants().get(i).getPartName();
						// Falls back to the dial number's display form when the participant has no
						// name or only whitespace.
						if (name == null || name.trim().length() == 0) {
							name = _model.getParticipants().get(i).getDialNum().getDisplayNumber();
						}

						int x = 0;
						int y = 0;
						// Label placement depends on the angle. At 0° the label is centred 5 px
						// above the icon, and at exactly 180° (reached only with an even count) it
						// is centred below. Between 0° and 180° it is left-aligned just right of
						// the icon, and at any other angle right-aligned just left of it.
						if (div * i == 0) {
							x = x0 + (int) (radiusParticipant * Math.sin(Math.toRadians(div * i))) - textWidth(g, name) / 2;
							y = y0 - (int) (radiusParticipant * Math.cos(Math.toRadians(div * i))) - particilantSize / 2 - 5;
							g.drawString(name, x, y);
						}
						else if (div * i == 180) {
							x = x0 + (int) (radiusParticipant * Math.sin(Math.toRadians(div * i))) - textWidth(g, name) / 2;
							y = y0 - (int) (radiusParticipant * Math.cos(Math.toRadians(div * i))) + particilantSize / 2 + 5;
							g.drawString(name, x, y);
						}
						else if (div * i > 0 && div * i < 180) {
							x = x0 + (int) (radiusParticipant * Math.sin(Math.toRadians(div * i))) + particilantSize / 2 - 5;
							y = y0 - (int) (radiusParticipant * Math.cos(Math.toRadians(div * i)));
							g.drawString(name, x + 5, y);
						}
						else {
							x = x0 + (int) (radiusParticipant * Math.sin(Math.toRadians(div * i))) - particilantSize / 2 - textWidth(g, name);
							y = y0 - (int) (radiusParticipant * Math.cos(Math.toRadians(div * i)));
							g.drawString(name, x - 5, y);
						}

						// Draw star icon in case the participant is the controller
						if (_model.getParticipants().get(i).isController()) {
							// The controller's star is scaled to 16 px and drawn over the icon,
							// offset 12 px right and 15 px down from its top-left corner.
							ImageIcon starIcon = (ImageIcon) UIManager.getIcon("Star");
							starIcon = GraphicsTools.ScaleImage(starIcon, 16);
							x = x0 + (int) (radiusParticipant * Math.sin(Math.toRadians(div * i))) - particilantSize / 2;
							y = y0 - (int) (radiusParticipant * Math.cos(Math.toRadians(div * i))) - particilantSize / 2;
							g.drawImage(starIcon.getImage(), x + 12, y + 15, this);
						}
					}
					// Restores the caller's colour so later painting by Swing is not affected.
					g.setColor(oldColor);
				}
			}
		}
	}

	/**
	 * Chooses a participant's icon from its status code. Codes 1, 4, 3 and 0 have their own rules,
	 * and any other code gets the generic participant icon.
	 */
	private ImageIcon getParticipantStatusIcon(ConferenceParticipantModel model) {
		ContactItem item = model.getContactItem();

		switch (model.getStatus()) {
			case 1:
				if (model != null && model.isOutBound()) {
					return (ImageIcon) UIManager.getIcon("Skin.iconDirectionOut");
				}
				else {
					return (ImageIcon) UIManager.getIcon("Skin.iconDirectionIn");
				}
			case 4:
				return (ImageIcon) UIManager.getIcon("Skin.iconConferenceAuthenticating");
			case 3:
				// This checks the name of this panel, not of the participant, so all connected
				// participants on one monitor share the same icon.
				if (getName() != null && getName().equals("--CONTROLLER--")) {
					return (ImageIcon) UIManager.getIcon("Skin.iconConferenceControllerConnected");
				}
				else {
					return (ImageIcon) UIManager.getIcon("Skin.iconConferenceParticipantConnected");
				}
			case 0:
				if (item != null && item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
					// For internal contacts the entry ID must parse as an int. It is used to look
					// up the user, whose presence and device state then pick the icon.
					UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
					if (ui.getUserPresence() == 0 && ui.getUserStatusDevice() == 5) {
						return (ImageIcon) UIManager.getIcon("Skin.iconPhoneStateTalking");
					}
					else if (ui.getUserStatusDevice() == UserItem.DEVICE_CONFERENCED) {
						return (ImageIcon) UIManager.getIcon("Skin.iconConferenceParticipantConnected");
					}
					else {
						return GraphicsTools.getUserAbsoluteStateImage(ui);
					}
				}
				else {
					return (ImageIcon) UIManager.getIcon("Skin.iconConferenceParticipant");
				}
			default:
				return (ImageIcon) UIManager.getIcon("Skin.iconConferenceParticipant");
		}
	}

	// Private members
	private int textWidth(Graphics g, String text) {
		// A null text measures as -1, so callers that centre on the width shift a null label by
		// one pixel instead of failing.
		if (text != null) {
			return g.getFontMetrics(g.getFont()).stringWidth(text);
		}
		else {
			return -1;
		}
	}

	public ConferenceModel getModel() {
		return _model;
	}

	/**
	 * Replaces the model and drop target and repaints. It also schedules a delayed registration of
	 * the callback with the conference manager, so it may be called again to switch conferences.
	 */
	public void setModel(ConferenceModel model) {
		_model = model;
		dt = new ConferenceDropTarget(this, model, !configMode);
		setDropTarget(dt);
		repaint();
		this.updateUI();
		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				}
				catch (Exception e) {
				}
				Controller.getInstance().getConferenceManagerNew().addListener(confCallBack);
			}
		}.start();
	}

	/**
	 * The icon comes from _model's recording flag and room status, not from the parameter. While
	 * recording, blinkFrame 0 gives the recording icon and any other value gives the running icon.
	 */
	private ImageIcon setMasterButtonStatus(int roomState) {

		ImageIcon iconRecording1 = (ImageIcon) UIManager.get("Skin.conference_recording");
		ImageIcon iconRecording2 = (ImageIcon) UIManager.get("Skin.iconConferenceRoomRunning");

		if (_model != null && _model.isRecording()) {
			if (blinkFrame == 0) {
				return iconRecording1;
			}
			else {
				return iconRecording2;
			}
		}

		switch (_model.getRoomStatus()) {
			case 0:
				return (ImageIcon) UIManager.get("Skin.iconConferenceRoomStopped");
			case 1:
				return (ImageIcon) UIManager.get("Skin.iconConferenceRoomStopping");
			case 2:
				return (ImageIcon) UIManager.get("Skin.iconConferenceRoomStarting");
			case 3:
				return (ImageIcon) UIManager.get("Skin.iconConferenceRoomRunning");
			case 4:
				return (ImageIcon) UIManager.get("Skin.iconConferenceRoomDeleted");
			case 5:
				return (ImageIcon) UIManager.get("Skin.iconConferenceRoomUnknown");
			default:
				return (ImageIcon) UIManager.get("Skin.iconConferenceRoomStopped");
		}
	}

	// Implement MouseListener
	public void mouseClicked(MouseEvent arg0) {
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent evt) {
		// Clearing the flag is enough: the poller hides the tooltip on its next pass, within about
		// 100 ms.
		if (tip.isVisible())
			tipThread.needToShow = false;
	}

	public void mousePressed(MouseEvent evt) {

		// A press on the room icon takes precedence. Otherwise every participant rectangle
		// containing the point is handled, because the loop does not stop at the first hit.
		if (!rctMaster.contains(evt.getPoint())) {
			boolean found = false;
			for (int i = 0; i < _btnArray.length; i++) {
				if (_btnArray[i].contains(evt.getPoint())) {
					found = true;
					ConferenceParticipantModel cpModel = _model.getParticipants().get(i);
					// Button 1 notifies the select listeners. Any other button opens a participant
					// menu, the design variant in config mode.
					if (evt.getButton() == MouseEvent.BUTTON1) {
						fireParticipantSelectListener(_model, cpModel);
					}
					else {
						JPopupMenu pMenu = null;
						if (configMode) {
							pMenu = new DesignParticipantMenu(_model, cpModel, this);
						}
						else {
							pMenu = new ParticipantMenu(_model, cpModel, !configMode);
						}
						pMenu.show(this, evt.getX(), evt.getY());
					}
				}

			}
			// Only a right-click on empty space opens the room menu; other buttons there do
			// nothing.
			if (!found) {
				if (evt.getButton() == MouseEvent.BUTTON3) {
					ConferenceRoomMenu crm = new ConferenceRoomMenu(_model, this);
					crm.show(this, evt.getX(), evt.getY());
				}
			}
		}
		else {
			// A press on the room icon opens the master menu only when that menu was enabled at
			// construction.
			if (showMasterMenu) {
				ConferenceMasterMenu masterMenu = new ConferenceMasterMenu(_model);
				masterMenu.show(this, evt.getX(), evt.getY());
			}
		}
	}

	public void mouseReleased(MouseEvent arg0) {
	}

	public void updateView() {
		repaint();
	}

	/**
	 * The radius is one third of the height, for example 600 px gives 200. The circle therefore
	 * fits vertically with room for icons and labels.
	 */
	private void setSize() {
		radiusParticipant = getHeight() / 3;
	}

	public void addParticipantSelectListener(ParticipantSelectListener l) {
		_listeners.add(l);
	}

	public void removeParticipantSelectListener(ParticipantSelectListener l) {
		_listeners.remove(l);
	}

	/**
	 * Calls each listener in turn on the calling thread, normally the event thread during
	 * mousePressed.
	 */
	public void fireParticipantSelectListener(ConferenceModel confModel, ConferenceParticipantModel partModel) {
		for (int i = 0; i < _listeners.size(); i++) {
			ParticipantSelectListener l = _listeners.get(i);
			l.ParticipantSelected(confModel, partModel);
		}
	}

	public void mouseDragged(MouseEvent evt) {
	}

	public void mouseMoved(MouseEvent evt) {
		boolean found = false;
		// Before the first paint there are no hit areas, so movement is ignored.
		if (_btnArray == null)
			return;
		for (int i = 0; i < _btnArray.length; i++) {
			if (_btnArray[i].contains(evt.getPoint())) {
				found = true;
				tipThread.needToShow = true;
				tip.setItem(_model, _model.getParticipants().get(i));
				// The tooltip is placed 10 px right of and below the pointer, converted to screen
				// coordinates because it is a separate window.
				int x = evt.getX() + 10;
				int y = evt.getY() + 10;
				if (evt.getSource() instanceof Component) {
					Component w = (Component) evt.getSource();
					int sx = GraphicsTools.getScreenX(w, x);
					int sy = GraphicsTools.getScreenY(w, y);
					tip.setLocation(sx, sy);
				}
				// Only the first participant under the pointer gets the tooltip.
				break;
			}

		}
		if (!found) {
			tipThread.needToShow = false;
		}
	}

	/**
	 * The tooltip poller and the conference callback run only while the monitor is showing: closing
	 * its window ends them, and showing it again starts them anew.
	 */
	public void hierarchyChanged(HierarchyEvent evt) {
		// Only changes in whether the panel is showing matter; moves and parent changes alone are
		// ignored.
		if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) {
			return;
		}
		if (isShowing()) {
			// A Thread object cannot be started twice, so a poller that has finished is replaced
			// by a new one before starting.
			if (tipThread.finished) {
				tipThread = new ShowTipThread();
				tipThread.start();
			}
			Controller.getInstance().getConferenceManagerNew().addListener(confCallBack);
		}
		else {
			// The poller sees the volatile flag on its next 100 ms pass and leaves its loop.
			tipThread.finished = true;
			Controller.getInstance().getConferenceManagerNew().removeListener(confCallBack);
		}
	}

	// Implement ShowTipThread Class
	private class ShowTipThread extends Thread {

		public Date lastMoveDate = new Date();
		public boolean needToShow = false;
		public volatile boolean finished = false;

		/**
		 * On each pass the tooltip is shown once more than a second has passed since lastMoveDate
		 * and needToShow is set, unless saveParticipantChange is on; otherwise it is hidden.
		 * Exceptions are printed and polling continues.
		 */
		public void run() {
			while (!finished) {
				try {
					Date dt = new Date();
					if (dt.getTime() - lastMoveDate.getTime() > 1000 && needToShow && tip != null) {
						if (!tip.isVisible()) {
							tip.setVisible(!saveParticipantChange);
						}
					}
					else
						tip.setVisible(false);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					Thread.sleep(100);
				}
				catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Every conference event, for whichever conference the manager reports, just repaints this
	 * panel, which redraws everything from the current model.
	 */
	private class ConferenceCallBack extends ConferenceAdapter {

		public void conferenceInfoUpdated(ConferenceModel model, int reason) {
			updateView();
		}

		public void conferenceRoomStatusUpdated(ConferenceModel model, int oldStatus, int newStatus) {
			updateView();
		}

		public void conferenceRecurrenceUpdated(ConferenceModel model) {
			updateView();
		}

		public void conferenceRecordingStatusUpdated(ConferenceModel model, boolean oldStatus, boolean newStatus) {
			updateView();
		}

		public void conferenceParticipantAdded(ConferenceModel model, ConferenceParticipantModel part) {
			updateView();
		}

		public void conferenceParticipantContactUpdated(ConferenceModel model, ConferenceParticipantModel part) {
			updateView();
		}

		public void conferenceParticipantStatusUpdated(ConferenceModel model, ConferenceParticipantModel part, int oldStatus, int newStatus) {
			updateView();
		}

		public void conferenceParticipantRemoved(ConferenceModel model, ConferenceParticipantModel part) {
			updateView();
		}
	}
}
