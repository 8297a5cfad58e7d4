/*
 * Holds up to 100 attendant buttons for one group panel. The constructor fills the panel with 100
 * blank buttons, each model holding its slot index and group ID -1. setDataModel discards those
 * and builds one button per button model in the given group, at most 100, writing each model's
 * position and the group's ID into it.
 */
package evralio.vsl.ui.myattendant.model;

import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.backend.myattendant.MyAttendantGroupModel;
import evralio.vsl.ui.components.buttonpanel.ButtonModel;
import evralio.vsl.ui.components.buttonpanel.ButtonPanelModel;

import java.util.Vector;

public class MyAttendantGroup extends ButtonPanelModel<MyAttendantGroupModel, MyAttendantButtonModel> {

    private final static int default_size = 100;

    public MyAttendantGroup() {
        for (int i = 0; i < default_size; i++) {
            MyAttendantButton button = new MyAttendantButton();
            button.setDataModel(new MyAttendantButtonModel());
            button.getDataModel().setIndex(i);
            button.getDataModel().setGroupID(-1);
            buttons.add(button);
        }
    }

    /**
     * @return the buttons
     */
    @Override
    public Vector<ButtonModel<MyAttendantButtonModel>> getButtons() {
        return buttons;
    }

    /**
     * @param buttons the buttons to set
     */
    public void setButtons( Vector<ButtonModel<MyAttendantButtonModel>> buttons ) {
        this.buttons = buttons;
    }

    @Override
    public void setDataModel( MyAttendantGroupModel t ) {
        dataModel = t;
        buttons.clear();
        // Buttons beyond the 100th in the group model get no button. The index and group ID are
        // written into the group's own button models, not into copies.
        for (int i = 0; i < Math.min(default_size, t.getButtons().size()); i++) {
            MyAttendantButton button = new MyAttendantButton();
            button.setDataModel(t.getButtons().get(i));
            button.getDataModel().setIndex(i);
            button.getDataModel().setGroupID(t.getGroupID());
            buttons.add(button);
        }
    }

    @Override
    public MyAttendantGroupModel getDataModel() {
        return dataModel;
    }
}
