package Milebex;

import RalreVan.OException;
import RalreVan.OLogger;
import RalreVan.OMessageLibrary;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JDialog;

/**
 * Create dialogs from the correct class using dynamic loading of the file.
 */
public class DialogFactory
{

    // Must have a constructor with these parameters
    /**
     * Dynamically find the correct launch dialog class possible modal or
     * non-modal and construct a launch dialog object.
     *
     * @param milebexFrame MilebexFrame
     * @param logger OLogger
     * @param modal boolean
     * @return LaunchDialog
     *
     */
    public static LaunchDialog createLaunchDialog(MilebexFrame milebexFrame,
            OLogger logger, boolean modal)
    {
        Class beanClass = null;
        Object rObject = null;
        Boolean modalBoolean = new Boolean(modal);

        try
        {
            // Create a new class loader with the directory
            String classUrl = "file:/";
            ClassLoader cl;
            String className = "Milebex.LaunchDialog";
            cl = new URLClassLoader(new URL[]
            {
                new URL(classUrl)
            });

            // Only one suffix is added, in this priority: event or state channels, then alarms,
            // then HWS; otherwise the base LaunchDialog class is loaded.
            if (logger.hasEventOrStateChannels())
            {
                className += "EvtState";
            }
            else if (logger.hasAlarmChannels())
                className += "Alarms";
            else if (logger.isHWS())
                className += "HWS";

            // Use the class loader to create the class
            milebexFrame.getOnsetSystem().writeLoggingMessage(
                    "Dynamically creating " + className);

            // loadClass throws ClassNotFoundException for a missing class rather than returning
            // null, so the null branch below is not the usual failure path; the exception is
            // caught and null returned.
            beanClass = cl.loadClass(className);

            if (beanClass != null)
                milebexFrame.getOnsetSystem().writeLoggingMessage(
                        "Loaded the launch class file");
            else
                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT,
                        OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT));

            milebexFrame.getOnsetSystem().writeLoggingMessage(
                    "Bean Name: " + beanClass.getName());

            milebexFrame.getOnsetSystem().writeLoggingMessage(
                    beanClass.toString());

            // locate proper constructor
            Constructor[] c = beanClass.getConstructors();
            milebexFrame.getOnsetSystem().writeLoggingMessage(
                    c.length + " constructors");

            Class p[];
            Object[] oParams;

            for (int i = 0; i < c.length; i++)
            {

                p = c[i].getParameterTypes();
                // Constructors are matched by name substring, so any two-argument constructor
                // whose first type name contains "MilebexFrame" and second contains "Boolean"
                // qualifies, the first such in getConstructors order winning.
                if ((p.length == 2)
                        && (p[0].getName().indexOf("MilebexFrame")
                        != -1) && (p[1].getName().indexOf("Boolean")
                                != -1))
                {
                    // found the correct constructor

                    milebexFrame.getOnsetSystem().writeLoggingMessage(
                            "Found the correct constructor");

                    oParams = new Object[2];
                    oParams[0] = milebexFrame;
                    // The modal flag is passed boxed because reflection needs an Object, and the
                    // parameter match requires the Boolean wrapper type, not primitive boolean.
                    oParams[1] = modalBoolean;

                    rObject = c[i].newInstance(oParams);
                    milebexFrame.getOnsetSystem().writeLoggingMessage(
                            "Created new instance of " + className);

                    // The loaded class must be LaunchDialog or a subclass; otherwise this cast
                    // throws, is caught, and null is returned.
                    return (LaunchDialog)rObject;
                }
            }

