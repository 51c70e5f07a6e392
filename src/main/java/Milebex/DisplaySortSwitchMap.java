/*
 * Holds lookup tables from the ordinal of each DisplaySeriesPanel sort direction and sort order
 * constant to a fixed case number. They are filled once in the static initializer. A
 * NoSuchFieldError for a missing constant is ignored and leaves that slot at 0.
 */
package Milebex;

final class DisplaySortSwitchMap // $FF: synthetic class
{
   static final int[] m_aSortOrderSwitchMap;
   static final int[] m_aSortDirectionSwitchMap = new int[DisplaySeriesPanel.SORT_DIRECTION.values().length];

   static
   {
      try
      {
         // Directions: ASCENDING maps to 1 and DESCENDING to 2.
         m_aSortDirectionSwitchMap[DisplaySeriesPanel.SORT_DIRECTION.ASCENDING.ordinal()] = 1;
      }
      catch (NoSuchFieldError e)
      {
         ;
      }

      try
      {
         m_aSortDirectionSwitchMap[DisplaySeriesPanel.SORT_DIRECTION.DESCENDING.ordinal()] = 2;
      }
      catch (NoSuchFieldError e)
      {
         ;
      }

      // Orders: DEFAULT_LOGGER 1, ENABLED 2, LABEL 3, MEASUREMENT 4; any other constant stays 0.
      m_aSortOrderSwitchMap = new int[DisplaySeriesPanel.SORT_ORDER.values().length];

      try
      {
         m_aSortOrderSwitchMap[DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal()] = 1;
      }
      catch (NoSuchFieldError e)
      {
         ;
      }

      try
      {
         m_aSortOrderSwitchMap[DisplaySeriesPanel.SORT_ORDER.ENABLED.ordinal()] = 2;
      }
      catch (NoSuchFieldError e)
      {
         ;
      }

      try
      {
         m_aSortOrderSwitchMap[DisplaySeriesPanel.SORT_ORDER.LABEL.ordinal()] = 3;
      }
      catch (NoSuchFieldError e)
      {
         ;
      }

      try
      {
         m_aSortOrderSwitchMap[DisplaySeriesPanel.SORT_ORDER.MEASUREMENT.ordinal()] = 4;
      }
      catch (NoSuchFieldError e)
      {
         ;
      }

   }
}
