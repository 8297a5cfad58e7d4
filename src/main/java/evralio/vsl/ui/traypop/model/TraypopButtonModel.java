package evralio.vsl.ui.traypop.model;

public class TraypopButtonModel {
}
