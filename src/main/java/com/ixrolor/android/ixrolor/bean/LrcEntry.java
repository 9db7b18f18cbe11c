/*
 * Parses LRC-style lyric text into LrcEntry objects ordered by time. parseLrc splits the text into
 * lines and calls parseLine on each, which reads the time tags at the start of the line and makes
 * one entry per tag with the same text. compareTo orders the entries by time only.
 */
package com.ixrolor.android.ixrolor.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一行歌词：时间（毫秒）与文字，按时间排序
 */
public class LrcEntry implements Comparable<LrcEntry> {

    //时间标签 [mm:ss] 或 [mm:ss.xx]
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(\\.\\d+)?)\\]");

    private long time;
    private String text;

    public LrcEntry(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    @Override
    public int compareTo(LrcEntry entry) {
        return Long.compare(time, entry.time);
    }

    /**
     * 解析歌词文本：一行有几个时间标签就得到几条，没有时间标签的行跳过，结果按时间排序
     */
    public static List<LrcEntry> parseLrc(String lrcText) {
        List<LrcEntry> entries = new ArrayList<>();
        // Null or empty text gives an empty list, not null.
        if (TextUtils.isEmpty(lrcText)) {
            return entries;
        }
        // Splitting on \n alone is enough for \r\n text, because trim removes the trailing \r.
        for (String line : lrcText.split("\\n")) {
            entries.addAll(parseLine(line.trim()));
        }
        // Collections.sort is stable, so entries with the same time keep their line order.
        Collections.sort(entries);
        return entries;
    }

    //行首连续的时间标签，其后为歌词文字
    private static List<LrcEntry> parseLine(String line) {
        List<Long> times = new ArrayList<>();
        Matcher matcher = TIME_TAG.matcher(line);
        int end = 0;
        // Only tags that follow each other directly from the start of the line count; a tag later
        // in the line stays in the text. A line with no leading tag gives no entries.
        while (matcher.find() && matcher.start() == end) {
            long minutes = Long.parseLong(matcher.group(1));
            double seconds = Double.parseDouble(matcher.group(2));
            // For example, [01:03.25] gives 1*60000 + round(3.25*1000) = 63250 ms. A minute value
            // too long for a long throws NumberFormatException out of parseLrc.
            times.add(minutes * 60 * 1000 + Math.round(seconds * 1000));
            end = matcher.end();
        }
        List<LrcEntry> entries = new ArrayList<>();
        // For example, "[00:12.50][01:03]Hello" gives two entries, at 12500 and 63000 ms, both
        // with the text "Hello".
        String text = line.substring(end).trim();
        for (Long time : times) {
            entries.add(new LrcEntry(time, text));
        }
        return entries;
    }
}
