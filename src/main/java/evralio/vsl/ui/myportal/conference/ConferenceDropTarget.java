/*
 * Drop target through which the conference owner or controller user adds a contact as a
 * participant by dragging it from the directory or the favourites panel. The constructor decides
 * read-only from the conference type and the local user, and setReadOnly can override that.
 * dragEnter rejects drags while read-only, and drop does the work: it checks room capacity, pulls
 * the ContactItem out of the transferable, builds a ConferenceParticipantModel and passes it to
 * the conference manager's addParticipant with saveNow. Ad hoc conferences and rooms in status 2
 * or 3 ask for a phone number through PhoneNumSelectionDialog. Other rooms use the contact's dial
 * number and first check for resource conflicts.
 */
package evralio.vsl.ui.myportal.conference;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.conference.ConflictItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myportal.conference.dialog.PhoneNumSelectionDialog;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ConferenceDropTarget extends DropTarget {
    private ConferenceModel _model;
    private Component _parent;
    /**
     * Starts true, so the target refuses drops unless the constructor grants edit rights.
     */
    private boolean _readOnly = true;
    private boolean saveNow = false;

    /**
     * The saveNow argument is passed to addParticipant. Conference type 4 is always
     * read-only. Otherwise only the owner or the controller user may edit, and both are compared
     * to the local user by reference.
     */
    ConferenceDropTarget(Component parent, ConferenceModel model, boolean saveNow) {
        _parent = parent;
        _model = model;
        this.saveNow = saveNow;
        UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
        if (_model.getConferenceType() == 4) {
            _readOnly = true;
        } else if (_model.getOwner() == ui || _model.getControllerUser() == ui) {
            _readOnly = false;
        } else {
            _readOnly = true;
        }
    }

    public void dragEnter(DropTargetDragEvent dtde) {
        try {
            if (_readOnly) {
                dtde.rejectDrag();
                return;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void dragExit(DropTargetEvent dte) {

    }

    public void dragOver(DropTargetDragEvent dtde) {

    }

    public void drop(DropTargetDropEvent dtde) {
        if (_readOnly) {
            return;
        }

        // Capacity is checked before the drop is accepted. For example, with
        // MAX_PERROOM_PARTICIPANTS participants already in the room, an error naming the limit is
        // shown and nothing is added.
        if (_model.getParticipants().size() >= ConferenceManager.MAX_PERROOM_PARTICIPANTS) {
            JOptionPane.showMessageDialog(dtde.getDropTargetContext().getComponent(), Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant_toomany", Integer.toString(ConferenceManager.MAX_PERROOM_PARTICIPANTS)), Controller.getInstance().getDictionary().getPhrase("conference_error"), JOptionPane.ERROR_MESSAGE);
            return;
        }


        ContactItem ci = null;
        boolean accepted = false;
        boolean success = false;
        // accepted makes the finally block call dropComplete only once acceptDrop has succeeded.
        try {
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            accepted = true;
            Transferable tr = dtde.getTransferable();
            DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
            // Only the first flavor named SourceComponent is inspected; its data names where the
            // drag began. Only the directory and favourites sources yield a contact, which is read
            // from the flavor at index 1.
            for (DataFlavor flavor : flavors) {
                if ((flavor.getHumanPresentableName() != null) && flavor.getHumanPresentableName().equals("SourceComponent")) {
                    if (tr.getTransferData(flavor).equals("Directory") || tr.getTransferData(flavor).equals("evralio.vsl.ui.components.favorite.FavoritePanel")) {
                        ci = (ContactItem) tr.getTransferData(flavors[1]);

                    }
                    break;
                }
            }
            // Unknown sources get rejectDrop; because the drop was already accepted, finally still
            // reports dropComplete(false).
            if (ci == null) {
                dtde.rejectDrop();
                return;
            }

            /************************************  for conference become active  ***********/
            if (_model.isAdhoc() || _model.getRoomStatus() == 3 || _model.getRoomStatus() == 2){

                PhoneNumSelectionDialog dlg = new PhoneNumSelectionDialog(_parent, ci, false);
                ConferenceParticipantModel ptModel = new ConferenceParticipantModel(Controller.getInstance().getUserManager(), _model);

                ptModel.setController(false);
                ptModel.setPartName(ci.getContactFullName());
                ptModel.setOutBound(true);
                ptModel.setContactItem(ci);
                PhoneNumber num;
                String strNum = dlg.getPhoneNum();
                // An empty number from the dialog ends the drop with no participant added, and
                // success stays false.
                if (strNum.length() <= 0) {
                    return;
                }
                num = new PhoneNumber(strNum);

                // A number already in the room, or a room that filled up meanwhile, is skipped
                // silently and the drop reports failure.
                if (_model.getParticipantByNumber(num) == null&&_model.getParticipants().size()<ConferenceManager.MAX_PERROOM_PARTICIPANTS) {


                    // The phone index is recorded only when the number is one of the contact's
                    // own; a number typed in that matches none gives -1 and sets just the dial
                    // number.
                    int index = ci.getIndexByPhoneNum(num);
                    if (index >= 0) {
                        ptModel.setDialNum(num);
                        ptModel.setPhoneIndex(index);

                    } else {
                        ptModel.setDialNum(num);
                    }

                    success = Controller.getInstance().getConferenceManagerNew().addParticipant(_model, ptModel, saveNow);

                }
                /************************************  for conference not active  ***********/
            } else {

                ConferenceParticipantModel ptModel = new ConferenceParticipantModel(Controller.getInstance().getUserManager(), _model);
                ptModel.setPartName(ci.getContactFullName());
                ptModel.setContactItem(ci);
                ptModel.setController(false);
                ptModel.setOutBound(true);
                // No dialog here: the contact's default dial number is used, with its index when
                // the contact lists it.
                int index = ci.getIndexByPhoneNum(ci.getDialNum());
                if (index >= 0) {
                    ptModel.setDialNum(ci.getDialNum());
                    ptModel.setPhoneIndex(index);
                } else {
                    ptModel.setDialNum(ci.getDialNum());
                }
                if (_model.getParticipantByNumber(ci.getDialNum())==null&&_model.getParticipants().size() < ConferenceManager.MAX_PERROOM_PARTICIPANTS ) {

                    /*************** for check conflict    ***********************************/
                    Vector<ConflictItem> vct = _model.getConflictListWithOneMorePart();
                    System.out.println("Conflict size:" + vct.size());
                    // Any conflict reported for the room with one more participant aborts with an
                    // error, and nothing is added. The phrase has its literal backslash-n
                    // sequences removed before display.
                    if (vct.size() > 0) {
                        JOptionPane.showMessageDialog(dtde.getDropTargetContext().getComponent(), (Controller.getInstance().getDictionary().getPhrase("conference_resource_conflict")).replace("\\n", ""), Controller.getInstance().getDictionary().getPhrase("conference_error"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    /*************** for check conflict  end  ***********************************/


                    success = Controller.getInstance().getConferenceManagerNew().addParticipant(_model, ptModel, saveNow);
                }
            }
        } catch (Exception ex) {
            // Exceptions are only printed, and the drop is reported as failed.
            ex.printStackTrace();
        } finally {
            if (accepted) {
                dtde.dropComplete(success);
            }
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * Overrides the constructor's decision; dragEnter and drop read the flag on every event.
     */
    public void setReadOnly(boolean value) {
        _readOnly = value;
    }

    public boolean isReadOnly() {
        return _readOnly;
    }
}
