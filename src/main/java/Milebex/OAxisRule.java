package Milebex;

/**
 * Class to represent an axis rule.
 */
public class OAxisRule
{
    private int familyType = -1;
    private int seriesType = -1;
    private double boundMax = Double.NaN;
    private double boundMin = Double.NaN;
    private int unitIndex = -1;
    private String customFamily = "";
    private String customSeriesType = "";
    private String customUnitType = "";

    /**
     * Creates a new instance of OAxisRule
     */
    public OAxisRule() { }

    /** Creates a new instance of OAxisRule */
    public OAxisRule( final int type, final double boundMin, final double boundMax )
    {
        seriesType = type;
        this.boundMin = boundMin;
        this.boundMax = boundMax;
    }

    /** Creates a new instance of OAxisRule */
    public OAxisRule( final int type, final double boundMin, final double boundMax, final int unitIndex )
    {
        seriesType = type;
        this.boundMin = boundMin;
        this.boundMax = boundMax;
        this.unitIndex = unitIndex;
    }

    /** Creates a new instance of OAxisRule */
    public OAxisRule( final int family, final int type, final double boundMin, final double boundMax, final int unitIndex )
    {
        familyType = family;
        seriesType = type;
        this.boundMin = boundMin;
        this.boundMax = boundMax;
        this.unitIndex = unitIndex;
    }
    
    /** Creates a new instance of OAxisRule */
    public OAxisRule( final int family, final String customFamily, final String customSeries, final double boundMin, final double boundMax, final String unitsDisp )
    {
        familyType = family;
        this.customFamily = customFamily;
        this.customSeriesType = customSeries;
        this.boundMin = boundMin;
        this.boundMax = boundMax;
        this.customUnitType = unitsDisp;
    }

    /** Creates a new instance of OAxisRule */
    public OAxisRule( final int family, final int type, final double boundMin, final double boundMax, final int unitIndex, final String customFamily, final String customSeries, final String unitsDisp )
    {
        familyType = family;
        seriesType = type;
        this.boundMin = boundMin;
        this.boundMax = boundMax;
        this.unitIndex = unitIndex;
        this.customFamily = customFamily;
        this.customSeriesType = customSeries;
        this.customUnitType = unitsDisp;
    }

    /** set the new bounding minimum size for this rule */
    public void setBoundMin( final double newMin )
    {
        boundMin = newMin;
    }

    /** get the bounding minimum size for this rule */
    public double getBoundMin()
    {
        return boundMin;
    }

    /** set the new bounding maximum size for this rule */
    public void setBoundMax( final double newMax )
    {
        boundMax = newMax;
    }

    /** get the bounding maximum size for this rule */
    public double getBoundMax()
    {
        return boundMax;
    }

    /** set the series type this instance represents */
    public void setSeriesType( final int type )
    {
        seriesType = type;
    }

    /** get the series type this instance represents */
    public int getSeriesType()
    {
        return seriesType;
    }

    /** get the unit index this instance represents */
    public int getUnitIndex()
    {
        return unitIndex;
    }

    /**
     * Sets the unitIndex attribute of the OAxisRule object
     *
     * @param unitIndex The new unitIndex value
     */
    public void setUnitIndex( final int unitIndex )
    {
        this.unitIndex = unitIndex;
    }

    /**
     * Gets the familyType attribute of the OAxisRule object
     *
     * @return The familyType value
     */
    public int getFamilyType()
    {
        return familyType;
    }

    /**
     * Sets the familyType attribute of the OAxisRule object
     *
     * @param familyType The new familyType value
     */
    public void setFamilyType( final int familyType )
    {
        this.familyType = familyType;
    }

    /**
     * @return Returns the customFamily.
     */
    public String getCustomFamily()
    {
        return customFamily;
    }
    /**
     * @param customFamily The customFamily to set.
     */
    public void setCustomFamily( String customFamily )
    {
        this.customFamily = customFamily;
    }
    /**
     * @return Returns the customUnitType.
     */
    public String getCustomUnitType()
    {
        return customUnitType;
    }
    /**
     * @param customUnitType The customUnitType to set.
     */
    public void setCustomUnitType( String customUnitType )
    {
        this.customUnitType = customUnitType;
    }
    /**
     * @return Returns the customSeriesType.
     */
    public String getCustomSeriesType()
    {
        return customSeriesType;
    }
    /**
     * @param customSeriesType The customSeriesType to set.
     */
    public void setCustomSeriesType( String customSeriesType )
    {
        this.customSeriesType = customSeriesType;
    }
}
