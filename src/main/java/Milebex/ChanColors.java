package Milebex;

/**
 * Channel colours of a read-out data set; the readout keeps a reference for the plot it opens.
 */
final class ChanColors
{
}
