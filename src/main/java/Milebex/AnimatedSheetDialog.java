package Milebex;

import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

/**
 * Shows a JOptionPane's content as a sheet that slides down from the top of this dialog's glass
 * pane, animated by a Swing Timer.
 */
public class AnimatedSheetDialog extends ODialog implements ActionListener {

	protected static ResourceBundle uimessageBundle =
					ResourceBundle.getBundle("Milebex/UIMessage");

  private static Logger logger = Logger.getLogger(AnimatedSheetDialog.class);

	private JComponent sheetContent;
	/** The glass pane for hiding and animating the overlapping sheet. */
	private JPanel glassPane;
	/** The panel used for animating the actual hiding and showing the dialog. */
	private AnimatedSheetDialog.AnimatingSheet animatingSheet;
	/** Whether the animation is currently running. */
	private boolean animating;
	/** Whether we're showing (INCOMING) or hiding (OUTGOING). */
	private int direction;
	/** Time the current animation started. */
	private long animationStartTime;
	/** Duration of an animation in milliseconds. */
	public static final float ANIMATION_DURATION = 300;
	/** Delay between animation frames in milliseconds. */
	public static final int ANIMATION_SLEEP = 20;
	/** Animation direction. */
	public static final int INCOMING = 1, OUTGOING = -1;
	/** Timer for running the animation. */
 	private Timer animationTimer;

  /**
  * Whether a sheet is currently shown and blocking the calling method.
  */
  public boolean blocked = false;

  /** For returning the result of the dialog. */
 	int dialogResult = JOptionPane.CLOSED_OPTION;

 	/**
 	* The text of the message, and the icon. Specified by the calling
 	* method so that the displaying method can inspect them.
 	*/
	String message = null;
	Icon icon = null;

  private boolean extenderIsPsda = false;

  public AnimatedSheetDialog() {
    super();
  }

  public AnimatedSheetDialog(MilebexFrame owner, String title) {
    super(owner, title, true);
  }

  public AnimatedSheetDialog(JFrame owner, String title) {
    super(owner, title, true);
  }

  public AnimatedSheetDialog(JDialog owner, String title) {
    super(owner, title, true);
  }


  /**
  * The method that displays the JDialog as if it were a modal dialog, but
  * actually just attaches it to the topmost ancestor panel, then transforms
  * the display to a sheet.
  */
  public JComponent showDialogAsSheet(JDialog dialog) {
    // Cleared by hideSheet; showYesNoSheet polls this flag to know when to return.
    blocked=true;  // no clicking in main window

    // Set up the glass pane
		glassPane = (JPanel)this.getGlassPane();
		glassPane.setLayout(new GridBagLayout());
		animatingSheet = new AnimatedSheetDialog.AnimatingSheet(this);
    animatingSheet.setBorder(new LineBorder(Color.black, 1));

    // Give the sheet a border
		sheetContent = (JComponent)dialog.getContentPane();
		sheetContent.setBorder(new LineBorder(Color.black, 1));

		// IMPORTANT!!!
		// Very hackish, but need to reflow the text. Make sure to reset the
		// window paragraph size to the MessageDialog's width
 		JLabel labelPane;
    // Only when the option pane's label is found is its text rewrapped to fit the sheet width;
    // otherwise the text is left as it is.
    if ((labelPane = (JLabel)OSwingUtilities.findComponent("OptionPane.label",
                                                           dialog))
                                                           != null) {
      OnsetSystem onsetSystem = owner.getOnsetSystem();
      double fudgeFactor;
      if (onsetSystem.isMacintosh())
        fudgeFactor = 0.84;
      else
        fudgeFactor = 0.77;

      // margin is the margin of the parent panel
	    int margin = labelPane.getParent().getParent().getWidth()-
                   labelPane.getParent().getWidth();

	    logger.debug("About to reflow text for sheet."
                        +" FontMetrics: " + labelPane.getFontMetrics(labelPane.getFont()) +
                       "; Pane width: " + this.getWidth() + "; Icon margin: " + margin);

	    // HTML formatting for the text.
      // First, put <HTML> in if it's not already there
      String formattedText = labelPane.getText();
      // The check is case-sensitive, so only an uppercase tag counts as already present.
      if (formattedText.indexOf("<HTML>")<0)
        formattedText = "<HTML>" + formattedText + "</HTML>";

      // Wrap width example: a 500 px dialog with a 60 px margin and the 0.77 factor gives
      // (int)(0.77*440) = 338 px.
      formattedText = OSwingUtilities.reformatUIStringInPixels(
                        formattedText, labelPane.getFontMetrics(labelPane.getFont()),
                        (int)(fudgeFactor*(getWidth()-margin)));
      labelPane.setText( formattedText );
	    logger.debug("Reflowed text for sheet. New text: "+formattedText);

		} else {
			logger.info("Label pane not found.");
		}

    glassPane.removeAll();

    direction = INCOMING;
    startAnimation();

    return sheetContent;
	}



