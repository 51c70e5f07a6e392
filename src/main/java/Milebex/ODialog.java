package Milebex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class ODialog extends JDialog
{
	/**
	 * The resource bundle is loaded when the class is loaded; a missing bundle fails class
	 * initialization, and a missing key fails at the getString call that uses it.
	 */
	protected static ResourceBundle odialogBundle = ResourceBundle.getBundle("Milebex/ODialog");

	private static Logger log = Logger.getLogger(ODialog.class);

	public MilebexFrame owner;

	private JCheckBox dontShowCheckBox = new JCheckBox();
	/**
	 * Empty means "no preference key": constructors that take neither a title nor a dialog id
	 * leave it empty, and nothing is then stored or bypassed under it.
	 */
	private String prefKey = "";

	/**
	 * Both sentinels are negative so they cannot collide with the 0, 1 and 2 results of
	 * getOptionResult; -1 is also taken by its unknown-type result.
	 */
	public static final int CONFIRM_DIALOG_INIT_STATE = -2;
	public static final int CONFIRM_DIALOG_BYPASS_STATE = -3;

	/**
	 * Stays CONFIRM_DIALOG_INIT_STATE until a button listener or the bypass path sets it, which
	 * lets the exec methods tell a window-close dismissal from a button press.
	 */
	int showResult = CONFIRM_DIALOG_INIT_STATE;

	private boolean menuBarAdjusted = false;

	public static int labelPadding = 14;

	public static int buttonPadding = 14;

	public static int dialogPadding = 14;

	public static int sectionPadding = 14;

	public static int gap = 3;

	// message type
	public static final int ERROR_MESSAGE = 0;

	public static final int INFORMATION_MESSAGE = 1;

	public static final int WARNING_MESSAGE = 2;

	// option type
	public static final int DEFAULT_OPTION = -1;

	public static final int YES_NO_OPTION = 0;

	public static final int YES_NO_CANCEL_OPTION = 1;

	public static final int OK_CANCEL_OPTION = 2;

	public static String SUPER_DLG_PREFIX = "SuperDialog-";

	public ODialog( )
	{
	}

	public ODialog( MilebexFrame owner, String title, boolean modal )
	{
		super( owner, title, modal );

		this.owner = owner;

		// Here the title itself is the preference key, so a changed or translated title starts
		// with a fresh setting.
		prefKey = title;

		initComp( );
	}

	public ODialog( MilebexFrame owner, MilebexFrame parent, String title, boolean modal )
	{
		super( parent, title, modal );

		this.owner = owner;

		prefKey = title;

		initComp( );
	}

	public ODialog( final MilebexFrame owner, final JDialog parent, boolean modal )
	{
		super( parent, modal );

		this.owner = owner;

		initComp( );
	}

	public ODialog( final MilebexFrame owner, final String title, int dialogId, boolean modal )
	{
		super( owner, title, modal );

		this.owner = owner;

		// Keyed by the numeric id, so dialogs whose title text differs still share one "don't show
		// again" setting per id.
		prefKey = SUPER_DLG_PREFIX + dialogId;

		initComp( );
	}

	public ODialog( final MilebexFrame owner, final JDialog parent, final String title, int dialogId, boolean modal )
	{
		super( parent, modal );

		setTitle( title );

		this.owner = owner;

		prefKey = SUPER_DLG_PREFIX + dialogId;

		initComp( );
	}

	public ODialog( final MilebexFrame owner, final JDialog parent, final String title, boolean modal )
	{
		super( parent, modal );

		setTitle( title );

		this.owner = owner;

		initComp( );
	}

	public ODialog( JFrame parent, String title, boolean modal )
	{
		super( parent, modal );

		setTitle( title );

		initComp( );
	}

	public ODialog( JDialog parent, String title, boolean modal )
	{
		super( parent, modal );

		setTitle( title );

		initComp( );
	}

	/**
	 * Does nothing when no owner was given, which is the case for the JFrame and JDialog
	 * constructors.
	 */
	public void repaintParent( )
	{
		try
		{
			owner.repaint( );
		}
		catch( NullPointerException newpe )
		{
			return;
		}
	}

	/**
	 * Every constructor calls this. The checkbox starts hidden and unticked; only the super dialog
	 * builders make it visible, which is also what enables the preference save on close.
	 */
	public void initComp( )
	{
		setResizable( false );

		getContentPane( ).setLayout( new GridBagLayout( ) );

		dontShowCheckBox.setText( odialogBundle.getString( "dont.show.this.again" ) );
		dontShowCheckBox.setMargin( new Insets( gap, 0, gap, 0 ) );
		dontShowCheckBox.setVisible( false );

		dontShowCheckBox.setSelected( false );
	}

	/**
	 * Grows the dialog by the menu bar height and moves every default-layer component down by the
	 * same amount, so a menu bar set after layout does not cover content.
	 */
	@Override
	public void addNotify( )
	{
		super.addNotify( );

		// addNotify runs again each time the peer is recreated, for example when a disposed dialog
		// is shown again. Without this flag the height would grow and the components would shift
		// once more every time.
		if( menuBarAdjusted )
			return;

		JMenuBar menuBar = getJMenuBar( );

		if( menuBar != null )
		{
			// With a 22-pixel menu bar, a 300-pixel-high dialog becomes 322 pixels high and a
			// component at y=10 moves to y=32.
			int menuBarHeight = menuBar.getPreferredSize( ).height;
			Dimension frameSize = getSize( );
			frameSize.height += menuBarHeight;
			setSize( frameSize );

			Component components[] = getLayeredPane( ).getComponentsInLayer( JLayeredPane.DEFAULT_LAYER );

			for( int i = 0; i < components.length; i++ )
			{
				Point pp = components[i].getLocation( );
				pp.move( pp.x, pp.y + menuBarHeight );
				components[i].setLocation( pp );
			}
		}

		// Set even when there is no menu bar, so a menu bar added later is never compensated.
		menuBarAdjusted = true;
	}

	/**
	 * Saves the checkbox state under prefKey before disposing. The state is saved only when the
	 * checkbox was made visible and prefKey is set, so plain dialogs never write preferences.
	 */
	void thisWindowClosing( WindowEvent e )
	{
		if( dontShowCheckBox.isVisible( ) && !prefKey.equals( "" ) )
			owner.m_DialogPrefs.putBoolean( prefKey, dontShowCheckBox.isSelected( ) );

		dispose( );
	}

	/**
	 * Any Throwable from finalize is swallowed, so callers never see a failure from it.
	 */
	public void finalizeMe( )
	{
		try
		{
			finalize( );
		}
		catch( Throwable t )
		{
			return;
		}
	}

	/**
	 * Sizes the dialog as a fraction of the screen; 0.5 and 0.5 on a 1920x1080 screen give
	 * 960x540.
	 */
	protected void setDialogSize( double fw, double fh )
	{
		Dimension screenSize = Toolkit.getDefaultToolkit( ).getScreenSize( );
		setSize( new Dimension( ( int ) ( screenSize.width * fw ), ( int ) ( screenSize.height * fh ) ) );
	}

	/**
	 * Packs, scales the packed size by fw and fh, centers and shows the dialog; for a modal dialog
	 * this blocks until it is dismissed. With 1.1 a packed 400x200 dialog becomes 440x220, and the
	 * int cast truncates fractions.
	 */
	public void showWindow( double fw, double fh )
	{
		// Packing first makes the scale factors apply to the content's preferred size rather than
		// to whatever size the dialog had before.
		pack( ); // resizes the window to the content's preferred size

		Dimension size = getSize( );

		setSize( new Dimension( ( int ) ( size.width * fw ), ( int ) ( size.height * fh ) ) );

		OSwingUtilities.centerWindow( ODialog.this );

		setVisible( true );
	}

	/**
	 * Shows the dialog unless the owner's dialog preferences hold true under prefKey, meaning the
	 * user ticked "don't show this again". In that case nothing is shown and showResult becomes
	 * CONFIRM_DIALOG_BYPASS_STATE, which the exec methods turn into a default answer.
	 */
	public void showWindow( boolean firstTime )
	{
		// The lookup defaults to false, so a key that was never stored, or a missing owner or
		// preference store, always shows the dialog.
		if( owner != null && owner.m_DialogPrefs != null && owner.m_DialogPrefs.getBoolean( prefKey, false ) )
		{
			log.debug( "Setting result of showWindow to CONFIRM_DIALOG_BYPASS_STATE and returning." );
			showResult = CONFIRM_DIALOG_BYPASS_STATE;
			return;
		}

		// when true, the packed size is enlarged by 10 percent
		if( firstTime )
		{
			showWindow( 1.1, 1.1 );
			return;
		}

		pack( ); // resizes the window to the content's preferred size
		OSwingUtilities.centerWindow( ODialog.this );

		setVisible( true );
	}

	public static GridBagConstraints makeGridBagConstraints( int gx, int gy, int gw, int gh, double wx, double wy, int anchor, int fill, Insets insets,
			int ix, int iy )
	{
		return new GridBagConstraints( gx, gy, gw, gh, wx, wy, anchor, fill, insets, ix, iy );
	}

	// for applications to override
	public String getHelpID( )
	{
		return null;
	}

	/* Super dialog */

	/**
	 * This method invokes the setVisible method of a modal Dialog. A separate thread is not created so this method
	 * blocks until the super message dialog has been dismissed by the user.
	 * 
	 * @param parentComponent
	 *            the parent dialog on which this super message will be displayed
	 * @param title
	 *            the message's title
	 * @param message
	 *            the message to be displayed
	 * @param messageType
	 *            the type of message to be displayed:<br>
	 *            ODialog.ERROR_MESSAGE<br>
	 *            ODialog.INFORMATION_MESSAGE<br>
	 *            ODialog.WARNING_MESSAGE
	 */
	public static void showSuperMessageDialog( final MilebexFrame owner, final JDialog parentComponent, final String title,
			final String message, int dialogId, final int messageType )
	{
		ODialog d = new ODialog( owner, parentComponent, title, dialogId, true );

		execSuperMessageDialog( d, message, messageType );
	}

	/**
	 * This method invokes the setVisible method of a modal Dialog. A separate thread is not created so this method
	 * blocks until the super message dialog has been dismissed by the user.
	 * 
	 * @param owner
	 *            the parent frame on which this super message will be displayed
	 * @param title
	 *            the message's title
	 * @param message
	 *            the message to be displayed
	 * @param messageType
	 *            the type of message to be displayed:<br>
	 *            ODialog.ERROR_MESSAGE<br>
	 *            ODialog.INFORMATION_MESSAGE<br>
	 *            ODialog.WARNING_MESSAGE
	 */
	public static void showSuperMessageDialog( final MilebexFrame owner, final String title, final String message, int dialogId,
			final int messageType )
	{
		ODialog d = new ODialog( owner, title, dialogId, true );

		execSuperMessageDialog( d, message, messageType );
	}

	/**
	 * Fills the given dialog with the message, its icon and an OK button and shows it.
	 * 
	 * @param superOptionDialog
	 *            the dialog to be filled and shown
	 * @param message
	 *            the message to be displayed
	 * @param messageType
	 *            the type of message to be displayed
	 */
	protected static void execSuperMessageDialog( final ODialog superOptionDialog, final String message,
			final int messageType )
	{
		// Builds a one-button message dialog; it has no result, and the "don't show again"
		// checkbox can suppress it through the same bypass in showWindow.
		final JLabel messageLabel = new JLabel( );
		final JLabel optionLabel = new JLabel( );
		final JButton closeButton = new JButton( odialogBundle.getString( "ok" ) );

		messageLabel.setVisible( true );
		messageLabel.setText( message );
		optionLabel.setVisible( true );

		try
		{
			switch( messageType )
			{
			case ODialog.ERROR_MESSAGE:
				optionLabel.setIcon( UIManager.getIcon( "OptionPane.errorIcon" ) );
				break;
			case ODialog.WARNING_MESSAGE:
				optionLabel.setIcon( UIManager.getIcon( "OptionPane.warningIcon" ) );
				break;
			default: // ODialog.INFORMATION_MESSAGE
				optionLabel.setIcon( UIManager.getIcon( "OptionPane.informationIcon" ) );
				break;
			}
		}
		catch( NullPointerException npe )
		{
			optionLabel.setVisible( false );
		}

		closeButton.setVisible( true );
		closeButton.addActionListener( new ODialogCloseButtonListener( superOptionDialog ) );

		superOptionDialog.dontShowCheckBox.setVisible( true );

		superOptionDialog.getContentPane( ).add( optionLabel,
				makeGridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, gap ), 0, 0 ) );

		superOptionDialog
				.getContentPane( )
				.add(
						messageLabel,
						makeGridBagConstraints( 1, 0, 0, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, gap, 0, 0 ),
								0, 0 ) );

		superOptionDialog.getContentPane( ).add(
				superOptionDialog.dontShowCheckBox,
				makeGridBagConstraints( 1, 1, 0, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( gap, 0, 0, 0 ), 0, 0 ) );

		superOptionDialog.getContentPane( ).add(
				closeButton,
				makeGridBagConstraints( 0, 2, 0, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		superOptionDialog.getRootPane( ).setDefaultButton( closeButton );

		// Passing true enlarges the packed size by 10 percent before centering.
		superOptionDialog.showWindow( true );
	}

	/**
	 * This method invokes the setVisible method of a modal Dialog. A separate thread is not created so this method
	 * blocks until the super option dialog has been dismissed by the user.
	 * 
	 * @param parentComponent
	 *            the parent dialog on which this super option will be displayed
	 * @param message
	 *            the message to be displayed
	 * @param title
	 *            the option dialog's title
	 * @param dialogId
	 *            the key in the MilebexFrame's DialogPrefs object for this dialog
	 * @param optionType
	 *            the type of option to be displayed:<br>
	 *            ODialog.DEFAULT_OPTION<br>
	 *            ODialog.YES_NO_OPTION<br>
	 *            ODialog.YES_NO_CANCEL_OPTION<br>
	 *            ODialog.OK_CANCEL_OPTION
	 * @param messageType
	 *            the type of message to be displayed:<br>
	 *            ODialog.ERROR_MESSAGE<br>
	 *            ODialog.INFORMATION_MESSAGE<br>
	 *            ODialog.WARNING_MESSAGE
	 * @param options
	 *            an array of options to be used in creating the buttons on the panel
	 * @param initialValue
	 *            the initial value (one of the items in the options array)
	 * @return the result of the user's choice
	 */
	public static int showSuperOptionDialog( final MilebexFrame owner, final JDialog parentComponent, final String message,
			final String title, int dialogId, final int optionType, final int messageType, final Icon icon, final Object[] options,
			final Object initialValue )
	{
		ODialog d = new ODialog( owner, parentComponent, title, dialogId, true );

		return execSuperOptionDialog( d, message, optionType, messageType, icon, options, initialValue );
	}

	/**
	 * This method invokes the setVisible method of a modal Dialog. A separate thread is not created so this method
	 * blocks until the super option dialog has been dismissed by the user.
	 * 
	 * @param owner
	 *            the parent frame on which this super option will be displayed
	 * @param message
	 *            the message to be displayed
	 * @param title
	 *            the option dialog's title
	 * @param dialogId
	 *            the key in the MilebexFrame's DialogPrefs object for this dialog
	 * @param optionType
	 *            the type of option to be displayed:<br>
	 *            ODialog.DEFAULT_OPTION<br>
	 *            ODialog.YES_NO_OPTION<br>
	 *            ODialog.YES_NO_CANCEL_OPTION<br>
	 *            ODialog.OK_CANCEL_OPTION
	 * @param messageType
	 *            the type of message to be displayed:<br>
	 *            ODialog.ERROR_MESSAGE<br>
	 *            ODialog.INFORMATION_MESSAGE<br>
	 *            ODialog.WARNING_MESSAGE
	 * @param options
	 *            an array of options to be used in creating the buttons on the panel
	 * @param initialValue
	 *            the initial value (one of the items in the options array)
	 * @return the result of the user's choice
	 */
	public static int showSuperOptionDialog( final MilebexFrame owner, final String message, final String title, int dialogId,
			final int optionType, final int messageType, final Icon icon, final Object[] options, final Object initialValue )
	{
		ODialog d = new ODialog( owner, title, dialogId, true );

		return execSuperOptionDialog( d, message, optionType, messageType, icon, options, initialValue );
	}

	/**
	 * Fills the given dialog with the message, its icon and the option buttons, shows it and returns the user's
	 * choice.
	 * 
	 * @param superOptionDialog
	 *            the dialog to be filled and shown
	 * @param message
	 *            the message to be displayed
	 * @return the result of the user's choice
	 */
	protected static int execSuperOptionDialog( final ODialog superOptionDialog, final String message, final int optionType,
			final int messageType, final Icon icon, final Object[] options, Object initialValue )
	{
		final JLabel messageLabel = new JLabel( );
		final JLabel optionLabel = new JLabel( );
		final JButton yesOKButton = new JButton( );
		final JButton noCancelButton = new JButton( );
		final JButton cancelButton = new JButton( );

		int intInitialValue = 0;

		messageLabel.setVisible( true );
		messageLabel.setText( message );

		// When options are given they must be Strings with at least as many entries as the option
		// type has buttons: 1, 2 or 3.
		switch( optionType )
		{
		case DEFAULT_OPTION:
			if( options == null )
				yesOKButton.setText( odialogBundle.getString( "ok" ) );
			else
				yesOKButton.setText( ( String ) options[0] );
			noCancelButton.setVisible( false );
			cancelButton.setVisible( false );
			break;
		case YES_NO_OPTION:
			if( options == null )
			{
				yesOKButton.setText( odialogBundle.getString( "yes" ) );
				noCancelButton.setText( odialogBundle.getString( "no" ) );
			}
			else
			{
				yesOKButton.setText( ( String ) options[0] );
				noCancelButton.setText( ( String ) options[1] );
			}
			cancelButton.setVisible( false );
			break;
		case YES_NO_CANCEL_OPTION:
			if( options == null )
			{
				yesOKButton.setText( odialogBundle.getString( "yes" ) );
				noCancelButton.setText( odialogBundle.getString( "no" ) );
				cancelButton.setText( odialogBundle.getString( "cancel" ) );
			}
			else
			{
				yesOKButton.setText( ( String ) options[0] );
				noCancelButton.setText( ( String ) options[1] );
				cancelButton.setText( ( String ) options[2] );
			}
			break;
		case OK_CANCEL_OPTION:
			if( options == null )
			{
				yesOKButton.setText( odialogBundle.getString( "ok" ) );
				noCancelButton.setText( odialogBundle.getString( "cancel" ) );
				cancelButton.setVisible( false );
			}
			else
			{
				yesOKButton.setText( ( String ) options[0] );
				noCancelButton.setText( ( String ) options[1] );
				cancelButton.setVisible( false );
			}
			break;
		default:
			throw new RuntimeException( "ODialog: option type must be one of JOptionPane.DEFAULT_OPTION, "
					+ "JOptionPane.YES_NO_OPTION, JOptionPane.YES_NO_CANCEL_OPTION or " + "JOptionPane.OK_CANCEL_OPTION" );
		}

		// Picks the default button by matching toString values against options. With no match, no
		// options or no initial value, it stays 0, which selects the first button.
		if( initialValue != null )
		{
			if( options != null )
			{
				for( int i = 0; i < options.length; i++ )
				{
					if( options[i].toString( ).equals( initialValue.toString( ) ) )
					{
						intInitialValue = i;
						break;
					}
				}
			}
		}

		optionLabel.setVisible( true );

		try
		{
			if( icon != null )
				optionLabel.setIcon( icon );
			else
			{
				switch( messageType )
				{
				case ODialog.ERROR_MESSAGE:
					optionLabel.setIcon( UIManager.getIcon( "OptionPane.errorIcon" ) );
					break;
				case ODialog.WARNING_MESSAGE:
					optionLabel.setIcon( UIManager.getIcon( "OptionPane.warningIcon" ) );
					break;
				default: // ODialog.INFORMATION_MESSAGE
					optionLabel.setIcon( UIManager.getIcon( "OptionPane.informationIcon" ) );
					break;
				}
			}
		}
		catch( NullPointerException npe )
		{
			optionLabel.setVisible( false );
		}

		yesOKButton.addActionListener( new ODialogOptionListener( superOptionDialog, optionType ) );

		noCancelButton.addActionListener( new ODialogNoCancelListener( superOptionDialog, optionType ) );

		// Each button gets its own listener class; the button order (first, second, third) is what
		// getOptionResult maps to a result.
		cancelButton.addActionListener( new DialogResultActionListener( superOptionDialog, optionType ) );

		superOptionDialog.addWindowListener( new ODialogWindowClosingListener( superOptionDialog, optionType ) );

		superOptionDialog.dontShowCheckBox.setVisible( true );

		superOptionDialog.getContentPane( ).add( optionLabel,
				makeGridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, gap ), 0, 0 ) );

		superOptionDialog
				.getContentPane( )
				.add(
						messageLabel,
						makeGridBagConstraints( 1, 0, 0, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, gap, 0, 0 ),
								0, 0 ) );

		superOptionDialog.getContentPane( ).add(
				superOptionDialog.dontShowCheckBox,
				makeGridBagConstraints( 0, 1, 0, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		// Only the buttons for this option type are added; the hidden ones are never placed in the
		// panel.
		JPanel buttonPanel = new JPanel( );

		switch( optionType )
		{
		case DEFAULT_OPTION:
			buttonPanel.add( yesOKButton, makeGridBagConstraints( 0, 0, 0, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0,
					0, 0 ), 0, 0 ) );
			break;
		case YES_NO_OPTION:
		case OK_CANCEL_OPTION:
			buttonPanel.add( yesOKButton, makeGridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0,
					0, 0 ), 0, 0 ) );
			buttonPanel.add( noCancelButton, makeGridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0,
					0, 0, 0 ), 0, 0 ) );
			break;
		case YES_NO_CANCEL_OPTION:
			buttonPanel.add( yesOKButton, makeGridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0,
					0, 0 ), 0, 0 ) );
			buttonPanel.add( noCancelButton, makeGridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0,
					0, 0, 0 ), 0, 0 ) );
			buttonPanel.add( cancelButton, makeGridBagConstraints( 2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0,
					0, 0, 0 ), 0, 0 ) );
			break;
		}

		superOptionDialog.getContentPane( ).add( buttonPanel,
				makeGridBagConstraints( 0, 2, 0, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		// An index only becomes the default button when that button is shown; otherwise the first
		// button is the default.
		if( intInitialValue == 1 && noCancelButton.isVisible( ) )
			superOptionDialog.getRootPane( ).setDefaultButton( noCancelButton );
		else if( intInitialValue == 2 && cancelButton.isVisible( ) )
			superOptionDialog.getRootPane( ).setDefaultButton( cancelButton );
		else
			superOptionDialog.getRootPane( ).setDefaultButton( yesOKButton );

		superOptionDialog.showWindow( true );

		// A bypassed dialog answers 0, the first button, for every option type, with no input from
		// the user.
		if( superOptionDialog.showResult == CONFIRM_DIALOG_BYPASS_STATE ) // dont-show-me-checkbox is selected, so
																			// choose default for this optionType
		{
			switch( optionType )
			{
			case DEFAULT_OPTION:
				superOptionDialog.showResult = 0;
				break;
			case YES_NO_OPTION:
				superOptionDialog.showResult = 0;
				break;
			case YES_NO_CANCEL_OPTION:
				superOptionDialog.showResult = 0;
				break;
			case OK_CANCEL_OPTION:
				superOptionDialog.showResult = 0;
				break;
			}
		}
		else if( superOptionDialog.showResult == CONFIRM_DIALOG_INIT_STATE )
		// dialog was closed with window-close button in upper right-hand corner
		{
			superOptionDialog.showResult = 1; // no or cancel
		}

		return superOptionDialog.showResult;
	}// showSuperOptionDialog

	/**
	 * This method invokes the setVisible method of a modal Dialog. A separate thread is not created so this method
	 * blocks until the super option dialog has been dismissed by the user.
	 * 
	 * @param parentComponent
	 *            the parent dialog on which this super option will be displayed
	 * @param message
	 *            the message to be displayed
	 * @param title
	 *            the option dialog's title
	 * @param dialogId
	 *            the key in the MilebexFrame's DialogPrefs object for this dialog
	 * @param optionType
	 *            the type of option to be displayed:<br>
	 *            ODialog.YES_NO_OPTION<br>
	 *            ODialog.YES_NO_CANCEL_OPTION<br>
	 *            ODialog.OK_CANCEL_OPTION
	 * @param messageType
	 *            the type of message to be displayed:<br>
	 *            ODialog.ERROR_MESSAGE<br>
	 *            ODialog.INFORMATION_MESSAGE<br>
	 *            ODialog.WARNING_MESSAGE
	 * @return the result of the user's choice
	 */
	public static int showSuperConfirmDialog( final MilebexFrame owner, final JDialog parentComponent, final String message,
			final String title, int dialogId, final int optionType, final int messageType )
	{
		ODialog d = new ODialog( owner, parentComponent, title, dialogId, true );

		return execSuperConfirmDialog( d, message, optionType, messageType );
	}

	/**
	 * This method invokes the setVisible method of a modal Dialog. A separate thread is not created so this method
	 * blocks until the super option dialog has been dismissed by the user.
	 * 
	 * @param owner
	 *            the parent frame on which this super option will be displayed
	 * @param message
	 *            the message to be displayed
	 * @param title
	 *            the option dialog's title
	 * @param dialogId
	 *            the key in the MilebexFrame's DialogPrefs object for this dialog
	 * @param optionType
	 *            the type of option to be displayed:<br>
	 *            ODialog.YES_NO_OPTION<br>
	 *            ODialog.YES_NO_CANCEL_OPTION<br>
	 *            ODialog.OK_CANCEL_OPTION
	 * @param messageType
	 *            the type of message to be displayed:<br>
	 *            ODialog.ERROR_MESSAGE<br>
	 *            ODialog.INFORMATION_MESSAGE<br>
	 *            ODialog.WARNING_MESSAGE
	 * @return the result of the user's choice
	 */
	public static int showSuperConfirmDialog( final MilebexFrame owner, final String message, final String title, int dialogId,
			final int optionType, final int messageType )
	{
		ODialog d = new ODialog( owner, title, dialogId, true );

		return execSuperConfirmDialog( d, message, optionType, messageType );
	}

	/**
	 * Fills the given dialog with the message, its icon and the option buttons, shows it and returns the user's
	 * choice. A part of the message enclosed in &lt;link&gt; and &lt;/link&gt; is shown as a hyperlink.
	 * 
	 * @param superOptionDialog
	 *            the dialog to be filled and shown
	 * @param message
	 *            the message to be displayed
	 * @return the result of the user's choice
	 */
	protected static int execSuperConfirmDialog( final ODialog superOptionDialog, final String message, final int optionType,
			final int messageType )
	{
		JLabel messageLabel;
		OHyperLabel hyperLabel = null;
		JLabel subLabel = null;

		boolean hasSuffix = false;
		if( message.indexOf( "<link>" ) == -1 )
			messageLabel = new JLabel( message );
		else
		{
			hasSuffix = true;
			// The split relies on the tag lengths: "<link>" is 6 characters and "</link>" is 7.
			// For "See <link>help</link> now" the parts are "See ", "help" and " now".
			int beginIndex = message.toLowerCase( ).indexOf( "<link>" );
			int endIndex = message.toLowerCase( ).indexOf( "</link>" );
			String subMessage1 = message.substring( 0, beginIndex );
			String subMessage2 = message.substring( beginIndex + 6, endIndex );
			String subMessage3 = message.substring( endIndex + 7, message.length( ) );
			messageLabel = new JLabel( subMessage1 );
			// The link part is placed on its own row between the leading text and the trailing
			// text.
			hyperLabel = new OHyperLabel( subMessage2, subMessage2 ); // the click link message is the same as the
																		// display message
			subLabel = new JLabel( subMessage3 );
		}
		JLabel optionLabel = new JLabel( );
		final JButton yesOKButton = new JButton( );
		final JButton noCancelButton = new JButton( );
		final JButton cancelButton = new JButton( );

		messageLabel.setVisible( true );

		// DEFAULT_OPTION is rejected here, even though the error text lists it, because confirm
		// dialogs always need at least two buttons.
		switch( optionType )
		{
		case YES_NO_OPTION:
			yesOKButton.setText( odialogBundle.getString( "yes" ) );
			noCancelButton.setText( odialogBundle.getString( "no" ) );
			cancelButton.setVisible( false );
			break;
		case YES_NO_CANCEL_OPTION:
			yesOKButton.setText( odialogBundle.getString( "yes" ) );
			noCancelButton.setText( odialogBundle.getString( "no" ) );
			cancelButton.setText( odialogBundle.getString( "cancel" ) );
			break;
		case OK_CANCEL_OPTION:
			yesOKButton.setText( odialogBundle.getString( "ok" ) );
			noCancelButton.setText( odialogBundle.getString( "cancel" ) );
			cancelButton.setVisible( false );
			break;
		default:
			throw new RuntimeException( "ODialog: option type must be one of JOptionPane.DEFAULT_OPTION, "
					+ "JOptionPane.YES_NO_OPTION, JOptionPane.YES_NO_CANCEL_OPTION or " + "JOptionPane.OK_CANCEL_OPTION" );
		}

		optionLabel.setVisible( true );

		try
		{
			switch( messageType )
			{
			case ODialog.ERROR_MESSAGE:
				optionLabel.setIcon( UIManager.getIcon( "OptionPane.errorIcon" ) );
				break;
			case ODialog.WARNING_MESSAGE:
				optionLabel.setIcon( UIManager.getIcon( "OptionPane.warningIcon" ) );
				break;
			default: // ODialog.INFORMATION_MESSAGE
				optionLabel.setIcon( UIManager.getIcon( "OptionPane.informationIcon" ) );
				break;
			}
		}
		catch( NullPointerException npe )
		{
			optionLabel.setVisible( false );
		}

		yesOKButton.addActionListener( new DialogButtonListener( superOptionDialog, optionType ) );

		noCancelButton.addActionListener( new ODialogButtonListener( superOptionDialog, optionType ) );

		cancelButton.addActionListener( new ODialogTimedCloseListener( superOptionDialog, optionType ) );

		superOptionDialog.dontShowCheckBox.setVisible( true );

		// The row counter advances once per added row, so the checkbox and buttons move down by
		// two rows when a link is present.
		int index = 0;

		superOptionDialog.getContentPane( ).add( optionLabel,
				makeGridBagConstraints( 0, index, 1, 0, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, gap ), 0, 0 ) );

		superOptionDialog
				.getContentPane( )
				.add(
						messageLabel,
						makeGridBagConstraints( 1, index++, 0, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, gap, 0, 0 ),
								0, 0 ) );

		if( hasSuffix )
		{
			superOptionDialog.getContentPane( ).add( hyperLabel,
					makeGridBagConstraints( 1, index++, 0, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( gap << 1, gap, gap, 0 ), 0, 0 ) );
			superOptionDialog.getContentPane( ).add( subLabel,
					makeGridBagConstraints( 1, index++, 0, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap, gap, 0, 0 ), 0, 0 ) );
		}

		superOptionDialog.getContentPane( ).add( superOptionDialog.dontShowCheckBox,
				makeGridBagConstraints( 0, index++, 0, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		JPanel buttonPanel = new JPanel( );

		switch( optionType )
		{
		case YES_NO_OPTION:
		case OK_CANCEL_OPTION:
			buttonPanel.add( yesOKButton, makeGridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0,
					0, 0 ), 0, 0 ) );
			buttonPanel.add( noCancelButton, makeGridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0,
					0, 0, 0 ), 0, 0 ) );
			break;
		case YES_NO_CANCEL_OPTION:
			buttonPanel.add( yesOKButton, makeGridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0,
					0, 0 ), 0, 0 ) );
			buttonPanel.add( noCancelButton, makeGridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0,
					0, 0, 0 ), 0, 0 ) );
			buttonPanel.add( cancelButton, makeGridBagConstraints( 2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0,
					0, 0, 0 ), 0, 0 ) );
			break;
		}

		superOptionDialog.getContentPane( ).add( buttonPanel,
				makeGridBagConstraints( 0, index++, 0, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

		// The first button is always the default here; confirm dialogs take no initial value.
		superOptionDialog.getRootPane( ).setDefaultButton( yesOKButton );

		superOptionDialog.showWindow( true );

		if( superOptionDialog.showResult == CONFIRM_DIALOG_BYPASS_STATE ) // dont-show-me-checkbox is selected, so
																			// choose default for this optionType
		{
			switch( optionType )
			{
			case YES_NO_OPTION:
				superOptionDialog.showResult = 0;
				break;
			case YES_NO_CANCEL_OPTION:
				superOptionDialog.showResult = 0;
				break;
			case OK_CANCEL_OPTION:
				superOptionDialog.showResult = 0;
				break;
			default:
				break;
			}
		}
		else if( superOptionDialog.showResult == CONFIRM_DIALOG_INIT_STATE )
		// dialog was closed with window-close button in upper right-hand corner
		{
			superOptionDialog.showResult = ( optionType == YES_NO_OPTION ) ? 1 : 2; // no or cancel
		}

		return superOptionDialog.showResult;
	}// showSuperConfirmDialog

	/**
	 * Maps the pressed button (1 = first, 2 = second, 3 = third) to the result value for the given option type.
	 */
	static int getOptionResult( int button, int optionType, ActionEvent e )
	{
		switch( optionType )
		{
		case DEFAULT_OPTION:
			return 0;
		case YES_NO_OPTION:
			if( button == 1 )
				return 0;
			return 1;
		case YES_NO_CANCEL_OPTION:
			if( button == 1 )
				return 0;
			if( button == 2 )
				return 1;
			return 2;
		case OK_CANCEL_OPTION:
			if( button == 1 )
				return 0;
			// OK_CANCEL maps its second button to 2 rather than 1, so callers must compare against
			// 2 for cancel in this type.
			return 2;
		default:
			return -1;
		}
	}
}
