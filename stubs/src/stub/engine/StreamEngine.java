// Stand-in for the app's stream engine (the P2P engine that turns a channel address into a playable stream):
// it takes the stream to play, hands the address straight to the player, keeps the chosen track, and stops.
package stub.engine;

public class StreamEngine {
    public String playing;
    public String trackType;
    public String trackCode;
    public String trackUrl;

    /** Starts the stream and answers the address the player opens. */
    public String play(String url) {
        playing = url;
        return url;
    }

    public void selectTrack(String type, String code, String url) {
        trackType = type;
        trackCode = code;
        trackUrl = url;
    }

    public void stop() {
        playing = null;
    }
}
