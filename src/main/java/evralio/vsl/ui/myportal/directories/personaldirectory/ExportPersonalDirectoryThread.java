/*
 * Exports the local user's personal directory rows, excluding contact_source 3, to a
 * semicolon-separated UTF-8 CSV file in the home directory, named with a timestamp. run writes a
 * header, counts the matching rows to use as the progress denominator, then selects and writes
 * each row through escape and reports a percentage through IProgress. On success it calls
 * onFinished with 0 and the file path. On an exception it stores -1 and the message for getResult
 * and getMsg and logs the error, and it does not call onFinished.
 */
package evralio.vsl.ui.myportal.directories.personaldirectory;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.tools.IProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExportPersonalDirectoryThread extends Thread {
	
	private IProgress progress = null;
	private int result = 0;
	private String msg = "";
	
	public ExportPersonalDirectoryThread(IProgress p) {
		progress = p;
	}

	public void run() {
		
		FileOutputStream fos = null;
		try {
			// Column order here must match the order in which each row is written below; both list
			// the same 24 columns.
			String[] arrHeaders = 
				new String[] {
					"contact_title",//0
					"contact_firstname",
					"contact_surname",
					"contact_company",
					"contact_address_1",
					"contact_address_2",//5
					"contact_address_3",
					"contact_state",
					"contact_country",
					"contact_postcode",
					"contact_phone_extension",//10
					"contact_email",
					"contact_phone_assistant",
					"contact_phone_business_1",
					"contact_phone_business_2",
					"contact_phone_company",//15
					"contact_phone_home_1",
					"contact_phone_home_2",
					"contact_phone_home_fax",
					"contact_phone_mobile",
					"contact_phone_pager",//20
					"contact_phone_office_fax", 
					"contact_xmppid",
					"contact_city"
				};
			Date now = new Date();
			// Second-level timestamp, so two exports in the same second get the same name and the
			// second one overwrites the first.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

			String path = Tools.getHomeDirectory() + "/" + "PersonalDirectory_" + sdf.format(now) + ".csv";
			File file = new File(path);
						
			fos = new FileOutputStream(file);
			String strHeader = "";

			for (int i = 0; i < arrHeaders.length; ++i) {
				 strHeader += arrHeaders[i] + ";";
			}
			
			// Drops the trailing semicolon from the join loop; lines end with CRLF.
			strHeader = strHeader.substring(0, strHeader.length()-1);
			strHeader += "\r\n";
			fos.write(strHeader.getBytes("utf-8"));
			
			// Counts first, only to compute progress percentages; when the count is 0, the row
			// query is skipped and the file contains only the header.
			IResultSet rs = Controller.getInstance().getConnection().getDBConnection().getRS("SELECT count(1) AS CNT FROM tblpersonaldirectory WHERE contact_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND contact_source<>3");
			
			if (rs.next()) {
				int size = rs.getInt("CNT"); int current = 0;
				
				if (size > 0) {
					rs = Controller.getInstance().getConnection().getDBConnection().getRS("SELECT * FROM tblpersonaldirectory WHERE contact_user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND contact_source<>3");
					
					while (rs.next()) {
				
						String line = "";
						line += escape(rs.getString("contact_title")) + ";";
						line += escape(rs.getString("contact_firstname")) + ";";
						line += escape(rs.getString("contact_surname")) + ";";
						line += escape(rs.getString("contact_company")) + ";";
						line += escape(rs.getString("contact_address_1")) + ";";
						line += escape(rs.getString("contact_address_2")) + ";";
						line += escape(rs.getString("contact_address_3")) + ";";
						line += escape(rs.getString("contact_state")) + ";";
						line += escape(rs.getString("contact_country")) + ";";
						line += escape(rs.getString("contact_postcode")) + ";";
						line += escape(rs.getString("contact_phone_extension")) + ";";
						line += escape(rs.getString("contact_email")) + ";";
						line += escape(rs.getString("contact_phone_assistant")) + ";";
						line += escape(rs.getString("contact_phone_business_1")) + ";";
						line += escape(rs.getString("contact_phone_business_2")) + ";";
						line += escape(rs.getString("contact_phone_company")) + ";";
						line += escape(rs.getString("contact_phone_home_1")) + ";";
						line += escape(rs.getString("contact_phone_home_2")) + ";";
						line += escape(rs.getString("contact_phone_home_fax")) + ";";
						line += escape(rs.getString("contact_phone_mobile")) + ";";
						line += escape(rs.getString("contact_phone_pager")) + ";";
						line += escape(rs.getString("contact_phone_office_fax")) + ";";
						line += escape(rs.getString("contact_xmppid")) + ";";
						// Last column has no trailing separator, matching the header.
						line += escape(rs.getString("contact_city"));
						line += "\r\n";
						fos.write(line.getBytes("utf-8"));
						current++;
						// Example: row 3 of 8 gives 3/8*100 = 37.5, truncated to 37; the last row
						// gives 100.
						int percent = (int)(1.0*current/(1.0*size)*100);
						progress.onProgress(percent);
					}

				}
			}

			// Closed before onFinished so the file is complete when the callback sees the path;
			// the close in finally then runs again and any exception from it is ignored.
			fos.close();
			progress.onFinished(0, path);
			
		} catch (Exception ex) {
			result = -1;
			msg = ex.getMessage();
			Controller.getInstance().getLogger().LogException(ex);
		}
		finally{
			if(fos != null)
			{
				try {
					fos.close();
				} catch (Exception ex2) {
					
				}
			}
		}
	}

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
	
	/**
	 * Removes CR and LF so each record stays on one line. A value containing a semicolon is
	 * enclosed in double quotes with inner double quotes doubled; otherwise double quotes are
	 * escaped with a backslash.
	 */
	private String escape(String str){
		// A null value throws NullPointerException at replace, which run catches, so the export
		// stops with result -1.
		String result = str;
		result = result.replace("\r", "");
		result = result.replace("\n", "");
		if (result.contains(";")) {
			// Example: a;"b" becomes "a;""b""" with the outer quotes added.
			return "\"" + result.replace("\"", "\"\"") + "\"";
		}
		// Example: say "hi" becomes say \"hi\" with no surrounding quotes.
		result =result.replace("\"","\\\"");
		
		return result;
	}
}
