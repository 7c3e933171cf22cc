package unnamed;

import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

// Decodes raw key presses into characters using a multi-tap keypad map.
// Pressing the same key repeatedly within one second cycles through the
// characters assigned to that key.
public final class MultiTapKeys {

    // Each row lists the characters reachable by repeated presses of one key.
    public char[][] keyTable;

    // Characters decoded from presses that have not yet been taken by the caller.
    public Vector pending;

    // Previous key press bookkeeping used to detect multi-tap sequences.
    public int lastPressedKey;
    public long lastPressTime;
    public int cycleIndex;

    // Identity mapping for the ten digit keys.
    public static final char[][] DIGIT_KEYS = {
            {'0'}, {'1'}, {'2'}, {'3'}, {'4'},
            {'5'}, {'6'}, {'7'}, {'8'}, {'9'}};

    public MultiTapKeys(char[][] keyTable) {
        setKeyTable(keyTable);
    }

    public final void setKeyTable(char[][] newKeyTable) {
        // -1 matches no digit, so the first press after a table change always starts a fresh cycle
        // at index 0.
        lastPressedKey = -1;
        cycleIndex = 0;
        lastPressTime = System.currentTimeMillis();
        // A new Vector discards any characters still queued from the previous table.
        pending = new Vector();
        keyTable = newKeyTable;
    }

    // Decodes a physical key code. Digits go through multi-tap; every other
    // key is mapped through ScreenConfig and queued unless it maps to '\b'.
    public final void pressKey(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM0:
                pressDigit(0);
                return;
            case Canvas.KEY_NUM1:
                pressDigit(1);
                return;
            case Canvas.KEY_NUM2:
                pressDigit(2);
                return;
            case Canvas.KEY_NUM3:
                pressDigit(3);
                return;
            case Canvas.KEY_NUM4:
                pressDigit(4);
                return;
            case Canvas.KEY_NUM5:
                pressDigit(5);
                return;
            case Canvas.KEY_NUM6:
                pressDigit(6);
                return;
            case Canvas.KEY_NUM7:
                pressDigit(7);
                return;
            case Canvas.KEY_NUM8:
                pressDigit(8);
                return;
            case Canvas.KEY_NUM9:
                pressDigit(9);
                return;
        }
        char mapped = ScreenConfig.mapChar(keyCode);
        // Character 8 is what peekKey returns for an empty queue, so a key mapped to it is not
        // queued; a queued 8 would look like "nothing pending".
        if (mapped != '\b') {
            enqueue(mapped);
        }
    }

    // Processes a digit press. A second press of the same key within one
    // second emits a '\t' marker first, then advances to the next character
    // of the key set.
    public final void pressDigit(int digit) {
        long now = System.currentTimeMillis();
        // Digits with no row, or with an empty row, are ignored and leave the previous-press state
        // unchanged.
        if (digit >= 0 && digit < keyTable.length && keyTable[digit].length > 0) {
            // Only accepted presses reset the one-second window, so steady tapping keeps cycling.
            // The index wraps: a three-character row gives 0, 1, 2, 0.
            if (digit == lastPressedKey && lastPressTime + 1000 > now) {
                enqueue('\t');
                cycleIndex = (cycleIndex + 1) % keyTable[digit].length;
            } else {
                cycleIndex = 0;
            }
            enqueue(keyTable[digit][cycleIndex]);
            lastPressTime = now;
            lastPressedKey = digit;
        }
    }

    private void enqueue(char ch) {
        pending.addElement(new Character(ch));
    }

    // Returns the next pending character without removing it, or 8 if none.
    public final char peekKey() {
        try {
            return ((Character) pending.firstElement()).charValue();
        } catch (NoSuchElementException ignored) {
            return '\b';
        }
    }

    public final void dropKey() {
        try {
            Object first = pending.firstElement();
            // removeElement removes the first equal element, which here is the head itself.
            pending.removeElement(first);
        } catch (NoSuchElementException ignored) {
        }
    }

    public final void clearKeys() {
        try {
            pending.removeAllElements();
        } catch (NoSuchElementException ignored) {
        }
    }

    // Removes and returns the next pending character, or 8 if none.
    public final char takeKey() {
        // On an empty queue this returns '\b' and dropKey does nothing.
        char ch = peekKey();
        dropKey();
        return ch;
    }

    public final boolean hasKeys() {
        return !pending.isEmpty();
    }
}
