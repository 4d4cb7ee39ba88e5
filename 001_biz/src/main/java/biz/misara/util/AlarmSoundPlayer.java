/*
 * Keeps a registry of sound clips keyed by upper-cased alias that can be played once or looped,
 * and tracks which are looping and which are silenced for a while. The static methods look up the
 * player by alias and call its private instance methods, and the enum overloads just pass the
 * enum's name. silence stops a looping clip and starts a countdown. A background thread, started
 * by the first silence call, counts each entry down by 2 every 2 seconds and restarts the loop
 * when it reaches zero. stop clears the countdown, so a stopped clip does not come back on its
 * own.
 */
package biz.misara.util;

import com.misara.logging.Trace;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlarmSoundPlayer 
{
    public enum SOUND_TYPE 
    {
        NOTIFICATION,
        ALARM,
        WARNING,
        CHLR_ALARM,
        PJM_ALARM,
        TURB_ALARM,
        BLR_ALARM,
    }
    
    /**
     * Seconds a silenced clip stays quiet; with 2-second ticks, 300 reaches zero on the 150th
     * pass, about five minutes later.
     */
    private static int silence_period = 300;
    private static Map<String, AlarmSoundPlayer> SoundPlayers_byAlias = new HashMap<String, AlarmSoundPlayer>();
    /**
     * Holds only the players whose clip is looping now; playInLoop adds to it, and silence and
     * stop remove from it.
     */
    private static Map<AlarmSoundPlayer, Boolean> SoundPlayers_playStatus = new HashMap<AlarmSoundPlayer, Boolean>();
    /**
     * Seconds left before each silenced player loops again; a player listed here is kept from
     * playing by every play method.
     */
    private static Map<AlarmSoundPlayer, Integer> SoundPlayers_silenced = new HashMap<AlarmSoundPlayer, Integer>();
    /**
     * Created on the first silence call and then reused, so only one countdown thread ever runs.
     */
    private static Thread silenceThread = null;
    
    private static final String defaultNotificationPath = "/sounds/DispatchAlert.wav";
    private static final String defaultAlarmPath = "/sounds/notification_02.wav";
    
    /**
     * Only NOTIFICATION and ALARM get sounds here; every other enum value needs an addTune call
     * first, or playInLoop just logs that there is no such alias.
     */
    static
    {
        addTune(SOUND_TYPE.NOTIFICATION, defaultNotificationPath);
        addTune(SOUND_TYPE.ALARM, defaultAlarmPath);
    }
    
    public static void addTune(SOUND_TYPE type, String jarPath)
    {
        addTune(type.toString(), jarPath);
    }
    
    public static void addTune(String alias, String jarPath)
    {
        try 
        {
            // Class.getResource looks up a path without a leading '/' next to this class's
            // package, while the class loader lookup below always starts from the classpath root.
            URL soundURL = AlarmSoundPlayer.class.getResource(jarPath);
            if ( soundURL == null ) {
                Trace.info( "Loading sound  ==  " + jarPath );
                soundURL = AlarmSoundPlayer.class.getClassLoader().getResource( jarPath );
            }
            // If both lookups fail, soundURL is null; the constructor then catches the failure and
            // registers a player with no clip, and that player plays nothing.
            addTune( alias, soundURL );
        }
        catch(Exception err)
        {
            Trace.info("AlarmSoundPlayer::addTune() error: " + err.toString() );
        }
    }
    
    public synchronized static void addTune(String alias, URL soundFileURL)
    {
        // The first clip registered for an alias wins; adding "alarm" after "ALARM" is ignored,
        // because both become "ALARM".
        if (!SoundPlayers_byAlias.containsKey(alias.toUpperCase()))
        {
            AlarmSoundPlayer thisSoundPlayer = new AlarmSoundPlayer(soundFileURL);
            SoundPlayers_byAlias.put(alias.toUpperCase(), thisSoundPlayer);
            System.out.println("AlarmSoundPlayer::addTune("+ alias.toUpperCase() + ") : Number of soundPlayers = " + SoundPlayers_byAlias.size()) ;
        }
    }
    
    private static void silenceCheckLoop() {
        while (true) {
            // The lock is held only while counting down; the sleep below runs outside it, so play
            // and stop calls are not blocked during the wait.
            synchronized (AlarmSoundPlayer.class) {
            try
            {
                List<AlarmSoundPlayer> toRemove = new ArrayList<AlarmSoundPlayer>();

                Iterator<AlarmSoundPlayer> it = SoundPlayers_byAlias.values().iterator();

                while (it.hasNext()) {
                    AlarmSoundPlayer player = it.next();

                    if (SoundPlayers_silenced.containsKey(player)) {
                        int seconds_remaining = SoundPlayers_silenced.get(player);
                        // Subtracting 2 matches the 2000 ms sleep at the end of each pass.
                        seconds_remaining = seconds_remaining - 2;

                        if (seconds_remaining <= 0) {
                            toRemove.add(player);
                        }
                        System.err.println("SoundPlayers_silenced.put(player, " + seconds_remaining + ");");
                        SoundPlayers_silenced.put(player, seconds_remaining);
                    }
                }

                // Expired players leave the silenced map first, because playInLoop is refused for
                // any player still listed there; silence() already took them out of the play
                // status, so the loop really starts again.
                it = toRemove.iterator();
                while (it.hasNext()) {
                    AlarmSoundPlayer player = it.next();
                    SoundPlayers_silenced.remove(player);
                    player.playInLoop();
                }
            }
            catch (Exception err)
            {
                System.err.println("Unexpected Error in silenceCheckLoop(): " + err.toString());
            }
            }
            
            // Sleep for a little bit.
            try { Thread.sleep(2000); } catch(InterruptedException e) { ;}
        }
    }
    
    public static void playOnce(SOUND_TYPE type)
    {
        playOnce(type.toString());
    }
    
    synchronized public static void playOnce(String alias)
    {
        AlarmSoundPlayer player = SoundPlayers_byAlias.get(alias.toUpperCase());
        // A silenced alias does not play even once, and an unknown alias is silently ignored.
        if (player != null && !SoundPlayers_silenced.containsKey(player))
        {
            player.playOnce();
        }
    }
    
    public static void playInLoop(SOUND_TYPE type)
    {
        playInLoop(type.toString());
    }

    synchronized public static void playInLoop(String alias)
    {
        try {
            AlarmSoundPlayer player = SoundPlayers_byAlias.get(alias.toUpperCase());
            if (player == null)
            {
                System.err.println("playInLoop(" + alias + ") Error: there is no such alias!");
            }
            else if (!SoundPlayers_silenced.containsKey(player))
            {
                // The instance method does nothing if this clip is already looping, so repeated
                // calls don't start the loop twice.
                player.playInLoop();
            }
        }
        catch(Exception err)
        {
            System.err.println("playInLoop("+alias+ ") failed! err="+err.toString());
            err.printStackTrace();
        }
    }

    /**
     * Passes every registered alias to silence, but only the clips that are looping right now are
     * actually silenced.
     */
    public synchronized static void silenceAll()
    {
        Iterator<String> it = SoundPlayers_byAlias.keySet().iterator();
        while(it.hasNext())
        {
            String k = it.next();
            silence(k);
        }
    }
    
    public static void silence(SOUND_TYPE type)
    {
        silence(type.toString());
    }
    
    public synchronized static void silence(String alias)
    {
        if (silenceThread == null) {
            silenceThread = new Thread( new Runnable() {
                public void run() { AlarmSoundPlayer.silenceCheckLoop(); }
            }, "AlarmSoundPlayer"); 
        
            silenceThread.start();
        }
        
        AlarmSoundPlayer player = SoundPlayers_byAlias.get(alias.toUpperCase());
        // An unknown alias gives a null player, which neither map contains, so nothing happens; a
        // second silence call while one is in progress leaves the countdown as it is.
        if (!SoundPlayers_silenced.containsKey(player) && SoundPlayers_playStatus.containsKey(player) )
        {
            SoundPlayers_silenced.put(player, silence_period);
            player.silence();            
        }
    }
    
    public synchronized static void stopAll()
    {
        Iterator<String> it = SoundPlayers_byAlias.keySet().iterator();
        while(it.hasNext())
        {
            String k = it.next();
            stop(k);
        }
    }

    public static void stop(SOUND_TYPE type)
    {
        stop(type.toString());
    }
    
    public synchronized static void stop(String alias)
    {
        AlarmSoundPlayer player = SoundPlayers_byAlias.get(alias.toUpperCase());
        
        if (player != null) {
            // Dropping the countdown entry keeps the background thread from restarting this clip
            // later.
            SoundPlayers_silenced.remove(player);
            player.stop();
        } else {
            System.out.println("AlarmSoundPlayer: Stopping a nonexistant player: " + alias);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //    Instance Independent Class Code
    ///////////////////////////////////////////////////////////////////////////
    
    private AudioClip aSound = null;
    
    /**
     * If loading fails, aSound stays null and every instance method below does nothing.
     */
    protected AlarmSoundPlayer(URL soundFileURL)
    {
        try {
            System.out.println("Loading sound from: " + soundFileURL.toURI().toString());
            aSound = Applet.newAudioClip(soundFileURL);
        }
        catch (Exception err)
        {
            Debug.errPrint(this, err.toString());
            err.printStackTrace();
        }
    }
    
    private void playOnce(){
        if (aSound != null)
        {
            aSound.play();
        }
    }
    
    private void playInLoop()
    {
        // The play status entry marks the clip as looping, and checking it first keeps loop() from
        // being called twice on the same clip.
        if ( aSound != null && !SoundPlayers_playStatus.containsKey(this) ) 
        {
            SoundPlayers_playStatus.put(this, true);
            aSound.loop();
        }
    }
    
    /**
     * The body matches stop(); the two differ only in what the static callers do with the silenced
     * map.
     */
    private void silence()
    {
        if (aSound != null)
        {
            SoundPlayers_playStatus.remove(this);
            aSound.stop();
        }
    }
    
    private void stop()
    {
        if (aSound != null)
        {
            SoundPlayers_playStatus.remove(this);
            aSound.stop();
        }
    }
}
