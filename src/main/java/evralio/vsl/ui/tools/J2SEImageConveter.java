/*
 * Turns image data into Swing ImageIcon objects, either by decoding a stream or by looking up an
 * id in UIManager, and returns null instead of throwing when decoding fails.
 */
package evralio.vsl.ui.tools;

import evralio.vsl.backend.tools.ImageConveter;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class J2SEImageConveter extends ImageConveter
{

    @Override
    public Object convert(InputStream image)
    {
        try
        {
            if (image == null)
            {
                return null;
            }
            BufferedImage bufferedImage = ImageIO.read(image);

            // ImageIO.read returns null when no registered reader recognises the stream's format.
            if (bufferedImage == null)
            {
                return null;
            }
            return new ImageIcon(bufferedImage);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }

    }

    @Override
    public Object convert(String id)
    {
        return (ImageIcon) UIManager.get(id);
    }

}