	/**
	 * Displays a message with an OK button as a sheet.
	 *
	 * @param sheetMessage  the text of the displayed message
	 */
	public void showOKSheet(String sheetMessage,Icon icon) {

    JOptionPane optionPane;
      if (icon != null)
        optionPane = new JOptionPane(sheetMessage,
                               JOptionPane.INFORMATION_MESSAGE,
                               JOptionPane.DEFAULT_OPTION, icon);
      else
        optionPane = new JOptionPane(sheetMessage,
                               JOptionPane.INFORMATION_MESSAGE,
                               JOptionPane.DEFAULT_OPTION);

    optionPane.addPropertyChangeListener(new SheetValuePropertyListener(this));
    // This dialog is never made visible; showDialogAsSheet uses only its content pane.
    JDialog dialog = optionPane.createDialog(this,
                      uimessageBundle.getString("not.used"));

    showDialogAsSheet(dialog);
  }

  /**
   * Shows a confirmation dialog as a sheet and returns after the display is
   * removed.
   *
   * @param sheetMessage  the text of the displayed message
   * @return the result of the dialog
   */
  public int showYesNoSheet(String sheetMessage, Icon sheetIcon) {
    this.message = sheetMessage;
    this.icon = sheetIcon;

    // Display the sheet from a separate thread and wait here until the
    // sheet has been hidden, then return the stored result.

    Thread dialogThread = new Thread(new SheetAnimationRunnable(this));
    dialogThread.start();

    blocked = true;
    // Returns only after another thread clears blocked, which hideSheet does. The flag is checked
    // every 200 ms, and interrupts do not end the wait.
    while (blocked) {
      try {
        Thread.sleep(200);
      } catch (InterruptedException ie) {
        // ignore it
      }
    }
    // Reading the result also resets it to CLOSED_OPTION for the next sheet.
    return getDialogResult();

  } // end showYesNoSheet

  /**
   * Returns the result of the last sheet and resets the stored result.
   *
   * @return dialog result
   */
  public int getDialogResult() {
    int resultToReturn = dialogResult;
    dialogResult = JOptionPane.CLOSED_OPTION;
    return resultToReturn;
  }

  /**
	 * Hides the currently visible sheet, animating its removal.
	 */
	public void hideSheet() {

    owner.getOnsetSystem().writeLoggingMessage("Hiding sheet...");

		direction = OUTGOING;
    glassPane.setVisible(false);
		startAnimation();
    // The waiting caller is released as soon as the hide animation starts, not when it ends.
    blocked = false;
	}

	/**
	 * Starts the animation, either showing or hiding the sheet.
	 */
	private void startAnimation() {

    owner.getOnsetSystem().writeLoggingMessage("Starting animation...");

		// Set up the glass pane
		glassPane.repaint();
		// The sheet must already be laid out here, because the snapshot is taken at the sheet's
		// current width and height.
		animatingSheet.capture(sheetContent);
		glassPane.removeAll();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		glassPane.add(animatingSheet, gbc);
		gbc.gridy = 1;
		// The glue takes all spare vertical space, which keeps the sheet pinned to the top edge.
		gbc.weighty = Integer.MAX_VALUE;
		glassPane.add(Box.createGlue(), gbc);
		glassPane.setVisible(true);

		// Calculate timing and start the timer
		animationStartTime = System.currentTimeMillis();
		// One timer is created and then reused for every show and hide; each start only resets the
		// start time.
		if (animationTimer == null) {
			animationTimer = new Timer(ANIMATION_SLEEP, this);
		}
		// Timer ticks do nothing unless this flag is set, and it is cleared once a run completes.
		animating = true;

    owner.getOnsetSystem().writeLoggingMessage("Starting animation thread...");

		animationTimer.start();
	}

