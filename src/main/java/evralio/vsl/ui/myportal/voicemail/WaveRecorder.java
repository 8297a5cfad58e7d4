package evralio.vsl.ui.myportal.voicemail;

import com.evralio.vsl.hm550.filestream.ServerFileOutputStream;

import evralio.vsl.backend.Controller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Records a short message from the PC's microphone (8 kHz, 16 bit, mono: the telephone format the
 * mailboxes use), plays it back, and stores it on the server as a WAV file (file type 0, a path
 * below the server's general folder). Used for forwarding comments and voicemail greetings.
 */
public class WaveRecorder {

	private static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);

	private TargetDataLine line;
	private Thread worker;
	private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
	private byte[] wav;
	private Clip clip;

	/** Starts recording; throws when no microphone can be opened. */
	public synchronized void start() throws Exception {
		stopPlayback();
		pcm.reset();
		wav = null;
		line = (TargetDataLine) AudioSystem.getLine(new DataLine.Info(TargetDataLine.class, FORMAT));
		line.open(FORMAT);
		line.start();
		final TargetDataLine l = line;
		worker = new Thread("WaveRecorder") {
			public void run() {
				byte[] buf = new byte[1600];
				int n;
				while ((n = l.read(buf, 0, buf.length)) > 0)
					synchronized (pcm) {
						pcm.write(buf, 0, n);
					}
			}
		};
		worker.start();
	}

	public synchronized boolean isRecording() {
		return line != null;
	}

	/** Stops recording and keeps the recording as a WAV file. */
	public synchronized void stop() throws Exception {
		if (line == null)
			return;
		line.stop();
		line.close();
		worker.join(2000);
		line = null;
		byte[] data;
		synchronized (pcm) {
			data = pcm.toByteArray();
		}
		wav = toWav(data);
	}

	/** 16-bit PCM samples as a WAV file in FORMAT. */
	private static byte[] toWav(byte[] data) throws Exception {
		AudioInputStream ais = new AudioInputStream(new ByteArrayInputStream(data), FORMAT,
				data.length / FORMAT.getFrameSize());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(ais, AudioFileFormat.Type.WAVE, out);
		return out.toByteArray();
	}

	/** The recorded WAV file, or null. */
	public synchronized byte[] getWave() {
		return wav;
	}

	public synchronized void discard() {
		stopPlayback();
		wav = null;
	}

	/** Plays the recording back on the PC; throws when no audio device can be opened. */
	public synchronized void play() throws Exception {
		if (wav == null)
			return;
		stopPlayback();
		clip = AudioSystem.getClip();
		clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav)));
		clip.start();
	}

	public synchronized void stopPlayback() {
		if (clip != null) {
			clip.stop();
			clip.close();
			clip = null;
		}
	}

	/** Stores the recording on the server under the given path (below the general folder). */
	public void upload(String path) throws Exception {
		byte[] data = getWave();
		if (data == null)
			throw new IllegalStateException("nothing recorded");
		int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
		ServerFileOutputStream out = new ServerFileOutputStream(Controller.getInstance().getLogger(),
				Controller.getInstance().getConnection(), 0L, userID, path);
		// Writes are only taken once the server has accepted the file; close waits for its
		// confirmation, so it is only called for an accepted file.
		String name = "";
		for (int i = 0; i < 50 && name.length() == 0; i++)
			name = out.getFileName();
		if (name.length() == 0)
			throw new java.io.IOException("upload refused: " + path);
		out.write(data);
		out.close();
	}

	/** Removes a stored recording from the server. */
	public static void delete(String path) {
		ServerFileOutputStream.deleteFile(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 0L,
				(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), path);
	}
}
