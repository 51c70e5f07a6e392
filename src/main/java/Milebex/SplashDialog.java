/*
 * Shows a borderless startup window holding a splash image with version text over it, centered on
 * screen. The constructor builds and shows it at once and tells the frame to block itself.
 * closeSplash must be called afterwards to unblock the frame and dispose the window. Listeners on
 * the window and the image handle closing, dismissing and dragging.
 */
package Milebex;

import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashDialog extends JWindow {
	protected static ResourceBundle splashBundle = ResourceBundle.getBundle("Milebex/Splash");
	private MilebexFrame milebexFrame = null;
	private JLabel iconLabel = new JLabel();
	int offsetX = 0;
	int offsetY = 0;
	public ImageIcon m_splashIcon = null;
    
	// Constructor
    public SplashDialog(MilebexFrame argFrame) {
        super(argFrame);
		milebexFrame = argFrame;
		Dimension	screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		System.out.println("Setting splash icon based on screen width of: " +  screenSize.width);
		
		// Screens wider than 1050 pixels get the 900 image and narrower ones the 600 image, so a
		// 1024-wide screen gets the 600 image.
		if ((screenSize.width) > 1050){
			
			m_splashIcon = new ImageIcon(ClassLoader.getSystemResource("Milebex/Images/Splashscreen/HOBOware About Box 900.png"));
		}
		else 
		{
			m_splashIcon = new ImageIcon(ClassLoader.getSystemResource("Milebex/Images/Splashscreen/HOBOware About Box 600.png"));
			
		}


		iconLabel.setIcon(m_splashIcon);		

		//Setup version label
		String temp = MessageFormat.format(splashBundle.getString("version.0"),new Object[] {Milebex.getApplicationVersion()});
		// Platform 1 gets the Mac build descriptor and every other platform the PC one. The build
		// number is appended only when HOBOware.isRC() is false.
		if(OnsetSystem.getPlatform() == 1) { // Output with appropriate build descriptor
			temp += Milebex.getMacBuildDescriptor();
		} else {
			temp += Milebex.getPCBuildDescriptor();
		}
		if(!HOBOware.isRC()) {
			temp += Milebex.getBuildNumber();
		}
		
		
		JLabel versionLabel = new AntialiasedLabel(this, temp);
		Font f = new Font("Impact", Font.PLAIN, 16);
		versionLabel.setFont(f);
		versionLabel.setForeground(Color.white);
		
		// A second copy of the same text, drawn in black with text antialiasing forced on.
		JLabel versionLabel2 = new JLabel(versionLabel.getText())	{
			public void paint(Graphics g) {
				System.out.println("Turning on TEXT_ANTIALIASING");
		        Graphics2D g2d = (Graphics2D)g;
		        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		        super.paint(g);
		      }
		};
		versionLabel2.setFont(f);
		versionLabel2.setForeground(Color.black);
		
		//Build dialog
        getContentPane().setLayout(new GridBagLayout());
        System.out.println("Adding components to SplashDialog...");
		// All three labels share cell (0,0). Components added earlier sit higher in the stacking
		// order, so the white text draws over the black copy, and the black copy is shifted 2
		// pixels down and 2 pixels left. The image, added last, lies beneath both.
		getContentPane().add(versionLabel, ODialog.makeGridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(15, 10, 10, 15), 0, 0));
        getContentPane().add(versionLabel2, ODialog.makeGridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(17, 10, 10, 13), 0, 0));
		getContentPane().add(iconLabel, ODialog.makeGridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0, 0));
        System.out.println("Packing SplashDialog...");
        pack();
        
        System.out.println("Centering SplashDialog...");
		/* Center the dialog */
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize = iconLabel.getPreferredSize();
		// Centers on the image's preferred size, so a 900x600 image on a 1920x1080 screen is
		// placed at (510, 240).
		setLocation(screen.width / 2 - (labelSize.width / 2), screen.height / 2 - (labelSize.height / 2));

		if (milebexFrame != null) {
			// The frame stays blocked until closeSplash releases it.
			milebexFrame.setAllBlocked(true);
		}
	    System.out.println("Setting SplashDialog visible");
		this.setVisible(true);
	    System.out.println("Set SplashDialog visible");
		
        WindowListener wl = new SplashWindowCloseListener(this);
        addWindowListener(wl);
        iconLabel.addMouseListener(new SplashDismissListener(this));
        iconLabel.addMouseMotionListener(new SplashDragListener(this));
    }

	/* close this dialog */
    final void closeSplash() {
		if (milebexFrame != null) {
			milebexFrame.setAllBlocked(false);
		}
		setVisible(false);
	    dispose();
    }

}
