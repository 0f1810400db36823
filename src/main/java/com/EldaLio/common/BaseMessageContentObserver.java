/*
 * Reads the newest inbox SMS each time the observed content changes, pulls a 4 to 6 digit code out
 * of its body and posts it to MessageHandler. Any failure, such as a missing permission or a bad
 * column, is printed and dropped, so the code field simply stays empty.
 */
package com.EldaLio.common;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered on content://sms/: on every change it reads the newest received SMS, takes the
 * verification code (the first run of 4 to 6 digits) and hands it to the MessageHandler.
 */
public class BaseMessageContentObserver extends ContentObserver {
    /**
     * The lookarounds stop the match inside a longer number. For example, "code 8421, ref 1234567"
     * yields 8421, and "1234567" alone yields nothing because its seven digits have no free 4 to 6
     * run.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private final Activity activity;
    private final MessageHandler handler;

    public BaseMessageContentObserver(Activity activity, MessageHandler handler) {
        // The handler is also the ContentObserver's handler, and MessageHandler uses the main
        // looper, so onChange runs on the main thread.
        super(handler);
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // Needs READ_SMS; without it the query throws and nothing is filled.
            cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
            // The rows are sorted by date descending, so moveToFirst lands on the newest message
            // only; older messages are never scanned.
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                if (body != null) {
                    Matcher matcher = CODE_PATTERN.matcher(body);
                    if (matcher.find()) {
                        // Only the first match is sent; later numbers in the same body are
                        // ignored.
                        handler.obtainMessage(MessageHandler.MSG_VERIFY_CODE, matcher.group()).sendToTarget();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception in the query or the
            // match.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
