/*
 * Static helpers that share one Random for bounded integers, keep a single UTF string per named
 * RMS record store, load a newline-separated text resource into the static strings table, and
 * replace literal substrings. saveRecord and loadRecord form a pair: saving empties the store and
 * adds one record, and loading reads the first record enumerated, returning an empty string on any
 * failure.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ResourceUtil {
    private static Random random;
    public static String[] strings;
    
    static {
        ResourceUtil.random = new Random();
    }
    
    /**
     * A negative draw is negated before the remainder is taken, so for n=52 and a draw of -105 the
     * result is 105 % 52 = 1; an n of zero makes % throw ArithmeticException.
     */
    public static final int randomInt(final int n) {
        int nextInt;
        if ((nextInt = ResourceUtil.random.nextInt()) < 0) {
            nextInt = -nextInt;
        }
        return nextInt % n;
    }
    
    public static final void saveRecord(final String name, final String data) {
        try {
            final RecordStore store = RecordStore.openRecordStore(name, true);
            // Every existing record is deleted before the new one is added, so the store holds one
            // record and loadRecord's first read finds it; failures are only printed, and the
            // caller is not told.
            final RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                store.deleteRecord(records.nextRecordId());
            }
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(data);
            final byte[] record = bytes.toByteArray();
            store.addRecord(record, 0, record.length);
            store.closeRecordStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static final String loadRecord(final String name) {
        String data = "";
        try {
            // With create set to false, a store that was never saved throws here and the method
            // returns the empty default.
            final RecordStore store = RecordStore.openRecordStore(name, false);
            final RecordEnumeration records = store.enumerateRecords(null, null, false);
            data = new DataInputStream(new ByteArrayInputStream(records.nextRecord())).readUTF();
            store.closeRecordStore();
        }
        catch (Exception ex) {}
        return data;
    }
    
    public static final boolean loadStrings(final String name) {
        ResourceUtil.strings = null;
        // The array is sized from the reader's line count, and a trailing carriage return is cut
        // from each line so CRLF files give the same strings.
        final LineReader lineReader = new LineReader(new String(ResourceLoader.getInstance().loadBytes(name)), '\n');
        ResourceUtil.strings = new String[lineReader.count];
        for (int i = 0; i < ResourceUtil.strings.length; ++i) {
            ResourceUtil.strings[i] = lineReader.readLine();
            if (ResourceUtil.strings[i].endsWith("\r")) {
                ResourceUtil.strings[i] = ResourceUtil.strings[i].substring(0, ResourceUtil.strings[i].length() - 1);
            }
        }
        return true;
    }
    
    public static final String replaceAll(String text, final String pattern, final String replacement) {
        if (text.length() == 0) {
            return text;
        }
        final int length = pattern.length();
        if (length == 0) {
            return text;
        }
        // Text is cut after each match before searching again, so matches are replaced left to
        // right without overlap, and replacement text is never searched again.
        int i = text.indexOf(pattern);
        final StringBuffer sb = new StringBuffer();
        while (i != -1) {
            if (i != 0) {
                // For example, "a-b-c" with "-" and "+" gives "a+b+c".
                sb.append(text.substring(0, i)).append(replacement);
            }
            else {
                sb.append(replacement);
            }
            i = (text = text.substring(i + length)).indexOf(pattern);
        }
        sb.append(text);
        return sb.toString();
    }
}
