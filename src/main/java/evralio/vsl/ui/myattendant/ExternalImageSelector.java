/*
 * Provides a modal dialog that lets the user pick, or import, an image for an external contact
 * from a per-user image folder. The constructor loads each .jpg file there as a thumbnail, sorts
 * them by the number in the file name and places them in a fixed grid of 45 labels. componentShown
 * positions that grid, and mousePressed records which cell is selected. The Add button stores an
 * imported picture under the next free number. OK passes the selected file to the external image
 * manager and saves it. Each icon's description holds its file name, which links the icon list,
 * the file on disk and the name given to the manager.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * Image selector used to pick images that represent external contacts.
 * 
 */
public class ExternalImageSelector extends JDialog implements ComponentListener, MouseListener, ActionListener {

    /**
     * Holds the icons sorted ascending by file number. The last element is therefore the highest
     * number, which Add relies on to choose the next name.
     */
    private Vector<ImageIcon> icons = new Vector<ImageIcon>();
    /**
     * Always 45 cells. Cell i shows icons.get(i) when that icon exists, and any extra icons are
     * not displayed.
     */
    private Vector<JLabel> labels = new Vector<JLabel>();
    private JDesktopPane dsp;
    private JButton btnAdd;
    private JButton btnOk;
    private JButton btnClose;
    private ContactItem ci;
    /**
     * Holds the label index of the last pressed cell, with -1 meaning none. It can point to an
     * empty cell, so OK checks it against icons.size().
     */
    private int selectedIndex = -1;

