package Milebex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;

public class MilebexFrame$DevToolsMenuButtonClicked extends AbstractAction
{
  private MilebexFrame frame = null;

  public MilebexFrame$DevToolsMenuButtonClicked(MilebexFrame psf,
                                   JButton jb)
  {
    super();
    this.frame = psf;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
    // Enabled and visible are flipped separately; they stay matched only if they start matched.
    frame.jMenuDevTools.setEnabled(!frame.jMenuDevTools.isEnabled());
    frame.jMenuDevTools.setVisible(!frame.jMenuDevTools.isVisible());

    for (int x=0; x < frame.jMenuDevTools.getMenuComponentCount(); x++)
    {
      JMenuItem jmi = (JMenuItem)frame.jMenuDevTools.getItem(x);
      try
      {
        jmi.setEnabled(frame.jMenuDevTools.isEnabled());
      }
      catch (java.lang.NullPointerException npe)
      {
        // Some menu items are JSeparators - they'll get skipped
      }
    }

    // After each toggle these three items stay disabled and emptyItemB enabled, whatever state the
    // menu is in.
    frame.emptyItemB.setEnabled(true);

    frame.sendDefaultsToEepromItem.setEnabled(false);
    frame.initWaterLoggerItem.setEnabled(false);
    frame.initEepromRawItem.setEnabled(false);
  }
}
