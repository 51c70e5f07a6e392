package beltarix.utilities;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.apache.log4j.Logger;

/**
 * Plays the alarm sounds.
 */
public class MultimediaUtilities
{
	/**
	 * Plays a sound file on its own thread.
	 *
	 * @param path a .wav file chosen by the user, or a sound of the program named relative to the
	 *            manager's package ("alarms/sounds/beep.wav")
	 * @param callback a method of target taking a LineEvent, told of each change of the sound's line
	 *            (as when it stops)
	 * @param target the object the callback is called on
	 * @param loop whether the sound repeats until stopped
	 * @param logger where failures are logged
	 * @return the playing clip, or null when it can't be played
	 */
	public static Clip playSound(String path, Method callback, Object target, boolean loop, Logger logger)
	{
		try
		{
			File file = new File(path);
			// An existing file is used as is; anything else is a resource under the manager's
			// package, so "alarms/sounds/beep.wav" becomes
			// /beltarix/hobonodemanager/alarms/sounds/beep.wav.
			URL url = file.isFile() ? file.toURI().toURL() : MultimediaUtilities.class.getResource("/beltarix/hobonodemanager/" + path);
			if (url == null)
			{
				logger.error("Sound not found: " + path);
				return null;
			}
			AudioInputStream stream = AudioSystem.getAudioInputStream(url);
			Clip clip = AudioSystem.getClip();
			if (callback != null)
			{
				// Added before open, so the callback hears the OPEN event too.
				clip.addLineListener(new ReflectiveLineListener(callback, target, logger));
			}
			clip.open(stream);
			// The clip plays on its own thread and is returned at once, so the caller can stop it.
			new ClipPlayerThread(loop, clip).start();
			return clip;
		}
		catch(Exception e)
		{
			// Any failure, such as an unsupported format or no free line, is logged and gives
			// null; nothing is thrown.
			logger.error("Exception playing sound " + path + " - " + e.getMessage());
			return null;
		}
	}
}