            milebexFrame.m_OSystem.writeLoggingMessage(
                    "ERROR: Launch did not find the proper constructor");
            // Callers receive null both when no constructor matches and on any exception, so they
            // must check for null.
            return null;

        }
        catch (Exception e)
        {
            milebexFrame.getOnsetSystem().writeLoggingMessage(
                    "Exception thrown... ");
            // getMessage() can be null, which is passed to the logging call as is.
            milebexFrame.getOnsetSystem().writeLoggingMessage(e.getMessage());
            OSwingUtilities.printStackTrace(e, milebexFrame
                    .getOnsetSystem());

            return null;
        }
    }

    /**
     * Dynamically find the correct status dialog class possible modal or
     * non-modal and construct a status dialog object.
     *
     * @param milebexFrame contains main component of the application
     * @param logger contains current channel information
     * @param modal display the dialog as modal
     */
    public static StatusDialog createStatusDialog(MilebexFrame milebexFrame,
            OLogger logger, boolean modal)
    {

        Class statusClass = null;
        Object rObject = null;
        Boolean modalBoolean = new Boolean(modal);
        try
        {
            // Create a new class loader with the directory
            String classUrl = "file:/";
            ClassLoader cl;
            String className = "Milebex.StatusDialog";
            cl = new URLClassLoader(new URL[]
            {
                new URL(classUrl)
            });
            // HWS takes precedence over the product ID check; a product ID of 340 with HWS still
            // gets the HWS class.
            if (logger.isHWS())
            {
                className += "HWS";
            }
            else if (logger.getProductID()
                    == 340)
            {
                className += "Accel";
            }

            // Use the class loader to create the class

            statusClass = cl.loadClass(className);

            if (statusClass != null)
                milebexFrame.getOnsetSystem().writeLoggingMessage(
                        "Loaded the status class file");
            else
                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT,
                        OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT));

            // locate proper constructor
            Constructor[] c = statusClass.getConstructors();
            milebexFrame.getOnsetSystem().writeLoggingMessage(
                    c.length + " constructors");

            Class p[];
            Object[] oParams;

            for (int i = 0; i < c.length; i++)
            {

                p = c[i].getParameterTypes();
                // Same substring matching as for launch dialogs; a class lacking an
                // (MilebexFrame, Boolean) public constructor yields null.
                if ((p.length == 2) && (p[0].getName().indexOf("MilebexFrame") !=
                        -1)
                        && (p[1].getName().indexOf("Boolean") != -1))
                {
                    // found the correct constructor
                    oParams = new Object[2];
                    oParams[0] = milebexFrame;
                    oParams[1] = modalBoolean;

                    rObject = c[i].newInstance(oParams);

                    return (StatusDialog)rObject;
                }
            }

            milebexFrame.m_OSystem.writeLoggingMessage(
                    "ERROR: Status did not find the proper constructor");
            return null;

        }
        catch (Exception e)
        {
            // All failures, including a failed cast or a throwing constructor, are silently turned
            // into a null return with nothing logged.
            return null;
        }
    }

    /**
     * Dynamically find the correct status dialog class possible modal or
     * non-modal and construct a status dialog object with an owner dialog.
     *
     * @param milebexFrame contains main component of the application
     * @param logger contains current channel information
     * @param owner contains the owner dialog
     * @param modal display the dialog as modal
     */
    public static StatusDialog createStatusDialog(MilebexFrame milebexFrame,
            OLogger logger, JDialog owner, boolean modal)
    {

        Class statusClass = null;
        Object rObject = null;
        Boolean modalBoolean = new Boolean(modal);
        try
        {
            // Create a new class loader with the directory
            String classUrl = "file:/";
            ClassLoader cl;
            String className = "Milebex.StatusDialog";
            cl = new URLClassLoader(new URL[]
            {
                new URL(classUrl)
            });
            if (logger.isHWS())
            {
                className += "HWS";
            }
            else if (logger.getProductID()
                    == 340)
            {
                className += "Accel";
            }

            // Use the class loader to create the class
            statusClass = cl.loadClass(className);

            if (statusClass == null)
                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT,
                        OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_INSTANTIATE_CLASS_OBJECT));

            // locate proper constructor
            Constructor[] c = statusClass.getConstructors();

            Class p[];
            Object[] oParams;

            for (int i = 0; i < c.length; i++)
            {

                p = c[i].getParameterTypes();
                // Requires exactly three parameters in frame, owner dialog, modal order; the owner
                // may be null and is passed through unchanged.
                if ((p.length == 3) &&
                        (p[0].getName().indexOf("MilebexFrame") != -1)
                        && (p[1].getName().indexOf("JDialog") != -1)
                        && (p[2].getName().indexOf("Boolean") != -1))
                {
                    // found the correct constructor
                    oParams = new Object[3];
                    oParams[0] = milebexFrame;
                    oParams[1] = owner;
                    oParams[2] = modalBoolean;

                    rObject = c[i].newInstance(oParams);
                    return (StatusDialog)rObject;
                }
            }

            milebexFrame.m_OSystem.writeLoggingMessage(
                    "ERROR: Status modeless did not find the proper constructor");
            return null;

        }
        catch (Exception e)
        {
            // Unlike the two-argument variant, failures here are printed through the system's
            // stack-trace output before returning null.
            OSwingUtilities.printStackTrace(e, milebexFrame
                    .m_OSystem);
            return null;
        }
    }
}
