/*
 * Replaces the local user's personal directory contacts with rows read from a semicolon-separated
 * UTF-8 file, on its own thread. run first calls checkFile. checkFile reads the file once, rejects
 * it if it is empty or if a data line does not have 24 fields, and stores the count of data lines
 * in lines. run then reads the file again and builds a DELETE for the user's rows followed by one
 * INSERT per line. It passes that batch to a single execute call and reports progress and the
 * outcome through IProgress.
 */
package evralio.vsl.ui.myportal.directories.personaldirectory;

import com.evralio.vsl.hm550.tools.ByteArray;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.table.CustomTableSorter;
import evralio.vsl.ui.tools.IProgress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ImportPersonalDirectoryThread extends Thread {
    private IProgress  progress;
    private String     fileName;
    /**
     * Number of data lines counted by checkFile. run divides by it to compute progress, so
     * checkFile has to run before the import loop.
     */
    private int        lines = 0;
    private PersonalTableModel tableModel;
    private CustomTableSorter sorter;

    public ImportPersonalDirectoryThread(IProgress progress, String fileName,PersonalTableModel tableModel,CustomTableSorter sorter) {
        this.progress = progress;
        this.fileName = fileName;
        this.tableModel = tableModel;
        this.sorter = sorter;
    }

    public void run() {
        // When checkFile fails it has already reported the error through progress.onFinished, so
        // nothing more happens here.
        if (checkFile()) {
            BufferedReader br = null;
            FileInputStream fis = null;
            try {
                // Delete only current user contacts
                String sql = "DELETE FROM tblpersonaldirectory WHERE contact_user_id=" +
                    Controller.getInstance().getUserManager().getLocalUser().
                    getUserID();
                // Sent as one request with the inserts below, so that the server runs them in one
                // transaction and a failing line leaves the existing contacts as they were
                String batch = sql;
                File file = new File(fileName);
                fis = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

                // Read first line (header)
                String strLine = br.readLine();

                // Read Data
                strLine = br.readLine();
                int idx = 0;
                // Reading stops at the end of the file or at the first blank or whitespace-only
                // line, so rows after a blank line are ignored, matching how checkFile counted
                // them.
                while (strLine != null && !strLine.trim().equals("")) {
                    idx++;
                    String[] arr = splitLine(strLine);
                    sql =
                        "INSERT INTO tblpersonaldirectory (contact_user_id,contact_title,contact_firstname,contact_surname,contact_company,contact_address_1,contact_address_2,contact_address_3,contact_state,contact_country,contact_postcode,contact_phone_extension,contact_email,contact_phone_assistant,contact_phone_business_1,contact_phone_business_2,contact_phone_company,contact_phone_home_1,contact_phone_home_2,contact_phone_home_fax,contact_phone_mobile,contact_phone_pager,contact_phone_office_fax,contact_xmppid,contact_city) VALUES (" +
                        Controller.getInstance().getUserManager().getLocalUser().
                        getUserID() + ",";
                    // The 24 fields fill the columns after contact_user_id, giving the 25 listed
                    // columns.
                    for (int i = 0; i < arr.length; i++) {
                        String sTmp = arr[i];
                        sTmp = toDBString(sTmp);

                        byte[] bytes = sTmp.getBytes("UTF-8");
                        ByteArray arrT = new ByteArray(bytes);
                        Controller.getInstance().getLogger().LogStandard(this.
                            getClass(), "IMPORT",
                                                                         "data:" +
                                                                         sTmp +
                                                                         ",Field:" +
                                                                         arrT.toString());

                        // The E'...' literal treats backslash as an escape character, which is why
                        // toDBString doubles backslashes and writes quotes as \' before the value
                        // is embedded.
                        sql += "E'" + sTmp + "',";
                    }
                    sql = sql.substring(0, sql.length() - 1);
                    sql += ")";

                    batch += ";" + sql;
                    strLine = br.readLine();

                    // Example: with lines = 4, the second row gives 1.0 * 2 / 4 * 100 = 50
                    // percent. The 1.0 keeps the integer division from truncating to zero.
                    int percent = (int) (1.0 * idx / lines * 100);
                    progress.onProgress(percent);
                }
                // If the file had a header but no data lines, checkFile still passes and the batch
                // holds only the DELETE, so the user's contacts are emptied.
                Controller.getInstance().getDatabase().execute(batch);
                tableModel.reloadPersonalContacts(sorter);
                // Code 0 with an empty message signals success, and the failure paths report -1
                // with a message.
                progress.onFinished(0, "");
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
                progress.onFinished( -1, ex.getMessage());
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception ex1) {}
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ex2) {}
                }
            }
        }
    }

    /**
     * This method is used to check the file. It checks that the file is not empty and that every data line has the expected number of fields
     * @return boolean return true if the file has no error
     */
    private boolean checkFile() {
        BufferedReader br = null;
        FileInputStream fis = null;
        try {
            File file = new File(fileName);
            fis = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

            // Read first line (header)
            lines = 0;
            String strLine = br.readLine();
            // A file with no header line at all is the only case reported as empty.
            if (strLine == null) {
                String strMsg = "Empty file";
                progress.onFinished( -1, strMsg);
                return false;
            }
            // Read Data

            strLine = br.readLine();
            while (strLine != null && !strLine.trim().equals("")) {
                lines++;
                String[] arr = splitLine(strLine);
                // Fields are split with the same splitLine rules as the import. The message
                // numbers data lines from 1 and does not count the header.
                if (arr.length != 24) {
                    String strMsg = "Line " + lines +
                        " wrong number of fields:" + arr.length +
                        ", expected 24";
                    progress.onFinished( -1, strMsg);
                    return false;
                }
                strLine = br.readLine();
            }
            br.close();
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
            progress.onFinished( -1, ex.getMessage());
            return false;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ex1) {}
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex2) {}
            }
        }
        return true;

    }

    /** This function split a line into different fields based on ';' separator
     * @param strLine String
     * @return String[]
     */
    private String[] splitLine(String strLine) {
        String[] result = null;
        ArrayList<String> vct = new ArrayList<String>();
        // Double quotes toggle quoted mode and are dropped from the output, and while quoted,
        // semicolons are kept as text. Example: a;"b;c";d gives [a, b;c, d].
        boolean inQuotes = false;
        String strTmp = "";
        for (int idx = 0; idx < strLine.length(); idx++) {
            if (!inQuotes && strLine.charAt(idx) == ';') {
                vct.add(strTmp);
                strTmp = "";
                continue;
            } else if (inQuotes == false && strLine.charAt(idx) == '"') {
                inQuotes = true;
                continue;
            } else if (inQuotes == true && strLine.charAt(idx) == '"') {
                inQuotes = false;
                continue;
            }
            strTmp += strLine.charAt(idx);
        }
        // The last field is added after the loop, so a line ending in ';' yields a trailing empty
        // field.
        vct.add(strTmp);
        result = new String[vct.size()];
        for (int i = 0; i < vct.size(); i++) {
            result[i] = vct.get(i);
        }
        return result;
    }

    private String toDBString(String str){
        // Backslashes are doubled before quotes are escaped, because the reverse order would also
        // double the backslash just put in front of each quote. Example: it's becomes it\'s.
        return str.replace("\\", "\\\\").replace("'", "\\'");
    }
}
