package unnamed;

// Reads the tokens between one delimiter character. Empty tokens are kept,
// so "A#3#" gives "A", "3" and "", and count is 3.
public final class LineReader {

    // Number of tokens in the text.
    public int count;

    private String text;
    private char delimiter;
    private int position = 0;

    public LineReader(String text, char delimiter) {
        this.text = text;
        this.delimiter = delimiter;
        count = 1;
        for (int i = text.indexOf(delimiter); i != -1; i = text.indexOf(delimiter, i + 1)) {
            count++;
        }
    }

    public final boolean hasNext() {
        return position <= text.length();
    }

    // Returns the next token; past the last one, substring throws.
    public final String next() {
        int end = text.indexOf(delimiter, position);
        if (end == -1) {
            end = text.length();
        }
        String token = text.substring(position, end);
        position = end + 1;
        return token;
    }

    public final String readLine() {
        return next();
    }
}
