package RalreVan;

/**
 * OLoggerSF769.java - SF769 logger; all behaviour comes from OLoggerUF769.
 * 
 * @see OnsetSystem.java
 */
public class OLoggerSF769 extends OLoggerUF769
{
}
