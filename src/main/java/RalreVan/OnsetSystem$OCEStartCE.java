package RalreVan;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

/**
     * This class runs a thread that starts the HOBOCE collection engine process
     */
    public class OnsetSystem$OCEStartCE extends Thread
    {
        /**
         * Written on this thread and read from others without synchronization.
         */
        private boolean runningStatus;

        protected OnsetSystem$OCEStartCE(OnsetSystem host)
        {
            setRunningStatus(false);
        }
        
        @Override
        public void run()
        {
        	System.out.println("OCEStartCE: Starting the thread to start the CE process");
            int retCode = 0;
            try
            {
                if (System.getProperty("os.name").indexOf("Windows") != -1)
                {
                    String ceExecutableName = "HOBOCE.exe";  // name of CE executable

                    File ceWorkingDir = new File(System.getProperty("user.dir"));
                    String ceWorkingDirString = ceWorkingDir.getAbsolutePath();
                    String ceExecutablePath =
                            ceWorkingDirString + File.separatorChar + "hoboce";
                    File ceHomeDir = new File(ceExecutablePath);
                    String ceProgramPath = ceExecutablePath + File.separatorChar + ceExecutableName;
                    // These JMX and library-path options are each passed to the executable as one
                    // argument.
                    String machine_JMX = "-Dcom.sun.management.jmxremote=true -Dcom.sun.management.jmxremote.port=59124 ";
                    machine_JMX += "-Dcom.sun.management.jmxremote.authenticate=false -Dcom.sun.management.jmxremote.ssl=false ";
                    machine_JMX += "-Dcom.sun.management.jmxremote.local.only=true ";
                    
                    machine_JMX += "-Djava.rmi.server.hostname=" + "localhost";
                    machine_JMX += " -Djava.rmi.server.codebase=file://" + "C:\\projects\\hoboce\\classes\\";
                    
                    String machine_LibPath = " -Djava.library.path=" + ceExecutablePath;


                    ProcessBuilder pb = new ProcessBuilder(ceProgramPath, machine_JMX, machine_LibPath);
                    pb.redirectErrorStream(true);
                    pb.directory(ceHomeDir);
                    final Map<String, String> ev = pb.environment();
                    // Windows keeps the variable as Path; if it is missing the new value begins
                    // with "null;".
                    String pathString = ev.get("Path");
                    ev.put("Path", pathString + ";" + "C:\\Program Files\\Java\\jdk1.6.0_14\\bin");
                    // The error stream is merged into standard output, so reading one stream
                    // drains both.
                    Process p = pb.start();
                    try
                    {
                        // Waits one second, then checks whether the process has already exited.
                        Thread.sleep(1000);
                    }
                    catch (Exception ex)
                    {
                    }
                    try
                    {
                        // exitValue throws while the process is still running, so that exception
                        // is treated as a successful start.
                        retCode = p.exitValue();
                        if (retCode > 0)
                        {
                        	System.out.println("OCEStartCE: Starting the CE process failed, code = " + retCode);
                        }
                        else
                        {
                            this.setRunningStatus(true); // running
                            System.out.println("OCEStartCE: Started the CE process");
                        }
                    }
                    catch (Exception ex)
                    {
                        this.setRunningStatus(true); // running
                        System.out.println("OCEStartCE.ex: Started the CE process");
                    }
                    try
                    {
                        BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                        String line;
                        // Blocks until the engine closes its output, so this thread lives as long
                        // as the engine does.
                        while ((line = br.readLine()) != null)
                        {
                            System.out.println("From CE via HOBOware: " + line);
                        }
                    }
                    catch (IOException ex)
                    {
                        System.out.println("IOException caught while consuming stdout from CE after launch, ex = "
                                + ex.getMessage());
                    }
                    // Once the output ends the engine counts as stopped.
                    this.setRunningStatus(false);
                }

            else
                {
                    // Mac
                    Process p = null;

                    String ceMacExecutableName = "hoboce.app";  // name of CE executable

                    File ceWorkingDir = new File(System.getProperty("user.dir"));
                    String ceWorkingDirString = ceWorkingDir.getAbsolutePath();
                    String ceExecutablePath =
                            ceWorkingDirString + File.separatorChar + "hoboce" + File.separatorChar + ceMacExecutableName;
                    // On other systems the app bundle is launched through "open", which usually
                    // exits at once; its exit code then decides the status.
                    p = Runtime.getRuntime().exec(new String[]
                            {
                                "open", ceExecutablePath
                            });
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (Exception ex)
                    {
                    }
                    try
                    {
                        retCode = p.exitValue();
                        if (retCode > 0)
                        {
                        	System.out.println("OCEStartCE: Starting the CE process failed, code = " + retCode);
                        }
                        else
                        {
                            this.setRunningStatus(true); // running
                            System.out.println("OCEStartCE: Started the CE process");
                        }
                    }
                    catch (Exception ex)
                    {
                        this.setRunningStatus(true); // running
                        System.out.println("OCEStartCE.ex: Started the CE process");
                    }
                    // The running status is left true after the output ends here.
                    if (this.getRunningStatus())
                    {
                        // need to consume and display its output
                        try
                        {
                            BufferedReader outerr =
                                    new BufferedReader(new InputStreamReader(p.getInputStream()));
                            String sline;
                            while ((sline = outerr.readLine()) != null)
                            {
                                System.out.println("From CE via HOBOware: " + sline);
                            }
                            outerr.close();
                        }
                        catch (Exception ex)
                        {
                            System.out.println("Exception caught while opening stdout from CE after launch, ex = " + ex.getMessage());
                        }
                    }
                    return;
                }
            }
            catch (Exception ex)
            {
                System.out.println("OCEStartCE: Exception caught on exec of CE, ex = " + ex.getMessage());
                ex.printStackTrace();
            }
        }

        public boolean getRunningStatus()
        {
            return this.runningStatus;
        }

        public void setRunningStatus(boolean status)
        {
            this.runningStatus = status;
        }
    }
