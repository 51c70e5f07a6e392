/*
 * A setup wizard dialog that takes the user through device type and serial port choice, the unit
 * system and which data assistants to show, then saves those choices in the owning frame's
 * preferences. The constructor builds every screen panel once and then shows the intro screen.
 * showScreen reads an action event from the Next or Back button, moves currentScreen, and puts
 * that screen's panel in the content pane above the shared button panel. The check box lists built
 * by the panel factories are the state that storePrefs later reads. The data assistants screen can
 * also load a jar through browseForProcessors, which adds instances to the frame's lists and
 * copies the jar into the Processors folder.
 */
package Milebex;

import RalreVan.OMeasurement;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.channels.FileChannel;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.wonderly.awt.PackAs;
import org.wonderly.awt.Packer;

/**
 * Uses the sheet dialog base class for its showOKSheet messages, and setup screens are held as
 * prebuilt panels that are swapped in and out, not rebuilt on each step.
 */
public class SetupAssistant extends AnimatedSheetDialog
{
  /**
   * Owning frame: source of the preferences, the comm port list, the logging system and the
   * processor and measurement lists this dialog reads and changes.
   */
  private MilebexFrame   ad;
  // Insets of the assistant's layout: dialog padding at the edges, the dialog gap between items.
  private static int insetTop = dialogPadding, insetLeft = dialogPadding, insetBottom = dialogPadding, insetRight = dialogPadding, insetGap = gap;
  private JPanel           buttonPanel              = null;
  private JPanel           startupPanel             = null;
  private JPanel           devicePanel              = null;
  private JPanel           unitSystemPanel          = null;
  JPanel                   processorsPanel          = null;
  private JPanel           lastPanel                = null;
  /**
   * Reused on every refreshProcessorList call, which empties it and refills it, so the scroll pane
   * can keep showing the same view component.
   */
  private JPanel           processorListPanel       = new JPanel();
  private JScrollPane      processorScrollPane;
  private JLabel           welcomeLabel             = new JLabel(MessageFormat.format(setupAssistantBundle.getString("welcome.to.0.setup.assistant"),
                                                        Milebex.getApplicationName()));
  private JLabel           descriptionLabel         = new JLabel();
  /**
   * Created without text; showScreen later sets its label to START, NEXT or DONE depending on the
   * screen.
   */
  private JButton          nextButton               = new JButton();
  private JButton          cancelButton             = new JButton(setupAssistantBundle.getString("cancel"));
  private JButton          backButton               = new JButton(setupAssistantBundle.getString("back"));
  private JLabel           deviceTypeLabel;
  private JRadioButton     usbOnlyButton;
  private JRadioButton     serialOnlyButton;
  private JRadioButton     usbAndSerialButton;
  private JLabel           serialPortLabel;
  /**
   * One check box per port returned by getAllCommPorts, in that order; filled by createDevicePanel
   * and read by deviceRadioButtonStateChanged and storePrefs.
   */
  ArrayList                commPortCheckBoxes;
  private JButton          selectAllButton;
  private Packer           packer;
  private JComboBox        unitSystemComboBox;
  /**
   * One check box per entry of the frame's processor list, replaced on each refreshProcessorList
   * call; storePrefs turns the unchecked ones into the blocked list.
   */
  private ArrayList        processorCheckBoxes;

  /**
   * Screen indices in the order Next walks through them; the value 5, one past END, is the
   * finishing step in showScreen.
   */
  static final public int  INTRO                    = 0;
  static final public int  DEVICES                  = 1;
  static final public int  PLOTTING                 = 2;
  static final public int  PROCESSORS               = 3;
  static final public int  END                      = 4;
  /**
   * Starts at -1 so that nothing is shown until the first showScreen call sets it to 0.
   */
  private int              currentScreen            = -1;


  static protected ResourceBundle setupAssistantBundle = ResourceBundle.getBundle("Milebex/SetupAssistant");
  /**
   * Labels put on the Next button: START on the intro screen, DONE on the last one, NEXT
   * elsewhere.
   */
  static final public String START = setupAssistantBundle.getString("start");
  static final public String NEXT = setupAssistantBundle.getString("next");
  static final public String DONE = setupAssistantBundle.getString("done");

  /**
   * The modal flag is taken but this constructor does not use it. Every panel is created before
   * the Packer and the first showScreen, because showScreen only packs existing panels. Any
   * exception during setup is passed to OSwingUtilities.printStackTrace with the frame's system
   * object.
   */
  public SetupAssistant(MilebexFrame c_oFrame, String p_Title, boolean p_bModal)
  {
    super(c_oFrame, p_Title);

    ImageIcon arrow = new ImageIcon();
    ImageIcon spin1 = new ImageIcon();
    ImageIcon spin2 = new ImageIcon();

    setTitle(p_Title);
    ad = c_oFrame;
    ad.getPreferences();

    try {
      startupPanel = createStartupPanel();
      buttonPanel = createButtonPanel();
      devicePanel = createDevicePanel();
      unitSystemPanel = createUnitSystemPanel();
      processorsPanel = createProcessorsPanel();
      lastPanel = createLastPanel();

      packer = new Packer( this.getContentPane() );
      // A null event makes e.getSource() throw inside showScreen, and that handler sets
      // currentScreen to 0, so this call shows the intro screen.
      showScreen( null );

      // Enter activates the Next button on every screen, because the same button panel is packed
      // on each one.
      getRootPane().setDefaultButton(nextButton);
      nextButton.addActionListener(new SetupAssistantScreenListener(this));
      cancelButton.addActionListener(new CancelListener(this));
      backButton.addActionListener( new SetupScreenListener(this) );
      pack();
      OSwingUtilities.centerWindow(this);
    }
    catch (Exception e) {
      OSwingUtilities.printStackTrace(e, c_oFrame.getOnsetSystem());
    }
  }

