/*
 * Static helpers used across the program: big-endian packing and unpacking of ints and longs to
 * and from byte arrays, a hex dump of a byte buffer, a clamped linear mapping built on ULGHelp,
 * loading selected key=value lines from a properties file into JVM system properties, turning a
 * dotted version into a short, writing a variable-length tag length to a DataOutputStream, and a
 * sleep measured in seconds. The methods share no state except PROPERTIES_DELIMITER, which only
 * the property loader reads, and they need no call order.
 */
package RalreVan;

import Graphing.ULGHelp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/*
* This class contains utility functions used throughout the software.
*/
public class OLoggerUtilities
{
    /**
     * Separator between key and value in each line read by readHobowareProps; the value is the
     * text after its first occurrence. It is public and not final, so changing it at runtime
     * changes how later reads split lines.
     */
    public static String PROPERTIES_DELIMITER = "=";

	//=======================================================================//
    // Utility Functions
	  //=======================================================================//
    public static int convertToInteger(byte[] arr, int start, int len)
    {
        // Reads len bytes from arr, starting at start, as one unsigned big-endian number: for
        // bytes {0x01, 0xFF} with start 0 and len 2, the loop gives 1 and then (1 << 8) + 255 =
        // 511.
        int answer = 0;
        // A zero or negative len, or a span that runs past the end of arr, returns
        // Integer.MIN_VALUE instead, so callers must check for that value.
        if ((len > 0) && (arr.length >= start+len) && (len <= (arr.length - start)))
        {
            for (int i = 0; i < len; i++)
            {
                
                // The cast sign-extends a negative byte to a 16-bit char (0xFF becomes 0xFFFF);
                // shifting left and then logically right by 8 inside the char drops the high byte,
                // leaving 0 to 255, the same as masking with 0xFF.
                char c = (char)arr[start + i];
                c <<= 8;
                c >>>= 8;
                // Each shift moves earlier bytes up, so with len above 4 only the last four bytes
                // survive in the int.
                answer = (answer << 8) + c;
            }
        }
        else
        {
            answer = Integer.MIN_VALUE;
        }
        return answer;
    }
	  
	  public static byte[] convertIntToBytes(int num) 
	  {	
		    // Big-endian, most significant byte first, so 0x01020304 becomes {1, 2, 3, 4}, and
		    // convertToInteger(buf, 0, 4) reads the same int back. Casting to byte keeps only the
		    // low 8 bits, so >>> and >> give the same bytes here.
		    byte[] buf = new byte[4];
		    
  			buf[0] = (byte)(num>>>24);  
  			buf[1] = (byte)(num>>16);  
  			buf[2] = (byte)(num>>8);  
  			buf[3] = (byte)num;  
  		    
  			return buf;
	  }
	  
	  public static byte[] convertLongToBytes(long num) 
	  { 
	      // Same big-endian order as convertIntToBytes, over eight bytes: 256L becomes {0, 0, 0,
	      // 0, 0, 0, 1, 0}.
	      byte[] retValue = new byte[8]; 
	      retValue[0] = (byte)((num>>56) & 0xff); 
	      retValue[1] = (byte)((num>>48) & 0xff); 
	      retValue[2] = (byte)((num>>40) & 0xff); 
	      retValue[3] = (byte)((num>>32) & 0xff);
	      retValue[4] = (byte)((num>>24) & 0xff); 
	      retValue[5] = (byte)((num>>16) & 0xff); 
	      retValue[6] = (byte)((num>>8) & 0xff); 
	      retValue[7] = (byte)(num & 0xff); 
	      return retValue; 
	  } 
	
    public static long convertToLong(byte[] arr, int start, int len)
    {
        // Long form of convertToInteger with the same unsigned-byte handling and range check; a
        // bad span returns Long.MIN_VALUE, and with len above 8 only the last eight bytes remain.
        long answer = 0;
        if ((len > 0) && (arr.length >= start+len) && (len <= (arr.length - start)))
        {
            for (int i = 0; i < len; i++)
            {
                
                char c = (char)arr[start + i];
                c <<= 8;
                c >>>= 8;
                answer = (answer << 8) + c;
            }
        }
        else
        {
            answer = Long.MIN_VALUE;
        }
        return answer;
    }
	
    public static double log10(double x)
    {
        // Change of base through natural logs: log10(1000) is 6.9078 / 2.3026, which is 3 up to
        // rounding; zero gives negative infinity and a negative x gives NaN, as Math.log does.
        return Math.log(x) / Math.log(10);
    }	
	
