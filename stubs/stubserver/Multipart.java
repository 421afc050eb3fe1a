// Stand-in server of the app's backend (not the real one): a lenient reader of the app's
// hand-built multipart bodies (evaluation text fields and images). It splits on "--<boundary>",
// splits each part at its first blank line, reads name="..." and takes parts with a non-empty
// filename="..." as images; no closing boundary or leading CRLF is needed.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    static void parse(byte[] body, String contentType, Map<String, String> fields, List<byte[]> files) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            int next = indexOf(body, delimiter, from);
            int end = next < 0 ? body.length : next;
            part(Arrays.copyOfRange(body, from, end), fields, files);
            start = next;
        }
    }

    private static void part(byte[] part, Map<String, String> fields, List<byte[]> files) {
        int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (split < 0) {
            return;
        }
        String header = new String(part, 0, split, StandardCharsets.ISO_8859_1);
        int end = part.length;
        // the CRLF before the next delimiter belongs to the delimiter
        if (end - 2 >= split + 4 && part[end - 2] == '\r' && part[end - 1] == '\n') {
            end -= 2;
        }
        byte[] content = Arrays.copyOfRange(part, split + 4, end);
        Matcher file = FILENAME.matcher(header);
        if (file.find()) {
            if (!file.group(1).isEmpty() && content.length > 0) {
                files.add(content);
            }
            return;
        }
        Matcher m = NAME.matcher(header);
        if (m.find()) {
            fields.put(m.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int k = from; k <= data.length - pattern.length; k++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[k + j] != pattern[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }
}