	/**
	 * Invoked periodically to play another frame of the animation.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		if (animating) {
			// Calculate how much of the animation is done
			float completeness =
			 Math.min(1, (System.currentTimeMillis() - animationStartTime) / ANIMATION_DURATION);

			// Scale by direction
			int height;
			// Example with a 200 px sheet after 60 ms of 300: completeness 0.2 shows 40 px
			// incoming or 160 px outgoing. Elapsed time is capped at 1, so late ticks draw the
			// final frame.
			if (direction == INCOMING) {
				height = (int)(completeness * sheetContent.getHeight());
			} else {
				height = (int)((1 - completeness) * sheetContent.getHeight());
			}

			// Repaint
			animatingSheet.setVisibleHeight(height);
			animatingSheet.repaint();

			// Are we done?
			if (completeness >= 1) {

        owner.getOnsetSystem().writeLoggingMessage("Stopping animation thread...");

				animationTimer.stop();
				animating = false;

				// Swaps the static snapshot for the live sheet content so its buttons receive
				// input.
				if (direction == INCOMING) {

          owner.getOnsetSystem().writeLoggingMessage("Finishing showing sheet...");

					// Set the glass pane to simply display the sheet
					glassPane.removeAll();
					GridBagConstraints gbc = new GridBagConstraints();
					gbc.anchor = GridBagConstraints.NORTH;
					glassPane.add(sheetContent, gbc);
					gbc.gridy = 1;
					gbc.weighty = Integer.MAX_VALUE;
					glassPane.add(Box.createGlue(), gbc);
					glassPane.revalidate();
					glassPane.repaint();
					repaint();
				} else {
					// Hide the glass pane
					glassPane.removeAll();
					glassPane.setVisible(false);
				}
			}
		}
	}

  public boolean isPsdaExtension() {
    return extenderIsPsda;
  }

  public void setExtenderIsPsda(boolean psda) {
    extenderIsPsda = psda;
  }

  /**
   * Builds a Yes/No option pane for the given message and icon and shows it
   * as a sheet.
   */
  void showYesNoOptionSheet(String sheetMessage, Icon sheetIcon) {
    JOptionPane optionPane;
    if (sheetIcon != null)
      optionPane = new JOptionPane(sheetMessage,
                             JOptionPane.INFORMATION_MESSAGE,
                             JOptionPane.YES_NO_OPTION, sheetIcon);
    else
      optionPane = new JOptionPane(sheetMessage,
                             JOptionPane.INFORMATION_MESSAGE,
                             JOptionPane.YES_NO_OPTION);

    optionPane.addPropertyChangeListener(new SheetValueChangeListener(this));
    owner.getOnsetSystem().writeLoggingMessage("Showing sheet dialog...");
    showDialogAsSheet(optionPane.createDialog(this,
                      uimessageBundle.getString("not.used")));
  }

	/**
	 * Simple JPanel we use to show a frame of the animation. Works by being repeatedly
	 * resized to clip a snapshot image of a sheet being shown.
	 */
	static class AnimatingSheet extends JPanel {

		/** Panel's full size. */
		private Dimension size;

		/** Panel containing the sheet. */
		private JComponent sourceComponent;

		/** Snapshot of the sheet. */
		private BufferedImage snapshot;

		public AnimatingSheet(AnimatedSheetDialog sheetDialog) {
			super();
			// Width is set by capture and height by each frame; the same object is returned from every
			// size getter, so later changes reach the layout.
			size = new Dimension(0, 1);
			setOpaque(false);
		}

		/**
		 * Called to capture a snapshot.
		 */
		public final void capture(JComponent source) {
			sourceComponent = source;
			size.width = source.getWidth();
			snapshot = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
			 .getDefaultConfiguration().createCompatibleImage(source.getWidth(), source.getHeight());
			// The sheet is drawn into the image once per animation; later frames only crop this image.
			source.paint((Graphics2D)snapshot.getGraphics());
		}

		/**
		 * Changes the visible height of the panel.
		 */
		public final void setVisibleHeight(int height) {
			size.height = height;
			setSize(size);
		}

		@Override
		public Dimension getPreferredSize() {
			return size;
		}

		@Override
		public Dimension getMinimumSize() {
			return size;
		}

		@Override
		public Dimension getMaximumSize() {
			return size;
		}

		/**
		 * Draws the sheet.
		 */
		@Override
		public void paint(Graphics g) {
			// Rows are taken from the bottom of the snapshot, so the lower edge of the sheet appears
			// first and slides down as the height grows.
			g.drawImage(snapshot.getSubimage(0, snapshot.getHeight() - size.height,
			 sourceComponent.getWidth(), size.height), 0, 0, this);

			// Draw a border around the edge
			g.drawRect(0, 0, sourceComponent.getWidth() - 1, size.height - 1);
		}
	}
}