  /**
   * Called after each screen swap so that the dialog resizes to the new panel's preferred size and
   * is centred again.
   */
  protected void reLayout()
  {
    pack();
    OSwingUtilities.centerWindow(this);
    repaint();
  }

  /**
   * Next adds one to currentScreen and Back subtracts one. When MilebexFrame.ENABLE_SERIAL is
   * false, the DEVICES screen (1) is stepped over in both directions: Next from 0 lands on 2, and
   * Back from 2 lands on 0. Each case clears the content pane and packs its panel in row 0 with
   * the button panel in row 1. The Robot, if it can be created, puts the pointer back on the
   * pressed button.
   */
  protected void showScreen(ActionEvent e)
  {
    Component c = null;
    try {
      // With a null event this dereference throws, and the catch below treats that as a request
      // for the intro screen.
      if ( e.getSource().equals( this.nextButton ) )
      {
        currentScreen++;
        c = this.nextButton;
        if (!MilebexFrame.ENABLE_SERIAL && currentScreen == 1)
          currentScreen++;
      }
      else if ( e.getSource().equals( this.backButton ) )
      {
        c = this.backButton;
        currentScreen--;
        if (!MilebexFrame.ENABLE_SERIAL && currentScreen == 1)
          currentScreen--;
      }
    }
    catch ( NullPointerException npe )
    {
      currentScreen = 0;
    }
    Robot robot = null;
    try {
      // Robot creation can fail, for example on a headless display; the empty catch leaves robot
      // null, and moveMouseToComponent then does nothing.
      robot = new Robot();
      robot.setAutoDelay(0);
      robot.setAutoWaitForIdle(false);
    }
    catch (Exception eee) {}
    switch (currentScreen) {
      case INTRO:
        // Every case starts by removing all components, since the content pane holds only the
        // current screen and the shared button panel.
        getContentPane().removeAll();

        // Back is disabled only here, so the user cannot step below screen 0.
        this.backButton.setEnabled( false );
        this.nextButton.setText(START);

        packer.pack( startupPanel ).gridy(0);
        packer.pack( buttonPanel ).gridy(1).fillx().east();
        reLayout();
        moveMouseToComponent(robot, c);
        return;

      case DEVICES:
        getContentPane().removeAll();
        this.backButton.setEnabled( true );
        this.nextButton.setText(NEXT);

        packer.pack( devicePanel ).gridx(0).gridy(0);
        packer.pack( buttonPanel ).gridy(1).fillx().east();
        reLayout();
        moveMouseToComponent(robot, c);
        return;

      case PLOTTING:
        getContentPane().removeAll();
        this.backButton.setEnabled( true );
        this.nextButton.setText(NEXT);

        packer.pack( unitSystemPanel ).gridx(0).gridy(0);
        packer.pack( buttonPanel ).gridy(1).fillx().east();

        reLayout();
        moveMouseToComponent(robot, c);
        return;

      case PROCESSORS:
        getContentPane().removeAll();
        this.backButton.setEnabled( true );
        this.nextButton.setText(NEXT);

        packer.pack( processorsPanel ).gridx(0).gridy(0);
        packer.pack( buttonPanel ).gridy(1).fillx().east();

        reLayout();
        moveMouseToComponent(robot, c);
        return;

      case END:
        getContentPane().removeAll();
        this.backButton.setEnabled( true );
        this.nextButton.setText(DONE);

        packer.pack( lastPanel ).gridx(0).gridy(0);
        packer.pack( buttonPanel ).gridy(1).fillx().east();

        reLayout();
        moveMouseToComponent(robot, c);
        return;

      // Reached by pressing Next (labelled DONE) on the END screen. Preferences are written before
      // the window is closed and disposed, so they are saved even though the dialog goes away.
      case 5:
        storePrefs();
        thisWindowClosing(null);
        this.dispose();
        break;

      default:
        break;
    }
  }

  /**
   * Moves the pointer to the centre of the component's current on-screen location, computed after
   * reLayout has moved it. For a button at screen point (300, 500) that is 80 by 24 pixels, the
   * pointer goes to (340, 512).
   */
  private static void moveMouseToComponent( Robot robot, Component c )
  {
    if ( robot == null || c == null )
      return;
    try {
      // getLocationOnScreen throws if the component is not showing; the catch below ignores that,
      // so no move happens.
      Point pt = c.getLocationOnScreen();
      pt.setLocation( pt.getX() + c.getWidth()/2, pt.getY() + c.getHeight()/2 );
      robot.mouseMove( (int) pt.getX(), (int) pt.getY() );
    }
    catch ( Exception e )
    {
      // do nothing
    }
  }

  /**
   * Closes the dialog without calling storePrefs, so choices made on any screen are discarded.
   */
  protected void cancelClicked(ActionEvent e)
  {
    thisWindowClosing(null);
    this.dispose();
  }

  /**
   * Places a 36 by 36 application icon in cell (0,0) of the given panel; each screen then puts its
   * bold title in cell (1,0) beside it.
   */
  protected void addIcon( Packer packer )
  {
    Image icon = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwarePro.png"));
    icon = icon.getScaledInstance( 36, 36, Image.SCALE_SMOOTH );
    ImageIcon appIcon = new ImageIcon( icon );
    JLabel logo = new JLabel();
    logo.setIcon(appIcon);
    packer.pack( logo ).gridx(0).gridy(0).east().weightx(1.0).inset( insetTop, insetLeft, insetGap, insetGap );
  }

