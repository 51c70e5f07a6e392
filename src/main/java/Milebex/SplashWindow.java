package Milebex;

import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A SplashWindow is a window centered on the screen that shows the
 * application name, icon, version and copyright.  Use the static method
 * splash() to create and show it, and disposeSplash() to remove it.
 */
public class SplashWindow extends Window { 
  
    /**
     * Supplies the localized slogan, version pattern and dismiss text used in paintMe.
     */
    protected static ResourceBundle splashBundle = ResourceBundle.getBundle("Milebex/Splash");

    /**
     * If the user has created a SplashWindow and not yet disposed of
     * it, instance refers to it.  Otherwise it's null.
     */
    private static SplashWindow instance;
  
    /**
     * Graphics of the offscreen buffer, replaced on every paint.
     */
    private Graphics graphics = null;
    private Image buffer = null;
    private int width;
    private int height;
    /**
     * Size of the title font; the window size is derived from text measured in this font.
     */
    private static int fontSize = 80;
    private static Font titleFont = new Font("Impact", Font.PLAIN, fontSize);
  
    /** Set once the window has been painted for the first time. */
    boolean done = false;

    /** Can we be dismissed with a click? */
    boolean dismissable = false;
  
    /**
     * Creates a SplashWindow sized to the application name and
     * centered on the screen.
     */
    private SplashWindow(Frame parent, boolean dismissable) { 
        
      // A Window needs an owner, which splash() guarantees by creating a Frame when none is
      // passed.
      super(parent);
      this.dismissable = dismissable;
        
      MediaTracker mt = new MediaTracker(this);
  
      try {
        mt.waitForID(0);
      } catch (InterruptedException ie) {
      }
  
      if(mt.isErrorID(0)) {
          // There is an error loading the image.
          setSize(0, 0);
          //This shouldn't happen, but just in case it does, we
          //shouldn't keep the program from running.
          System.err.println("Warning: SplashWindow couldn't load splash image.");
          // Maintain synchronization so callers don't have to check for an error
          synchronized (this) {
              // Done is set here too, so a caller waiting in splash() is released even though
              // nothing will be painted.
              done = true;
              notifyAll();
          }
        
      } else {
          //Center the window
          Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
          
          JLabel testLabel = new JLabel();
          testLabel.setFont(titleFont);
          FontMetrics metrics = testLabel.getFontMetrics(titleFont);
          // The window is 1.5 times the measured title width and half as tall; for example, a 400
          // px title gives a 600 x 300 window.
          width = (int)(1.5 * metrics.stringWidth(HOBOware.getFullApplicationName()));
          height = (int)(width * .50);
          
          setSize(width, height);
          // Centres the window; on a 1920 x 1080 screen a 600 x 300 window lands at (660, 390).
          setLocation((screenDim.width - width) / 2,
                      (screenDim.height - height) / 2);  
          this.addMouseListener(new SplashClickListener(this));
          
      } // if statement
    } // private constructor

    /**
     * Paints the splash contents through an offscreen buffer.
     */
    @Override
    public void paint(Graphics g) {

        Graphics2D g2 = (Graphics2D)g;
        
        // The buffer is recreated at the current window size on each paint, so it always matches
        // the window.
        buffer = this.createImage(this.getWidth(), this.getHeight());
        this.graphics = buffer.getGraphics();
        
        this.paintMe(this.graphics);
        
        g2.drawImage(buffer, 0, 0, this);
        
    }
    
