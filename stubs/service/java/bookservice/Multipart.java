// Part of a local stand-in of the book service, for the app's start and its tests: not the real service.
// Multipart reads a multipart/form-data body: text fields into a map, parts with a filename as files.
package bookservice;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    /** Parses the body; a missing or wrong boundary gives no fields at all. */
    Multipart(String contentType, byte[] body) {
        Matcher bm = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int end = next;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            part(body, start, end);
            at = next;
        }
    }

    private void part(byte[] b, int start, int end) {
        int sep = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (sep < 0 || sep > end) return;
        String headers = new String(b, start, sep - start, StandardCharsets.UTF_8);
        byte[] value = java.util.Arrays.copyOfRange(b, sep + 4, end);
        Matcher n = NAME.matcher(headers);
        if (!n.find()) return;
        if (FILENAME.matcher(headers).find()) files.put(n.group(1), value);
        else fields.put(n.group(1), new String(value, StandardCharsets.UTF_8));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