  /**
   * Intro screen: icon and bold welcome line, a separator, then the description text wrapped by
   * reformatUIString at 70 columns.
   */
  protected JPanel createStartupPanel()
  {
    JPanel p = new JPanel();
    Packer packer = new Packer( p );

    // Headings on all screens use the label's font made bold and 2 points larger.
    welcomeLabel.setFont(welcomeLabel.getFont().deriveFont( Font.BOLD, welcomeLabel.getFont().getSize() + 2 ));
    String text = MessageFormat.format(setupAssistantBundle.getString("this.assistant.will.guide.you"), Milebex.getApplicationName());
    text = OSwingUtilities.reformatUIString( text, 70 );  // line breaks
    descriptionLabel.setText( text );
    addIcon( packer );

    packer.pack( welcomeLabel ).gridx(1).gridy(0).remainx().west().weightx(1.0).inset( insetTop, insetGap, insetGap, insetRight );
    packer.pack( new JSeparator( SwingConstants.HORIZONTAL ) ).gridx(0).gridy(1).fillx().remainx().inset( insetTop, insetLeft, insetBottom, insetRight );
    packer.pack( descriptionLabel ).gridx(0).gridy(2).remainx().inset( insetGap, insetLeft, insetGap, insetRight );

    int pw = p.getPreferredSize().width;
    return p;
  }

  /**
   * All three buttons get the same preferred size: the largest width and largest height among
   * them, each plus 4. For preferred widths 70, 60 and 40 and height 25, each becomes 74 by 29.
   * Next has no text yet at this point, so its width comes from its empty label.
   */
  protected JPanel createButtonPanel()
  {
    int ph = backButton.getFontMetrics(backButton.getFont()).getHeight();
    nextButton.setHorizontalTextPosition( AbstractButton.LEADING );

    Dimension d0 = cancelButton.getPreferredSize();
    Dimension d1 = backButton.getPreferredSize();
    Dimension d2 = nextButton.getPreferredSize();
    int pw = Math.max( Math.max( d0.width, d1.width ), d2.width );
    int ph1 = Math.max( Math.max( d0.height, d1.height ), d2.height );
    d0 = new Dimension( pw+4, ph1+4 );
    cancelButton.setPreferredSize( d0 );
    backButton.setPreferredSize( d0 );
    nextButton.setPreferredSize( d0 );

    JPanel p = new JPanel();
    Packer pk = new Packer( p );
    // Back starts disabled; showScreen enables it on every screen except the intro.
    backButton.setEnabled( false );

    // Cancel sits at the left with a large right inset; Back takes the extra width and is anchored
    // east, so Back and Next stay together on the right.
    pk.pack(cancelButton).gridx(0).gridy(0).west().inset( insetGap, insetLeft, insetBottom, 400 );
    pk.pack(backButton).gridx(1).gridy(0).east().weightx(1).inset( insetGap, insetGap, insetBottom, insetGap );
    pk.pack(nextButton).like( cancelButton ).gridx(2).weightx(0).inset( insetGap, insetGap, insetBottom, insetRight );

    return p;
  }

