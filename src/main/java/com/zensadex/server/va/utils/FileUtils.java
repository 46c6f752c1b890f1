/*
 * Reads the first sheet of an uploaded spreadsheet synchronously into row maps, which a
 * MapDataListener built from the given headers collects. It also derives an upper-case extension
 * from a file name.
 */
package com.zensadex.server.va.utils;

import com.alibaba.excel.EasyExcel;
import com.zensadex.server.va.listener.MapDataListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * <p>文件工具类</p>
 *
 * @package: com.zensadex.server.va.utils
 * @className: FileUtils
 */
public class FileUtils {

    /**
     * 读取Excel文件并转换为Map
     *
     * @param file         上传的文件
     * @param tableHeaders 字段集
     * @return 读取到的数据列表
     * @throws IOException 文件为空或读取失败时抛出
     */
    public static List<Map<String, Object>> readFileToMap(MultipartFile file, List<String> tableHeaders) throws IOException {
        if (file == null) {
            throw new IOException("文件不能为空");
        }

        if (file.getOriginalFilename() == null) {
            throw new IOException("originalFilename 不能为空！");
        }

        MapDataListener listener = new MapDataListener(tableHeaders);

        // The stream is closed before the listener's rows are returned. Any read failure is
        // rethrown as an IOException that carries only the message, without the original exception
        // as its cause.
        try (InputStream inputStream = file.getInputStream()) {
            EasyExcel.read(inputStream, listener)
                    .charset(StandardCharsets.UTF_8)
                    .sheet()
                    .doReadSync();

        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }

        // 获取最终的数据列表
        return listener.getDataList();
    }

    /**
     * 获取文件后缀名
     *
     * @param fileName 文件名
     * @return 大写的文件后缀名
     */
    public static String getFileExtension(String fileName) {
        // With no dot, lastIndexOf gives -1, so the whole name is returned upper-cased. "a.tar.gz"
        // gives "GZ", and a null name throws.
        return fileName.substring(fileName.lastIndexOf(".") + 1).toUpperCase();
    }
}
