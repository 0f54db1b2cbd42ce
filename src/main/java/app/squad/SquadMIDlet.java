package app.squad;

/**
 * The MIDlet the host starts. The start scene loads the league once the canvas has its size.
 */
public final class SquadMIDlet extends AppMIDlet {
    public SquadMIDlet() {
        super(new StartScene(), 0, 0, 0);
    }
}