  /**
   * Device screen: radio buttons for USB, serial or both, then a scrollable list of serial port
   * check boxes and a Select All button. Both are initialised from the devicetype_sel and
   * comm_port preferences, which storePrefs writes back.
   */
  protected JPanel createDevicePanel()
  {
    JPanel p = new JPanel();
    Packer packer = new Packer( p );

    JLabel dt = new JLabel( setupAssistantBundle.getString("device.types") );
    dt.setFont( dt.getFont().deriveFont( Font.BOLD, dt.getFont().getSize() + 2 ) );

    String text = MessageFormat.format(setupAssistantBundle.getString("which.device.will.you.use.with.0"), Milebex.getApplicationName());
    deviceTypeLabel = new JLabel( text );
    usbOnlyButton = new JRadioButton( setupAssistantBundle.getString("usb.devices.only") );
    usbOnlyButton.setBackground(null);
    serialOnlyButton = new JRadioButton( setupAssistantBundle.getString("serial.devices.only") );
    serialOnlyButton.setBackground(null);
    usbAndSerialButton = new JRadioButton( setupAssistantBundle.getString("usb.and.serial.devices") );
    usbAndSerialButton.setBackground(null);

    ButtonGroup group = new ButtonGroup();
    group.add( usbOnlyButton );
    group.add( serialOnlyButton );
    group.add( usbAndSerialButton );

    serialPortLabel = new JLabel( setupAssistantBundle.getString("serial.port.s.to.use") );

    commPortCheckBoxes = new ArrayList();

    selectAllButton = new JButton(setupAssistantBundle.getString("select.all"));
    selectAllButton.addActionListener(new  SetupAssistantSelectAllListener(this));

    int deviceTypeSel = ad.getPreferences().getInt("devicetype_sel", 3);

    // Above variable value corresponds to:
    // 1 == usb_only; 2 == serial_only; 3 == usb_and_serial.
    // If nothing else, the default will be usb_and_serial.

    if ( deviceTypeSel == 1 )
      this.usbOnlyButton.setSelected(true);
    else if ( deviceTypeSel == 2 )
      this.serialOnlyButton.setSelected(true);
    else
      this.usbAndSerialButton.setSelected(true);

    // With no saved comm_port value, only the first port found is pre-checked; with no ports at
    // all the string stays empty and nothing is checked.
    String serialPort = ad.getPreferences().get("comm_port","");
    if ( serialPort.equals("") )
    {
      ArrayList oPorts = ad.getOnsetSystem().getAllCommPorts();
      if ( oPorts.size() > 0 )
      {
        serialPort = (String)oPorts.get(0);
      }
    }

    try {
      ArrayList oPorts = ad.getOnsetSystem().getAllCommPorts();

      HashSet toActivate = new HashSet();
      // A saved value equal to the localized "all" string checks every port. Otherwise the value
      // is split on ';'. StringTokenizer skips empty tokens, so the leading ';' that storePrefs
      // writes does no harm: ";COM1;COM3" checks COM1 and COM3.
      if ( serialPort.equals(setupAssistantBundle.getString("all")) )
      {
        for (int i = 0; i < oPorts.size(); i++)
        {
          toActivate.add( oPorts.get(i) );
        }
      }
      else
      {
        StringTokenizer st = new StringTokenizer( serialPort, ";" );
        while ( st.hasMoreTokens() )
          toActivate.add( st.nextToken() );
      }

      // Check boxes follow the order of getAllCommPorts; a saved name that matches no current port
      // is ignored.
      for (int i = 0; i < oPorts.size(); i++)
      {
        String name = (String)oPorts.get(i);
        JCheckBox cb = new JCheckBox( name );
        cb.setBackground(null);
        commPortCheckBoxes.add( cb );
        if ( toActivate.contains( name ) )
          cb.setSelected( true );
      }
    }
    catch ( Exception ex )
    {
      // If getAllCommPorts fails, only a log line is written; the port list stays empty and the
      // no-ports label below is shown.
      ad.getOnsetSystem().writeLoggingMessage("ERROR: Could not obtain COM ports");
    }

    // Brings the enabled state of the port check boxes into line with the radio button chosen from
    // the preferences, before any user action.
    deviceRadioButtonStateChanged();

    usbOnlyButton.addActionListener(new SetupAssistantDeviceListener(this));
    serialOnlyButton.addActionListener(new SetupDeviceRadioListener(this));
    usbAndSerialButton.addActionListener(new DeviceRadioChangeListener(this));

    JPanel deviceRadioSelect = new JPanel();
    Packer p1 = new Packer( deviceRadioSelect );

    // The question label spans the three radio rows in column 0, with one radio button per row in
    // column 1.
    p1.pack( deviceTypeLabel ).gridx(0).gridy(0).gridh(3).weightx(1).northeast().inset( insetGap, insetLeft, 0, insetGap );
    p1.pack( usbOnlyButton ).gridx(1).gridy(0).remainx().weightx(1).northwest().fillx().inset( insetGap, insetGap, 0, insetRight );
    p1.pack( serialOnlyButton ).like( usbOnlyButton ).gridy(1);
    p1.pack( usbAndSerialButton ).like( serialOnlyButton ).gridy(2);
    p1.pack( serialPortLabel ).gridx(0).gridy(3).northeast().inset( insetTop, insetLeft, 0, insetGap );

    JPanel pp = new JPanel();
    pp.setBackground( Color.white );
    Packer packer1 = new Packer( pp );

    // Row counter, pre-incremented on each pack, so the first check box lands in row 0.
    int y = -1;
    for ( int i=0; i < commPortCheckBoxes.size(); i++ )
    {
      JCheckBox cb = (JCheckBox) commPortCheckBoxes.get(i);
      packer1.pack( cb ).gridx(0).gridy(++y).west().remainx().fillx().weightx(1).inset( 0, insetGap, 0, insetGap );
    }
    JLabel ll = new JLabel( setupAssistantBundle.getString("no.ports.found") );
    // With no ports, the list shows a placeholder label and Select All is disabled.
    if ( commPortCheckBoxes.size() == 0 )
    {
      packer1.pack( ll ).gridx(0).gridy(++y).west().remainx().fillx().weightx(1).inset( 0, insetGap, 0, insetGap );
      selectAllButton.setEnabled(false);
    }

    JScrollPane oScrollPane = new JScrollPane(pp);
    // The port list is made at least as wide as the widest radio button, so short port names do
    // not give a narrow box.
    if ( oScrollPane.getPreferredSize().width < usbAndSerialButton.getPreferredSize().width )
    {
      oScrollPane.setPreferredSize(new Dimension(usbAndSerialButton.getPreferredSize().width, oScrollPane.getPreferredSize().height));
    }

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension oPrefSize = oScrollPane.getPreferredSize();
    int maxheight = 0;
    if ( commPortCheckBoxes.size() > 0 )
    {
      // Height limit is four rows: shifting left by 2 multiplies by 4. With a check box 23 pixels
      // high the list is capped at 92 pixels and scrolls beyond four ports.
      maxheight = ((JCheckBox)commPortCheckBoxes.get(0)).getPreferredSize().height << 2;
    }
    else
    {
      maxheight = ll.getPreferredSize().height << 2;
    }
    if ( oPrefSize.height > maxheight )
    {
      oScrollPane.setPreferredSize( new Dimension( oPrefSize.width, maxheight ));
      oScrollPane.setMaximumSize( new Dimension( oPrefSize.width, maxheight ));
    }
    oPrefSize = oScrollPane.getPreferredSize();


    p1.pack( oScrollPane ).gridx(1).gridy(3).west().inset( insetTop, insetGap, 0, 0 );

    p1.pack( selectAllButton ).gridx(2).gridy(3).remainx().weightx(1).northwest().inset( insetTop, insetGap, 0, insetRight );

    addIcon( packer );

    packer.pack( dt ).gridx(1).gridy(0).remainx().west().weightx(1.0).inset( insetTop, insetGap, insetGap, insetRight );
    packer.pack( new JSeparator( SwingConstants.HORIZONTAL ) ).gridx(0).gridy(1).fillx().remainx().inset( insetTop, insetLeft, insetBottom, insetRight );
    packer.pack( deviceRadioSelect ).gridx(0).gridy(2).remainx().inset( insetGap, insetGap, insetGap, insetRight );

    return p;
  }

