/*
 * Picks a random subset of rows without replacement, always keeping the first row, which the infer
 * methods treat as the title.
 */
package com.zensadex.tools.excelcsv.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 随机抽样工具类
 */
public class RandomSampleUtils {

    /**
     * 随机抽样, 第1行始终保留, 其余行随机抽取
     *
     * @param data 原始数据
     * @param count 抽样数量
     * @return 抽样结果
     */
    public static List<Map<String, Object>> getRandomSample(List<Map<String, Object>> data, int count) {
        if (data == null || data.isEmpty()) {
            return new ArrayList<>();
        }

        // When count covers every row, a full copy in the original order is returned.
        if (data.size() <= count) {
            return new ArrayList<>(data);
        }

        List<Map<String, Object>> sample = new ArrayList<>();
        List<Map<String, Object>> copyData = new ArrayList<>(data);
        // The first row is always kept and uses up one slot, so a count of zero still returns one
        // row.
        if (!copyData.isEmpty()) {
            sample.add(copyData.getFirst());
            copyData.removeFirst();
            count--;
        }

        Random random = new Random();
        for (int i = 0; i < count && !copyData.isEmpty(); i++) {
            // A picked row is removed so it can't be drawn twice; for 10 rows and a count of 4,
            // the result is row 0 plus 3 of the other 9.
            int index = random.nextInt(copyData.size());
            sample.add(copyData.get(index));
            copyData.remove(index);
        }

        return sample;
    }
}
