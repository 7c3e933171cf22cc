package unnamed;

import javax.microedition.midlet.MIDlet;

// Common MIDlet base for the game.
public abstract class GameMidlet extends MIDlet {
}