  /**
   * Unit system screen: a combo box whose index 0 is US and index 1 is SI, preselected from the
   * us_units preference, which defaults to true (US).
   */
  protected JPanel createUnitSystemPanel()
  {
    JPanel p = new JPanel();
    Packer packer = new Packer( p );

    JLabel plotting = new JLabel( setupAssistantBundle.getString("unit.system") );
    plotting.setFont( plotting.getFont().deriveFont( Font.BOLD, plotting.getFont().getSize() + 2 ) );

    String[] comboboxLabels = {
      setupAssistantBundle.getString("us"),
      setupAssistantBundle.getString("si")
    };
    unitSystemComboBox = new JComboBox( comboboxLabels );
    // true maps to index 0 (US) and false to index 1 (SI); storePrefs reverses this by treating
    // index 0 as US.
    int preferFarhenheit = (ad.getPreferences().getBoolean("us_units", true) ? 0 : 1);
    unitSystemComboBox.setSelectedIndex( preferFarhenheit );
    unitSystemComboBox.setPrototypeDisplayValue( "000" );
    unitSystemComboBox.setPreferredSize( new Dimension( 100, 30 ) );

    JLabel defaultLabel = new JLabel( setupAssistantBundle.getString("indicates.default.unit.system") );

    JPanel pp =  new JPanel();
    Packer packer1 = new Packer( pp );

    packer1.pack( new JLabel(setupAssistantBundle.getString("unit.system.")) ).gridx( 0 ).gridy( 0 ).anchor( GridBagConstraints.WEST ).inset( insetGap, insetLeft, insetGap, insetGap );
    packer1.pack( unitSystemComboBox ).gridx( 1 ).gridy( 0 ).remainx().anchor( GridBagConstraints.WEST ).inset( insetGap, insetGap, insetGap, insetGap );
    packer1.pack( defaultLabel ).gridx( 1 ).gridy( 1 ).remainx().weightx(1.0).anchor( GridBagConstraints.NORTHWEST ).inset( insetGap, insetGap, insetGap, insetGap );

    addIcon( packer );

    packer.pack( plotting ).gridx( 1 ).gridy( 0 ).remainx().west().weightx( 1.0 ).inset( insetTop, insetGap, insetGap, insetRight );
    packer.pack( new JSeparator( SwingConstants.HORIZONTAL ) ).gridx( 0 ).gridy( 1 ).fillx().remainx().inset( insetTop, insetLeft, insetBottom, insetRight );
    packer.pack( pp ).gridx( 0 ).gridy( 2 ).remainx().inset( insetGap, insetGap, insetGap, insetRight );

    return p;
  }

  /**
   * Data assistants screen: the scrollable list built by refreshProcessorList, plus a button whose
   * listener object is given this dialog.
   */
  protected JPanel createProcessorsPanel()
  {
    JPanel p = new JPanel();
    Packer packer = new Packer( p );

    JLabel processors = new JLabel( setupAssistantBundle.getString("data.assistants") );
    processors.setFont( processors.getFont().deriveFont( Font.BOLD, processors.getFont().getSize() + 2 ) );

    JButton newProcButton = new JButton( setupAssistantBundle.getString("load.new.data.assistant") );
    newProcButton.addActionListener( new ProcessorInstallListener(this) );

    JPanel pp = new JPanel();
    Packer packer1 = new Packer( pp );
    processorScrollPane = new JScrollPane();

    // Must run after processorScrollPane is created, because refreshProcessorList sets that scroll
    // pane's view and size.
    refreshProcessorList();

    packer1.pack( this.processorScrollPane ).gridx( 0 ).fillx().remainx().inset( insetGap, insetLeft, insetGap, insetRight );
    packer1.pack( newProcButton ).gridx(0).anchor( GridBagConstraints.CENTER ).inset( insetGap, insetLeft, insetGap, insetRight );

    addIcon( packer );

    packer.pack( processors ).gridx( 1 ).gridy( 0 ).remainx().west().weightx( 1.0 ).inset( insetTop, insetGap, insetGap, insetRight );
    packer.pack( new JSeparator( SwingConstants.HORIZONTAL ) ).gridx( 0 ).gridy( 1 ).fillx().remainx().inset( insetTop, insetLeft, insetBottom, insetRight );
    packer.pack( pp ).gridx( 0 ).gridy( 2 ).remainx().inset( insetGap, insetGap, insetGap, insetRight );

    return p;

  }

