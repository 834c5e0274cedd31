// Stand-in for the Walle (Meituan) channel library's WalleChannelReader: reads id 0x71777777 from the apk's APK Signing Block.
package com.meituan.android.walle;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Searches at most the apk's last 65557 bytes (22 plus a 65535-byte comment) for the
 * end-of-central-directory record, follows its central-directory offset back to the signing-block
 * footer, then walks the length-prefixed id-value pairs until the channel id. Its value is parsed
 * as JSON: "channel" becomes the channel and the other keys become extra entries. A failed check
 * or an exception gives null.
 */
public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";

    /** Null when the apk is missing, malformed, or has no channel block. */
    public static ChannelInfo getChannelInfo(Context context) {
        String path = context == null ? null : context.getApplicationInfo().sourceDir;
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            String json = readChannelJson(file);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> extra = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"channel".equals(key)) {
                    extra.put(key, object.getString(key));
                }
            }
            return new ChannelInfo(object.has("channel") ? object.getString("channel") : null, extra);
        } catch (Exception e) {
            Log.w("WalleChannelReader", "no channel info in " + path + ": " + e);
            return null;
        }
    }

    private static String readChannelJson(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return null;
        }
        // The EOCD record may be followed by a comment of up to 65535 bytes.
        int tailSize = (int) Math.min(length, EOCD_MIN_SIZE + 0xFFFF);
        ByteBuffer tail = read(file, length - tailSize, tailSize);
        long cdOffset = -1;
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0 && cdOffset < 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE && (tail.getShort(i + 20) & 0xFFFF) == tailSize - EOCD_MIN_SIZE - i) {
                cdOffset = tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        if (cdOffset < 32 || cdOffset > length) {
            return null;
        }
        // Footer before the central directory: uint64 block size, then the 16-byte magic.
        ByteBuffer footer = read(file, cdOffset - 24, 24);
        if (!SIG_BLOCK_MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
            return null;
        }
        long blockSize = footer.getLong(0);
        long blockStart = cdOffset - blockSize - 8;
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockStart < 0) {
            return null;
        }
        ByteBuffer block = read(file, blockStart, (int) blockSize + 8);
        int pos = 8;
        int end = block.capacity() - 24;
        while (pos + 12 <= end) {
            long pairLength = block.getLong(pos);
            if (pairLength < 4 || pairLength > end - pos - 8) {
                return null;
            }
            if (block.getInt(pos + 8) == CHANNEL_BLOCK_ID) {
                return new String(block.array(), pos + 12, (int) pairLength - 4, StandardCharsets.UTF_8);
            }
            pos += 8 + (int) pairLength;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
