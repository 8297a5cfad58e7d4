/*
 * Fetches a fax image from the server on a worker thread and decodes every page with ImageIO. It
 * then opens a frame on the event thread that shows one page at a time with previous and next
 * buttons. A missing file, an unreadable image or any exception ends in an error dialog, which is
 * also raised on the event thread. The constructor's id and mode pick the server file name; the
 * user id picks whose files are read.
 */
package evralio.vsl.ui.myportal.fax;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows a fax: a received one (inbound, by fax id, server file "IN|&lt;id&gt;") or the document of
 * a sent one (outbound, by spool id, "OUT|&lt;id&gt;"). The TIFF is fetched from the server (file type
 * 5) and its pages are shown one at a time, fitted to the window width.
 */
public class FaxViewer {

	/**
	 * Modes are compared only against OUTBOUND; any other value is treated as inbound.
	 */
	public static final int FAX_VIEW_MODE_INBOUND = 0;
	public static final int FAX_VIEW_MODE_OUTBOUND = 1;

	private final long id;
	private final int mode;
	private final long userID;

	public FaxViewer(long id, int mode, long userID) {
		this.id = id;
		this.mode = mode;
		this.userID = userID;
	}

	/** The server name of the fax image. */
	String getFileName() {
		// For example, id 42 in outbound mode gives "OUT|42", and id 42 in inbound mode gives
		// "IN|42".
		return (mode == FAX_VIEW_MODE_OUTBOUND ? "OUT|" : "IN|") + id;
	}

	/** Fetches the fax and opens it in a window; an error message if it is missing or unreadable. */
	public void viewFax() {
		// The download and decoding run off the event thread so the window stays responsive; only
		// the dialog and the frame are built on it.
		new Thread("FaxViewer-" + id) {
			public void run() {
				try {
					byte[] tiff = fetch();
					if (tiff == null) {
						showError("file_not_found");
						return;
					}
					final Vector<BufferedImage> pages = readPages(tiff);
					// Bytes that no ImageIO reader recognises, or that hold zero pages, count as a
					// generic error rather than a missing file.
					if (pages.isEmpty()) {
						showError("generic_error");
						return;
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							show(pages);
						}
					});
				} catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
					showError("generic_error");
				}
			}
		}.start();
	}

	private byte[] fetch() throws Exception {
		ServerFileInputStream in = new ServerFileInputStream(Controller.getInstance().getLogger(),
				Controller.getInstance().getConnection(), 5L, (int) userID, getFileName());
		try {
			// A missing file yields null, which viewFax reports as file_not_found; the stream is
			// closed either way.
			return in.exists() ? in.getBytes() : null;
		} finally {
			in.close();
		}
	}

	/** Every page of a (multi-page) image file. */
	static Vector<BufferedImage> readPages(byte[] data) throws Exception {
		Vector<BufferedImage> pages = new Vector<BufferedImage>();
		ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
		Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
		// With no reader for the data, the stream is closed and the empty list is returned.
		if (!readers.hasNext()) {
			iis.close();
			return pages;
		}
		ImageReader reader = readers.next();
		try {
			reader.setInput(iis);
			// Passing true lets the reader scan the whole stream to count the pages of a
			// multi-page TIFF.
			int count = reader.getNumImages(true);
			for (int i = 0; i < count; i++)
				pages.add(reader.read(i));
		} finally {
			// The reader is disposed and the stream closed even when a page fails to decode; the
			// exception still reaches viewFax.
			reader.dispose();
			iis.close();
		}
		return pages;
	}

	private void showError(final String phrase) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(null, Controller.getInstance().getDictionary().getPhrase(phrase),
						Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	private void show(final Vector<BufferedImage> pages) {
		final JFrame frame = new JFrame(Controller.getInstance().getDictionary().getPhrase("components_faxes") + " " + id);
		final JLabel image = new JLabel();
		image.setHorizontalAlignment(JLabel.CENTER);
		final SFGLabel lblPage = new SFGLabel();
		final SFGButton btnPrev = new SFGButton("<");
		final SFGButton btnNext = new SFGButton(">");
		// A one-element array lets the anonymous listener and runnable share and change the page
		// index.
		final int[] current = { 0 };
		final Runnable showPage = new Runnable() {
			public void run() {
				BufferedImage page = pages.get(current[0]);
				// The width is capped at 800 and the height scaled to keep the aspect ratio. For
				// example, 1728×2200 becomes 800×1018, since 2200·800/1728 = 1018.5 truncates to
				// 1018. The long product avoids int overflow on large pages.
				int width = Math.min(page.getWidth(), 800);
				int height = (int) ((long) page.getHeight() * width / page.getWidth());
				image.setIcon(new ImageIcon(page.getScaledInstance(width, height, Image.SCALE_SMOOTH)));
				lblPage.setText((current[0] + 1) + " / " + pages.size());
				// The buttons disable at the ends; on a one-page fax both are off.
				btnPrev.setEnabled(current[0] > 0);
				btnNext.setEnabled(current[0] < pages.size() - 1);
			}
		};
		ActionListener nav = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				current[0] += e.getSource() == btnNext ? 1 : -1;
				// Clamping keeps the index within 0 and size−1 even if an event arrives at an end.
				current[0] = Math.max(0, Math.min(pages.size() - 1, current[0]));
				showPage.run();
			}
		};
		btnPrev.addActionListener(nav);
		btnNext.addActionListener(nav);
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bar.add(btnPrev);
		bar.add(lblPage);
		bar.add(btnNext);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(new JScrollPane(image), BorderLayout.CENTER);
		frame.getContentPane().add(bar, BorderLayout.SOUTH);
		// The first page is drawn before the frame is sized and shown.
		showPage.run();
		frame.setSize(860, 900);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		GraphicsTools.centerWindow(frame);
		frame.setVisible(true);
	}
}