    public void paintMe(Graphics g) {
      
        Color appColor = Milebex.getApplicationColor().darker();
        Color lightGray = new Color(225, 225, 225);
        Graphics2D g2 = (Graphics2D)g;

        String fontName = new JButton().getFont().getFontName();

        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Fades from the twice-brightened colour at the top to the darkened application colour at
        // half height; the lower half stays the end colour because the gradient does not repeat.
        g2.setPaint(new GradientPaint(0, 0, appColor.brighter().brighter(), 0, height / 2, appColor));
        g2.fillRect(0, 0, width, height);

        g2.setFont(titleFont);
        
        Dimension size = new Dimension(width, height);
        FontMetrics metrics = g2.getFontMetrics();

        int fontHeight = metrics.getAscent();
        ImageIcon icon;
        ImageIcon reflection;
        
        if(Milebex.isLiteVersion()) {
            icon = new ImageIcon(this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwareLite.png")).getScaledInstance(fontHeight, fontHeight, Image.SCALE_SMOOTH));
            reflection = new ImageIcon(this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwareLiteReflection.png")).getScaledInstance(fontHeight, fontHeight, Image.SCALE_SMOOTH));
        } else {
            icon = new ImageIcon(this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwarePro.png")).getScaledInstance(fontHeight, fontHeight, Image.SCALE_SMOOTH));
            reflection = new ImageIcon(this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwareProReflection.png")).getScaledInstance(fontHeight, fontHeight, Image.SCALE_SMOOTH));
        }
        
        // The centre is shifted right by half the icon width, so the icon, placed left of the
        // title, and the title are centred together; width 600 with a 70 px icon gives 335.
        int horizontalCenter = (int)(size.getWidth() * .5) + (int)(icon.getImage().getWidth(null) * .5);
        int leftEdge = horizontalCenter - metrics.stringWidth(HOBOware.getFullApplicationName()) / 2;
        // The baseline sits at 45% of the height plus half the ascent; height 300 and ascent 70
        // give 170.
        int titleY = (int)(size.getHeight() * .45) + fontHeight / 2;


        g2.setPaint(new GradientPaint(0, titleY - fontHeight, lightGray, 0, titleY, lightGray.darker().darker()));

        g2.drawString(HOBOware.getFullApplicationName(), leftEdge, titleY);
        
        g2.setFont(new Font("Impact", Font.PLAIN, 14));
        String regMark = "®";
        // Places the mark at the end of the short application name, measured with the title
        // metrics, and raises it 60% of the ascent above the baseline.
        g2.drawString(regMark, leftEdge + metrics.stringWidth(HOBOware.getApplicationName()) - (g2.getFontMetrics().stringWidth(regMark) / 2), titleY - (int)(fontHeight * .60));

        g2.setFont(titleFont);

        // Flipping vertically makes y = -titleY - 4 map to 4 px below the baseline, so the title
        // is drawn upside down as a reflection; the second scale restores the normal orientation.
        g2.scale(1, -1);

        g2.setPaint(new GradientPaint(horizontalCenter, -titleY, appColor.brighter().brighter(), horizontalCenter, -titleY - fontHeight / 2, appColor));
        g2.drawString(HOBOware.getFullApplicationName(), leftEdge, -titleY - 4);
  
        g2.scale(1, -1);

    //
    // Draw the company name
    //
    if(!OnsetSystem.isMacintosh()) {
        g2.setFont(new Font(fontName, Font.BOLD, 24));
    } else {
        g2.setFont(new Font(fontName, Font.PLAIN, 24));
    }
    
    // The company name's baseline sits one title ascent above the title baseline.
    int onsetY = titleY - fontHeight;

    g2.setPaint(new GradientPaint(0, onsetY - g2.getFontMetrics().getAscent(), lightGray, 0, onsetY, lightGray.darker().darker()));
    g2.drawString("examplesoft", leftEdge, onsetY);


    //
    // Draw the slogan, shrinking the font until it fits
    //
    
    int slogenY = titleY + (int)(fontHeight * .5);
  
    String slogen = splashBundle.getString("software.for.hobo");
    int slogenSize = 24;

    // Shrinks the slogan font by 2 points per step until the text plus 100 px fits the window; a
    // 600 px window allows a slogan up to 500 px wide.
    while(g2.getFontMetrics().stringWidth(slogen) + 100 > width) {
        slogenSize = slogenSize - 2;
        if(!OnsetSystem.isMacintosh()) {
            g2.setFont(new Font(fontName, Font.BOLD, slogenSize));
        } else {
            g2.setFont(new Font(fontName, Font.PLAIN, slogenSize));
        }
    }
    
    // Centres the slogan on the same shifted centre as the title.
    int slogenEdge = horizontalCenter - g2.getFontMetrics().stringWidth(slogen) / 2;

    g2.setPaint(new GradientPaint(0, slogenY - g2.getFontMetrics().getAscent(), lightGray, 0, slogenY, lightGray.darker().darker()));

    g2.drawString(slogen, slogenEdge, slogenY);

    g2.scale(1, -1);

    g2.setPaint(new GradientPaint(horizontalCenter, -slogenY, appColor.brighter().brighter(), horizontalCenter, -slogenY - (int)(g2.getFontMetrics().getAscent() * .75), appColor));
    
    g2.scale(1, -1);

    
    // The icon is scaled to the title ascent and sits left of the title with a gap of 0.2 icon
    // widths.
    int iconX = leftEdge - (int)(icon.getImage().getWidth(null) * 1.2);
    
    // The icon's bottom ends 4 px below the baseline and its reflection starts at the baseline,
    // matching the title's reflection.
    g2.drawImage(icon.getImage(), iconX, titleY - icon.getImage().getHeight(null) + 4, null);
    g2.drawImage(reflection.getImage(), iconX, titleY, null);

    
    // Builds the version text from the formatted version, the platform build descriptor and,
    // except for release candidates, the build number.
    String versionMsg = MessageFormat.format(splashBundle.getString("version.0"), Milebex.getApplicationVersion());
    if(OnsetSystem.isMacintosh()) {
        versionMsg += Milebex.getMacBuildDescriptor();
    } else {
        versionMsg += Milebex.getPCBuildDescriptor();
    }
    if(!HOBOware.isRC()) {
        versionMsg += Milebex.getBuildNumber();
    }
    

    g2.setFont(new Font(fontName, Font.BOLD, 16));
    g2.setPaint(lightGray);
    g2.drawString(versionMsg, 15, 15 + g2.getFontMetrics().getAscent());
    
    
    String copyright = "©2002-2013 Examplesoft Inc.";
    g2.drawString(copyright, width - g2.getFontMetrics().stringWidth(copyright) - 15, 15 + g2.getFontMetrics().getAscent());
    

    if(dismissable) {
        String dismissMsg = splashBundle.getString("click.anywhere.to.dismiss");
        // Puts the dismiss hint's baseline 15 px plus one ascent above the bottom edge.
        int dismissMsgY = height - 15 - g2.getFontMetrics().getAscent();
        g2.setPaint(lightGray.darker().darker());
        g2.drawString(dismissMsg, 15, dismissMsgY);
    }
    
    //Signal waiting callers that the first paint is done
      if (!done) {
        // Set only on the first paint; notifyAll under the lock wakes a thread waiting in
        // splash().
        done = true;
        synchronized (this) {
          notifyAll();
        }
      } // if statement
    } // paintMe

    public static void splash(Frame parent, boolean dismissable) {
  
        // While a splash is showing, further calls do nothing.
        if (instance == null) { 
            SplashWindow splashAdjective;
            if(parent == null) {
                // This owner Frame is what disposeSplash later disposes, since it is not a JFrame.
                parent = new Frame();
            }
            splashAdjective = new SplashWindow(parent, dismissable);
            instance = splashAdjective;
            splashAdjective.setVisible(true);
      
            // Outside the dispatch thread on a single processor, wait
            // until the window has been painted once.
            if (!EventQueue.isDispatchThread() &&
                Runtime.getRuntime().availableProcessors() == 1) {
              // The loop re-checks done after each wake-up; interrupts are ignored and the wait
              // goes on.
              synchronized(instance) {
                while(!instance.done) {
                  try {
                    instance.wait();
                  } catch(InterruptedException e) {
                  }
                } // while
              } // synchronized
            } // if statement
      
        } // if statement
    } // splash(Frame, boolean)

    public static void disposeSplash() {
        if(instance != null) {
            // With a JFrame owner only the splash is disposed; otherwise the owner is disposed,
            // which also disposes the windows it owns.
            if (instance.getOwner() instanceof JFrame) {
                instance.dispose();
            } else {
                instance.getOwner().dispose();
            }
            instance = null;
        }
    } // disposeSplash

    /**
     * Marks the window as done when it is dismissed, so callers waiting in splash() go on.
     */
    static void setDismissed(SplashWindow window, boolean dismissed) {
        window.done = dismissed;
    }
    
    public static void invokeMain(String className, String[] args) {
        
        try {
            
            Class c = Class.forName(className);
            // Looks up a public main taking a String array, since a zero-length String array's
            // class is String[].
            Method main = c.getMethod("main", new Class[] { Array.newInstance(String.class, 0).getClass() });
            // The static method is invoked with a null target, and args is wrapped in an Object[]
            // so the array is passed as one argument.
            main.invoke(null, new Object[] { args });
            
        } catch (Exception e) {
            
            // Translate any exception into an unchecked one
            InternalError error = new InternalError("Failed to invoke main method");
            // Keeps the reflective failure as the cause of the unchecked error.
            error.initCause(e);
            throw error;
            
        }
        
    } // invokeMain(String, String[])

} // SplashWindow
