package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextAndKeysTest {

    @Test
    public void lineReaderKeepsEmptyTokensAndCountsThem() {
        LineReader record = new LineReader("A#3#", '#');
        assertEquals(3, record.count);
        assertEquals("A", record.next());
        assertEquals("3", record.next());
        assertTrue(record.hasNext());
        assertEquals("", record.next());
        assertFalse(record.hasNext());

        LineReader lines = new LineReader("zero\n\ntwo", '\n');
        assertEquals(3, lines.count);
        assertEquals("zero", lines.readLine());
        assertEquals("", lines.readLine());
        assertEquals("two", lines.readLine());
    }

    @Test
    public void phoneKeysMapToTheScreensCharactersAndOthersToBackspace() {
        DefaultCharMapper mapper = new DefaultCharMapper();
        int[] codes = {-6, -7, -5, -3, -4, -1, -2};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(i, mapper.map(codes[i]));
        }
        assertEquals('\b', mapper.map(-8));
        assertEquals('\b', mapper.map('#'));
        assertEquals('\b', mapper.map('*'));
    }

    @Test
    public void multiTapCyclesARepeatedDigitAndDropsUnmappedKeys() {
        MultiTapKeys keys = new MultiTapKeys(new char[][] {{'0'}, {}, {'a', 'b', 'c'}});
        keys.pressKey('2');
        keys.pressKey('2');
        keys.pressKey('2');
        keys.pressKey('2');
        assertEquals("a\tb\tc\ta", taken(keys));

        keys.pressKey('1');
        keys.pressKey('9');
        keys.pressKey('#');
        assertFalse(keys.hasKeys());

        keys.pressKey(-5);
        keys.pressKey('0');
        keys.lastPressTime -= 1000;
        keys.pressKey('0');
        assertEquals("\u000200", taken(keys));
        assertEquals('\b', keys.takeKey());
    }

    private static String taken(MultiTapKeys keys) {
        StringBuffer text = new StringBuffer();
        while (keys.hasKeys()) {
            text.append(keys.takeKey());
        }
        return text.toString();
    }
}