  public static String byteArrayToString(byte buf[], int max, int charPerRow) 
  {
    // Builds a hex dump of the first max bytes, each as 0x, two uppercase digits and a space, with
    // a newline before every charPerRow-th byte: {0x0A, 0xFF, 0x10} with max 3 and charPerRow 2
    // gives 0x0A 0xFF, a newline, then 0x10.
    String temp = "";
    String pre = "";
    try 
    {
      int i = 0;
      while (i < max)
      {
        if (i != 0 && (i % charPerRow) == 0)
        {
          temp += "\n";
        }
        // Masking with 255 turns a negative byte into 0 to 255, so -1 prints as FF; single-digit
        // results get a leading 0 in the else branch.
        pre = Integer.toHexString(buf[i] & 255).toUpperCase();
        if (pre.length() > 1) 
        {
          temp = temp + "0x" + pre + " ";
        } 
        else
        {
          temp = temp + "0x0" + pre + " ";
        }
        i++;
      }
    } 
    catch (Exception e) 
    {
      // Any exception, such as max larger than buf or a charPerRow of 0 once i reaches 1, ends the
      // dump early and returns what was built so far.
      ;
    }
    return temp;
  }
  
  //=========================================================================
  // Description:
  //   This computes the points between the p1vX, p1vY to p2vX,p2vY in
  //   terms of:
  //
  //            Y2 - Y1
  //        M = ________
  //            X2 - X1
  //
  public static double linearScale(double p1vX, double p1vY,
                                   double p2vX, double p2vY,
                                   double val)
  {
      double result = 0.0;
      // Element 0 multiplies val and element 1 is added, so they serve as slope and intercept; if
      // the helper returns null the method returns 0.0.
      double[] linearEq = ULGHelp.computeSlopeAndIntercept(p1vX, p1vY, p2vX,p2vY);
      if (linearEq != null)
      {
          result = (val * linearEq[0]) + linearEq[1];
          
          // The result is clamped to the range between p2vX and p2vY, the y values as
          // computeSlopeAndIntercept takes them (x1, x2, y1, y2), whichever order they come in.
          if (result < Math.min(p2vX, p2vY))
          {
              result = Math.min(p2vX, p2vY);
          }
          else if (result > Math.max(p2vX, p2vY))
          {
              result = Math.max(p2vX, p2vY);
          }          
      }
      return result;
  }

  public static void readHobowareProps()
  {
      // Scans the properties file line by line and copies each recognised key's value into a JVM
      // system property, echoing it to standard output. A line matches when the key text appears
      // anywhere in it, so a line that mentions a key inside other text still counts, and the
      // first matching branch in this chain wins.
      FileReader fr = null;
      BufferedReader br = null;
      
      try
      {
          File f = new File(OnsetSystem.getHOBOwarePropertiesFullPathString());
          
          fr = new FileReader(f);
          br = new BufferedReader(fr);
          String singleLine = null;
          
          while ((singleLine = br.readLine()) != null)
          {
              if (singleLine.indexOf("phoenix.lockout") != -1)
              {
                  // The value is everything after the first delimiter, untrimmed; with no
                  // delimiter indexOf gives -1 and the whole line becomes the value. A key seen on
                  // several lines ends up with the last line's value.
                  int pos = singleLine.indexOf(PROPERTIES_DELIMITER);
                  String val = singleLine.substring(pos + 1, singleLine.length());
                  System.setProperty("phoenix.lockout", val);
                  System.out.println("Set: phoenix.lockout = "+ val);
              }
              else if (singleLine.indexOf("log_usb_to_file") != -1)
              {
                  int pos = singleLine.indexOf(PROPERTIES_DELIMITER);
                  String val = singleLine.substring(pos + 1, singleLine.length());
                  System.setProperty("log_usb_to_file", val);
                  System.out.println("Set: log_usb_to_file = "+ val);
              }
              else if (singleLine.indexOf("phoenix.ux120.Hz") != -1)
              {
                  int pos = singleLine.indexOf(PROPERTIES_DELIMITER);
                  String val = singleLine.substring(pos + 1, singleLine.length());
                  System.setProperty("phoenix.ux120.Hz", val);
                  System.out.println("Set: phoenix.ux120.Hz = "+ val);
              }
              else if (singleLine.indexOf("phoenix.ux120m.Hz") != -1)
              {
                  int pos = singleLine.indexOf(PROPERTIES_DELIMITER);
                  String val = singleLine.substring(pos + 1, singleLine.length());
                  System.setProperty("phoenix.ux120m.Hz", val);
                  System.out.println("Set: phoenix.ux120m.Hz = "+ val);
              }
              else if (singleLine.indexOf("phoenix.runtime.units.threshold") != -1)
              {
                  int pos = singleLine.indexOf(PROPERTIES_DELIMITER);
                  String val = singleLine.substring(pos + 1, singleLine.length());
                  System.setProperty("phoenix.runtime.units.threshold", val);
                  System.out.println("Set: phoenix.runtime.units.threshold = "+ val);
              }
              else if (singleLine.indexOf("delaware.002.light.low") != -1)
              {
                  int pos = singleLine.indexOf(PROPERTIES_DELIMITER);
                  String val = singleLine.substring(pos + 1, singleLine.length());
                  System.setProperty("delaware.002.light.low", val);
                  System.out.println("Set: delaware.002.light.low = "+ val);
              }
              else if (singleLine.indexOf("delaware.002.light.high") != -1)
              {
                  int pos = singleLine.indexOf(PROPERTIES_DELIMITER);
                  String val = singleLine.substring(pos + 1, singleLine.length());
                  System.setProperty("delaware.002.light.high", val);
                  System.out.println("Set: delaware.002.light.high = "+ val);
              }
              else if (singleLine.indexOf("delaware.004.motor.low") != -1)
              {
                  int pos = singleLine.indexOf(PROPERTIES_DELIMITER);
                  String val = singleLine.substring(pos + 1, singleLine.length());
                  System.setProperty("delaware.004.motor.low", val);
                  System.out.println("Set: delaware.004.motor.low = "+ val);
              }
              else if (singleLine.indexOf("delaware.004.motor.high") != -1)
              {
                  int pos = singleLine.indexOf(PROPERTIES_DELIMITER);
                  String val = singleLine.substring(pos + 1, singleLine.length());
                  System.setProperty("delaware.004.motor.high", val);
                  System.out.println("Set: delaware.004.motor.high = "+ val);
              }
              else if (singleLine.indexOf("delaware.005.light.low") != -1)
              {
                  int pos = singleLine.indexOf(PROPERTIES_DELIMITER);
                  String val = singleLine.substring(pos + 1, singleLine.length());
                  System.setProperty("delaware.005.light.low", val);
                  System.out.println("Set: delaware.005.light.low = "+ val);
              }
              else if (singleLine.indexOf("delaware.005.light.high") != -1)
              {
                  int pos = singleLine.indexOf(PROPERTIES_DELIMITER);
                  String val = singleLine.substring(pos + 1, singleLine.length());
                  System.setProperty("delaware.005.light.high", val);
                  System.out.println("Set: delaware.005.light.high = "+ val);
              }
              else if (singleLine.indexOf("delaware.lockout") != -1)
              {
                  int pos = singleLine.indexOf(PROPERTIES_DELIMITER);
                  String val = singleLine.substring(pos + 1, singleLine.length());
                  System.setProperty("delaware.lockout", val);
                  System.out.println("Set: delaware.lockout = "+ val);
              }
          }
      }
      catch (FileNotFoundException fnfe)
      {
          // A missing file sets no properties; the trace is printed and the method returns
          // normally.
          fnfe.printStackTrace();
      }
      catch (IOException ioe)
      {
          ioe.printStackTrace();
      }
      finally
      {
          try 
          {
              // Both readers are closed here whether reading succeeded or failed; closing the
              // BufferedReader also closes the FileReader, and a second close of a Reader has no
              // effect.
              if (fr != null)
              {
                  fr.close();
              }
              
              if (br != null)
              {
                  br.close();
              }
          }
          catch (IOException ioe) 
          {
              ioe.printStackTrace();
          }
      }
      
      return;
  }

