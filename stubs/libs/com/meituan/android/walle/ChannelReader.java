// Stand-in for com.meituan.android.walle.ChannelReader (Walle, not served on Maven Central): reads
// the JSON map that Walle stores in the APK Signing Block under id 0x71777777.
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Walks from the End of Central Directory record to the APK Signing Block footer, then through its
 * length-prefixed id-value pairs, and returns null on any mismatch or I/O error.
 */
public final class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";

    private ChannelReader() {
    }

    /** The stored entries, or null when the file has no Walle block or cannot be read. */
    public static Map<String, String> getMap(File apkFile) {
        String json = readBlock(apkFile);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "r")) {
            long length = file.length();
            // The End of Central Directory record is at least 22 bytes and may carry a comment of
            // up to 65535 bytes.
            int tailSize = (int) Math.min(length, 22 + 0xffff);
            byte[] tail = new byte[tailSize];
            file.seek(length - tailSize);
            file.readFully(tail);
            ByteBuffer tailBuffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = tailSize - 22; i >= 0; i--) {
                if (tailBuffer.getInt(i) == EOCD_SIGNATURE) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long centralDirOffset = tailBuffer.getInt(eocd + 16) & 0xffffffffL;
            if (centralDirOffset < 32) {
                return null;
            }
            // The signing block ends right before the central directory with its size and magic.
            byte[] footer = new byte[24];
            file.seek(centralDirOffset - 24);
            file.readFully(footer);
            ByteBuffer footerBuffer = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            if (!SIG_BLOCK_MAGIC.equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) {
                return null;
            }
            long blockSize = footerBuffer.getLong(0);
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockStart < 0 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            byte[] pairs = new byte[(int) (blockSize - 24)];
            // The 8-byte size field at the block's start is skipped unread, so, unlike Walle,
            // which checks it against the footer's size, a block whose two sizes differ is not
            // rejected.
            file.seek(blockStart + 8);
            file.readFully(pairs);
            ByteBuffer pairBuffer = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
            while (pairBuffer.remaining() >= 12) {
                long pairLength = pairBuffer.getLong();
                if (pairLength < 4 || pairLength > pairBuffer.remaining()) {
                    return null;
                }
                int id = pairBuffer.getInt();
                byte[] value = new byte[(int) pairLength - 4];
                pairBuffer.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
