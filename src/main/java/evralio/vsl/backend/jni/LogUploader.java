/*
 * Finds the osologup.exe utility relative to the directory that holds myPortal.jar on the class
 * path. It runs the utility with the local user's login and password, a target server, an app
 * server name and a wildcard path to that user's log files, then logs whatever the utility prints.
 * upload needs the Controller's user manager and local user to be present; otherwise it only logs
 * which one is missing. Failures are logged or printed and never reach the caller.
 */
package evralio.vsl.backend.jni;

import evralio.vsl.backend.Controller;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class LogUploader {
    /**
     * Upload myPortal application log
     * @param server - target server for upload
     * @param appServerName - user specified app server name
     * @param strPath - location of the logs
     */
    public static void upload(String server, String appServerName, String strPath)
    {
        try
        {
            //execute osologup.exe
            String fp = getRunningPath();
            File f = new File(fp);
            // The absolute form drops a trailing separator, and replace removes every "myPortal"
            // in the path. So "C:/App/myPortal/" becomes "C:\App\" and the utility is looked for
            // at "C:\App\/Utility/osologup.exe". An empty running path resolves against the
            // working directory.
            fp = f.getAbsolutePath().replace("myPortal","");
            f = new File(fp + "/Utility/osologup.exe");
             Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "osologup.exe exists in folder:" + f.getAbsolutePath());

            if(f.exists() && Controller.getInstance().getUserManager() != null && Controller.getInstance().getUserManager().getLocalUser() != null)
            {
                String light_user = Controller.getInstance().getUserManager().getLocalUser().getUserLogin();
                String pass = Controller.getInstance().getUserManager().getLocalUser().getUserPassword();
                String str = "";

                String p0 = f.getAbsolutePath() + "";
                String p1 = "\\c";
                // Login, password and server are joined into a single quoted argument of the form
                // login:password@server.
                String p2 = "\"" + light_user + ":" + pass + "@" + server +"\"";
                String p3 = "\\a";
                String p4 = "\"" + appServerName + "\"";
                String p5 = "\\f";
                String p6 = "\"" + strPath + "CC-logs\\" + light_user + "\\" + appServerName +"\\*.log\"";
                
                Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "before upload");
                Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "upload log cmd:");
                Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "upload log p1:" + p1);
                // Only the logged copy has the password swapped for a fixed placeholder; the
                // argument passed to exec still carries it.
                Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "upload log p2:" + p2.replace(pass, "PPPSSSWWDD"));
                Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "upload log p3:" + p3);
                Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "upload log p4:" + p4);
                Controller.getInstance().getLogger().LogDebug(LogUploader.class, "upload()", "upload log p5:" + p5);
                Controller.getInstance().getLogger().LogStandard(LogUploader.class, "upload()", "upload log p6:" + p6);
               
                // The array form hands each element over as its own argument instead of splitting
                // one command string on spaces.
                Process p = Runtime.getRuntime().exec(new String[]{p0, p1, p2, p3, p4, p5, p6});
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));

                String tmp;
                try
                {
                    // Reads standard output until end of stream and joins the lines with no
                    // separator. The log inside the loop prints the line just read ahead, which is
                    // null on the last pass.
                    tmp = bufferedReader.readLine();
	            while (tmp != null) {
	            	str += tmp;
	            	tmp = bufferedReader.readLine();
                    Controller.getInstance().getLogger().LogStandard(WindowsCapture.class, "WindowsCapture", "tmp:" + tmp);
	            }
                }
                catch (Exception ex)
                {
                    Controller.getInstance().getLogger().LogException(ex);
                }

                Controller.getInstance().getLogger().LogStandard(LogUploader.class, "upload()", "result:" + str);
            }
            else
            {
                // Each failed check gets its own message, so a missing file and a missing user can
                // both be logged.
                if(!f.exists())
                    Controller.getInstance().getLogger().LogStandard(LogUploader.class, "upload()", "file not found");
                if( Controller.getInstance().getUserManager() == null)
                    Controller.getInstance().getLogger().LogStandard(LogUploader.class, "upload()", "null user manager");
                else if( Controller.getInstance().getUserManager().getLocalUser() == null)
                    Controller.getInstance().getLogger().LogStandard(LogUploader.class, "upload()", "null local user");
            }
            
        }
        catch (Exception ex)
        {
            // Any failure, including one from exec, is only printed to standard error.
            ex.printStackTrace();
        }
    }

    /**
     * Returns the directory part of the class-path entry whose name ends in myPortal.jar, matched
     * without regard to case. With several matches the last one wins. The result is "" when the
     * class path is empty or no entry matches.
     */
    private static String getRunningPath()
    {
        String classPath = System.getProperty("java.class.path");
        String splitStr = System.getProperty("path.separator");
        String localPath = "";
        System.out.println("ClassPath:" + classPath + "::: Seperator:" + splitStr);

        if (splitStr == null || splitStr.length() == 0)
            splitStr = ";";
        if (classPath == null || classPath.length() == 0)
        {
            Controller.getInstance().getLogger().LogWarning(LogUploader.class, "buildPaths", "JavaRE has returned an invalid classPath!");
            return "";
        }
        // With "lib/a.jar;C:/App/myPortal/myPortal.jar" and separator ";" this returns
        // "C:/App/myPortal/".
        if (classPath.indexOf(splitStr) != -1)
        {
            StringTokenizer st = new StringTokenizer(classPath, splitStr);
            while (st.hasMoreTokens())
            {
                String ct = st.nextToken();
                if (ct.toLowerCase().endsWith("myPortal".toLowerCase() + ".jar"))
                {
                    localPath = ct.replace("myPortal.jar", "");
                }
            }
            return localPath;
        }
        else
        {
            // A single entry is taken as the jar path itself. An entry that does not name the jar
            // comes back unchanged.
            localPath = classPath.replace("myPortal.jar", "");
            return localPath;
        }
    }

}
