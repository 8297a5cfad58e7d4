/*
 * Opens and tracks Swing chat windows for XMPP channels, and asks the user to confirm pending
 * subscriptions, acting as a listener of the controller's XMPP manager. addMessageSession turns a
 * contact into a participant and picks a channel for it: it reuses the manager's previous chat,
 * recreates that chat when its id is empty, or creates a new one. It then finds or creates the
 * frame for that channel and brings it to the front, centred. chatFrames is the registry shared
 * with XMPPChannelAdded, and every find-then-add on it runs inside a synchronized block on the
 * vector. dipose detaches the handler from the manager.
 */
package evralio.vsl.ui.myportal;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPListener;
import evralio.vsl.backend.xmpp.XMPPMessage;
import evralio.vsl.backend.xmpp.XMPPParticipant;
import evralio.vsl.backend.xmpp.XMPPSubscription;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.myportal.xmpp.SubscriptionConfirmDialog;
import evralio.vsl.ui.myportal.xmpp.XMPPChatFrameOld;
import evralio.vsl.ui.tools.GraphicsTools;

import java.util.Vector;

import javax.swing.JFrame;

public class XMPPHandler implements XMPPListener {

    /**
     * One frame per channel, matched by reference; this class only ever adds frames to it.
     */
    private Vector<XMPPChatFrameOld> chatFrames = new Vector<XMPPChatFrameOld>();
    /**
     * The subscription dialog created last; it is shown again as long as its id matches the
     * incoming subscription id.
     */
    private SubscriptionConfirmDialog currentDlg;

    public void dipose() {
        Controller.getInstance().getXmppManager().removeXMPPListener(this);
    }

    /**
     * Linear scan with ==, so a distinct channel object with the same content does not match;
     * returns null when no frame is bound. Callers hold the chatFrames lock so the lookup and the
     * following add stay atomic.
     */
    private XMPPChatFrameOld findWindowByChannel(XMPPChannel xmppChannel) {
        for (XMPPChatFrameOld frame : chatFrames) {
            if (frame.getChannel() == xmppChannel) return frame;
        }
        return null;
    }

    /**
     * Returns the channel whose window was shown. It returns null only when creating a new channel
     * throws; exceptions on the existing-channel path are printed and the previous channel is
     * returned.
     */
    public XMPPChannel addMessageSession(ContactItem item) {
        System.out.println("XXXXXXXXXXXX:" + chatFrames.size());
        XMPPParticipant part = Controller.getInstance().getXmppManager().buildParticipant(item);
        XMPPChannel chanel =
                Controller.getInstance().getXmppManager().hasPreviousChat(part);
        if (chanel != null) {
            try {
                // An empty channel id makes the window bind to the channel returned by
                // recreatChannel, and that new channel is returned instead of the old one.
                if (chanel.getChannelID().equals("")) {
                    Controller.getInstance().getLogger().LogStandard(getClass(), "addMessageSession", "PreChannel Exists,channel id 0");

                    XMPPChannel nChanel =
                            Controller.getInstance().getXmppManager().recreatChannel(chanel, part);

                    XMPPChatFrameOld wn = null;
                    // Finding and adding under one lock keeps a single frame per channel even if
                    // XMPPChannelAdded registers the same channel at the same time.
                    synchronized (chatFrames) {
                        wn = findWindowByChannel(nChanel);
                        if (wn == null) {
                            wn = new XMPPChatFrameOld();
                            wn.setChannel(nChanel);
                            chatFrames.add(wn);
                        }
                    }
                    // Frames created earlier by XMPPChannelAdded are hidden, so this show sequence
                    // is what makes them appear. setState(NORMAL) restores a minimized frame, and
                    // each call recentres it.
                    wn.reloadTemplates();
                    wn.setVisible(true);
                    wn.setState(JFrame.NORMAL);
                    GraphicsTools.centerWindow(wn);
                    return nChanel;
                } else {

                    Controller.getInstance().getLogger().LogStandard(getClass(), "addMessageSession", "PreChannel Exists,channel id :" + chanel.getChannelID());

                    XMPPChatFrameOld wn = null;
                    synchronized (chatFrames) {
                        wn = findWindowByChannel(chanel);
                        if (wn == null) {
                            wn = new XMPPChatFrameOld();
                            wn.setChannel(chanel);
                            chatFrames.add(wn);
                        }
                    }
                    wn.reloadTemplates();
                    wn.setVisible(true);
                    wn.setState(JFrame.NORMAL);
                    GraphicsTools.centerWindow(wn);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return chanel;
        } else {
            try {
                Controller.getInstance().getLogger().LogStandard(getClass(), "addMessageSession", "PreChannel doesn't exists,create new channel");
                chanel =
                        Controller.getInstance().getXmppManager().createChannel(part);
                XMPPChatFrameOld wn = null;
                synchronized (chatFrames) {
                    wn = findWindowByChannel(chanel);
                    if (wn == null) {
                        wn = new XMPPChatFrameOld();
                        wn.setChannel(chanel);
                        chatFrames.add(wn);
                    }
                }
                wn.reloadTemplates();
                wn.setVisible(true);
                wn.setState(JFrame.NORMAL);

                GraphicsTools.centerWindow(wn);

                wn.setChannel(chanel);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            return chanel;
        }
    }

    /**
     * When the main window is a MiniMainWindow no frame is prepared here, but addMessageSession
     * still creates one on demand.
     */
    public void XMPPChannelAdded(XMPPChannel channel) {
        if (Application.getInstance().getMainWindow() instanceof MiniMainWindow) return;
        XMPPChatFrameOld wn = null;
        synchronized (chatFrames) {
            wn = findWindowByChannel(channel);
            if (wn == null) {
                // The frame is registered but not made visible; addMessageSession later finds it
                // and shows it.
                wn = new XMPPChatFrameOld();
                wn.setChannel(channel);
                chatFrames.add(wn);
            }
        }
    }

    /**
     * This and the following callbacks ignore their events.
     */
    public void XMPPChannelIDChannged(XMPPChannel channel, String id, String id1) {
    }

    public void XMPPChannelRemoved(XMPPChannel channel) {
    }

    public void XMPPParticipantAdded(XMPPChannel channel, XMPPParticipant participant) {
    }

    public void XMPPParticipantRemoved(XMPPChannel channel, XMPPParticipant participant) {
    }

    public void XMPPMessageReceived(XMPPChannel channel, XMPPMessage xmppMessage) {
    }

    public void XMPPContactUpdated(XMPPChannel channel, XMPPParticipant participant) {
    }

    public void XMPPContactPresenceChanged(int subscription_id, int status, String text) {
    }

    public void XMPPServerStatusChanged(String domain, boolean active, int siteID) {
    }

    public void XMPPSubscriptionStatusChanged(int id, int status) {
        // Repeated notifications for the subscription whose dialog is already visible are dropped,
        // so it is not shown twice.
        if(currentDlg != null && currentDlg.isVisible() && currentDlg.subcribeID==id) return;
        if (status == XMPPSubscription.STATUS_PENDING) {

            // A new dialog is built only when there is none or its id differs; otherwise the same
            // instance, for example one the user hid, is shown again. Statuses other than pending
            // do nothing.
            if (currentDlg == null || currentDlg.getID() != id) {
                currentDlg = new SubscriptionConfirmDialog(id);
            }
            currentDlg.setAlwaysOnTop(true);
            currentDlg.setVisible(true);
        }
    }
}
