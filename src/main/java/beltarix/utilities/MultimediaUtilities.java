package beltarix.utilities;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.apache.log4j.Logger;

/**
 * Plays the sounds of audible alarms.
 */
public class MultimediaUtilities
{
	/** Where the bundled sounds ("alarms/sounds/beep.wav") are */
	private static final String	SOUNDS_BASE	= "/beltarix/hobonodemanager/";

	/**
	 * Plays a .wav file, given by its full path or by its path under the bundled sounds, once or in
	 * a loop. The method is invoked on the target with each LineEvent of the clip.
	 *
	 * @return the playing clip, or null when the sound could not be played
	 */
	public static Clip playSound(String path, Method lineEventMethod, Object target, boolean loop, Logger logger)
	{
		try
		{
			File file = new File(path);
			URL url = file.exists() ? file.toURI().toURL() : MultimediaUtilities.class.getResource(SOUNDS_BASE + path);
			AudioInputStream stream = AudioSystem.getAudioInputStream(url);
			Clip clip = AudioSystem.getClip();
			clip.addLineListener(new ReflectiveLineListener(lineEventMethod, target, logger));
			clip.open(stream);
			new ClipPlayerThread(loop, clip).start();
			return clip;
		}
		catch (Exception e)
		{
			logger.error("Exception playing sound " + path + " - " + e.getMessage());
			return null;
		}
	}
}
