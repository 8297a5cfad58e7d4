/*
 * Draws a scheduling timeline as a Swing panel: one row per key of the model's cached conference
 * map, hourly columns starting at beginDate, a resource-usage chart band under the rows, a red
 * line for the current time and a hover tip. paintComponent runs the draw steps in a fixed order
 * while holding the cached map's lock, and each step sets its own clip region. Drawing stores each
 * bar's screen rectangle on its ScheduleResourceUsage through setBounds, and the mouse handlers
 * later hit-test those rectangles. mousePressed arms a drag only for items of room type -1;
 * mouseDragged then rewrites their start, end and duration, fires a model event and calls
 * updateRecurrence. The conflict flag is reloaded from the ConferenceModel's conflict list at
 * construction, on release, in updateConfilct and in hasConflict.
 */
package evralio.vsl.ui.mini.conference.scheduler;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConflictItem;
import evralio.vsl.backend.users.UserItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * <p/>
 * Title: SchedulerGrid
 * </p>
 * <p/>
 * Description: Graphical Grid control for displaying [conferences] Schedule
 * posibilities and resource usage in the respective timeline
 * </p>
 */
public class SchedulerGrid extends JPanel implements SchedulerListener, MouseMotionListener, MouseListener {
    /**
     * Source of rows, cached conferences and resource samples; the grid registers itself as its
     * listener and locks its collections while painting.
     */
    protected SchedulerModel model;
    /**
     * Time shown at x = ownerWidth. Every time-to-pixel conversion (getDatePos, getPosDate,
     * drawCurrent, drawConferences) measures from this instant.
     */
    private Date beginDate = new Date();    //start of timeframe

    private Color dateTitleColor = Color.black;
    private Color gridTitleColor = Color.black;
    private Color gridColor = Color.gray;
    private Color backColor = Color.white;

