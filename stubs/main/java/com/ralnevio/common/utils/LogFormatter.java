// Stand-in for the document reader SDK's LogFormatter: one line per record, with time and level.
package com.ralnevio.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter {
    @Override
    public String format(LogRecord record) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(record.getMillis()));
        return time + " " + record.getLevel() + " " + formatMessage(record) + "\n";
    }
}
