package Milebex;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Hour, minute and second spinners in one row; getInterval turns them into a count of seconds.
 */
public class PreferencesDialog$JSpinnerPanel extends JPanel
{
    public OSpinner jSpinnerHour;
    public OSpinner jSpinnerMin;
    public OSpinner jSpinnerSec;

    private JLabel hourLabel;
    private JLabel minLabel;
    private JLabel secLabel;

    private PreferencesDialog preferencesDialog;

    public PreferencesDialog$JSpinnerPanel(PreferencesDialog preferencesdialog)
    {
        super();

        preferencesDialog = preferencesdialog;
    }

    public OSpinner getHourSpinner() { return jSpinnerHour;}
    public OSpinner getMinSpinner() { return jSpinnerMin;}
    public OSpinner getSecSpinner() { return jSpinnerSec;}

    public JLabel getHourLabel() {return hourLabel;}
    public JLabel getMinLabel() {return minLabel;}
    public JLabel getSecLabel() {return secLabel;}

    /**
     * Must run before any getter or setter, because the spinners stay null until then.
     */
    public void initComponents(int iHour, int iMin, int iSec)
    {
        SpinnerNumberModel model1 = null;

        try
        {
            // SpinnerNumberModel throws IllegalArgumentException when the start value is outside
            // min..max, e.g. an hour of 101 or -1. Each spinner then logs the problem and falls
            // back to a default model.
            model1 = new SpinnerNumberModel(iHour, 0, 100, 1);
        }
        catch( IllegalArgumentException illExc)
        {
            preferencesDialog.appSystem.writeLoggingMessage( "Hours spinner reverting to defaults.");
            model1 = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
        }

        jSpinnerHour = new OSpinner((SpinnerModel) model1);




        SpinnerNumberModel model2 = null;

       try
       {
            model2 =new SpinnerNumberModel(iMin, 0, 59, 1);
       }
       catch( IllegalArgumentException illExc)
       {
           preferencesDialog.appSystem.writeLoggingMessage( "Minutes spinner reverting to defaults.");
            model2 = new SpinnerNumberModel(0, 0, 59, 1);
       }

       jSpinnerMin = new OSpinner((SpinnerModel) model2);

       // A start where all three values are zero or below is raised to 1 second, so the initial
       // interval is never 0. Only the seconds value changes.
       if (iHour <= 0 && iMin <= 0 && iSec <= 0 )
       {
            iSec = 1;
       }


       SpinnerNumberModel model3 = null;

       try
       {
            model3 = new SpinnerNumberModel(iSec, 0, 59, 1);
       }
       catch( IllegalArgumentException illExc)
       {
            preferencesDialog.appSystem.writeLoggingMessage( "Seconds spinner reverting to defaults.");
            // This fallback also starts at 1, so this path cannot give an all-zero time either.
            model3 = new SpinnerNumberModel(1, 0, 59, 1);
       }

       jSpinnerSec = new OSpinner((SpinnerModel) model3);
       
       jSpinnerHour.setBackground(null);
       jSpinnerMin.setBackground(null);
       jSpinnerSec.setBackground(null);

       this.hourLabel = new JLabel(UIMessageLibrary.getMessage(845) + " ");
       this.minLabel = new JLabel(UIMessageLibrary.getMessage(847) + " ");
       this.secLabel = new JLabel(UIMessageLibrary.getMessage(849) + " ");

       this.setBackground(null);
       this.setBorder(null);
       this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
       this.add(jSpinnerHour);
       this.add(Box.createRigidArea(new Dimension(2, 0)));
       this.add(hourLabel);
       this.add(jSpinnerMin);
       this.add(Box.createRigidArea(new Dimension(2, 0)));
       this.add(minLabel);
       this.add(jSpinnerSec);
       this.add(Box.createRigidArea(new Dimension(2, 0)));
       this.add(secLabel);

    }

    public void setAllValues( int iHour, int iMin, int iSec)
    {

        jSpinnerHour.setValue( new Integer( iHour) );
        jSpinnerMin.setValue( new Integer( iMin) );
        jSpinnerSec.setValue( new Integer( iSec) );

    }

    public void setValue( int iIdx, int iValue)
    {
       switch( iIdx)
       {
           case 0:
               // Hour spinner.
               jSpinnerHour.setValue( new Integer( iValue));
               break;
           case 1:
               // Min.
               jSpinnerMin.setValue( new Integer( iValue));
               break;
           case 2:
               // Sec.
               jSpinnerSec.setValue( new Integer( iValue));
                break;
           default:
               break;
       }
    }

    /**
     * Index 0 is hours, 1 minutes, 2 seconds; any other index gives 0. The Integer cast holds
     * because the models are built from int values.
     */
    public int getValue( int iIdx)
    {
        switch( iIdx)
        {
           case 0:
               // Hour spinner.
               return (( Integer)jSpinnerHour.getValue()).intValue();

           case 1:
               // Min.
               return (( Integer)jSpinnerMin.getValue()).intValue();

           case 2:
               // Sec.
               return (( Integer)jSpinnerSec.getValue()).intValue();

           default:
               return 0;
        }

    }

    /**
     * Same indices as getValue; an unknown index gives null.
     */
    public SpinnerModel getModel( int iIdx)
    {
        switch( iIdx)
        {
           case 0:
               // Hour spinner.
               return jSpinnerHour.getModel();

           case 1:
               // Min.
               return jSpinnerMin.getModel();

           case 2:
               // Sec.
               return jSpinnerSec.getModel();

           default:
               return null;
        }
    }

    public long getInterval()
    {
        // Example: 1 h, 2 min, 3 s gives 3723. The long factors keep large hour values from
        // overflowing int.
        return 3600L * getValue(0) + 60L * getValue(1) + getValue(2);
    }

}
