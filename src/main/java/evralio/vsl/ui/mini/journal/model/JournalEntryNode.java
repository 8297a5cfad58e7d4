package evralio.vsl.ui.mini.journal.model;

public class JournalEntryNode {
}
