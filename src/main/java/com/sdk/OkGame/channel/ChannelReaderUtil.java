/*
 * Finds the channel text by walking the installed APK's ZIP structure. readChannelJson finds the
 * end-of-central-directory record and follows its central directory offset back to the APK Signing
 * Block. It then returns the value of the first pair whose id is CHANNEL_BLOCK_ID.
 * getChannelInfoMap parses that text as a JSON object into a string map, and getChannel takes one
 * key from it. Every read goes through read, which returns little-endian buffers because both
 * formats store numbers that way. Nothing is cached, so each call reopens and rescans the file.
 */
package com.sdk.OkGame.channel;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the distribution channel that packaging writes into the installed APK: a JSON object
 * stored in the APK Signing Block under id 0x71777777, e.g. {"channel":"xx","k":"v"}. The
 * "channel" key is the channel; the other keys are extra info. Nothing found gives null; no
 * method throws.
 */
public class ChannelReaderUtil {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * Fixed part of an EOCD record: the central directory offset sits at byte 16 and the comment
     * length at byte 20.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    public static String getChannel(Context context) {
        Map<String, String> map = getChannelInfoMap(context);
        // A JSON object without a "channel" key also gives null here.
        return map == null ? null : map.get("channel");
    }

    /**
     * Every key of the channel JSON (the channel and its extra info), or null.
     */
    public static Map<String, String> getChannelInfoMap(Context context) {
        try {
            String json = readChannelJson(new File(context.getApplicationInfo().sourceDir));
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives non-string values, such as numbers or nested objects, as text,
                // so every value fits the map.
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Throwable e) {
            // Catching Throwable also covers a missing file, a malformed block and invalid JSON,
            // so callers only ever see null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * ZIP end of central directory → central directory offset → APK Signing Block just before it
     * → the value stored under CHANNEL_BLOCK_ID, as UTF-8 text.
     */
    private static String readChannelJson(File apk) throws Exception {
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            long fileSize = file.length();
            // A file shorter than one bare EOCD record cannot be a ZIP.
            if (fileSize < EOCD_MIN_SIZE) {
                return null;
            }
            // The EOCD is 22 bytes plus a comment of up to 65535 bytes at the end of the file.
            int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
            ByteBuffer tail = read(file, fileSize - tailSize, tailSize);
            int eocd = -1;
            // Searching backwards from the last position where a record fits finds the record
            // nearest the end. Requiring the comment length to equal the bytes after the record
            // skips signature bytes that happen to lie inside a comment. Example: with tailSize
            // 100, a record at pos 60 must declare an 18-byte comment.
            for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
                if (tail.getInt(pos) == EOCD_SIGNATURE
                        && (tail.getShort(pos + 20) & 0xffff) == tailSize - EOCD_MIN_SIZE - pos) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            // The mask reads the field as unsigned, so offsets of 2 GB and above stay positive.
            long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;

            // Block: size (8) | pairs | size (8) | magic (16), ending where the central dir starts.
            if (centralDirOffset < 32) {
                return null;
            }
            // The footer is the 8-byte block size followed by the two magic halves.
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            // The size counts everything after the leading size field, that is, the pairs plus the
            // 24-byte footer.
            long blockSize = footer.getLong(0);
            // These bounds keep blockSize + 8 within an int for the array and keep blockStart from
            // going below zero.
            if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockSize + 8 > centralDirOffset) {
                return null;
            }
            // Example: a central directory at 5,000 and a blockSize of 1,000 give a block starting
            // at 3,992, read as 1,008 bytes.
            long blockStart = centralDirOffset - blockSize - 8;
            ByteBuffer block = read(file, blockStart, (int) (blockSize + 8));
            // The leading size must repeat the footer's size, or the bytes are not one block.
            if (block.getLong(0) != blockSize) {
                return null;
            }
            int pos = 8;
            // Pairs lie between the leading size field and the footer.
            int pairsEnd = block.capacity() - 24;
            // Each pair is an 8-byte length, then a 4-byte id and the value. The length covers id
            // and value, so 12 bytes is the smallest pair header.
            while (pos + 12 <= pairsEnd) {
                long pairLength = block.getLong(pos);
                // A length too short to hold the id, or one running past the footer, marks a
                // broken block, and the search ends with null rather than skipping ahead.
                if (pairLength < 4 || pairLength > pairsEnd - pos - 8) {
                    return null;
                }
                int id = block.getInt(pos + 8);
                if (id == CHANNEL_BLOCK_ID) {
                    // The value is the pair length minus the 4-byte id. Only the first pair with
                    // the channel id is read.
                    byte[] value = new byte[(int) pairLength - 4];
                    block.position(pos + 12);
                    block.get(value);
                    return new String(value, "UTF-8");
                }
                // Skips the 8-byte length field and the pair it describes.
                pos += 8 + (int) pairLength;
            }
            return null;
        } finally {
            // Runs on every return path, the early nulls and exceptions included.
            file.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        // readFully throws when the file ends before length bytes, and getChannelInfoMap turns
        // that into null.
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
