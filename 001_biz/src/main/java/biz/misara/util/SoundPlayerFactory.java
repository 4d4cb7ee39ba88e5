package biz.misara.util;

import com.misara.logging.Trace;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A factory that produces and harvests all instances of its SoundPlayer object.
 */
public abstract class SoundPlayerFactory {
	/**
	 * Holds a reference to every player from getInstance, so a player can never be collected until
	 * removeInstance drops it.
	 */
	private static List SoundPlayers = new ArrayList();

	/**
	 * Returns a new instance of a SoundPlayer object that can be played. The
	 * factory remembers the object,
	 * so make very sure you unregister the instance using the removeInstance()
	 * method when you are done.
	 * 
	 * @param soundFileURL - The URL of the sound file to be played.
	 * @return A SoundPlayer object for the sound file requested.
	 * @see #removeInstance(SoundPlayer)
	 */
	public static SoundPlayer getInstance(URL soundFileURL) {
		// The SoundPlayer constructors are protected, so this is the entry point for callers
		// outside the package and its subclasses.
		SoundPlayer thisSoundPlayer = new SoundPlayer(soundFileURL);

		SoundPlayers.add(thisSoundPlayer);
		Trace.err("SoundPlayers count: " + SoundPlayers.size());

		return thisSoundPlayer;
	}

	/**
	 * Removes the SoundPlayer object from this factory so that it can be
	 * garbage collected later.
	 * 
	 * @param thisOne - The SoundPlayer object to be removed
	 */
	public static void removeInstance(SoundPlayer thisOne) {
		// Removal uses equals, which SoundPlayer inherits from Object, so only the same instance
		// matches. Removing an unregistered player does nothing.
		SoundPlayers.remove(thisOne); 
	}

	/**
	 * Sends the message shutup to all SoundPlayer objects currently registered
	 * in the factory.
	 */
	public static void silenceAll() {
		// Stops each player but does not unregister it; all players remain in the list.
		for (int s = 0; s < SoundPlayers.size(); s++) {
			SoundPlayer player = (SoundPlayer) SoundPlayers.get(s);

			if (player != null) {
				player.stopPlay();
			}
		}
	}

	protected abstract void setSoundFile(URL soundFileURL);

	/**
	 * Plays the sound file URL once
	 */
	public abstract void playOnce();

	/**
	 * Plays the sound file URL in an infinite loop
	 */
	public abstract void playInLoop();

	/**
	 * Stops playing any sound file currently playing
	 */
	public abstract void stopPlay();
}
