package Milebex;

// Maps conversion radix values to switch case indices.
final class ConversionRadixSwitchMap
{
   /**
    * Indexed by enum ordinal. Only EHEXADECIMAL maps to 1; all other constants stay 0.
    */
   static final int[] CASE_BY_ORDINAL =
      new int[OSwingUtilities.ECONVERSION_RADIX.values().length];

   static
   {
      try
      {
         // NoSuchFieldError is ignored, so a missing constant leaves its entry at 0.
         CASE_BY_ORDINAL[OSwingUtilities.ECONVERSION_RADIX.EHEXADECIMAL.ordinal()] = 1;
      }
      catch (NoSuchFieldError e)
      {
      }
   }
}
