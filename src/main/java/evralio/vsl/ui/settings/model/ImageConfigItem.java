/*
 * Shows the local user's profile picture in a settings panel, lets the user pick a new jpg, png or
 * bmp file or clear it, and writes the result to the server. load fills the preview on a
 * background thread and records an MD5 of the stored file. actionPerformed updates the preview,
 * the chosen path and that digest, and sets changed when the digest differs or the picture is
 * cleared. save does nothing unless changed is set; otherwise it updates the user_profile_image
 * column and then either uploads a preview plus a full-quality copy or sends delete requests for
 * fixed profile file names. The fields userImage, tmpImage, imageMD5 and newImageFilename carry
 * the state between these calls.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.filestream.ServerFileOutputStream;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.SexyDesktopPanel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class ImageConfigItem extends ConfigItem implements ActionListener
{
	private ImageIcon userImage = null;
	/**
	 * Scaled copy of the picture that save uploads as the preview; set by load and by a successful
	 * file choice.
	 */
	private ImageIcon tmpImage = null;
	/**
	 * Hex MD5 of the current picture, or empty when there is none; an empty value together with an
	 * empty newImageFilename makes save clear the column and delete the server files.
	 */
	private String imageMD5 = "";
	/**
	 * Local path of the picture chosen in this session; empty when none was chosen or after
	 * clearing, which makes save skip the upload.
	 */
	private String newImageFilename = "";

	private SexyDesktopPanel panPicture;
	private SFGLabel lblPicture;
	private ColorBorderButton cmdSelect;
	private ColorBorderButton cmdClear;
	private JPanel pnl;

	/**
	 * Passed to ScaleBufferedImage for the preview upload; see that method for the size it
	 * actually produces.
	 */
	private final int SIZE_UPLOAD = 200;
	/** Server file of the full-size picture; the preview goes to the file named in the column. */
	private final String FULL_IMAGE = "profile_full.jpg";

	/**
	 * Builds the fixed-position panel once: a 220 by 220 frame holding the 200 by 200 preview
	 * label, with the Select and Clear buttons beside it, both reporting to this instance.
	 */
	public ImageConfigItem(String name)
	{
		super(name, "image", ConfigSource.TBLUSERS, "user_profile_image", UIType.OTHER);
		pnl = new JPanel();
		panPicture = new SexyDesktopPanel(SexyDesktopPanel.CALL_INTERNAL);
		panPicture.setLayout(null);
		panPicture.setOpaque(false);

		panPicture.setBackground(UIManager.getColor("Skin.myPicture"));

		panPicture.setBounds(new Rectangle(20, 40, 220, 220));
		lblPicture = new SFGLabel();
		lblPicture.setHorizontalAlignment(JLabel.CENTER);
		lblPicture.setVerticalAlignment(JLabel.CENTER);
		lblPicture.setIcon((ImageIcon) UIManager.getIcon("defaultContact"));
		lblPicture.setBounds(10, 10, 200, 200);
		panPicture.add(lblPicture);

		cmdSelect = new ColorBorderButton();
		cmdSelect.setBounds(new Rectangle(250, 190, 100, 40));
		cmdSelect.setText(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_SelectPicture"));
		cmdSelect.addActionListener(this);
		cmdSelect.setRd(3);

		cmdClear = new ColorBorderButton();
		cmdClear.setBounds(new Rectangle(250, 230, 100, 40));
		cmdClear.setText(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ClearPicture"));
		cmdClear.addActionListener(this);
		cmdClear.setRd(3);

		pnl.setLayout(null);
		pnl.add(panPicture);
		pnl.add(cmdSelect);
		pnl.add(cmdClear);
	}

	/**
	 * Locking disables the buttons, and a later call without the lock enables them again.
	 */
	public JComponent getComponent(LayoutInfo layout, boolean locked)
	{
		
		cmdSelect.setEnabled(!locked);
		cmdClear.setEnabled(!locked);

		// The panel built in the constructor is returned on every call, so only the enabled state
		// of the buttons changes.
		return pnl;
	}

	public void load()
	{
		// Runs on a new thread, so load returns at once and the preview and fields are filled in
		// later.
		new Thread()
		{
			public void run()
			{
				try
				{
					final String sql = "SELECT user_profile_image FROM tblusers WHERE user_id="
							+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
					IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

					// When the user has no row in tblusers, nothing is shown or changed.
					if (rs.next())
					{
						System.out.println("SETUP START LOADING USERIMAGE");

						userImage = (ImageIcon) UIManager.getIcon("defaultContact");
						// An image the local user object already holds takes precedence over the
						// server file; in that case imageMD5 keeps its previous value and changed
						// is reset.
						if (Controller.getInstance().getUserManager().getLocalUser()
								.getUserImage(new J2SEImageConveter()) != null)
						{
							userImage = (ImageIcon) Controller.getInstance().getUserManager().getLocalUser()
									.getUserImage(new J2SEImageConveter());
							tmpImage = GraphicsTools.ScaleImage(userImage, 200);
							userImage = GraphicsTools.ScaleImage(userImage, 200);
							changed = false;
						} else
						{
							imageMD5 = "";
							String strFileName = rs.getString("user_profile_image");
							// An empty name and the literal text null both count as no stored
							// picture, leaving the default icon and an empty imageMD5.
							if (strFileName != null
									&& (strFileName.length() != 0 && !strFileName.equalsIgnoreCase("null")))
							{
								ServerFileInputStream fs = new ServerFileInputStream(
										Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
										4L,
										(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
										strFileName);
								BufferedImage image = ImageIO.read(fs);
								if (image != null)
								{
									tmpImage = GraphicsTools.ScaleImage(userImage, 200);
									userImage = GraphicsTools.ScaleImage(new ImageIcon(image), 200);
								}
								fs.reset();
								// This digest is what actionPerformed compares with the digest of
								// a newly chosen file.
								imageMD5 = getMD5(fs);
							}
						}
						lblPicture.setIcon(userImage);

						System.out.println("SETUP FINISHED LOADING USERIMAGE, MD5:" + imageMD5);
					}
				} 
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Generate a MD5 out of an inputstream. For filecheck
	 * 
	 * @param is the stream to read; it is closed afterwards
	 * @return the MD5 as hex string, or an empty string on failure
	 */
	private String getMD5(InputStream is)
	{
		String md5Return = "";
		// The try-with-resources closes the stream even when reading fails, and in that case the
		// empty string is returned.
		try (is)
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			if (md5 != null)
			{
				byte[] buff = new byte[4096];
				int bytesRead = 0;
				while ((bytesRead = is.read(buff)) != -1)
					md5.update(buff, 0, bytesRead);
				is.close();

				byte[] md5b = md5.digest();
				// Each of the 16 digest bytes is converted with TypeCasting.toHex and appended in
				// order.
				for (int x = 0; x < md5b.length; x++)
					md5Return += TypeCasting.toHex(md5b[x]);
			}

			Controller.getInstance().getLogger()
					.LogDebug(ImageConfigItem.class, "getMD5()", "MD5 of file " + is + " is " + md5Return);
		} 
		catch (Exception e)
		{
			Controller.getInstance().getLogger().LogError(ImageConfigItem.class, "getMD5",
					"Failed to read MD5 from input stream!");
			e.printStackTrace();
		}
		return md5Return;
	}

	public void save()
	{
		// Nothing is written unless actionPerformed has set changed since the last load.
		if (!changed)
			return;

		try
		{
			String fileName = "";
			String sql = "";
			// The extension of the chosen file decides the server name. For a path ending in
			// me.PNG, ext is .PNG and fileName becomes profile.PNG, then profile.jpg, because png
			// and bmp pictures are stored as JPEG.
			int index = newImageFilename.lastIndexOf('.');
			if (index >= 0)
			{
				String ext = newImageFilename.substring(index);
				fileName = "profile" + ext;

				if (fileName.toLowerCase().endsWith(".bmp"))
					fileName = fileName.toLowerCase().replace(".bmp", ".jpg");
				if (fileName.toLowerCase().endsWith(".png"))
					fileName = fileName.toLowerCase().replace(".png", ".jpg");

				// Escape the file name for the E'' string literal
				sql = "UPDATE tblusers SET user_profile_image = E'"
						+ fileName.replace("\\", "\\\\").replace("'", "''") + "' WHERE user_id="
						+ Controller.getInstance().getUserManager().getLocalUser().getUserID();

			} else if (imageMD5.length() == 0)
			{
				// Reached when no new file was chosen and the picture was cleared, so the column
				// is set to SQL null.
				fileName = "";
				sql = "UPDATE tblusers SET user_profile_image = null WHERE user_id="
						+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
			}

			// When the stored picture was kept, sql stays empty and the column is left as it is.
			if (sql.length() > 0)
			{
				Controller.getInstance().getLogger().LogStandard(getClass(), "save", "user image changed:" + sql);
				Controller.getInstance().getDatabase().execute(sql);
			}

			// The same extension mapping runs here, so the uploaded name matches the one written
			// to the column.
			if (newImageFilename.length() > 0)
			{
				if (fileName.toLowerCase().endsWith(".bmp"))
					fileName = fileName.toLowerCase().replace(".bmp", ".jpg");
				if (fileName.toLowerCase().endsWith(".png"))
					fileName = fileName.toLowerCase().replace(".png", ".jpg");
				
				System.out.println("UPLOADING A NEW USERIMAGE");

				// Write the scaled preview image into the file named in the column, the one the
				// loaders read
				ServerFileOutputStream fos = new ServerFileOutputStream(Controller.getInstance().getLogger(),
						Controller.getInstance().getConnection(), 4L,
						(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), fileName);
				// tmpImage is the 200-pixel preview made when the file was chosen.
				ImageIO.write(ScaleBufferedImage(tmpImage, SIZE_UPLOAD), "jpeg", fos);
				fos.close();

				// Write the original image at full quality into a file of its own
				fos = new ServerFileOutputStream(Controller.getInstance().getLogger(),
						Controller.getInstance().getConnection(), 4L,
						(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), FULL_IMAGE);
				// The full copy is read again from the chosen local file rather than from the
				// scaled preview, so it keeps the original dimensions.
				BufferedImage bi = ImageIO.read(new File(newImageFilename));
				ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
				ImageWriteParam param = writer.getDefaultWriteParam();
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				// 1 is the highest quality ImageWriteParam accepts, giving the least compression.
				param.setCompressionQuality(1);
				writer.setOutput(ImageIO.createImageOutputStream(fos));
				writer.write(bi);
				fos.close();

			} else if (imageMD5.length() == 0)
			{
				// The column value is not read here, so only these fixed names are deleted.
				System.out.println("DELETEING USERIMAGE");

				// One delete request is built and sent for each name in turn.
				HM550Message msg = Controller.getInstance().getConnection()
						.Request_Streaming_DeleteFileFromResource(4L,
								(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
								"profile.bmp");
				Controller.getInstance().getConnection().SendData(msg);
				msg = Controller.getInstance().getConnection()
						.Request_Streaming_DeleteFileFromResource(4L,
								(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
								"profile.jpg");
				Controller.getInstance().getConnection().SendData(msg);
				msg = Controller.getInstance().getConnection()
						.Request_Streaming_DeleteFileFromResource(4L,
								(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
								"profile.png");
				Controller.getInstance().getConnection().SendData(msg);
				msg = Controller.getInstance().getConnection()
						.Request_Streaming_DeleteFileFromResource(4L,
								(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
								FULL_IMAGE);
				Controller.getInstance().getConnection().SendData(msg);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Both buttons share this listener, so the event source picks the action.
		if (e.getSource() == cmdSelect)
		{
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new FileFilter()
			{
				public boolean accept(File file)
				{
					if (file.isDirectory())
						return true;

					// A name without a dot gives index -1, so the whole name is taken as the
					// extension: a file named jpg is accepted, while photo.jpeg is not.
					int index = file.getName().lastIndexOf('.');
					String ext = file.getName().substring(index + 1);

					if (!ext.toLowerCase().equals("jpg") && !ext.toLowerCase().equals("png")
							&& !ext.toLowerCase().equals("bmp"))
						return false;
					else
						return true;
				}

				public String getDescription()
				{
					return "*.jpg,*.png,*.bmp";
				}
			});

			int returnVal = fc.showOpenDialog(pnl);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				String MyPicture = fc.getSelectedFile().getPath();
				
				ImageIcon displayedImage = GraphicsTools.loadImage(pnl, MyPicture);
				
				// A file the image loader cannot read is handled like Clear, and the frame is also
				// set to STATUS_OUT.
				if (displayedImage != null) 
				{
					tmpImage = GraphicsTools.ScaleImage(displayedImage, 200);
					lblPicture.setIcon(GraphicsTools.ScaleImage(displayedImage, 200));
					panPicture.setState(SexyDesktopPanel.CALL_INTERNAL);
					
					try
					{
						FileInputStream fs = new FileInputStream(MyPicture);
						// Choosing a file with the same bytes as the stored picture does not set
						// changed, so save still skips the upload.
						String newMD5 = getMD5(fs);
						if (!newMD5.equals(imageMD5))
							changed = true; // It is changed, it is not the same
											// image
						imageMD5 = newMD5;
						newImageFilename = MyPicture;
						
					} 
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				} 
				else
				{
					changed = true;
					lblPicture.setIcon((ImageIcon) UIManager.getIcon("defaultContact"));
					panPicture.setState(SexyDesktopPanel.STATUS_OUT);
					MyPicture = null;
					newImageFilename = "";
					imageMD5 = "";
				}
			}
		}
		else if (e.getSource() == cmdClear)
		{
			changed = true;
			lblPicture.setIcon((ImageIcon) UIManager.getIcon("defaultContact"));
			newImageFilename = "";
			imageMD5 = "";
		}
	}

	/**
	 * A scale that fits the longer side to size is computed, but the later assignment of 1.0
	 * replaces it, so the returned image has the icon's own width and height.
	 */
	private BufferedImage ScaleBufferedImage(ImageIcon image, int size)
	{
		float scale = 0.0f;
		if (image.getIconWidth() > image.getIconHeight())
			scale = (float) size / (float) image.getIconWidth();
		else
			scale = (float) size / (float) image.getIconHeight();
		scale = 1.0F;
		return GraphicsTools.ScaleBufferedImage(image, (int) (scale * image.getIconWidth()),
				(int) (scale * image.getIconHeight()));
	}

}
