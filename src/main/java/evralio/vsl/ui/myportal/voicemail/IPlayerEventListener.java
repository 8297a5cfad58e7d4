/*
 * Callback interface through which a player reports its status as an int mode.
 */
package evralio.vsl.ui.myportal.voicemail;

public interface IPlayerEventListener {
    void playerStatusChanged(int mode);
}
