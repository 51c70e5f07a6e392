/*
 * Reports how long a channel spent in one state over a logging interval, either as a time count or
 * as a percentage of that interval. Both constructors go through configure, which sets the labels
 * and unit arrays, stores the settings and picks a unit name from the units. It then builds high
 * and low descriptions from the description type and names the single unit with one of them,
 * depending on the on flag. Xfer combines runtimeUnits, the on flag and the interval. clone copies
 * every field of this class onto the copy made by the base class.
 */
package RalreVan;

import RalreVan.OChannel.ERUNTIME_DESCRIPTION;
import RalreVan.OChannel.ERUNTIME_UNITS;

public class OMRuntimePhx extends OMeasurement {
	private  OChannel.ERUNTIME_UNITS runtimeUnits;
	private  OChannel.ERUNTIME_DESCRIPTION runtimeUnitsDescription;
	private double interval;
	private boolean on;
	private String  unitName;
	private String  highUnitDescription;
	private String  lowUnitDescription;

  public OMRuntimePhx()
   {
    // Defaults: percent, on/off labels, the on state and an interval of 60.
    configure(OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT,
                ERUNTIME_DESCRIPTION.ERUNTIME_DESC_ONOFF, true, 60.0);
  }

  public OMRuntimePhx(ERUNTIME_UNITS units, ERUNTIME_DESCRIPTION descrip, boolean is_on, double interval)
  {
        configure(units, descrip, is_on, interval);

  }

  private void configure(ERUNTIME_UNITS units, ERUNTIME_DESCRIPTION descrip, 
         boolean is_on, double interval)
   {
     m_strLongProp =  olmessageBundle.getString("runtime");
     m_strProp = olmessageBundle.getString("runtime");


     // The later writes to index 0 of the unit, pattern and rounding arrays need those arrays to
     // exist; this branch creates them in non-raw mode.
     if (!m_bDisplayRaw)
     {
         m_strAllPossibleUnits = new String[1];
         m_strAllPossibleUnits[0] = "#";

         m_iCurrentUnitIndex = 0;
         m_iDefaultSIIndex = 0;
         m_iDefaultUSIndex = 0;
         m_strAllValuePatterns = new String[1];
         m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
         m_dblRoundingValues = new double[1];
         m_dblRoundingValues[0] = 0.01;
         m_dblMinWorkingReal = 0;
         m_dblMaxWorkingReal = 4093;
     }
     setRuntimeUnits(units);
     setRuntimeUnitsDescription(descrip);
     setIsOn(is_on);
     // Time units switch to one decimal and the time label; every other unit falls to the default
     // "%" and keeps two decimals.
     switch (units)
     {

         case ERUNTIME_UNIT_TIME:

              setUnitName( olmessageBundle.getString("time"));
              m_strAllPossibleUnits[0] = getUnitName();
              m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
              m_dblRoundingValues[0] = 0.1;


         break;

         default:
           setUnitName("%");
           m_strAllPossibleUnits[0] = getUnitName();

         break;
     }
     // Each description is the unit name followed by a label. The high/low and open/closed types
     // get their own labels; all other values use on/off.
     switch (descrip)
     {
         case ERUNTIME_DESC_HIGHLOW:

           setHighUnitDescription(getUnitName()+ olmessageBundle.getString("high.label"));
           setLowUnitDescription(getUnitName()+olmessageBundle.getString("low.label"));

         break;
         case  ERUNTIME_DESC_OPENCLOSED:

            setHighUnitDescription(getUnitName()+olmessageBundle.getString("open.label"));
            setLowUnitDescription(getUnitName()+olmessageBundle.getString("closed.label"));

          break;
         default:
            setHighUnitDescription(getUnitName()+olmessageBundle.getString("on.label"));
            setLowUnitDescription(getUnitName()+olmessageBundle.getString("off.label"));

          break;
     }
     // The unit label ends up as the high description when on and the low one when off, replacing
     // the plain name set above. For example, percent with on/off while on gives "%" followed by
     // the on label.
     if (is_on)
     {
         m_strAllPossibleUnits[0] = getHighUnitDescription();

     }
     else
     {
         m_strAllPossibleUnits[0] = getLowUnitDescription();

     }
     // Stored last; Xfer divides by this value in percent mode.
     setInterval(interval);

  }

   @Override
   public Object clone()
   {
   	// Every field of this class is set explicitly on the clone so that it carries the same
   	// configuration.
   	OMRuntimePhx oclone = (OMRuntimePhx) super.clone();
    oclone.setRuntimeUnits(getRuntimeUnits());
    oclone.setRuntimeUnitsDescription(getRuntimeUnitsDescription());
    oclone.setInterval(getInterval());
    oclone.setIsOn(isOn());
    oclone.setUnitName(getUnitName());
    oclone.setHighUnitDescription(getHighUnitDescription());
    oclone.setLowUnitDescription(getLowUnitDescription());

   	return oclone;
   }

   @Override
   public double Xfer(int[] raw)
   {
        // Time mode returns the count when on and interval minus count when off. With interval 60
        // and raw 15, on gives 15 and off gives 45.
        if (runtimeUnits == ERUNTIME_UNITS.ERUNTIME_UNIT_TIME)
        {
           if (isOn())
           {
               return raw[0];
           }
           else
           {
               return getInterval()-raw[0];
           }

        }
        else
        {
           try
           {
               if (isOn())
               {
                   // Percent of the interval: with interval 60 and raw 15, on gives 25.0 and off
                   // gives 75.0. Double division by a zero interval gives infinity or NaN, not an
                   // exception.
                   return raw[0]/getInterval()*100;
               }
               else
               {
                   return (getInterval()-raw[0])/getInterval()*100;                   
               }

           }
           catch (Exception e)
           {
               return raw[0];
           }
        }

   }

    public String  getUnitName() {
    	return unitName;
    }

    public void  setUnitName(String unitName) {
    	this.unitName = unitName;
    }
    public String  getHighUnitDescription() {
    	return highUnitDescription;
    }

    public void  setHighUnitDescription(String highUnitDescription) {
    	this.highUnitDescription = highUnitDescription;
    }
    public String  getLowUnitDescription() {
    	return lowUnitDescription;
    }

    public void  setLowUnitDescription(String lowUnitDescription) {
    	this.lowUnitDescription = lowUnitDescription;
    }
    public boolean isOn() {
    	return on;
    }

    public void  setIsOn(boolean on) {
    	this.on = on;
    }

    public ERUNTIME_UNITS getRuntimeUnits()
    {
      return this.runtimeUnits;
    }

    public void setRuntimeUnits(ERUNTIME_UNITS runtimeUnits)
    {
       this.runtimeUnits = runtimeUnits;
    }

    public double getInterval()
    {
      return this.interval;
    }

    public void setInterval(double interval)
    {
       this.interval = interval;
    }


    public ERUNTIME_DESCRIPTION getRuntimeUnitsDescription()
    {
      return this.runtimeUnitsDescription;
    }

    public void setRuntimeUnitsDescription(ERUNTIME_DESCRIPTION runtimeUnitsDescription)
    {
       this.runtimeUnitsDescription = runtimeUnitsDescription;
    }

}
