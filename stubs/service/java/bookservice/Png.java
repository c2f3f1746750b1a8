// Part of a local stand-in of the book service, for the app's start and its tests: not the real service.
// Png encodes a small solid-colour picture (a different colour per name) for the images it serves.
package bookservice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private Png() {}

    /** A width x height RGB picture filled with a colour taken from the name's hash. */
    static byte[] solid(String name, int width, int height) {
        int h = name.hashCode() * 0x9E3779B1;
        int r = 40 + (h >>> 24) % 180, g = 40 + ((h >>> 16) & 0xff) % 180, b = 40 + ((h >>> 8) & 0xff) % 180;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < width; x++) { raw.write(r); raw.write(g); raw.write(b); }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        put(ihdr, 0, width);
        put(ihdr, 4, height);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // colour type: RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] four = new byte[4];
        put(four, 0, data.length);
        out.writeBytes(four);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(t);
        out.writeBytes(data);
        put(four, 0, (int) crc.getValue());
        out.writeBytes(four);
    }

    private static void put(byte[] a, int at, int v) {
        a[at] = (byte) (v >>> 24); a[at + 1] = (byte) (v >>> 16); a[at + 2] = (byte) (v >>> 8); a[at + 3] = (byte) v;
    }
}
