/*
 * Maps a name to a color from a fixed gradient and to up to two initials. The constructor builds
 * the gradient once. nameToColor hashes the name into that gradient. nameToLetters takes the first
 * letters of the name's words and returns an empty string when the name or the initials look like
 * a number.
 */
package evralio.vsl.ui.chat;

import java.awt.Color;
import java.util.ArrayList;

public class Colors {

	 /**
	  * Plain RGB triple used as gradient stops and entries; a Color is made only when one is
	  * returned.
	  */
	 class COL{
		 int R;
		 int G;
		 int B;
		 COL(int R, int G, int B){
			 this.R =R;
			 this.G = G;
			 this.B =B;
		 }
		 public Color getColor(){
			 return new Color(R, G, B);
		 }
	 }
	 
		private ArrayList<COL> colors;
		public Colors(){
			COL c[] = {
					new COL(0xAF,0xEE,0x5C), 
					new COL(0x31,0x39,0x3E), 
					new COL(0xEE,0x5C,0xAF), 
					new COL(0xEE,0x7C,0x5C), 
					new COL(0x5C,0xEE,0xDB), 
			};

			colors = new ArrayList<Colors.COL>();
			// Five stops give four segments of 255 steps each, so the list holds 1020 entries.
			// Using step j + 1 means each segment skips its start stop and ends on its end stop.
			for(int i=0; i < (c.length-1); i++){
				COL cStart = c[i];
				COL cEnd   = c[i + 1];
				double dR = ((double)(cEnd.R - cStart.R))/ 255.0;
				double dG = ((double)(cEnd.G - cStart.G))/ 255.0;
				double dB = ((double)(cEnd.B - cStart.B))/ 255.0;
				for(int j=0; j < 255; j++){
					colors.add(new COL((int)(cStart.R + dR * (j + 1)),
							(int)(cStart.G + dG * (j + 1)),
							(int)(cStart.B + dB * (j + 1))));
				}
			}
			
		}
		public Color nameToColor(String name){
			if(name == null)
				name = "";
			 // Text from the first "(" on is dropped, so "Ann (work)" colors like "Ann"; a leading
			 // "(" is kept because the index must be above zero.
			 if(name.indexOf("(") > 0)
		            name = name.substring(0, name.indexOf("(")).trim();
			 char aStr[] = name.toCharArray();
			 int s = 0;
			 for(int i=0; i < aStr.length; i++)
				 s += aStr[i];
			 // Integer division happens before the double conversion, so s ends as s mod 1020;
			 // "Ab" sums 65 + 98 = 163 and gets entry 163, an empty name gets entry 0.
			 double wa = s / colors.size();
			 s -= wa * colors.size(); // remainder
			 return colors.get(s).getColor();
		}
		
		public String nameToLetters(String name){
			if(name == null)
				name = "";
			 name = name.trim();
			 if(name.startsWith("+") || isNumeric(name))
				 return "";
			    
		        if(name.indexOf("(") > 0)
		            name = name.substring(0, name.indexOf("(")).trim();
		        String res = "";
		        String aStr[] = name.split(" ");
		        for(String w: aStr)
		            if(w.length() > 0 && !w.equals("-") && res.length() < 2)
		                res = res + w.charAt(0);
		        // A name like "99999999999" is too big for parseInt and passes the first check,
		        // yields "9", and is then rejected here.
		        if(isNumeric(res))
		        	return "";
		        else
		        	return res.toUpperCase();
		}
		private boolean isNumeric(String str)
		{
			  try
			  {
			    Integer.parseInt(str);
			  }
			  catch(NumberFormatException nfe)
			  {
			    return false;
			  }
			  return true;
			}
}
