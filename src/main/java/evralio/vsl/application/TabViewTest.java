/*
 * Prints the result of getInt over two positions of the static byte array, then shows a window
 * with three empty tabs on the Swing event thread. getInt and CalculateLRC are helpers that work
 * on byte arrays.
 */
package evralio.vsl.application;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class TabViewTest extends JFrame{

	public static byte[] _bytes = {0x56,0x53,0,24,-107,-18,0,65,0,0x20};
    private static void createAndShowGUI() {
        //Create and set up the window.
        JFrame frame = new JFrame("HelloWorldSwing");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        //Add a tabbed pane with three empty tabs.
        JTabbedPane tab = new JTabbedPane();
        tab.add("111111", new JPanel());
        tab.add("222222", new JPanel());
        tab.add("333333", new JPanel());
        
        frame.getContentPane().add(tab);
        
        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }	
    
    /**
     * Joins bytes pStart through pEnd, inclusive, big-endian. Each byte is masked to 0-255 and
     * shifted left by 8 times iLength, which starts at pEnd-pStart capped at 3 and drops by one
     * per byte. For getInt(4,5), iLength is 1, so byte 4 is shifted 8 bits and ORed with byte 5.
     */
    public static int getInt(int pStart, int pEnd)
    {
    	int iRet = 0;
    	int iCount = 0;
    	int iLength = 0;
    	
    	iLength = pEnd - pStart;
    	if(iLength >= 3)
    		iLength = 3;
    	
    	iCount = pStart;
    	while(iCount <= pEnd){
	    	int iTemp = _bytes[iCount];
	    	iTemp = iTemp & 0x000000FF;
	    	iTemp <<=( iLength * 8);
	    	iRet = iRet | iTemp;
	    	iCount++;
	    	iLength--;
    	}
    	
    	return iRet;
    }
    /**
     * Sums bytes from pStart up to but not including pEnd; the byte cast wraps the total to 8
     * bits.
     */
    private byte CalculateLRC(byte[] vData, int pStart, int pEnd)
    {
    	byte tmp= 0;
    	int i = 0;
    	for( i = pStart; i < pEnd; i++)
    	{
    		tmp = (byte) (tmp + vData[i]);
    	}
    	
    	return tmp;
    }    
    public static void main ( String args[] )
    {
    	int d = getInt(4,5);
    	System.out.println(d);
    	//Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
			public void run() {
                createAndShowGUI();
            }
        });
    }
}