    /** Creates a new instance of ExternalImageSelector */
    public ExternalImageSelector(ContactItem ci) {
        super(Application.getInstance().getMainWindow());
        this.ci = ci;
        setModal(true);

        // The same folder is used for reading thumbnails, writing imports and opening the chosen
        // file on OK.
        String path = Tools.getHomeDirectory() + "/CC-logs/attendant_images/";

        File imageDir = new File(path);

        if (imageDir.exists() && imageDir.isDirectory()) {
            File[] files = imageDir.listFiles();

            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().toLowerCase().endsWith(".jpg")) {
                    // getName already has no directory part, so lastIndexOf('/') returns -1 and
                    // the whole name is kept, for example "12.jpg".
                    String shortName = files[i].getName().substring(files[i].getName().lastIndexOf('/') + 1);
                    ImageIcon image = GraphicsTools.ScaleImage(new ImageIcon(files[i].getAbsolutePath()), 40);
                    image.setDescription(shortName);
                    icons.add(image);
                }
            }
        } else {
            // The folder is created when it is missing, so an import through Add has somewhere to
            // write.
            imageDir.mkdirs(); //Create the directory.
        }

        // Sorting is numeric, so "10.jpg" comes after "9.jpg"; a plain string sort would put it
        // first. Every description must be digits followed by ".jpg", because otherwise parseInt
        // throws out of the constructor.
        Collections.sort(icons, new Comparator<ImageIcon>() {
            @Override
            public int compare(ImageIcon icon1, ImageIcon icon2) {
                if (icon1 != null && icon2 != null
                        && icon1.getDescription() != null
                        && icon2.getDescription() != null) {
                    Integer n1 = Integer.parseInt(icon1.getDescription().replace(".jpg", ""));
                    Integer n2 = Integer.parseInt(icon2.getDescription().replace(".jpg", ""));
                    return n1.compareTo(n2);
                } else {
                    return 0;
                }
            }
        });

        // 45 cells form 5 rows of 9. Every cell gets the black border and the mouse listener, even
        // when it has no icon.
        for (int i = 0; i < 45; i++) {
            JLabel lbl = new JLabel();
            lbl.setBackground(Color.white);
            lbl.setBorder(BorderFactory.createLineBorder(Color.black, 1));

            if (i < icons.size()) {
                lbl.setIcon(icons.get(i));
            }

            lbl.setCursor(new Cursor(Cursor.HAND_CURSOR));
            lbl.addMouseListener(this);


            labels.add(lbl);
        }

        // JDesktopPane has no layout manager, so the fixed bounds set in componentShown are what
        // place the children.
        dsp = new JDesktopPane();
        dsp.setOpaque(true);

        btnAdd = new JButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
        btnOk = new JButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
        btnClose = new JButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));

        for (int i = 0; i < 45; i++) {
            dsp.add(labels.get(i));
        }

        dsp.add(btnAdd);
        dsp.add(btnOk);
        dsp.add(btnClose);
        setContentPane(dsp);
        // 480 by 390 fits the grid: the last column ends at 15 + 8*50 + 40 = 455, and the last row
        // ends at 255, above the buttons at y = 300.
        setSize(480, 390);

        setResizable(false);
        btnAdd.addActionListener(this);
        btnOk.addActionListener(this);
        btnClose.addActionListener(this);

        GraphicsTools.centerWindow(this);
        addComponentListener(this);
        setTitle(Controller.getInstance().getDictionary().getPhrase("change_image"));

    }

    public void componentHidden(ComponentEvent evt) {
    }

    public void componentMoved(ComponentEvent evt) {
    }

    public void componentResized(ComponentEvent evt) {
    }

    /**
     * Cell (row i, column j) is label i*9+j at x = 15 + 50j and y = 15 + 50i, with 40-pixel
     * squares. For example, label 10 is row 1, column 1, at (65, 65).
     */
    public void componentShown(ComponentEvent evt) {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 9; j++) {
                labels.get(i * 9 + j).setBounds(10 + (j * 50) + 5, 10 + (i * 50) + 5, 40, 40);
            }
        }

        btnAdd.setBounds(10, 300, 90, 30);
        btnOk.setBounds(270, 300, 90, 30);
        btnClose.setBounds(370, 300, 90, 30);
    }

    public void mouseClicked(MouseEvent evt) {
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    /**
     * The press sets selectedIndex and gives the pressed cell a red border, while every other cell
     * goes back to black, so at most one cell is marked.
     */
    public void mousePressed(MouseEvent evt) {
        for (int i = 0; i < this.labels.size(); i++) {
            if (labels.get(i) == evt.getSource()) {
                selectedIndex = i;
                labels.get(i).setBorder(BorderFactory.createLineBorder(Color.red, 1));
            } else {
                labels.get(i).setBorder(BorderFactory.createLineBorder(Color.black, 1));

            }
        }
    }

    public void mouseReleased(MouseEvent evt) {
    }

    /**
     * Walks the container tree recursively and hides every button whose icon is the same object as
     * the look and feel's new-folder or up-folder icon. The comparison is by identity, not by
     * image content.
     */
    public static void disableNewFolderButton(Container c) {
        int len = c.getComponentCount();
        for (int i = 0; i < len; i++) {
            Component comp = c.getComponent(i);
            if (comp instanceof JButton) {
                JButton b = (JButton) comp;
                Icon icon = b.getIcon();
                if (icon != null && icon == UIManager.getIcon("FileChooser.newFolderIcon")) {
                    b.setVisible(false);
                }
                if (icon != null && icon == UIManager.getIcon("FileChooser.upFolderIcon")) {
                    b.setVisible(false);
                }
            } else if (comp instanceof Container) {
                disableNewFolderButton((Container) comp);
            }
        }
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == btnAdd) {
            JFileChooser fc = new JFileChooser();

            fc.setFileFilter(new FileFilter() {

                // Directories are always accepted so the user can browse. A file passes when the
                // text after its last dot is jpg, png or bmp in any case. A name without a dot is
                // compared as a whole.
                public boolean accept(File file) {
                    if (file.isDirectory()) {
                        return true;
                    }
                    // Other files below
                    int index = file.getName().lastIndexOf('.');
                    String ext = file.getName().substring(index + 1);

                    if (ext.toLowerCase().equals("jpg") || ext.toLowerCase().equals("png") || ext.toLowerCase().equals("bmp")) {
                        return true;
                    } else {
                        return false;
                    }
                }

                public String getDescription() {
                    return "*.jpg,*.png,*.bmp";

                }
            });


            int returnVal = fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String MyPicture = fc.getSelectedFile().getPath();
                // The chosen file is loaded and scaled to a 40-pixel thumbnail before it is
                // numbered and saved.
                ImageIcon displayedImage = GraphicsTools.ScaleImage(GraphicsTools.loadImage(this, MyPicture), 40);

                String path = Tools.getHomeDirectory() + "/CC-logs/attendant_images/";
                String fileName = "";
                int last = 0;

                // The new number is one more than the highest existing one. An empty folder gives
                // "0.jpg", and icons up to 4.jpg give "5.jpg". The file is always written as JPEG
                // under a .jpg name, whatever format was picked.
                if (icons.size() == 0) {
                    fileName = path + Integer.toString(last) + ".jpg";
                } else {
                    last = Integer.parseInt(icons.get(icons.size() - 1).getDescription().replace(".jpg", ""));
                    last += 1;
                    fileName = path + Integer.toString(last) + ".jpg";
                }

                try {
                    ImageIO.write(ScaleBufferedImage(displayedImage, 40), "jpeg", new File(fileName));

                    displayedImage.setDescription(Integer.toString(last) + ".jpg");
                    // Appending keeps the list sorted, because the new number is larger than every
                    // existing one.
                    icons.add(displayedImage);
                    // The cell index is the icon's sorted position. A position of 45 or more is
                    // outside the grid, and the resulting exception is caught below after the file
                    // has been written.
                    labels.get(icons.size() - 1).setIcon(displayedImage);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            String path = Tools.getHomeDirectory() + "/CC-logs/attendant_images/";

            File imageDir = new File(path);

            if (imageDir.exists() && imageDir.isDirectory()) {
                File[] files = imageDir.listFiles();

                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().toLowerCase().endsWith(".jpg")) {
                        String shortName = files[i].getName().substring(files[i].getName().lastIndexOf('/') + 1);
                        ImageIcon image = GraphicsTools.ScaleImage(new ImageIcon(files[i].getAbsolutePath()), 40);
                        image.setDescription(shortName);
                    }
                }

            } else {
                imageDir.mkdirs(); //Create the directory.
            }
        } else if (evt.getSource() == btnOk) {
            // Pressing OK does nothing, and the dialog stays open, unless the selected cell holds
            // a loaded icon.
            if (selectedIndex >= 0 && selectedIndex < icons.size()) {
                String path = Tools.getHomeDirectory() + "/CC-logs/attendant_images/";
                InputStream stream = null;
                try {
                    // The stream is opened from the folder and the icon's description, and it is
                    // closed in finally whether setIcon succeeds or not. The dialog is disposed
                    // only after both setIcon and save complete without an exception.
                    stream = new FileInputStream(path + icons.get(selectedIndex).getDescription());
                    Controller.getInstance().getExternalImageManager().
                            setIcon(ci, stream, icons.get(selectedIndex).getDescription());
                    Controller.getInstance().getExternalImageManager().save();
                    this.dispose();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } else if (evt.getSource() == btnClose) {
            // Closing disposes the dialog without changing the contact's image.
            this.dispose();
        }
    }

    // The computed scale is overridden, so the image keeps its size
    private BufferedImage ScaleBufferedImage(ImageIcon image, int size) {
        float scale = 0;
        if (image.getIconWidth() > image.getIconHeight()) {
            scale = (float) size / image.getIconWidth();
        } else {
            scale = (float) size / image.getIconHeight();
        }

        scale = 1;
        // With scale fixed at 1, a 40 by 30 icon is written as a 40 by 30 image.
        return GraphicsTools.ScaleBufferedImage(image, (int) (scale * image.getIconWidth()), (int) (scale * image.getIconHeight()));
    }
}
