package biz.misara.util;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

/**
 * An instance of this class is a single Sound Player object that represents
 * a single Audio clip file or URL
 */
public class SoundPlayer extends SoundPlayerFactory {
	/**
	 * Stays null when no URL was given or loading failed, and every play method then does nothing.
	 */
	private AudioClip aSound = null;

	protected SoundPlayer() {
	}

	protected SoundPlayer(URL soundFileURL) {
		setSoundFile(soundFileURL);
	}

	@Override
	protected void setSoundFile(URL soundFileURL) {
		try {
			// A failure here is only logged, so the player is still returned and simply stays
			// silent. A failed reload keeps the previous clip.
			aSound = Applet.newAudioClip(soundFileURL);
		}
		catch (Exception err) {
			Debug.errPrint(this, err.toString());
			err.printStackTrace();
		}
	}

	/**
	 * Plays the sound file URL once
	 */
	@Override
	public void playOnce() {
		if (aSound != null) {
			aSound.play();
		}
	}

	/**
	 * Plays the sound file URL in an infinite loop
	 */
	@Override
	public void playInLoop() {
		if (aSound != null) {
			aSound.loop();
		}
	}

	/**
	 * Stops playing any sound file currently playing
	 */
	@Override
	public void stopPlay() {
		if (aSound != null) {
			aSound.stop();
		}
	}
}
