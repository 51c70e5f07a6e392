package Milebex;

import Milebex.Command.MergeCropSeriesCommand;

import Graphing.LGPane;

import RalreVan.ODataSet;
import RalreVan.OIO;
import RalreVan.OnsetSystem;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This worker is run in a thread apart from the event thread and opens the chosen files, either adding them as
 * new plots or appending them to the top most plot.
 * <p>
 * There are two parents in this list. This parent is the one specified in the call to AppendHoboFileWorker (and in
 * turn the constructor of AppendPlotControlBuilder). The other parent is whatever is the top most one.
 *
 * @see AppendPlotControlBuilder
 */
public class MilebexFrame$AppendHoboFileWorker
    implements Runnable
{
  private MilebexFrame parentFrame      = null;
  private MilebexFrame frame = null;
  private String      filePath         = null;
  // 0 = data file, 2 = csv, 3 = txt, 4 = hproj, 6 = data or hproj
  private int         fileType         = 0;
  private boolean     append           = false;
  private String      titleKey         = null;

  /**
   * frame is the frame this worker drives (blocking, progress, prefs, plot manager); parentFrame
   * owns the dialogs and is the parent handed to the merge command and addPlotControl.
   */
  protected MilebexFrame$AppendHoboFileWorker(MilebexFrame psf,
                                 MilebexFrame parentFrame,
                                 String filePath,
                                 int fileType,
                                 boolean append,
                                 String titleKey
      )
  {
    this.frame = psf;

    this.parentFrame = parentFrame;
    this.filePath = filePath;
    this.fileType = fileType;
    this.append = append;
    this.titleKey = titleKey;

    // A null titleKey falls back to the append or open title, so the chooser title is never looked
    // up with a null key.
    if (titleKey == null)
    {
      this.titleKey = (append ? "append.the.datafile" :
                       "open.the.datafile");
    }
  }

  @Override
  public void run()
  {
    // The frame stays blocked for the whole run; every early return below unblocks it first, and
    // so does the normal end.
    frame.setAllBlocked(true);

    String filenames[] = null;
    String pathNames[] = null;
    String dir = null;

    String fs = System.getProperty("file.separator");

    /* Default to use Axis Rules with any open */
    if (!LGPane.USE_AXIS_RULES)
    {
      LGPane.USE_AXIS_RULES = true;
      LGPane.AXIS_RULES     = Collections.synchronizedList(new ArrayList());
    }

    try
    {
      if (filePath == null)
      {
        // dir stays null for any fileType other than 0, 2, 3, 4 or 6, and the trailing slash check
        // below would then throw a NullPointerException, caught by the outer handler.
        if ( (fileType == 0) || (fileType == 6) )
        {
          dir = frame.m_UserPrefs.get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
        }
        else if (fileType == 4)
        {
          dir = frame.m_UserPrefs.get("proj_directory", PreferencesDialog.strPROJ_DIRECTORY);
        }
        else if ( (fileType == 2) || (fileType == 3) )
        {
          dir = frame.m_UserPrefs.get("xls_directory",
                                            PreferencesDialog.strXLS_DIRECTORY);
        }

        // Remove trailing slash if pref was previously set this way
        if (dir.lastIndexOf(fs) >= dir.length() - 1)
        {
          dir = dir.substring(0, dir.length() - 1);
        }

        frame.m_OSystem.writeLoggingMessage("Default open file dir: " + dir);

        // The Mac branch differs in that its filters have no description, fileType 6 gets no
        // dtf/dsec or hproj, and file names come from File.getName().
        if (OnsetSystem.isMacintosh())
        {
          JFileChooser fileChooser = new JFileChooser (dir);

          fileChooser.setDialogTitle(frame.uimessageBundle.getString(titleKey));
          fileChooser.setVisible(true);
          fileChooser.setMultiSelectionEnabled(true);
          fileChooser.setCurrentDirectory(new File(dir));

          if ( (fileType == 0) && MilebexFrame.ENABLE_SERIAL)
          {
            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hobo", "dtf", "hsec", "dsec" }, ""));
          }
          else if ( (fileType == 6) && !MilebexFrame.ENABLE_SERIAL)
          {
            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hobo", "hsec" }, ""));
          }
          else if ( (fileType == 0) && !MilebexFrame.ENABLE_SERIAL)
          {
            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hobo", "hsec" }, ""));
          }
          else if (fileType == 4)
          {
            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hproj" }, ""));
          }
          else if ( (fileType == 2) || (fileType == 3) )
          {
            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "txt", "csv" }, ""));
          }

          int returnVal = fileChooser.showOpenDialog(parentFrame);

          if (returnVal == JFileChooser.APPROVE_OPTION)
          {
            pathNames = new String[fileChooser.getSelectedFiles().length];
            filenames = new String[fileChooser.getSelectedFiles().length];

            for (int x = 0; x < pathNames.length; x++)
            {
              pathNames[x] = fileChooser.getSelectedFiles()[x].toString();
              filenames[x] = fileChooser.getSelectedFiles()[x].getName();

              if (filenames[x].indexOf(fs) == 0)
              {
                filenames[x] = filenames[x].substring(1);
              }
            }

            dir = fileChooser.getCurrentDirectory().getPath();
            // Prefs are stored with a trailing separator, which the strip step above removes again
            // on the next open.
            if (!dir.substring(dir.length() - 1, dir.length()).equals(fs))
            {
              dir = dir + fs;
            }

            if ( (fileType == 0) || (fileType == 6) )
            {
              frame.m_UserPrefs.put("data_directory", dir);
            }
            else if (fileType == 4)
            {
              frame.m_UserPrefs.put("proj_directory", dir);
            }
            else if ( (fileType == 2) || (fileType == 3) )
            {
              frame.m_UserPrefs.put("xls_directory", dir);
            }
          }
        }
        else
        {
          frame.m_OSystem.writeLoggingMessage("defaultDir = " + dir);
          JFileChooser fileChooser = new JFileChooser (dir);

          fileChooser.setDialogTitle(frame.uimessageBundle.getString(titleKey));
          fileChooser.setVisible(true);
          fileChooser.setMultiSelectionEnabled(true);
          fileChooser.setCurrentDirectory(new File(dir));

          if ( (fileType == 0) && MilebexFrame.ENABLE_SERIAL)
          {
            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hobo", "dtf", "hsec", "dsec" },
                frame.uimessageBundle.getString("onset.datafiles")));
          }
          else if ( (fileType == 0) && !MilebexFrame.ENABLE_SERIAL)
          {
            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hobo", "hsec" },
                frame.uimessageBundle.getString("onset.datafiles")));
          }
          else if (fileType == 4)
          {
            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hproj" },
                frame.uimessageBundle.getString("hproj.files")));
          }
          else if (fileType == 3)
          {
            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "txt", "csv" },
                frame.uimessageBundle.getString("txt.files")));
          }
          else if (fileType == 6)
          {
            fileChooser.setFileFilter(new HoboFileFilter(new String[] { "hobo", "dtf", "hsec",
                                                              "dsec", "hproj" },
                frame.uimessageBundle.getString("data.or.hpro")));
          }

          int returnVal = fileChooser.showOpenDialog(parentFrame);

          if (returnVal == JFileChooser.APPROVE_OPTION)
          {
            pathNames = new String[fileChooser.getSelectedFiles().length];
            filenames = new String[fileChooser.getSelectedFiles().length];

            // Names are cut at the last separator; the leading separator left by substring is
            // removed just below, e.g. "/a/b/log.hobo" gives "/log.hobo", then "log.hobo".
            for (int x = 0; x < fileChooser.getSelectedFiles().length; x++)
            {
              pathNames[x] = fileChooser.getSelectedFiles()[x].toString();
              filenames[x] = pathNames[x].substring(pathNames[x].lastIndexOf(fs));

              if (filenames[x].indexOf(fs) == 0)
              {
                filenames[x] = filenames[x].substring(1);
              }
            }

            dir = fileChooser.getCurrentDirectory().toString();
            if (!dir.substring(dir.length() - 1, dir.length()).equals(fs))
            {
              dir = dir + fs;
            }

            frame.m_OSystem.writeLoggingMessage("Default open file dir set to: " + dir);

            if ( (fileType == 0) || (fileType == 6) )
            {
              frame.m_UserPrefs.put("data_directory", dir);
              frame.m_OSystem.writeLoggingMessage("Default open file dir is now: " +
                                         frame.m_UserPrefs.get("data_directory",
                                          PreferencesDialog.strDATA_DIRECTORY));
            }
            else if (fileType == 4)
            {
              frame.m_UserPrefs.put("proj_directory", dir);
            }
            else if ( (fileType == 2) || (fileType == 3) )
            {
              frame.m_UserPrefs.put("xls_directory", dir);
            }
          }
        }
      }
      else
      {
        pathNames = new String[1];
        filenames = new String[1];
        pathNames[0] = filePath;
        // For a given path with no separator, lastIndexOf is -1 and substring(-1) throws; the
        // outer catch logs it and unblocks.
        filenames[0] = pathNames[0].substring(pathNames[0].lastIndexOf(fs));
        if (filenames[0].indexOf(fs) == 0)
        {
          filenames[0] = filenames[0].substring(1);
        }
      }

      // We now have a list of file names
      // (filenames) and their associated paths (pathNames).
      if (filenames != null) // No file names means the chooser was canceled
      {
        String openDataMsg = null;
        if (fileType == 0)
        {
          openDataMsg = frame.uimessageBundle.getString("opening.datafile");
        }
        else if (fileType == 6)
        {
          openDataMsg = frame.uimessageBundle.getString("opening.the.files");
        }
        else if (fileType == 4)
        {
          openDataMsg = frame.uimessageBundle.getString("opening.the.hproj.file");
        }
        else if ( (fileType == 3) || (fileType == 2) )
        {
          openDataMsg = frame.uimessageBundle.getString("opening.text.file");
        }

        File[] logFiles = new File[pathNames.length];
        OIO   oIO      = null;

        ArrayList plots = new ArrayList();

        for (int x=0; x < pathNames.length; x++)
        {
          try
          {
            logFiles[x] = new File(pathNames[x]);
            frame.m_OSystem.writeLoggingMessage("File chosen: " + pathNames[x]);
          }
          catch (NullPointerException npe)
          {
            frame.killProgress(true);

            String npemsg = frame.uimessageBundle.getString("no.file.detected");
            JOptionPane.showMessageDialog(parentFrame,
                                    npemsg,
                                    frame.uimessageBundle.getString("open.file.error"),
                                    JOptionPane.ERROR_MESSAGE);

            frame.setAllBlocked(false);
            return;
          }
        }


        // fileType is reset from each file's extension, so one selection can mix kinds. Anything
        // unrecognized, including "hsec" and "dsec", is read as a data file (0).
        for (int x=0; x < logFiles.length; x++)
        {
          String extension = filenames[x].split("\\.")[filenames[x].split("\\.").length - 1];
          if ( extension.equals("hobo") || (extension.equals("dtf")))
          {
            fileType = 0;
          }
          else if (extension.equals("hproj"))
          {
            fileType = 4;
          }
          else if (extension.equals("txt"))
          {
            fileType = 3;
          }
          else if (extension.equals("csv"))
          {
            fileType = 2;
          }
          else
          {
            fileType = 0;
          }
          // In the lite version the first csv or txt file ends the loop with break, not return, so
          // plots read before it are still added or merged below.
          if(Milebex.isLiteVersion() && (extension.equalsIgnoreCase("csv") || extension.equalsIgnoreCase("txt")))
          {
            String notSupported = MessageFormat.format( frame.uimessageBundle.getString( "file.not.supported.by.0" ), new Object[]
                      {
                          Milebex.getApplicationName()
                      } );
            JOptionPane.showMessageDialog( parentFrame,
                                           notSupported,
                                          frame.uimessageBundle.getString( "open.file.error" ),
                                           JOptionPane.ERROR_MESSAGE );
            frame.m_OSystem.writeLoggingMessage( "File chosen: " + pathNames[ x ] + " is csv or txt, and HW is Lite, can't be opened" );
            // break leaves the for loop; the plots already built are still handed on below.
            break;
          }

          String progressMsg = openDataMsg + " " + filenames[x];
          frame.showProgress( progressMsg, true );

          switch (fileType)
          {
            case 4:
            {

              // case 4 restores the project as a plot directly; a null result adds nothing and
              // gives no message.
              frame.createPlotManager();
              if (frame.m_PlotManager != null)
              {
                HoboPlot hp = frame.m_PlotManager.restoreTopPlotFromXML(pathNames[x]);
                if (hp !=null)
                {
                  frame.killProgress(true);
                  frame.setAllBlocked(false);
                  plots.add(hp);
                }
              }
              break;
            }

            case 3:
            case 2:
            {
              // A null data set means the user cancelled the text import, and the whole run stops,
              // dropping any plots already read in this loop.
              oIO = new OIO(frame.m_OSystem);

              try
              {
                ODataSet dataSet = null;

                // returns null if was canceled
                dataSet = oIO.readTextFile(logFiles[x], null);
                if (dataSet == null)
                {
                  frame.m_OSystem.writeLoggingMessage("Dataset from readTextFile is null - Canceled");
                  if (frame.m_PlotManager != null)
                  {
                    frame.m_PlotManager.setPlotContainerVisible(true);
                  }
                  frame.killProgress(true);
                  frame.setAllBlocked(false);
                  return;
                }

                // Retrieve the OLogger after reading the text file
                frame.m_OLogger = dataSet.getLogger();
                if (frame.m_OLogger == null)
                {
                  throw new Exception("OLogger is NULL.");
                }

                if (frame.m_PlotManager == null)
                {
                  frame.m_OSystem.writeLoggingMessage("-> Creating plot manager");
                  frame.createPlotManager();
                }
                else
                {
                  frame.m_OSystem.writeLoggingMessage("-> Reusing OLogger object");
                }


                frame.killProgress(true);

                // The text plot is built with type 3 even for csv input and is never shown on
                // read, unlike the data-file plot, which follows the auto_plot_on_open pref.
                HoboEventPlot plot = new HoboEventPlot(dataSet, filenames[x], null, 3, false);
                plots.add(plot);
                OSwingUtilities.displayThreadData("OPEN_TXT_FILE", Thread.currentThread(), MilebexFrame.logger);
                frame.m_OSystem.writeLoggingMessage("Back from addPlot in OpenHoboFileWorker.run");
              }
              catch (Exception e)
              {
                frame.killProgress(true);
                OSwingUtilities.printStackTrace(e, frame.m_OSystem);
                String errMsg = null;
                errMsg = MessageFormat.format(frame.uimessageBundle.getString("could.not.open.0"),
                                              new Object[] { filenames[x] });
                if (e.getMessage() != null)
                {
                  errMsg += ".\n" + e.getMessage();
                }
                Object[] selectionValues = { frame.uimessageBundle.getString("ok") };
                JOptionPane.showOptionDialog(parentFrame, errMsg,
                                             frame.uimessageBundle.getString("open.file.error") ,
                                             JOptionPane.YES_NO_CANCEL_OPTION,
                                             JOptionPane.ERROR_MESSAGE,
                                             null,
                                             selectionValues, selectionValues[0]);
                frame.killProgress(true);
                frame.setAllBlocked(false);
                return;
              }
              break;
            }

            case 0:
            {
              String filePathFull = logFiles[x].getAbsolutePath().toLowerCase();
              // Serial formats are found by substring of the lower-cased full path, so a folder
              // named with ".dtf" matches too.
              if ((filePathFull.indexOf(".dtf")>=0) || (filePathFull.indexOf(".dsec")>=0))
              {
                if (!MilebexFrame.ENABLE_SERIAL)
                {
                  frame.killProgress(true);
                  String notSupported = 
                          MessageFormat.format( frame.uimessageBundle.getString( "file.not.supported.by.0" ), 
                                                new Object[] 
                                                              {
                                                                Milebex.getApplicationName()
                                                              } );
                  JOptionPane.showMessageDialog( parentFrame, 
                                                 notSupported,
                                                 frame.uimessageBundle.getString( "open.file.error" ),
                                                 JOptionPane.ERROR_MESSAGE );				
                  frame.killProgress( true );
                  frame.setAllBlocked(false);
                  return;
                }
              }

              oIO = new OIO(frame.m_OSystem);
              try
              {
                frame.m_OSystem.writeLoggingMessage("-> Reading file");
                frame.m_OLogger = oIO.read(logFiles[x], frame.getUnitsPreference());
                if (frame.m_OLogger == null)
                {
                  frame.killProgress(true);
                  String errMsg = MessageFormat.format(frame.uimessageBundle.getString("cldnt.open.0.ologger.null"),
                                                       new Object[] { pathNames[x] });
                  JOptionPane.showMessageDialog(parentFrame, errMsg,
                                                frame.uimessageBundle.getString("open.file.error"),
                                                JOptionPane.ERROR_MESSAGE);
                  frame.setAllBlocked(false);
                  return;
                }
              }
              catch (Exception e)
              {
                // An exception whose message is "CANCELED" marks a user cancel: no error dialog,
                // but the run still stops.
                if (!"CANCELED".equals(e.getMessage()))
                {
                  frame.killProgress(true);
                  OSwingUtilities.printStackTrace(e, frame.m_OSystem);
                  e.printStackTrace();
                  String errMsg = MessageFormat.format(frame.uimessageBundle.getString("could.not.open.0.n.1"),
                                                       new Object[]{pathNames[x], e.getMessage()});
                  JOptionPane.showMessageDialog(parentFrame, errMsg,
                                                frame.uimessageBundle.getString("open.file.error"),
                                                JOptionPane.ERROR_MESSAGE);
                }
                frame.killProgress(true);
                frame.setAllBlocked(false);
                return;
              }

              // The device must be taken from the same OIO that read the logger; a null device
              // stops the run.
              frame.m_ODevice = oIO.getDevice();
              if (frame.m_ODevice == null)
              {
                frame.killProgress(true);
                String errMsg = MessageFormat.format(frame.uimessageBundle.getString("cldnt.open.0.odevice.null"),
                                                     new Object[] { pathNames[x] });
                JOptionPane.showMessageDialog(parentFrame, errMsg, frame.uimessageBundle.getString("open.file.error"),
                                              JOptionPane.ERROR_MESSAGE);
                frame.setAllBlocked(false);
                return;
              }

              ODataSet dataSet = frame.m_OLogger.getDataSet();

              if (frame.m_PlotManager == null)
              {
                frame.m_OSystem.writeLoggingMessage("-> Creating plot manager");
                frame.createPlotManager();
              }
              else
              {
                frame.m_OSystem.writeLoggingMessage("-> Reusing OLogger object");
              }

              // A null data set shows an error but does not stop the loop; later files still load.
              if (dataSet != null)
              {
                final boolean displayAfterReading = parentFrame.getPreferences().getBoolean("auto_plot_on_open", false);
                HoboEventPlot plot = new HoboEventPlot(dataSet, filenames[x], null, 0, displayAfterReading);
                plots.add(plot);
                OSwingUtilities.displayThreadData("OPEN_HOBO_FILE", Thread.currentThread(), MilebexFrame.logger);
                frame.m_OSystem.writeLoggingMessage("Back from addPlot in OpenHoboFileWorker.run");

              }
              else
              {
                frame.m_OSystem.writeLoggingMessage("Dataset is NULL");
                JOptionPane.showMessageDialog(parentFrame,
                                              frame.uimessageBundle.getString("dataset.is.null"),
                                              frame.uimessageBundle.getString("err"),
                                              JOptionPane.ERROR_MESSAGE);
              }
              break;
            }
          } // switch (fileType)

          frame.killProgress(true);

        } // END for (0..x)
        // Appending merges the new plots into the top-most plot through a MergeCropSeriesCommand
        // with parentFrame as its parent; recent files are only recorded for a plain open.
        if (append)
        {
          AppendPlotControlBuilder phpcb    = new AppendPlotControlBuilder(plots);
          String mergeName =  frame.commandNameBundle.getString("merge.series");

          // Note that MilebexFrame is the parent!
          MergeCropSeriesCommand  mcsCommand    = new MergeCropSeriesCommand(mergeName,parentFrame, 1);
          mcsCommand.setPlotBuilder(phpcb);
          mcsCommand.setAppending(append);

          // Exceptions from execute are only logged; the command is still recorded in finally if
          // isValid says so.
          try
          {
            mcsCommand.execute();
          }
          catch (Exception e)
          {
            frame.m_OSystem.writeLoggingMessage("Exception in AppendHoboFileWorker - " + e.getMessage());
          }
          finally
          {
            if (mcsCommand.isValid())
            {
              // Marking the top plot dirty and adding the command to its command manager is what
              // makes the merge part of that plot's history.
              frame.m_PlotManager.getTopMostPlot().setDirtyPlot(true);
              frame.m_PlotManager.getTopMostPlot().getCommandManager().add(mcsCommand);
            }
          }
        }
        else
        {
          // This assumes the plot manager exists; if no file created one (e.g. a lite break on the
          // first file), the outer catch handles the NullPointerException.
          frame.m_PlotManager.addPlotControl(plots, append, null, parentFrame);

          for (int x=0; x < pathNames.length; x++)
          {
            frame.addRecentFile(pathNames[x]);
          }
        }
      }
      else
      {
        if (frame.m_PlotManager != null)
        {
          frame.m_PlotManager.setPlotContainerVisible(true);
        }
      }
    }
    catch (Exception e)
    {
      frame.m_OSystem.writeLoggingMessage("Exception in AppendHoboFileWorker - " + e.getMessage());
      OSwingUtilities.printStackTrace(e, frame.m_OSystem);

      frame.killProgress(true);
      frame.setAllBlocked(false);
      return;
    }
    frame.setAllBlocked(false);
  }
}