  /**
   * Rebuilds processorCheckBoxes and the contents of processorListPanel from the frame's processor
   * list. Each processor gets a help button (its icon scaled to 16 by 16) and a check box labelled
   * with its short description. The box starts checked and is unchecked when that description
   * appears in the '|'-separated blocked_processors preference. Finally the scroll pane is capped
   * at 60% of the screen in each direction.
   */
  final void refreshProcessorList()
  {
    this.processorCheckBoxes = new ArrayList();
    ArrayList blockedList = new ArrayList();
    String blocked = ad.getPreferences().get("blocked_processors", "");
    // Empty tokens are skipped, so the trailing '|' that storePrefs writes after each name adds no
    // empty entry.
    StringTokenizer st = new StringTokenizer( blocked, "|" );
    while ( st.hasMoreTokens() )
    {
      blockedList.add( st.nextToken() );
    }
    int y = -1;

    this.processorListPanel.removeAll();
    this.processorListPanel.setBackground( Color.white );
    Packer packer1 = new Packer( this.processorListPanel );

    PackAs headerPack = packer1.pack( new JLabel(setupAssistantBundle.getString("show.the.data.assistants")) ).gridx( 0 );
    headerPack.gridy( ++y ).weightx( 1.0 ).remainx().anchor( GridBagConstraints.NORTHWEST ).inset( insetGap, insetLeft, insetGap, insetGap );

    if ( ad.m_oProcessorList.size() > 0 )
    {
      for ( int i=0; i < ad.m_oProcessorList.size(); i++ )
      {
        OProcessor proc = (OProcessor) ad.m_oProcessorList.get(i);
        // Each processor is initialised with the frame before its description and icon are read;
        // this runs again on every refresh.
        proc.initObject( ad, false );
        String buttonText = proc.getShortDescription();

        JPanel pp1 = new JPanel();
        pp1.setBackground( null );
        Packer packer2 = new Packer( pp1 );

        JCheckBox cb = new JCheckBox( buttonText );
        cb.setBackground( null );
        JButton helpButton = new JButton( setupAssistantBundle.getString("?") );
        Image icon = proc.getIcon().getImage().getScaledInstance( 16, 16, Image.SCALE_SMOOTH );
        helpButton.setIcon( new ImageIcon( icon ) );
        helpButton.setBackground(null);
        Dimension dim = helpButton.getPreferredSize();
        // Both sizes are ints, so the quotient is truncated before it is compared: 40 by 20 gives
        // 2, above 1.45, so the margins shrink to 2,3,2,3; 38 by 20 gives 1 and keeps the default
        // margins.
        if ( (dim.width/dim.height) > 1.45 )
        {
          helpButton.setMargin( new Insets( 2,3,2,3  ) );
        }
        helpButton.setHorizontalTextPosition( AbstractButton.CENTER );
        helpButton.setVerticalTextPosition( AbstractButton.CENTER );
        helpButton.setVerticalAlignment( AbstractButton.CENTER );
        helpButton.setHorizontalAlignment( AbstractButton.CENTER );
        helpButton.addActionListener( proc.getWhatsThisListener( this ) );
        cb.setSelected( true );
        for ( int k=0; k < blockedList.size(); k++ )
        {
          String name = (String) blockedList.get(k);
          // Matching is on the full short description text; only the first match matters, hence
          // the break.
          if ( name.equals( buttonText ))
          {
            cb.setSelected( false );
            break;
          }
        }
        processorCheckBoxes.add( cb );

        packer2.pack( helpButton ).gridx( 0 ).gridy( 0 ).anchor( GridBagConstraints.WEST ).inset( insetGap, insetGap, 0, insetGap );
        packer2.pack( cb ).gridx( 1 ).gridy( 0 ).weightx( 1.0 ).remainx().anchor( GridBagConstraints.WEST ).inset( insetGap, insetGap, 0, insetGap );

        packer1.pack( pp1 ).gridx( 0 ).gridy( ++y ).weightx( 1.0 ).remainx().anchor( GridBagConstraints.NORTHWEST ).inset( 0, insetLeft, 0, insetRight );
      }
    }
    else
    {
      // No gridy is set here, so the label is placed by the Packer's defaults below the header.
      packer1.pack( new JLabel(setupAssistantBundle.getString("no.data.assistants.found")) ).gridx( 0 ).remainx().anchor( GridBagConstraints.CENTER ).inset( insetGap, insetLeft, insetGap, insetGap );
    }

    this.processorScrollPane.getViewport().setView( this.processorListPanel );
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension oPrefSize = this.processorScrollPane.getPreferredSize();
    // On a screen 1080 pixels high the list is limited to 648 pixels; width is then capped the
    // same way at 60% of the screen width.
    if ( oPrefSize.height > (dim.height * 0.6))
    {
      this.processorScrollPane.setPreferredSize( new Dimension( oPrefSize.width, (int)(dim.height * 0.6) ));
      this.processorScrollPane.setMaximumSize( new Dimension( oPrefSize.width, (int)(dim.height * 0.6) ));
    }
    oPrefSize = this.processorScrollPane.getPreferredSize();
    if ( oPrefSize.width > (dim.width * 0.6))
    {
      this.processorScrollPane.setPreferredSize( new Dimension( (int)(dim.width * 0.6), oPrefSize.height ));
      this.processorScrollPane.setMaximumSize( new Dimension( (int)(dim.width * 0.6), oPrefSize.height ));
    }
  }

