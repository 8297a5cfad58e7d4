package evralio.vsl.ui.mainwindow;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.KeyAdapter;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A glass pane that dims the window below it, swallows mouse and key input, and shows a turning
 * ring of bars with a text under it while the client reconnects.
 */
public class InfiniteProgressPanel extends JComponent {
	private static final int BARS = 12;

	private String text;
	private int step = 0;
	private Timer timer;

	public InfiniteProgressPanel(String text) {
		this.text = text;
		setOpaque(false);
		// Listeners that do nothing keep clicks and keys from reaching the window under the pane.
		addMouseListener(new MouseAdapter() {});
		addMouseMotionListener(new MouseAdapter() {});
		addKeyListener(new KeyAdapter() {});
		timer = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				step = (step + 1) % BARS;
				repaint();
			}
		});
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	public void start() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(true);
				requestFocusInWindow();
				timer.start();
			}
		});
	}

	public void stop() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				timer.stop();
				setVisible(false);
			}
		});
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int w = getWidth();
			int h = getHeight();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, w, h);

			int cx = w / 2;
			int cy = h / 2 - 20;
			for (int i = 0; i < BARS; i++) {
				// The bar at the current step is darkest; the ones behind it fade out.
				int age = (step - i + BARS) % BARS;
				float alpha = 1.0f - (age / (float) BARS) * 0.85f;
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
				g2.setColor(Color.DARK_GRAY);
				Graphics2D bar = (Graphics2D) g2.create();
				bar.translate(cx, cy);
				bar.rotate(2 * Math.PI * i / BARS);
				bar.fillRoundRect(10, -3, 18, 6, 6, 6);
				bar.dispose();
			}

			if (text != null && text.length() > 0) {
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
				g2.setColor(Color.BLACK);
				g2.setFont(getFont() != null ? getFont().deriveFont(Font.BOLD) : new Font("Dialog", Font.BOLD, 12));
				FontMetrics fm = g2.getFontMetrics();
				g2.drawString(text, cx - fm.stringWidth(text) / 2, cy + 50);
			}
		} finally {
			g2.dispose();
		}
	}
}
