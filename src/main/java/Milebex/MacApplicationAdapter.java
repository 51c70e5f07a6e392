/*
 * Subclass of the Apple ApplicationAdapter built with the main frame, overriding no handlers.
 */
package Milebex;

import com.apple.eawt.ApplicationAdapter;

final class MacApplicationAdapter extends ApplicationAdapter
{
  MacApplicationAdapter(MilebexFrame frame)
  {
  }
}
