package Milebex;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OTool
{
	
	private Object toolBean = null;
	private Method[] methods = null;
	private int toolsMenuIndex = 0;
	private Window window = null;
	private int superDlgStartIndex = 0;
	private MilebexFrame parentFrame = null;
	
	/**
	 * Logging in every method goes through parentFrame, so it must be set here or through
	 * setParentFrame before other calls.
	 */
	public OTool(Object toolBean_, Method[] methods_, int tmi, int sdi, MilebexFrame paf)
	{
		this(toolBean_, methods_);
		toolsMenuIndex = tmi;
		superDlgStartIndex = sdi;
		parentFrame = paf;
		
	}
	
	public OTool(Object toolBean_, Method[] methods_)
	{
		toolBean = toolBean_;
		methods = methods_;
	}
	
	public boolean loadTool(Object[] params)
	{
		// see if the tool is already running
		boolean rc = true;
		try
		{
			parentFrame.m_OSystem.writeLoggingMessage("Checking to see if tool is already running..");
			// If the tool reports it is running and its window is known, that window is brought to
			// front and no reload happens.
			Method m = getMethod("isToolRunning");
			Boolean tr = null;
			if (m != null)
			{
				// A null argument array is treated by Method.invoke as no arguments.
				tr = (Boolean)m.invoke(toolBean, null);
				if (tr.booleanValue() && window != null)
				{
					window.toFront();
					return true;
				}// end of if
			} // end of if
		} // end of try
		catch (Exception e)
		{
			parentFrame.m_OSystem.writeLoggingMessage("Exception isToolRunning " + e.getMessage());
			// A failure in the running check also skips loading, and the method returns false.
			rc = false;
		}// end of catch
		
		if (rc)
		{
			// initialize it
			try
			{
				Method m = getMethod("loadTool");
				Object result = null;
				if (m != null)
				{	
					// The array is wrapped so invoke passes it as one argument instead of
					// spreading it as varargs.
					Object[] objParms = {params};
					parentFrame.m_OSystem.writeLoggingMessage("Calling invoke on loadTool: m_objToolBean " + toolBean);
					result = m.invoke(toolBean, objParms);
					
					// if a window returned
					if (result instanceof Window)
					{
						// save it
						window = (Window)result;
					} // end of if
				} // end of if
				rc = true;
			} // end try
			catch (Exception e)
			{
				parentFrame.m_OSystem.writeLoggingMessage("Exception " + e.toString());
				StackTraceElement ste[] = e.getStackTrace();
				for (int s = 0; s < ste.length; s++)
				{
					parentFrame.m_OSystem.writeLoggingMessage(ste[s].getClassName());
					parentFrame.m_OSystem.writeLoggingMessage(ste[s].getFileName());
					parentFrame.m_OSystem.writeLoggingMessage("Line # " + ste[s].getLineNumber());
					parentFrame.m_OSystem.writeLoggingMessage(ste[s].getMethodName());
				} // end of for
				parentFrame.m_OSystem.writeLoggingMessage(e.getMessage());  
				// The tool's own exception is inside the InvocationTargetException, so its cause
				// and stack are logged as well.
				if (e instanceof java.lang.reflect.InvocationTargetException)
				{
					parentFrame.m_OSystem.writeLoggingMessage(" INVOCATION TARGET EXCEPTION ");
					parentFrame.m_OSystem.writeLoggingMessage(((java.lang.reflect.InvocationTargetException)e).getCause().toString());
					StackTraceElement ste2[] = ((java.lang.reflect.InvocationTargetException)e).getCause().getStackTrace();
					for (int s = 0; s < ste2.length; s++)
					{
						parentFrame.m_OSystem.writeLoggingMessage(ste2[s].getClassName());
						parentFrame.m_OSystem.writeLoggingMessage(ste2[s].getFileName());
						parentFrame.m_OSystem.writeLoggingMessage("Line # " + ste2[s].getLineNumber());
						parentFrame.m_OSystem.writeLoggingMessage(ste2[s].getMethodName());
					} // end of for
					parentFrame.m_OSystem.writeLoggingMessage(((java.lang.reflect.InvocationTargetException)e).getCause().getMessage());
				}// end of if
			    parentFrame.m_OSystem.writeLoggingMessage("Exception loadTool " + e.getMessage());
				rc = false;
				
			} // end of catch
		} // end of if 
		
		return rc;
		
	} // end of loadTool
	
	
	public Object getToolsMenu()
	{
		Object o = null;
		try
		{
			Method m = getMethod("getToolsMenu");
			// If the tool lacks this method, getMethod returns null and invoke throws; the catch
			// logs it and null is returned. The other plain getters below behave the same way.
			o = m.invoke(toolBean, null);
		} // end try
		catch (Exception e)
		{
		    parentFrame.m_OSystem.writeLoggingMessage("Exception getToolsMenu " + e.getMessage());
		} // end catch
		return o;
	}
	
	public Icon getToolsIcon()
	{
		Icon icon = null;
		try
		{
			Method m = getMethod("getToolsIcon");
			icon = (Icon)m.invoke(toolBean, null);
		} // end try
		catch (Exception e)
		{
		    parentFrame.m_OSystem.writeLoggingMessage("Exception getToolsIcon " + e.getMessage());
		} // end catch
		return icon;
	}
	
	public Icon getToolsIconLg()
	{
		Icon icon = null;
		try
		{
			Method m = getMethod("getToolsIconLg");
			icon = (Icon)m.invoke(toolBean, null);
		} // end try
		catch (Exception e)
		{
		    parentFrame.m_OSystem.writeLoggingMessage("Exception getToolsIconLg " + e.getMessage());
		} // end catch
		return icon;
	}
	
	public JPanel getPreferencesPanel(javax.swing.JDialog dialog)
	{
		JPanel p = null;
		try
		{
			Method m = getMethod("getPreferencesPanel");
			if (m != null)
			{
				Object [] parms = {dialog};
				p = (JPanel)m.invoke(toolBean, parms);
			} // end if
		} // end try
		catch (Exception e)
		{
 		    parentFrame.m_OSystem.writeLoggingMessage("Exception getPreferencesPanel " + e.getMessage());
 		} // end catch

		return p;
	} // end of getPreferencesPanel
	
	public String getPreferencesTitle()
	{
		String t = null;
		try
		{
			Method m = getMethod("getPreferencesTitle");
			t = (String)m.invoke(toolBean, null);
		} // end try
		catch (Exception e)
		{
 		    parentFrame.m_OSystem.writeLoggingMessage("Exception getPreferencesTitle " + e.getMessage());
 		} // end catch
		return t;
	} // end of getPreferencesTitle
	
	public void storePreferences()
	{
		try
		{
			Method m = getMethod("storePreferences");
			m.invoke(toolBean, null);
		} // end try
		catch (Exception e)
		{
 		    parentFrame.m_OSystem.writeLoggingMessage("Exception applyPreferences " + e.getMessage());
 		} // end catch
	} // end of storePreferences
	
	public void clearPreferences()
	{
		try
		{
			Method m = getMethod("clearPreferences");
			m.invoke(toolBean, null);
		} // end try
		catch (Exception e)
		{
 		    parentFrame.m_OSystem.writeLoggingMessage("Exception clearPreferences " + e.getMessage());
 		} // end catch
	} // end of clearPreferences
	
	public void showPreferencesHelp()
	{
		try
		{
			Method m = getMethod("showPreferencesHelp");
			m.invoke(toolBean, null);
		} // end try
		catch (Exception e)
		{
		    parentFrame.m_OSystem.writeLoggingMessage("Exception showPreferencesHelp " + e.getMessage());
		} // end catch
	} // end of showPreferencesHelp
	
	public String getToolVersion()
	{
		String version = null;
		try
		{
			Method m = getMethod("getToolVersion");
			version = (String)m.invoke(toolBean, null);
		} // end of try
		catch (Exception e)
		{
		    parentFrame.m_OSystem.writeLoggingMessage("Exception getToolVersion " + e.getMessage());
		} // end of catch
		return version;
	} // end of getToolVersion
	
	public String getToolName()
	{
		String toolName = null;
		try
		{
			Method m = getMethod("getToolName");
			toolName = (String)m.invoke(toolBean, null);
		} // end try
		catch (Exception e)
		{
		    parentFrame.m_OSystem.writeLoggingMessage("Exception getToolName " + e.getMessage());
		} // end catch

		return toolName;

	} // end of getToolName
	
	public String getUpdateQueryName()
	{
		String s = null;
		try
		{
			Method m = getMethod("getUpdateQueryName");
			s = (String)m.invoke(toolBean, null);
		} // end try
		catch (Exception e)
		{
			parentFrame.m_OSystem.writeLoggingMessage("Exception getUpdateQueryName " + e.getMessage());
		} // end catch
		return s;
	} // end of getUpdateQueryName
	
	public boolean hasToolTrayPresence()
	{
		Boolean b = null;
		try
		{
			Method m = getMethod("hasToolTrayPresence");
			b = (Boolean)m.invoke(toolBean, null);
		} // end try
		catch (Exception e)
		{
			parentFrame.m_OSystem.writeLoggingMessage("Exception hasToolTrayPresence " + e.getMessage());
		} // end catch
		// A missing method, a failed call or a null result are all reported as false.
		if (b == null)
		{
			b = false;
		} // end if
		return b;
	} // end of hasToolTrayPresence
	
	public void setToolTrayLabel(JLabel l)
	{
		try
		{
			Method m = getMethod("setToolTrayLabel");
			if (m != null)
			{
				Object[] parms = {l};
				m.invoke(toolBean, parms);
			} // end of if
		} // end of try
		catch (Exception e)
		{
			parentFrame.m_OSystem.writeLoggingMessage("Exception from invoke setToolTrayLabel" + e.toString());
		}// end of catch
		return;
	} // end of setToolTrayLabel
	
	public void setParentFrame(JFrame jf)
	{
	    // The cast requires an MilebexFrame. Assigning it before the invoke lets the catch block
	    // log through the new frame.
	    parentFrame = (MilebexFrame)jf;
	    try
	    {
			Method m = getMethod("setParentFrame");
			if (m != null)
			{
				Object[] parms = {jf};
				m.invoke(toolBean, parms);
			} // end of if
		} // end of try
		catch (Exception e)
		{
			parentFrame.m_OSystem.writeLoggingMessage("Exception from invoke setParentFrame" + e.toString());
		}// end of catch
	} // end of setParentFrame
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	public static OTool createAndValidateTool(File toolFile, MilebexFrame parentFrame)
	{
		String filePath = toolFile.getPath();
		String fileName = toolFile.getName();
		
		// Everything up to the first separator is dropped. For example, "/opt/t/Foo.jar" becomes
		// "file:/opt/t/Foo.jar".
		String url = "file:/" + filePath.substring(filePath.indexOf(File.separatorChar) + 1, filePath.length());
		// The jar's base name is used as both package and class name, so Foo.jar loads class
		// Foo.Foo.
		String className = fileName.substring(0, fileName.lastIndexOf('.'));
		Class cToolBean = null;
		Object objToolBean = null;
		java.lang.reflect.Method[] methods = null;
		

		// get URL for jar
		try
		{
			URL urlJar = new URL("jar", "", url + "!/");
			// create a URLClassLoader using URL for the JAR file
			URLClassLoader loader = new URLClassLoader(new URL[] {urlJar});
			// load the tool class from the loader creating a Class instance
			parentFrame.m_OSystem.writeLoggingMessage("Calling loadClass " + className + "." +  className);
			// The class must have a public no-argument constructor for newInstance to succeed.
			cToolBean = loader.loadClass(className + "." +  className);
			parentFrame.m_OSystem.writeLoggingMessage("Calling newInstance on cToolBean " + cToolBean.toString());
			objToolBean = cToolBean.newInstance();
			parentFrame.m_OSystem.writeLoggingMessage("Returned from newInstance objToolBean " + objToolBean.toString());
		} // end of try
		catch (Exception e)
		{
			parentFrame.m_OSystem.writeLoggingMessage("loadClass Exception " + e.getMessage());
			return null;
		} // end of catch
		catch (Error err)
		{
			parentFrame.m_OSystem.writeLoggingMessage("loadClass Error " + err.getMessage());
			return null;
		} // end of catch
		
		parentFrame.m_OSystem.writeLoggingMessage("Calling getInterfaces");
		Class[] interfaces = cToolBean.getInterfaces();
		boolean found = false;
		int i = 0;
		for (i = 0; i < interfaces.length; i++)
		{
			// The check compares by name because the tool is loaded by a separate class loader.
			// Only interfaces declared directly on the class are checked.
			if (interfaces[i].getName().equals("OTools.OToolInterface"))
			{
				found = true;
				parentFrame.m_OSystem.writeLoggingMessage("Found OTools.OToolInterface!");
				break;
			}  // end of if
		} // end of if

		if (!found)
		{
			return null;
		} // end of if

		Object isSupported = null;
		Method m = null;
		try
		{
			// see if tool is supported in this version
			Object [] parms = {Milebex.getApplicationVersion()};
			// get the value of isSupported method
			parentFrame.m_OSystem.writeLoggingMessage("Calling isSupported method");
			// isSupported must take exactly one String, the application version.
			m = cToolBean.getMethod("isSupported", String.class);
			isSupported = m.invoke(objToolBean, parms);
		} // end of try
		catch (Exception e)
		{
			parentFrame.m_OSystem.writeLoggingMessage("Exception isSupported " + e.getMessage());
			return null;
		} // end of catch
		// A null or false answer both reject the tool.
		if (isSupported != null && (Boolean)isSupported)
		{
			try
			{
				parentFrame.m_OSystem.writeLoggingMessage("Calling getMethods");
				methods = cToolBean.getMethods();
			}// end of try
			catch (Exception e)
			{
				parentFrame.m_OSystem.writeLoggingMessage("Exception while getting methods " + e.getMessage());
				e.printStackTrace();
				return null;
			}// end of catch
			parentFrame.m_OSystem.writeLoggingMessage("Constructing OTool");
			// The two-argument constructor leaves parentFrame null and both indexes 0; callers
			// must set the parent frame before using the tool.
			OTool tool = new OTool(objToolBean, methods);

			return tool;
		} // end of if
		else
		{
			parentFrame.m_OSystem.writeLoggingMessage("Tool not supported in this version of " + Milebex.getApplicationName());
			return null;
		}// end of else
	} // end of createAndValidateTool
	
	public Object getToolBean()
	{
		return toolBean;
	}
	public void setToolBean(Object toolBean)
	{
		this.toolBean = toolBean;
	}
	
	public Method[] getMethods()
	{
		return methods;
	}

	public Method getMethod(String name)
	{
		// The search is by name only: the first public method with that name wins and parameter
		// types are ignored.
		for (int mi = 0; mi < methods.length; mi++)
		{
			if (methods[mi].getName().equals(name))
			{
				return methods[mi];
			} // end of if
		} // end of for
		return null;
	} // end of getMethod
	
	public void setMethods(Method[] methods)
	{
		this.methods = methods;
	}

	public int getToolsMenuIndex()
	{
		return toolsMenuIndex;
	}

	public void setToolsMenuIndex(int toolsMenuIndex)
	{
		this.toolsMenuIndex = toolsMenuIndex;
	}
	
	public Window getWindow()
	{
		return window;
	}
	
	public void setWindow(Window window)
	{
		this.window = window;
	}
	
	public boolean isShowing()
	{
	    if (window == null)
	    {
	        return false;
	    }
	    else
	    {
	        return window.isShowing();
	    }
	} // end of isShowing
	
	/**
	 * Size of the index block that starts at superDlgStartIndex.
	 */
	static final public int SUPER_DIALOG_RANGE = 25;  
	
	public void setSuperDlgStartIndex(int i)
	{
	    superDlgStartIndex = i;
	}
	
	public int getSuperDlgStartIndex()
	{
	    return superDlgStartIndex;
	}
	
}