  //==============================================================================
  public static short stripVersionDecimals(String version)
  {
      // Removes every dot and parses the remaining digits, so "1.2.3" becomes 123 and "3.10.2"
      // becomes 3102; "1.23" and "12.3" both give 123.
      short stripped = 0;
      String trunc = "";
      
      try
      {
          for (int i = 0; i < version.length(); i++)
          {
              if (version.charAt(i) != '.')
              {
                  trunc += version.charAt(i);
              }
          }
          
          // Short.parseShort throws for an empty result, any non-digit or a number above 32767,
          // and a null version throws when its length is read; all of these land in the catch
          // below.
          stripped = Short.parseShort(trunc);
      }
      catch(Exception e)
      {
          // not a valid version: return 0
      }
      
      return stripped;
  }

   //==============================================================================
   public static boolean writeTagLength(DataOutputStream os, int value) 
   {
       // Writes a length in one, two or four big-endian bytes depending on its size, and returns
       // false instead of throwing if the write fails.
       boolean result = true;
       
       try 
       {
           // Values 0 to 127 take one byte with the top bit clear; a negative value also takes
           // this path, and only its low 8 bits are written.
           if(value <= 127)
           {
               os.writeByte((byte)value);
           }
           else if (value <= 32767)
           {
               // Adding 32768 sets the top bit of the 16-bit form so a reader can tell it from the
               // one-byte form: 200 becomes 32968, written as bytes 0x80 0xC8.
               os.writeChar( (char)(value + 32768) );
           }
           else
           {
               // Values above 32767 have 805306368 subtracted and the result written as a
               // four-byte int.
               os.writeInt( value - 805306368 );
           }
       } 
       catch (Exception e) 
       {
           result = false;
       }
       
       return result;
   }

   //=======================================================================
   public static void OSleep(final int SLEEP_TIME)
   {
       try
       {
           // SLEEP_TIME is in seconds; a negative time makes Thread.sleep throw
           // IllegalArgumentException, which is not caught. An interrupt ends the wait early and
           // is dropped, leaving the thread's interrupted flag cleared.
           Thread.sleep(SLEEP_TIME * 1000);
       }
       catch (InterruptedException e1)
       {
           // ignore
       }
       return;
   }
}
