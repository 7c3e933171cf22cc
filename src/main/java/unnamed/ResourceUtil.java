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
     * Negative draws are negated before the remainder; n must be nonzero, or % throws
     * ArithmeticException.
     */
    public static final int randomInt(final int n) {
        int nextInt;
        if ((nextInt = ResourceUtil.random.nextInt()) < 0) {
            nextInt = -nextInt;
        }
        return nextInt % n;
    }
    
    public static final void saveRecord(final String s, final String s2) {
        try {
            // Every existing record is deleted first, so the store keeps only the latest string;
            // any failure is printed and dropped.
            final RecordStore open = RecordStore.openRecordStore(s, true);
            final RecordEnumeration enumerateRecords = open.enumerateRecords(null, null, false);
            while (enumerateRecords.hasNextElement()) {
                open.deleteRecord(enumerateRecords.nextRecordId());
            }
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            new DataOutputStream(byteArrayOutputStream).writeUTF(s2);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            open.addRecord(byteArray, 0, byteArray.length);
            open.closeRecordStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static final String loadRecord(final String s) {
        String utf = "";
        try {
            // Reads the first enumerated record; a missing or empty store leaves the empty initial
            // value.
            final RecordStore open = RecordStore.openRecordStore(s, false);
            final RecordEnumeration enumerateRecords = open.enumerateRecords(null, null, false);
            utf = new DataInputStream(new ByteArrayInputStream(enumerateRecords.nextRecord())).readUTF();
            open.closeRecordStore();
        }
        catch (Exception ex) {}
        return utf;
    }
    
    public static final boolean loadStrings(final String s) {
        ResourceUtil.strings = null;
        final LineReader lineReader = new LineReader(new String(ResourceLoader.getInstance().loadBytes(s)), '\n');
        ResourceUtil.strings = new String[lineReader.count];
        for (int i = 0; i < ResourceUtil.strings.length; ++i) {
            ResourceUtil.strings[i] = lineReader.readLine();
            // Strips the carriage return left by CRLF line endings.
            if (ResourceUtil.strings[i].endsWith("\r")) {
                final String[] strings = ResourceUtil.strings;
                final int n = i;
                strings[n] = strings[n].substring(0, ResourceUtil.strings[i].length() - 1);
            }
        }
        return true;
    }
    
    public static final String replaceAll(String s, final String s2, final String s3) {
        if (s.length() == 0) {
            return s;
        }
        // An empty pattern must return early, because indexOf would match at 0 forever without
        // advancing.
        final int length = s2.length();
        if (length == 0) {
            return s;
        }
        int i = s.indexOf(s2);
        final StringBuffer sb = new StringBuffer();
        while (i != -1) {
            if (i != 0) {
                // Since length equals s2.length(), this is substring(0, i). For example, "a-b-c"
                // with "-" and "+" gives "a+b+c".
                sb.append(new StringBuffer().append(s.substring(0, i - length + s2.length())).append(s3).toString());
            }
            else {
                sb.append(s3);
            }
            i = (s = s.substring(i + length)).indexOf(s2);
        }
        sb.append(s);
        return sb.toString();
    }
}
