package evralio.vsl.backend.callmanager;

public class PhoneNumber {
}
