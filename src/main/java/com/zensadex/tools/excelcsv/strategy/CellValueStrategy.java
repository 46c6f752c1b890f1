package com.zensadex.tools.excelcsv.strategy;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;

/**
 * 描述excel中Cell类型获取数据策略, 定义获取数据的接口
 *
 */
public interface CellValueStrategy {

    /**
     * 获取单元格的值
     * @param cell 单元格
     * @param dataFormatter 数据格式化工具
     * @return 单元格的值
     */
    String getCellValue(Cell cell, DataFormatter dataFormatter);
}
