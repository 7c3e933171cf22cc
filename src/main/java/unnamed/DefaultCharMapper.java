package unnamed;

// Key codes the phone sends for its soft keys and joystick: 0 left soft key,
// 1 right soft key, 2 select, 3 left, 4 right, 5 up, 6 down.
public final class DefaultCharMapper implements CharMapper {

    public final char map(int keyCode) {
        switch (keyCode) {
            case -6:
                return '\u0000';
            case -7:
                return '\u0001';
            case -5:
                return '\u0002';
            case -3:
                return '\u0003';
            case -4:
                return '\u0004';
            case -1:
                return '\u0005';
            case -2:
                return '\u0006';
        }
        return '\b';
    }
}
