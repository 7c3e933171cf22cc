package unnamed;

// Turns a key code that is not a digit into the character the screens
// switch on, or '\b' when the key is not used.
public interface CharMapper {
    char map(int keyCode);
}