  /**
   * Asks for a jar file (a native FileDialog on Macintosh, a JFileChooser elsewhere) and returns
   * silently if the user cancels. Every top-level class in the jar is loaded and instantiated with
   * its no-argument constructor. OProcessor instances are checked for compatibility and version,
   * added to the frame's processor list, and the jar is copied into the Processors folder.
   * OMeasurement instances go to the measurement list. A sheet message is shown if no OProcessor
   * was installed.
   */
  protected void browseForProcessors()
  {
    String[] names = {"jar"};

    boolean installedIt = false;
    String procFolderPath = MilebexFrame.getAppFolderPath("Processors");

    File theFile;
    String myJARFileName;
    if (OnsetSystem.isMacintosh())
    {
      FileDialog fileDialog = new FileDialog(ad, setupAssistantBundle.getString("select.jar.file"), FileDialog.LOAD);
      fileDialog.setFilenameFilter(new HoboFilenameFilter(names));
      fileDialog.setVisible(true);
      if (fileDialog.getFile() == null)
        return;
      theFile = new File(fileDialog.getDirectory() + fileDialog.getFile());
      myJARFileName = fileDialog.getFile();
    }
    else
    {
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter(new HoboFileFilter(names, setupAssistantBundle.getString("jar.files")));
      int returnVal = chooser.showOpenDialog(this);
      if (!(returnVal == JFileChooser.APPROVE_OPTION))
        return;
      theFile = chooser.getSelectedFile();
      myJARFileName = chooser.getName(chooser.getSelectedFile());
    }

    try {
      JarFile oJARFile = new JarFile(theFile);
      Enumeration oEntries = oJARFile.entries();
      while (oEntries.hasMoreElements()) {
        String className = ((JarEntry) oEntries.nextElement()).getName();
        // Any entry whose name contains ".class" is treated as a class; folders and resources are
        // passed over.
        if (className.indexOf(".class") != -1) {
          if (className.indexOf("$") != -1) {
            continue; // Skip inner and anonymous classes.
          }
          // Build the "jar:file:/path/to/file.jar!/" URL required by URLClassLoader.
          this.ad.getOnsetSystem().writeLoggingMessage("Class Name: " + className);
          String sJARFilePath = theFile.getPath();
          // The text after the first separator gets "file:/" in front: "/home/u/x.jar" becomes
          // "file:/home/u/x.jar", and the URL becomes "jar:file:/home/u/x.jar!/". A new class
          // loader is made for every class entry.
          String sURLstring = "file:/" + sJARFilePath.substring(1 + sJARFilePath.indexOf(File.separatorChar), sJARFilePath.length());
          URL oURL = new URL("jar", "", sURLstring + "!/");
          URLClassLoader cl = new URLClassLoader(new URL[] { oURL });

          // className is in directory and class format - need to convert to class names
          String className1 = className.replaceAll("/", ".");
          // Turns an entry path into a class name, for example "com/a/B.class" becomes
          // "com.a.B.class" and then "com.a.B".
          String className2 = className1.replaceAll(".class", "");

          this.ad.getOnsetSystem().writeLoggingMessage("Calling loadClass " + className2);

          Class cProcBean = cl.loadClass(className2);

          this.ad.getOnsetSystem().writeLoggingMessage("Calling newInstance on cProcBean " + cProcBean.toString());
          Object objProcBean = null;
          try {
            objProcBean = cProcBean.newInstance();
          }
          catch (Exception e) {
            this.ad.getOnsetSystem().writeLoggingMessage("Class " + cProcBean.toString() + " has no default constructor");
            // Classes that cannot be instantiated are skipped, and scanning goes on with the next
            // entry.
            continue;
          }
          catch (Error e) {
            this.ad.getOnsetSystem().writeLoggingMessage("Class " + cProcBean.toString() + " newInstance threw an error");
            continue;
          }

          if (objProcBean instanceof OProcessor) {
            this.ad.getOnsetSystem().writeLoggingMessage("objProcBean is an OProcessor");
            OProcessor opb = (OProcessor) objProcBean;
            // An unsupported processor stops the whole scan at once, so later classes in the same
            // jar are not looked at.
            if (!(opb).isSupported(Milebex.getApplicationVersionAsInt())) {
              this.ad.getOnsetSystem().writeLoggingMessage("OProcessor version issue, " + objProcBean.getClass().toString() + " ignored");
              String msg = MessageFormat.format(setupAssistantBundle.getString("data.assistant.incompatible"),
                  Milebex.getApplicationName(), Milebex.getApplicationName());
              showOKSheet( msg, null );
              return;
            }

            // Dots are taken out of the version for the log, for example "1.2.3" gives 123; versions
            // are compared segment by segment with OPlotDialog.compareVersions.
            int installVersion =
                Integer.parseInt(opb.getVersion().replace('.', 'z').replaceAll("z", ""));
            this.ad.getOnsetSystem().writeLoggingMessage("installVersion = " + String.valueOf(installVersion));

            //if new proc is an update check to see if it is newer
            for (int index = 0; index < this.ad.m_oProcessorList.size(); index++) {
              // An installed processor counts as the same one when its class name is contained in
              // the loaded class name. The new one must be strictly newer by compareVersions: an
              // equal or older version ends the method with a message, and a newer one replaces
              // the installed entry.
              if (className2.indexOf(this.ad.m_oProcessorList.get(index).getClass().getName()) != -1) {
                int currentVersion = Integer.parseInt(((OProcessor) this.ad.m_oProcessorList.get(index)).
                    getVersion().replace('.', 'z').replaceAll("z", ""));

                this.ad.getOnsetSystem().writeLoggingMessage("currentVersion = " + String.valueOf(currentVersion));

                if (OPlotDialog.compareVersions(opb.getVersion(), ((OProcessor) this.ad.m_oProcessorList.get(index)).getVersion()) <= 0) {
                  showOKSheet( setupAssistantBundle.getString("data.assistant.will.not.be.installed"), null );
                  return;
                }
                else // is newer and an update, remove the current one from the processor list
                {
                  this.ad.m_oProcessorList.remove(index);
                  break;
                }
              }
            }

            this.ad.getOnsetSystem().writeLoggingMessage("Adding " + objProcBean.getClass().toString() + " to Processor list");
            // The new instance is added to the frame's list here; the processors screen shows it
            // only after refreshProcessorList runs again.
            this.ad.m_oProcessorList.add(objProcBean);
            installedIt = true;
            try {
              String jarFileToRemoveAndReplaceName = procFolderPath + System.getProperty("file.separator") + myJARFileName;
              this.ad.getOnsetSystem().writeLoggingMessage( "New jarfile name: " + jarFileToRemoveAndReplaceName );
              File removeFile = new File(jarFileToRemoveAndReplaceName);

              if (removeFile.exists()) {
                // A jar of the same name already in the Processors folder is renamed with a "_bak"
                // suffix before the copy, and the same path is then reused as the copy target.
                removeFile.renameTo(new File(procFolderPath + System.getProperty("file.separator") + myJARFileName + "_bak"));
                removeFile = new File(jarFileToRemoveAndReplaceName);
              }

              FileChannel source = new FileInputStream(theFile).getChannel();
              FileChannel destination = new FileOutputStream(removeFile).getChannel();
              // Copies the whole jar through NIO channels. A failure here is only logged, and the
              // processor stays in the list with installedIt already true.
              source.transferTo((long) 0, source.size(), destination);
              source.close();
              destination.close();
            }
            catch (Exception e) {
              OSwingUtilities.printStackTrace(e, this.ad.getOnsetSystem());
            }
          }
          else if (objProcBean instanceof OMeasurement) {
            // Measurement classes are added without any version check, and they do not count as an
            // installed data assistant.
            this.ad.m_oMeasurementList.add(objProcBean);
          }
        }
      }
    }
    catch (Exception e) {
      // Covers a jar that cannot be opened or read, a malformed URL and class loading failures;
      // the user gets a sheet message.
      OSwingUtilities.printStackTrace(e, this.ad.getOnsetSystem());
      showOKSheet( setupAssistantBundle.getString("error.opening.jar.file"), null );
      return;
    }
    if (!installedIt)
      showOKSheet(setupAssistantBundle.getString("no.data.assistant.in.this.jar"), null );

  }

