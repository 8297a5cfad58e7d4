package evralio.vsl.ui.traypop;

public class TraypopFrame {
}
