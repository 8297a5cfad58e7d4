package evralio.vsl.ui.traypop.newmodels;

public class TraypopPanelMinimized {
}