    /**
     * Three-pixel-wide dashed stroke (5 on, 5 off) used only for the outline of room type -1 bars
     * in drawCurrentRecurrence.
     */
    private BasicStroke currentConferenceStroke = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
            10, new float[]{5}, 0);
    /**
     * Fill of a room type -1 bar while no conflict is listed; with a conflict the bar is filled
     * red instead.
     */
    private Color currentConferenceFill = new Color(100, 190, 120);
    private Color currentConferenceArrow = new Color(180, 120, 110);

    private Color rowHeaderColor = Color.black; //Color of owner column

    /**
     * This default is replaced in the constructor by the same UIManager key used for
     * conferenceColor.
     */
    private Color permanentColor = Color.red;

    private int dateTitleHeight = 20;
    private int gridTitleHeight = 25;
    /**
     * Pixels per column. Together with cellHour it sets the scale: cellWidth / cellHour pixels per
     * hour, 50 with the defaults.
     */
    private int cellWidth = 50; //a timeslot is 50 pixel long !!
    private int rowHeight = 20;
    /**
     * Hours covered by one column. The midnight logic in drawGrids and drawCharts steps an hour
     * counter by this value.
     */
    private int cellHour = 1;   //visualisation of [1] hour each column
    /**
     * Width of the left name column. All time positions are offset by it, so x = ownerWidth is
     * beginDate.
     */
    private int ownerWidth = 150;   //width of owner column
    private int tipWidth = 400;
    private Color tipColor = new Color(190, 160, 200);
    /**
     * Height in pixels of the usage chart band under the rows; a usage equal to its maximum
     * reaches the full height.
     */
    private int resourceChartHeight = 40;
    private Color confResColor = new Color(240, 200, 50);
    private Color partResColor = new Color(180, 120, 110);

    /**
     * Set by mouseMoved when the pointer is over a bar and cleared by mousePressed; paintComponent
     * draws the tip only while it is true and mouseOnItem is set.
     */
    private boolean showHint = false;
    /**
     * -1 means no drag, 0 moves the whole item, 1 drags its left edge and 2 drags its right edge.
     * Set in mousePressed, reset to -1 in mouseReleased.
     */
    private int dragMode = -1;
    /**
     * Item under the pointer (set by mouseMoved) or being dragged (set by mousePressed). drawTip
     * synchronizes on it.
     */
    private ScheduleResourceUsage mouseOnItem = null;
    /**
     * Pointer position where the tip is anchored; tipx also picks the instant whose resource usage
     * the tip reports.
     */
    private int tipx = 0, tipy = 0;
    /**
     * Horizontal distance between the press point and the item's start x, kept during a move so
     * the bar does not jump its start to the cursor.
     */
    private int dragSpan = 0;

    /**
     * Shortest length allowed when resizing, in hours: 15/60 = 0.25, i.e. 15 minutes.
     */
    private double MinConferenceLen = (double) 15 / 60;
    /**
     * Longest length allowed when resizing, in hours.
     */
    private double MaxConferenceLen = (double) 24;

    private ConferenceModel confModel;
    /**
     * True while the ConferenceModel reports at least one conflict; switches the room type -1 bar
     * fill to red.
     */
    private boolean conflict = false;
    private Color conferenceColor = new Color(255, 120, 200);

    /**
     * Replaces the default colours with UIManager values; conferenceColor, permanentColor and
     * currentConferenceArrow all read the same key.
     */
    public SchedulerGrid(SchedulerModel model, ConferenceModel confModel) {
        this.confModel = confModel;
        conferenceColor = UIManager.getColor("Scheduler.ConferenceColor");
        permanentColor = UIManager.getColor("Scheduler.ConferenceColor");
        confResColor = UIManager.getColor("Scheduler.ConfResColor");
        partResColor = UIManager.getColor("Scheduler.PartResColor");
        currentConferenceArrow = UIManager.getColor("Scheduler.ConferenceColor");

        this.model = model;

        // The view starts at the whole hour one hour before now. For a current time of 14:37:20,
        // adding -1 hour gives 13:37:20 and subtracting 37 minutes gives 13:00:20; seconds and
        // milliseconds are not cleared.
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.add(Calendar.HOUR_OF_DAY, -1); //Start at One hour earlier
        cal.add(Calendar.MINUTE, -1 * cal.get(Calendar.MINUTE));
        beginDate = cal.getTime();

        // Registration makes schedulerChanged repaint the grid whenever the model fires a change.
        model.addScheduerListener(this);
        addMouseMotionListener(this);
        addMouseListener(this);

        // Sets the initial conflict state from the list size so the first paint already uses the
        // right fill colour.
        Vector<ConflictItem> vct = confModel.getConflictList();
        if (vct.size() > 0) {
            conflict = true;
        } else {
            conflict = false;
        }
    }

    /**
     * Moves the visible window; drawing and all pixel/time conversions follow the new start on the
     * next repaint.
     */
    public void setBeginDate(Date dt) {
        beginDate = dt;
        repaint();
    }

    public Date getBeginDate() {
        return beginDate;
    }

    /**
     * End date of the displayed timeeframe. Computed from number of visible grid columns
     *
     * @return Date
     */
    public Date getEndDate() {
        // Computed from the whole panel width, name column included, plus one column. With width
        // 820 and cellWidth 50, 820 / 50 = 16, plus 1 gives 17 columns, which is 17 hours when
        // cellHour is 1.
        int hourSpan = (getWidth() / cellWidth + 1) * cellHour;
        Calendar cal = Calendar.getInstance();
        cal.setTime(beginDate);
        cal.add(Calendar.HOUR_OF_DAY, hourSpan);
        return cal.getTime();
    }

    public int getCellHour() {
        return cellHour;
    }

    public SchedulerModel getModel() {
        return model;
    }

    /**
     * Scrolls by whole columns. change = -3 with cellHour 1 moves beginDate three hours earlier,
     * and a positive value moves it later.
     */
    public void changePos(int change) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(beginDate);
        cal.add(Calendar.HOUR_OF_DAY, change * cellHour);
        beginDate = cal.getTime();
        repaint();
    }

    //------------------------------------------------------------
    //InterfaceImplementations
    //------------------------------------------------------------

    public void schedulerChanged(int method, ScheduleResourceUsage item) {
        // Both arguments are ignored; any model change just triggers a full repaint.
        repaint();
    }

    /**
     * Reloads the conflict flag from the ConferenceModel and repaints, so a room type -1 bar
     * switches between red and its normal fill.
     */
    public void updateConfilct() {
        Vector<ConflictItem> vct = confModel.getConflictList();
        if (vct.size() > 0) {
            conflict = true;
        } else {
            conflict = false;
        }
        repaint();
    }

    //------------------------------------------------------------
    //Drawing control
    //------------------------------------------------------------

    protected void paintComponent(Graphics g) {
        // Holds the cached map's lock for the whole paint so rows, names and bars come from one
        // state of the map. The steps run in order: background, grid, charts, bars, names,
        // current-time line and finally the tip, so the tip is painted over everything else.
        synchronized (model.getCachedConferenced()) {
            super.paintComponent(g);
            Color oldColor = g.getColor();
            g.setColor(backColor);
            g.fillRect(0, 0, getWidth(), getHeight());

            drawGrids(g);
            drawCharts(g);
            drawConferences(g);
            drawRowHead(g);
            drawCurrent(g);
            if (showHint) drawTip(g);

            g.setColor(oldColor);
        }
    }

    //-------------------------------------------------------------------------------
    // Draws the resource usage of SelectedSlot
    //-------------------------------------------------------------------------------

    private void drawTip(Graphics g) {
        // Nothing is drawn unless an item is under the pointer. The item is locked while its tip
        // is drawn.
        if (mouseOnItem != null) {
            synchronized (mouseOnItem) {

                Date tipTime = getPosDate(tipx); //Getting start time

                // The usage shown is the model's usage at the time under tipx, not only that of
                // the hovered item.
                SchedulerModel.ResourceUsage ru = model.getResourceUsage(tipTime);
                // Usage as a percentage of the ConferenceManager limits, shown with two decimals.
                // For example, 3 conferences against a limit of 12 gives 25.00%.
                double confRate = (double) ru.conferenceUsage / (double) ConferenceManager.MAX_CONFERENCE * 100;
                double partRate = (double) ru.participantUsage / (double) ConferenceManager.MAX_TOTAL_PARTICIPANTS * 100;
                DecimalFormat df = new DecimalFormat("#0.00");
                String strConfRate = df.format(confRate) + "%";
                String strPartRate = df.format(partRate) + "%";
                // Box height is 30 for the header, 20 per usage row plus one, and 50 for the
                // summary lines. With conferenceUsage 2 that is 30 + 60 + 50 = 140. The clip is 2
                // pixels larger so the outline is not cut off.
                g.setClip(tipx, tipy, tipWidth + 2, 30 + (ru.conferenceUsage + 1) * 20 + 50 + 2);      //Hint height + headerRow + Legendfeld
                g.setColor(tipColor);
                g.fillRoundRect(tipx, tipy, tipWidth, 30 + (ru.conferenceUsage + 1) * 20 + 50, 8, 8);
                g.setColor(Color.black);
                g.drawRoundRect(tipx, tipy, tipWidth, 30 + (ru.conferenceUsage + 1) * 20 + 50, 8, 8);
                Font oldFont = g.getFont();
                g.setFont(new Font(oldFont.getFontName(), Font.BOLD, oldFont.getSize()));
                g.drawString(Controller.getInstance().getDictionary().getPhrase("conference_resource_usage"), tipx + 10, tipy + 20);
                g.setFont(oldFont);
                // Each conference in use at that time gets a line with its name and its
                // participant count; line i sits at tipy + 30 + (i + 1) * 20.
                for (int i = 0; i < ru.confList.size(); i++) {
                    ScheduleResourceUsage u = ru.confList.get(i);
                    g.drawString(u.getConferenceName(), tipx + 10, tipy + 30 + (i + 1) * 20);
                    g.drawString(Integer.toString(u.getParticipant_resources()) + " " + Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant"), tipx + 165, tipy + 30 + (i + 1) * 20);
                }
                // The two summary lines are placed 10 and 30 pixels below the row slots reserved
                // by conferenceUsage, with their percentages aligned at tipx + 200.
                g.drawString(Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar") + " :   ", tipx + 10, tipy + 30 + (ru.conferenceUsage + 1) * 20 + 10);
                g.drawString(strConfRate, tipx + 200, tipy + 30 + (ru.conferenceUsage + 1) * 20 + 10);

                g.drawString(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant") + " :   ", tipx + 10, tipy + 30 + (ru.conferenceUsage + 1) * 20 + 30);
                g.drawString(strPartRate, tipx + 200, tipy + 30 + (ru.conferenceUsage + 1) * 20 + 30);

            }
        }

    }

    //-------------------------------------------------------------------------------
    // Draws the first Column in ConferenceView
    //-------------------------------------------------------------------------------

    private void drawRowHead(Graphics g) {
        // Iterates the cached map's keys in the same order as drawConferences, so each name lines
        // up with its bars. Each key is treated as a user id, and an unknown user gets an empty
        // name.
        Graphics2D g2d = (Graphics2D) g;
        g2d.setClip(0, 0, ownerWidth, getHeight());
        int row = 0;
        Iterator<Integer> i = model.getCachedConferenced().keySet().iterator();
        while (i.hasNext()) {
            int userID = (i.next()).intValue();
            UserItem ui = Controller.getInstance().getUserManager().getUser(userID);
            String name = "";
            if (ui != null) name = ui.getUserFullname();
            g2d.setColor(gridColor);
            g.drawRect(0, dateTitleHeight + gridTitleHeight + row * rowHeight, ownerWidth, rowHeight);
            g2d.setColor(rowHeaderColor);
            // The text baseline is the row top plus one font height.
            g.drawString(name, 5, dateTitleHeight + gridTitleHeight + g.getFontMetrics().getHeight() + row * rowHeight);
            row++;
        }
    }

    //-------------------------------------------------------------------------------
    // Paints a red vertical line showing the actual Date
    //-------------------------------------------------------------------------------

    private void drawCurrent(Graphics g) {
        // The clip excludes the name column, so a current time earlier than beginDate is not
        // drawn.
        g.setClip(ownerWidth, 0, getWidth() - ownerWidth, getHeight());
        g.setColor(Color.red);
        Date now = new Date();
        // Hours since beginDate times pixels per hour. With beginDate 13:00, now 14:30 and the
        // defaults, 1.5 * 50 = 75, giving x = 225.
        int x = ownerWidth +
                (int) ((now.getTime() - beginDate.getTime()) / 1000.0 / 60.0 / 60.0 * (double) cellWidth / (double) cellHour);
        // The line spans only the row area and stops where the chart band starts.
        g.drawLine(x, dateTitleHeight + gridTitleHeight, x, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight);

    }

    //-------------------------------------------------------------------------------
    // Paints all charts in the lower part of the view
    //-------------------------------------------------------------------------------

    private void drawCharts(Graphics g) {
        // Locks the resource chart list while its samples are read.
        synchronized (model.getResourceChart()) {

            //Part 1: Legend part
            g.setClip(0, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight,
                    ownerWidth, getHeight());
            // The legend sits in the name column under the last row: a conference swatch, then a
            // participant swatch 30 pixels lower, each with its dictionary label.
            g.setColor(confResColor);
            g.fillRect(10, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + 10, 60, 15);
            g.setColor(Color.black);
            g.drawRect(10, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + 10, 60, 15);
            g.setColor(confResColor);

            g.drawString(Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"), 80,
                    dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + 20);

            g.setColor(partResColor);
            g.fillRect(10, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + 40, 60, 15);
            g.setColor(Color.black);
            g.drawRect(10, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + 40, 60, 15);
            g.setColor(partResColor);
            g.drawString(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant"), 80,
                    dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + 50);

            //Part 2: Chart View

            g.setClip(ownerWidth, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight,
                    getWidth() - ownerWidth, resourceChartHeight + 1);

            //Draw chart background
            g.setColor(new Color(230, 230, 230));
            // Light grey background of the chart band, inset by one pixel at the top and bottom.
            g.fillRect(ownerWidth, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + 1,
                    getWidth() - ownerWidth, resourceChartHeight - 2);

            //get the hour at the beginning of the visible timeframe
            Calendar cal = Calendar.getInstance();
            // t starts at beginDate's hour of day and is advanced once per column to find the day
            // boundary.
            cal.setTime(beginDate);
            int beginHour = cal.get(Calendar.HOUR_OF_DAY);
            int t = beginHour;
            if (beginHour % cellHour != 0) {
                beginHour = beginHour - (beginHour % cellHour);
            }

            g.setColor(gridColor);
            //draw vertical lines(time)
            for (int i = 0; i <= getWidth() / cellWidth; i++) {
                // A column line is single while t is below 24. Once t reaches 24 the line is
                // doubled at ±2 pixels to mark midnight and t wraps back by 24. With beginDate at
                // 22:00 and cellHour 1: column 0 has t = 22, column 1 has t = 23, and column 2
                // (00:00) gets the double line.
                if ((t < 24)) {
                    g.drawLine(ownerWidth + i * cellWidth,
                            dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight,
                            ownerWidth + i * cellWidth,
                            dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + resourceChartHeight);
                    t += cellHour;
                } else {
                    g.drawLine(ownerWidth + i * cellWidth - 2,
                            dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight,
                            ownerWidth + i * cellWidth - 2,
                            dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + resourceChartHeight);
                    g.drawLine(ownerWidth + i * cellWidth + 2,
                            dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight,
                            ownerWidth + i * cellWidth + 2,
                            dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + resourceChartHeight);
                    t -= 24;
                }
            }

            // Bottom edge of the chart band, drawn across the full width.
            g.drawLine(ownerWidth, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + resourceChartHeight,
                    getWidth(), dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + resourceChartHeight);

            // Curves connect neighbouring samples, so at least two samples are needed. An empty
            // list or a single sample draws no curve.
            if (model.getResourceChart().size() > 1) {
                for (int i = 0; i < model.getResourceChart().size() - 1; i++) {
                    SchedulerModel.ResourceUsage ru1 = model.getResourceChart().get(i);
                    SchedulerModel.ResourceUsage ru2 = model.getResourceChart().get(i + 1);

                    int pos1 = getDatePos(ru1.time);
                    int pos2 = getDatePos(ru2.time);

                    // Each sample has a value before and after its instant. Each is scaled to the
                    // band height and truncated. For example, half of MAX_CONFERENCE gives 0.5 *
                    // 40 = 20 pixels.
                    int heightConf1Pre = (int) ((double) ru1.conferenceUsagePre / (double) ConferenceManager.MAX_CONFERENCE * resourceChartHeight);
                    int heightConf1Post = (int) ((double) ru1.conferenceUsagePost / (double) ConferenceManager.MAX_CONFERENCE * resourceChartHeight);

                    int heightConf2Pre = (int) ((double) ru2.conferenceUsagePre / (double) ConferenceManager.MAX_CONFERENCE * resourceChartHeight);
                    int heightConf2Post = (int) ((double) ru2.conferenceUsagePost / (double) ConferenceManager.MAX_CONFERENCE * resourceChartHeight);

                    int heightPart1Pre = (int) ((double) ru1.participantUsagePre / (double) ConferenceManager.MAX_TOTAL_PARTICIPANTS * resourceChartHeight);
                    int heightPart1Post = (int) ((double) ru1.participantUsagePost / (double) ConferenceManager.MAX_TOTAL_PARTICIPANTS * resourceChartHeight);

                    int heightPart2Pre = (int) ((double) ru2.participantUsagePre / (double) ConferenceManager.MAX_TOTAL_PARTICIPANTS * resourceChartHeight);
                    int heightPart2Post = (int) ((double) ru2.participantUsagePost / (double) ConferenceManager.MAX_TOTAL_PARTICIPANTS * resourceChartHeight);

                    //Now paint the usage curves
                    g.setColor(confResColor);
                    // Each pair is drawn as a step: a vertical line at pos1 from its pre value to
                    // its post value, a line to pos2 at the next sample's pre value, and a
                    // vertical line at pos2 to its post value. Heights are measured up from the
                    // band bottom.
                    g.drawLine(pos1, resourceChartHeight + dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight - heightConf1Pre, pos1,
                            resourceChartHeight + dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight - heightConf1Post);
                    g.drawLine(pos1, resourceChartHeight + dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight - heightConf1Post, pos2,
                            resourceChartHeight + dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight - heightConf2Pre);
                    g.drawLine(pos2, resourceChartHeight + dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight - heightConf2Pre, pos2,
                            resourceChartHeight + dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight - heightConf2Post);

                    g.setColor(partResColor);
                    g.drawLine(pos1, resourceChartHeight + dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight - heightPart1Pre, pos1,
                            resourceChartHeight + dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight - heightPart1Post);
                    g.drawLine(pos1, resourceChartHeight + dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight - heightPart1Post, pos2,
                            resourceChartHeight + dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight - heightPart2Pre);
                    g.drawLine(pos2, resourceChartHeight + dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight - heightPart2Pre, pos2,
                            resourceChartHeight + dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight - heightPart2Post);

                }
            }
        }
    }

    //-------------------------------------------------------------------------------
    // Draws the conference bars of the SchedulerConferenceView
    //-------------------------------------------------------------------------------

    private void drawConferences(Graphics g) {
        // Rows follow the cached map's key order, and the row counter advances once per key even
        // when that key has no items.
        Graphics2D g2d = (Graphics2D) g;
        g2d.setClip(ownerWidth, 0, getWidth() - ownerWidth, getHeight());
        Iterator<Integer> i = model.getCachedConferenced().keySet().iterator();
        int row = 0;
        while (i.hasNext()) {
            Integer key = i.next();
            Vector<ScheduleResourceUsage> v = model.getCachedConferenced().get(key);

            for (int j = 0; j < v.size(); j++) {
                ScheduleResourceUsage usage = v.get(j);
                // The first pass draws room type 2 items as a 6-pixel band across the whole
                // visible timeline, centred in the row. Their bounds cover that band.
                if (usage.getRoom_type() == 2) {    //Only for 'permanent' bookings
                    g.setColor(permanentColor);
                    g.fillRect(ownerWidth, dateTitleHeight + gridTitleHeight + row * rowHeight + rowHeight / 2 - 3,
                            getWidth() - ownerWidth, 6);
                    usage.setBounds(ownerWidth, dateTitleHeight + gridTitleHeight + row * rowHeight + rowHeight / 2 - 3,
                            getWidth() - ownerWidth, 6);
                }
            }
            // The second pass runs after the first so these bars are painted on top of the row's
            // permanent bands.
            for (int j = 0; j < v.size(); j++) {
                ScheduleResourceUsage usage = v.get(j);
                // Room types 0 and 1 become ordinary bars. Room type -1 is handed to
                // drawCurrentRecurrence. Any other type is not drawn in this pass.
                if ((usage.getRoom_type() == 0) || (usage.getRoom_type() == 1)) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(beginDate);
                    int hourSpan = (getWidth() / cellWidth + 1) * cellHour;
                    cal.add(Calendar.HOUR_OF_DAY, hourSpan);
                    Date endDate = cal.getTime();

                    //Just draw conferences who are in the visible timespan
                    if (((usage.getStartDate().getTime() <= endDate.getTime())
                            && (usage.getStartDate().getTime() >= beginDate.getTime())) ||
                            ((usage.getEndDate().getTime() <= endDate.getTime())
                                    && (usage.getEndDate().getTime() >= beginDate.getTime())) ||
                            ((usage.getStartDate().getTime() <= beginDate.getTime())
                                    && (usage.getEndDate().getTime() >= endDate.getTime()))
                            ) {

                        // The bar is drawn if its start or its end falls in the window, or if it
                        // covers the whole window. The end of the window is computed the same way
                        // as in getEndDate.
                        int startPos = ownerWidth +
                                (int) ((double) (usage.getStartDate().getTime() - beginDate.getTime()) / 1000.0 / 60.0 / 60.0 * (double) cellWidth / (double) cellHour);
                        // The width comes from the duration, at cellWidth / cellHour pixels per
                        // hour.
                        int endPos = startPos +
                                (int) ((double) (usage.getEndDate().getTime() - usage.getStartDate().getTime()) / 1000.0 / 60.0 / 60.0 * (double) cellWidth / (double) cellHour);
                        // Short bars are widened so they stay visible and clickable. At 50 pixels
                        // per hour, 15 minutes gives 12 pixels and is kept; 10 minutes gives 8
                        // pixels and is raised to 10.
                        if (endPos - startPos < 10) {
                            endPos = startPos + 10; //always minimum 10
                        }

                        g2d.setColor(conferenceColor);
                        g2d.fillRoundRect(startPos, dateTitleHeight + gridTitleHeight + row * rowHeight, (endPos - startPos), rowHeight, 3, 3);
                        g2d.setColor(Color.black);
                        g2d.drawRoundRect(startPos + 1, dateTitleHeight + gridTitleHeight + row * rowHeight + 1, (endPos - startPos - 2), rowHeight - 2, 3, 3);

                        // The stored bounds are what mouseMoved and mousePressed hit-test. Items
                        // outside the window are not updated here.
                        usage.setBounds(startPos, dateTitleHeight + gridTitleHeight + row * rowHeight, (endPos - startPos), rowHeight);
                    }
                } else if (usage.getRoom_type() == -1) {
                    drawCurrentRecurrence(g, usage, row);
                }
            }
            row++;
        }
    }

    /**
     * Draws the room type -1 item, whose bar the mouse handlers can move and resize.
     */
    private void drawCurrentRecurrence(Graphics g, ScheduleResourceUsage usage, int row) {
        Graphics2D g2d = (Graphics2D) g;

        // Uses the same window test as drawConferences. Positions come from getDatePos with no
        // minimum width.
        Calendar cal = Calendar.getInstance();
        cal.setTime(beginDate);
        int hourSpan = (getWidth() / cellWidth + 1) * cellHour;
        cal.add(Calendar.HOUR_OF_DAY, hourSpan);
        Date endDate = cal.getTime();

        //Just draw conferences who are in the visible timespan
        if (((usage.getStartDate().getTime() <= endDate.getTime())
                && (usage.getStartDate().getTime() >= beginDate.getTime())) ||
                ((usage.getEndDate().getTime() <= endDate.getTime())
                        && (usage.getEndDate().getTime() >= beginDate.getTime())) ||
                ((usage.getStartDate().getTime() <= beginDate.getTime())
                        && (usage.getEndDate().getTime() >= endDate.getTime()))
                ) {

            int startPos = getDatePos(usage.getStartDate());
            int endPos = getDatePos(usage.getEndDate());

            // Black vertical guides at the item's start and end cross every row, so the edges can
            // be seen against the other rows' bars.
            g2d.setColor(Color.black);
            g2d.drawLine(startPos, dateTitleHeight + gridTitleHeight, startPos, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight);
            g2d.drawLine(endPos, dateTitleHeight + gridTitleHeight, endPos, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight);

            //Startpos
            g2d.setColor(currentConferenceArrow);
            // Four filled triangles mark the guides above and below the row area. Each tip touches
            // the grid edge. With a 10-pixel side at 30°, each triangle is 10 * sin 30° = 5 pixels
            // wide on either side of the tip and 10 * cos 30° ≈ 8.66 pixels tall, truncated to
            // whole pixels.
            int x[] = new int[3];
            int y[] = new int[3];
            x[0] = startPos;
            y[0] = dateTitleHeight + gridTitleHeight;

            x[1] = (int) (startPos - (10 * Math.sin(30.0 / 180.0 * Math.PI)));
            y[1] = (int) (dateTitleHeight + gridTitleHeight - (10 * Math.cos(30.0 / 180.0 * Math.PI)));

            x[2] = (int) (startPos + (10 * Math.sin(30.0 / 180.0 * Math.PI)));
            y[2] = (int) (dateTitleHeight + gridTitleHeight - (10 * Math.cos(30.0 / 180.0 * Math.PI)));

            g2d.fillPolygon(x, y, 3);

            // The lower pair mirrors the upper one, pointing up at the bottom of the row area.
            x[0] = startPos;
            y[0] = dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight;
            x[1] = (int) (startPos - (10 * Math.sin(30.0 / 180.0 * Math.PI)));
            y[1] = (int) (dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + (10 * Math.cos(30.0 / 180.0 * Math.PI)));
            x[2] = (int) (startPos + (10 * Math.sin(30.0 / 180.0 * Math.PI)));
            y[2] = (int) (dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + (10 * Math.cos(30.0 / 180.0 * Math.PI)));

            g2d.fillPolygon(x, y, 3);

            //Endpos
            x[0] = endPos;
            y[0] = dateTitleHeight + gridTitleHeight;
            x[1] = (int) (getDatePos(usage.getEndDate()) - (10 * Math.sin(30.0 / 180.0 * Math.PI)));
            y[1] = (int) (dateTitleHeight + gridTitleHeight - (10 * Math.cos(30.0 / 180.0 * Math.PI)));
            x[2] = (int) (getDatePos(usage.getEndDate()) + (10 * Math.sin(30.0 / 180.0 * Math.PI)));
            y[2] = (int) (dateTitleHeight + gridTitleHeight - (10 * Math.cos(30.0 / 180.0 * Math.PI)));

            g2d.fillPolygon(x, y, 3);

            x[0] = endPos;
            y[0] = dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight;
            x[1] = (int) (getDatePos(usage.getEndDate()) - (10 * Math.sin(30.0 / 180.0 * Math.PI)));
            y[1] = (int) (dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + (10 * Math.cos(30.0 / 180.0 * Math.PI)));
            x[2] = (int) (getDatePos(usage.getEndDate()) + (10 * Math.sin(30.0 / 180.0 * Math.PI)));
            y[2] = (int) (dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight + (10 * Math.cos(30.0 / 180.0 * Math.PI)));

            g2d.fillPolygon(x, y, 3);

            // The fill colour shows the conflict state last loaded from the ConferenceModel.
            if (conflict) {
                g2d.setColor(Color.red);
            } else {
                g2d.setColor(currentConferenceFill);
            }
            g2d.fillRoundRect(startPos, dateTitleHeight + gridTitleHeight + row * rowHeight, (endPos - startPos), rowHeight, 3, 3);
            // The dashed stroke is set only for the outline and the previous stroke is restored
            // afterwards, so later drawing on the same Graphics is not dashed.
            Stroke st = g2d.getStroke();
            g2d.setStroke(currentConferenceStroke);
            g2d.setColor(Color.red);
            g2d.drawRoundRect(startPos, dateTitleHeight + gridTitleHeight + row * rowHeight, (endPos - startPos), rowHeight, 3, 3);
            // These bounds are the hit area used for dragging and for the edge grab bands in the
            // mouse handlers.
            usage.setBounds(startPos, dateTitleHeight + gridTitleHeight + row * rowHeight, (endPos - startPos), rowHeight);
            g2d.setStroke(st);

        }
    }

    //-------------------------------------------------------------------------------
    // Draws the Background of the SchedulerConferenceView
    //-------------------------------------------------------------------------------

    private void drawGrids(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        // Clipped to the timeline area, right of the name column.
        g2d.setClip(ownerWidth, 0, getWidth() - ownerWidth, getHeight());

        //draw horizontal lines
        Calendar cal = Calendar.getInstance();
        cal.setTime(beginDate);
        int beginHour = cal.get(Calendar.HOUR_OF_DAY);
        g2d.setColor(gridColor);
        // Draws rowCount + 1 lines, one above each row and one under the last row.
        for (int i = 0; i <= model.getRowCount(); i++) {
            g2d.drawLine(ownerWidth, dateTitleHeight + gridTitleHeight + i * rowHeight, getWidth(), dateTitleHeight + gridTitleHeight + i * rowHeight);
        }

        //draw vertical lines
        int t = beginHour;
        // The rounded beginHour is not read by the loop below, which counts from t.
        if (beginHour % cellHour != 0) {
            beginHour = beginHour - (beginHour % cellHour);
        }

        // Uses the same midnight detection as drawCharts: a double line where the hour counter
        // reaches 24.
        for (int i = 0; i <= getWidth() / cellWidth; i++) {
            if ((t < 24)) {
                g2d.drawLine(ownerWidth + i * cellWidth, dateTitleHeight + gridTitleHeight, ownerWidth + i * cellWidth, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight);
                t += cellHour;
            } else {
                g2d.drawLine(ownerWidth + i * cellWidth - 2, dateTitleHeight + gridTitleHeight, ownerWidth + i * cellWidth - 2, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight);
                g2d.drawLine(ownerWidth + i * cellWidth + 2, dateTitleHeight + gridTitleHeight, ownerWidth + i * cellWidth + 2, dateTitleHeight + gridTitleHeight + model.getRowCount() * rowHeight);
                t -= 24;
            }
        }

        //draw titles
        g2d.setColor(dateTitleColor);
        // Date heading for beginDate, with the weekday and month written out in full. cal still
        // holds beginDate here because it has only been read so far.
        SimpleDateFormat dfDate = new SimpleDateFormat("EEEEEE, d. MMMMM yyyy");
        String strDate = dfDate.format(cal.getTime());
        g2d.drawString(strDate, ownerWidth, dateTitleHeight);
        g2d.setColor(gridTitleColor);
        // The labels count from beginDate again, rounded down to a multiple of cellHour.
        cal.setTime(beginDate);      //get orignal date again

        beginHour = cal.get(Calendar.HOUR_OF_DAY);
        if (beginHour % cellHour != 0) {
            // Evaluates as (-beginHour) % cellHour, which is zero or negative. For beginHour 13
            // and cellHour 2 this gives -1, so labels start at 12.
            cal.add(Calendar.HOUR_OF_DAY, (-1) * beginHour % cellHour);
        }

        for (int i = 0; i <= (getWidth() / cellWidth); i++) {
            int x = ownerWidth + i * cellWidth;
            int y = dateTitleHeight + gridTitleHeight;
            // The minutes in the pattern are the literal text "00", so every label shows a whole
            // hour even if beginDate has minutes.
            SimpleDateFormat dfTime = new SimpleDateFormat("HH:00");
            String strTime = dfTime.format(cal.getTime());
            g2d.drawString(strTime, x, (y - 10));
            cal.add(Calendar.HOUR_OF_DAY, cellHour);
        }
    }

    //------------------------------------------------------------
    //Helper
    //------------------------------------------------------------

    private Date getPosDate(int x) {
        // Inverse of getDatePos: pixels right of the name column are converted to milliseconds
        // after beginDate. With x = 225: 75 pixels / 50 = 1.5 hours, which adds 5,400,000 ms.
        // Points left of the column give times before beginDate.
        int span = x - ownerWidth;
        int timeSpan = (int) ((double) span / (cellWidth * cellHour) * 3600 * 1000);
        return new Date(beginDate.getTime() + timeSpan);
    }

    /**
     * Hours since beginDate times pixels per hour, truncated, plus ownerWidth. For 2 h 15 min:
     * 2.25 * 50 = 112.5, truncated to 112, giving x = 262.
     */
    private int getDatePos(Date date) {
        double timeSpan = (double) (date.getTime() - getBeginDate().getTime()) / 1000.0 / 3600.0;
        int len = (int) (timeSpan * (double) cellWidth / (double) cellHour);
        return len + ownerWidth;
    }


    //------------------------------------------------------------
    //Mouse Listener
    //------------------------------------------------------------

    public void mouseDragged(MouseEvent e) {
        // Acts only while an item is held. The switch sets the end or duration directly; a new
        // start is only passed on through dtStart and applied in the room type -1 block below.
        if (mouseOnItem != null) {
            Date dtStart = null;
            switch (dragMode) {
                // Move: the start follows the cursor minus dragSpan, and the end keeps the stored
                // duration.
                case 0: //normal drag
                    Date d = getPosDate(e.getX() - dragSpan);
                    dtStart = d;
                    // The end is rebuilt from the new start plus its duration in
                    // seconds (×1000 for ms).
                    long t = d.getTime() +
                            (mouseOnItem.getDuration() * 1000);
                    mouseOnItem.setEndDate(new Date(t));
                    break;
                // Left edge: the length is clamped between 15 minutes and 24 hours against the
                // fixed end. With the end at 15:00 and the cursor at 14:50, 10 minutes is too
                // short, so the start becomes 14:45.
                case 1: //expand or shrink left side
                    d = getPosDate(e.getX());
                    if ((mouseOnItem.getEndDate().getTime() - d.getTime()) < MinConferenceLen * 3600 * 1000) {
                        d = new Date((long) (mouseOnItem.getEndDate().getTime() - (MinConferenceLen * 3600 * 1000)));
                    }
                    if ((mouseOnItem.getEndDate().getTime() - d.getTime()) > MaxConferenceLen * 3600 * 1000) {
                        d = new Date((long) (mouseOnItem.getEndDate().getTime() - (MaxConferenceLen * 3600 * 1000)));
                    }
                    dtStart = d;
                    // The duration is stored in seconds, recomputed from the fixed end and the
                    // clamped start.
                    mouseOnItem.setDuration((int) (mouseOnItem.getEndDate().getTime() - d.getTime()) / 1000);
                    break;
                // Right edge: the end follows the cursor, clamped to the same bounds against the
                // fixed start. dtStart stays null, so the day block below is skipped.
                case 2: //expand or shrink right side
                    d = getPosDate(e.getX());
                    if ((d.getTime() - mouseOnItem.getStartDate().getTime()) < MinConferenceLen * 3600 * 1000) {
                        d = new Date((long) (mouseOnItem.getStartDate().getTime() + (MinConferenceLen * 3600 * 1000)));
                    }
                    if ((d.getTime() - mouseOnItem.getStartDate().getTime()) > MaxConferenceLen * 3600 * 1000) {
                        d = new Date((long) (mouseOnItem.getStartDate().getTime() + (MaxConferenceLen * 3600 * 1000)));
                    }
                    mouseOnItem.setEndDate(d);
                    mouseOnItem.setDuration((int) (mouseOnItem.getEndDate().getTime() - mouseOnItem.getStartDate().getTime()) / 1000);
                    break;
            }

            //Wenn Recurrence, dann nur innerhalb des gleichen Tages verschieben
            if ((mouseOnItem != null) && (mouseOnItem.getRoom_type() == -1) && (dtStart != null)) {
                // A room type -1 item must keep its calendar day: old and new start days are
                // compared as year * 1000 + day of year.
                Calendar cal = Calendar.getInstance();
                cal.setTime(mouseOnItem.getStartDate());
                int oldDate = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
                cal.setTime(dtStart);
                int newDate = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);

                // If the new start falls on another day, the start is pinned to 00:00 of the old
                // day when moving earlier, or to 23:59 when moving later. The old start's seconds
                // are kept.
                if (oldDate != newDate) {   //Dann auch am Rand wieder an Ort und Stelle
                    cal.setTime(mouseOnItem.getStartDate());

                    if (newDate < oldDate) {
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                    } else {
                        cal.set(Calendar.HOUR_OF_DAY, 23);
                        cal.set(Calendar.MINUTE, 59);
                    }

                    mouseOnItem.setStartDate(cal.getTime());

                } else {
                    mouseOnItem.setStartDate(dtStart);
                }
                // Once the start is final, a move rebuilds the end from the duration, and a
                // left-edge drag recomputes the duration from the unchanged end.
                if (dragMode == 0) {
                    mouseOnItem.setEndDate(new Date(mouseOnItem.getStartDate().getTime() + (mouseOnItem.getDuration() * 1000)));
                } else if (dragMode == 1) {
                    mouseOnItem.setDuration((int) (mouseOnItem.getEndDate().getTime() - mouseOnItem.getStartDate().getTime()) / 1000);
                }
            }

            // Event code 2 is fired on every drag step, before the model's updateRecurrence is
            // called with the same item.
            model.fireSchedulerChangedEvent(2, mouseOnItem);
            model.updateRecurrence(mouseOnItem);
            repaint();
        }
    }

    /**
     * Scans items in map order and acts on the first match, then returns. The edge bands are 10
     * pixels on each side of a room type -1 item's left or right x. They compare only x, so they
     * match at any height.
     */
    public void mouseMoved(MouseEvent e) {
        Iterator<Integer> i = model.getCachedConferenced().keySet().iterator();
        while (i.hasNext()) {
            Integer key = i.next();
            Vector<ScheduleResourceUsage> v = model.getCachedConferenced().get(key);
            for (int j = 0; j < v.size(); j++) {
                ScheduleResourceUsage usage = v.get(j);
                //if left xpos = usage.x set Cursor
                if (((usage.x - 10) < e.getX()) && ((usage.x + 10) > e.getX())
                        && (usage.getRoom_type() == -1)) {
                    // Over an edge band the item becomes the tip target only if the pointer is
                    // also inside its bounds and no drag is active. Either way the scan ends here.
                    setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
                    if ((usage.hit(e.getX(), e.getY())) && (dragMode == -1)) {
                        showHint = true;
                        mouseOnItem = usage;
                        tipx = e.getX();
                        tipy = e.getY();
                        repaint();
                        return;
                    } else {
                        return;
                    }
                } else if (((usage.x + usage.width - 10) < e.getX()) && ((usage.x + usage.width + 10) > e.getX())
                        && (usage.getRoom_type() == -1)) {
                    setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
                    if ((usage.hit(e.getX(), e.getY())) && (dragMode == -1)) {
                        showHint = true;
                        mouseOnItem = usage;
                        tipx = e.getX();
                        tipy = e.getY();
                        repaint();
                        return;
                    } else {
                        return;
                    }

                } else {
                    // An inside hit while idle makes the item the tip target and stops the scan.
                    if (usage.hit(e.getX(), e.getY())) {
                        if (dragMode == -1) {
                            showHint = true;
                            mouseOnItem = usage;
                            tipx = e.getX();
                            tipy = e.getY();
                            repaint();
                            return;
                        }
                    } else {
                        // Resets the cursor for each item the pointer is not over, so the resize
                        // cursor set on an earlier move is cleared.
                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
        }
        // Reached when no item claimed the pointer: the tip target is cleared and drawTip draws
        // nothing.
        mouseOnItem = null;
        repaint();
    }

    public void mouseClicked(MouseEvent e) {

    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    /**
     * Every item is tested without stopping, so when bands overlap, the last matching room type -1
     * item in scan order sets dragMode and mouseOnItem. Items of other room types are never armed
     * here.
     */
    public void mousePressed(MouseEvent e) {
        Iterator<Integer> i = model.getCachedConferenced().keySet().iterator();
        while (i.hasNext()) {
            Integer key = i.next();
            Vector<ScheduleResourceUsage> v = model.getCachedConferenced().get(key);
            for (int j = 0; j < v.size(); j++) {
                ScheduleResourceUsage usage = v.get(j);

                //if left xpos = usage.x set Cursor
                if (((usage.x - 10) < e.getX()) && ((usage.x + 10) > e.getX())
                        && (usage.getRoom_type() == -1)) {
                    // The left edge band selects dragMode 1 and the right edge band selects 2.
                    // Edge bands are tested before the inside hit, so a press near an edge resizes
                    // rather than moves.
                    dragMode = 1;
                    showHint = false;
                    mouseOnItem = usage;
                    repaint();
                } else if (((usage.x + usage.width - 10) < e.getX()) && ((usage.x + usage.width + 10) > e.getX())
                        && (usage.getRoom_type() == -1)) {
                    dragMode = 2;
                    showHint = false;
                    mouseOnItem = usage;
                    repaint();
                } else if (usage.hit(e.getX(), e.getY()) && (usage.getRoom_type() == -1)) {
                    showHint = false;
                    dragMode = 0;
                    // For a start drawn at x 300 and a press at 320, dragSpan is 20, so dragging
                    // to 420 puts the start at x 400.
                    dragSpan = e.getX() - getDatePos(usage.getStartDate());
                    setCursor(new Cursor(Cursor.MOVE_CURSOR));
                    mouseOnItem = usage;
                    repaint();
                }
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        // Ends any drag, fires a final change event for the held item and restores the default
        // cursor.
        if (dragMode != -1) {
            dragMode = -1;
            model.fireSchedulerChangedEvent(2, mouseOnItem);
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));  //changeback to DEFAULT
        }

        // Every release reloads the conflict state, so the bar colour reflects the conflicts after
        // the drag.
        Vector<ConflictItem> vct = confModel.getConflictList();
        if (vct.size() > 0) {
            conflict = true;
        } else {
            conflict = false;
        }
        repaint();
    }

    /**
     * Reloads the conflict state from the ConferenceModel before answering, so the result does not
     * depend on a previous repaint.
     */
    public boolean hasConflict() {
        Vector<ConflictItem> vct = confModel.getConflictList();
        if (vct.size() > 0) {
            conflict = true;
        } else {
            conflict = false;
        }
        return conflict;
    }

}
