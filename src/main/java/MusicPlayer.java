import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
MusicPlayer class
 */
public final class MusicPlayer {

    private Player player;
    /**
     * Track 9 points to 7.mid again. Only tracks[0] is ever loaded.
     */
    private String[] tracks = {"/0.mid", "/1.mid", "/2.mid", "/3.mid", "/4.mid", "/5.mid", "/6.mid", "/7.mid", "/8.mid", "/7.mid", "/10.mid", "/11.mid", "/12.mid"};

    /**
     * Initialize a generic music player instance
     */
    public MusicPlayer() {
    }

    /**
     * Starts looping playback; the first track is always used
     *
     * @param track ignored
     */
    public final void play(int track) {
        // The player is created lazily and kept for reuse until stop() closes it.
        if (player == null) {
            player = loadPlayer(tracks[0]);
        }
        if (player != null) {
            try {
                // A STARTED player is left alone.
                if (player.getState() == Player.UNREALIZED) {
                    // State transition from UNREALIZED to REALIZED
                    player.realize();
                    // State transition from REALIZED to PREFETCHED
                    player.prefetch();
                    // Set the number of loops to infinite
                    player.setLoopCount(-1);
                    // State transition from PREFETCHED to STARTED
                    player.start();
                } else if (player.getState() == Player.REALIZED) {
                    // State transition from REALIZED to PREFETCHED
                    player.prefetch();
                    // Set the number of loops to infinite
                    player.setLoopCount(-1);
                    // State transition from PREFETCHED to STARTED
                    player.start();
                } else if (player.getState() == Player.PREFETCHED) {
                    // State transition from PREFETCHED to STARTED
                    player.setLoopCount(-1);
                    player.start();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Stop the music player and clean up resources
     */
    public final void stop() {
        if (player != null) { // Check if the player instance is initialized
            // Closing moves the player to CLOSED; the reference is dropped only after that.
            if (player.getState() != Player.CLOSED) {
                player.close(); // Close the player
            }
            if (player.getState() == Player.CLOSED) {
                player = null; // Remove the player reference
            }
        }
    }

    /**
     * Loads the specified music track
     *
     * @param track the resource path of the track
     * @return the loaded music instance, or null on failure
     */
    private Player loadPlayer(String track) {
        Player player = null;
        try {
            // A missing resource or unsupported format is caught here and null is returned, so
            // play() then does nothing.
            player = Manager.createPlayer(getClass().getResourceAsStream(track), "audio/midi");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return player;
    }
}
