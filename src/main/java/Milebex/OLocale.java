/*
 * Gets the system's country code from one of two native methods, choosing between them by the OS
 * version string. The methods come from the OLocale native library, which is loaded when the class
 * initializes.
 */
package Milebex;

import java.util.StringTokenizer;

public class OLocale {

  public OLocale() {
  }

  public native String getTigerCountryCode();
  public native String getPantherCountryCode();

  public String getCountryCode()
  {
    String version = System.getProperty("os.version");
    // Any version containing "10.3" anywhere, such as "10.3.9", takes this branch, and its result
    // is split on underscores with the second token kept, so "en_US" yields "US".
    int i = version.indexOf("10.3");
    String country;
    if (i >= 0)
    {
      country = getPantherCountryCode();
      StringTokenizer st = new StringTokenizer(country, "_");
      try {
        // skip the language part
        st.nextToken();
        country = st.nextToken();
      }
      catch (Exception ex) {
        // A result with fewer than two tokens ends in a plain Exception with no message, thrown
        // even though the method does not declare it.
        throw sneakyThrow(new Exception());
      }

    }
    else // Tiger
    {
      country = getTigerCountryCode();
    }
    return country;
  }

  // throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The unchecked cast lets the compiler accept the throw; the RuntimeException return type lets
    // callers write throw so the compiler knows the branch ends.
    throw (T) thrown;
  }

  static
  {
    // If the library cannot be found, class initialization fails with an UnsatisfiedLinkError.
    System.loadLibrary("OLocale");
  }

}