  /**
   * Last screen: heading, thank-you text with the application name filled into three placeholders
   * and wrapped at 70 columns, and a clickable hyperlink label.
   */
  protected JPanel createLastPanel()
  {
    JPanel p = new JPanel();
    Packer packer = new Packer( p );

    JLabel congrats = new JLabel( setupAssistantBundle.getString("congratulations") );
    congrats.setFont( congrats.getFont().deriveFont( Font.BOLD, congrats.getFont().getSize() + 2 ) );

    String thanks = MessageFormat.format(setupAssistantBundle.getString("thank.you.for.completing.0.setup.assistant"), Milebex.getApplicationName(), Milebex.getApplicationName(), Milebex.getApplicationName());
    thanks = OSwingUtilities.reformatUIString( thanks, 70 );
    JLabel thankYou = new JLabel( thanks );
    OHyperLabel url = new OHyperLabel( "www.vendor.example", "http://www.vendor.example" );
    url.setVerticalAlignment( SwingConstants.BOTTOM );
    url.setVerticalTextPosition( SwingConstants.BOTTOM );

    addIcon( packer );
    packer.pack( congrats ).gridx(1).gridy( 0 ).remainx().west().weightx( 1.0 ).inset( insetTop, insetGap, insetGap, insetRight );
    packer.pack( new JSeparator( SwingConstants.HORIZONTAL ) ).gridx(0).gridy(1).fillx().remainx().inset( insetTop, insetLeft, insetBottom, insetRight );
    packer.pack( thankYou ).gridx(0).gridy(2).gridw(2).inset( insetGap, insetLeft, 0, 0 );
    packer.pack( url ).gridx(0).gridy(3).remainx().inset( 0, insetLeft, insetGap, insetRight );

    return p;
  }

  /**
   * USB-only disables every port check box; serial-only and USB-and-serial both enable them. Their
   * selected state is left as it is, so storePrefs still saves checked ports even while they are
   * disabled.
   */
  protected void deviceRadioButtonStateChanged()
  {
    if (this.usbOnlyButton.isSelected()) {
      for (int i = 0; i < this.commPortCheckBoxes.size(); i++) {
        JCheckBox cb = (JCheckBox) this.commPortCheckBoxes.get(i);
        cb.setEnabled(false);
      }
    }
    else if (this.serialOnlyButton.isSelected()) {
      for (int i = 0; i < this.commPortCheckBoxes.size(); i++) {
        JCheckBox cb = (JCheckBox) this.commPortCheckBoxes.get(i);
        cb.setEnabled(true);
      }
    }
    else {
      for (int i = 0; i < this.commPortCheckBoxes.size(); i++) {
        JCheckBox cb = (JCheckBox) this.commPortCheckBoxes.get(i);
        cb.setEnabled(true);
      }
    }
  }

  /**
   * Writes all wizard choices to the frame's preferences: device type as 1, 2 or 3, checked ports,
   * unit system and unchecked data assistants. Also tells the frame the unit choice. Reads the
   * fields set by the panel factories, so it must run after the constructor has built them.
   */
  protected void storePrefs()
  {
    int deviceType;

    if ( this.usbOnlyButton.isSelected() )
      deviceType = 1;
    else if ( this.serialOnlyButton.isSelected() )
      deviceType = 2;
    else
      deviceType = 3;

    ad.getPreferences().putInt("devicetype_sel", deviceType);

    String serialPort = "";
    for ( int i=0; i < this.commPortCheckBoxes.size(); i++ )
    {
      JCheckBox cb = (JCheckBox) this.commPortCheckBoxes.get(i);
      if ( cb.isSelected() )
        serialPort += ";" + cb.getText();
    }
    ad.getPreferences().put("comm_port", serialPort);

    int index = this.unitSystemComboBox.getSelectedIndex();
    boolean bUS = (index == 0);
    ad.getPreferences().putBoolean("us_units", bUS);

    // Updates the frame's unit display at once, in addition to saving the preference.
    ad.setUnitIconExternally( bUS );

    String disabled = "";
    for ( int i=0; i < this.processorCheckBoxes.size(); i++ )
    {
      JCheckBox cb = (JCheckBox) this.processorCheckBoxes.get(i);
      if ( !cb.isSelected() )
        disabled += cb.getText() + "|";
    }
    ad.getPreferences().put("blocked_processors", disabled);
  }
}
