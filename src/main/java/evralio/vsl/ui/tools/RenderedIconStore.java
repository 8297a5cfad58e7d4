/*
 * Lazily created singleton that renders a UIManager icon as a round badge: a circle filled with
 * the background color and outlined in the render color, with the source icon scaled to 70% and
 * centred inside a circular clip, its opaque white pixels recolored. Results are cached by url,
 * both colors and size, so repeat calls return the same ImageIcon instance.
 */
package evralio.vsl.ui.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class RenderedIconStore
{
    private static RenderedIconStore inst = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static RenderedIconStore getInst()
    {
        if (inst == null)
        {
            inst = new RenderedIconStore();
        }

        return inst;
    }

    /**
     * Keys hold the url, both colors and dstSize, so each size is rendered and cached separately.
     */
    private Hashtable<String, ImageIcon> store = new Hashtable<String, ImageIcon>();

    private RenderedIconStore()
    {
    }

    public ImageIcon getRoundIcon(final String url, final Color bgColor,
        final Color renderColor, int dstSize, ImageObserver observer)
    {
        // two hex digits per component so that different colors never share a key
        String colorCode = String.format("%02x%02x%02x%02x%02x%02x",
            bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(),
            renderColor.getRed(), renderColor.getGreen(), renderColor.getBlue());
        if (colorCode.length() == 1)
        {
            colorCode = "0" + colorCode;
        }

        // Example: url "x", white background, render color (0,128,255), dstSize 24 gives key
        // "x_ffffff0080ff_24".
        String key = url + "_" + colorCode + "_" + dstSize;
        // A cached icon for the same key is returned without redrawing, so the observer passed to
        // the later call is not used.
        if (store.get(key) != null)
        {
            return store.get(key);
        }

        // The cast requires the UIManager entry to be an ImageIcon; a missing entry returns null
        // and nothing is cached, so a later call looks it up again.
        ImageIcon originalIcon = (ImageIcon) UIManager.getIcon(url);
        if (originalIcon == null)
        {
            return null;
        }

        BufferedImage imgOld = new BufferedImage(dstSize, dstSize,
            BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) imgOld.getGraphics();

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        g2d.setColor(bgColor);
        // The oval is inset one pixel on each side, so for dstSize 24 it covers 22x22 starting at
        // (1,1).
        g2d.fillOval(1, 1, dstSize - 2, dstSize - 2);

        g2d.setColor(renderColor);
        g2d.setStroke(new BasicStroke(1.0f));
        g2d.drawOval(1, 1, dstSize - 2, dstSize - 2);

        // Create a circular clip
        Shape circle = new Ellipse2D.Float(1.0f, 1.0f, (float) (dstSize - 2),
            (float) (dstSize - 2));
        // Clipping to the same circle keeps the scaled icon from painting outside the badge.
        g2d.setClip(circle);

        RGBImageFilter filter = new RGBImageFilter()
        {
            @Override
            public final int filterRGB(int x, int y, int rgb)
            {
                // -1 is 0xFFFFFFFF, fully opaque white; every other value, including
                // semi-transparent white, passes through unchanged.
                if (rgb != -1)
                { // Keep every pixel that is not opaque white
                    return rgb;
                }
                else
                { // Recolor opaque white pixels with the render color
                    return renderColor.getRGB();
                }
            }
        };

        ImageProducer ip = new FilteredImageSource(originalIcon.getImage()
            .getSource(), filter);
        Image resultImage = Toolkit.getDefaultToolkit().createImage(ip);

        ImageIcon icon = new ImageIcon(resultImage);

        // Example: dstSize 24 gives (int) 16.8 = 16, and the icon is drawn at 12 - 8 = 4 on both
        // axes, leaving equal margins.
        int newWidth = (int) (dstSize * 0.7);
        int newHeight = (int) (dstSize * 0.7);
        g2d.drawImage(icon.getImage(), dstSize / 2 - newWidth / 2, dstSize / 2
            - newHeight / 2, newWidth, newHeight, observer);

        ImageIcon result = new ImageIcon(imgOld);
        store.put(key, result);

        g2d.dispose();
        originalIcon = null;
        return result;
    }

}
