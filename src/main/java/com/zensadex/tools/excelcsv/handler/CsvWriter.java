/*
 * Writes one CSV record to a PrintWriter, quoting only the values that need it and ending the line
 * with CRLF.
 */
package com.zensadex.tools.excelcsv.handler;

import java.io.PrintWriter;
import java.util.List;

/**
 * CSV行写入工具（RFC 4180）：含逗号、双引号或换行的值加双引号，值内双引号写两次
 *
 */
public final class CsvWriter {

    private CsvWriter() {
    }

    /**
     * 写入一行CSV数据
     *
     * @param writer 输出
     * @param values 该行各列的值，null 写为空
     */
    public static void writeLine(PrintWriter writer, List<String> values) {
        // An empty list writes only CRLF. Nothing is flushed here.
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                line.append(',');
            }
            String value = values.get(i) == null ? "" : values.get(i);
            if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0) {
                // Example: a"b is written as "a""b" and x,y as "x,y". Leading or trailing spaces
                // alone do not trigger quoting.
                line.append('"').append(value.replace("\"", "\"\"")).append('"');
            } else {
                line.append(value);
            }
        }
        // RFC 4180 ends records with CRLF
        writer.print(line.append("\r\n"));
    }
}
