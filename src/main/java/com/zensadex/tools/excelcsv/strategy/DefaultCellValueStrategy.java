/*
 * Converts a POI cell to text according to its type. The supplied DataFormatter is used only for
 * types that have no branch of their own.
 */
package com.zensadex.tools.excelcsv.strategy;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaError;

/**
 * 默认的单元格取值策略：空单元格为空串，日期为 yyyy-MM-dd HH:mm:ss，数值不用科学计数法，公式取缓存结果，错误值为 #DIV/0! 等
 *
 */
public class DefaultCellValueStrategy implements CellValueStrategy {

    /**
     * DateTimeFormatter is immutable, so one shared instance serves every call.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public String getCellValue(Cell cell, DataFormatter dataFormatter) {
        if (cell == null) {
            return "";
        }
        // Formula cells take their cached result type, so nothing is re-evaluated and FORMULA
        // never reaches the switch.
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        return switch (type) {
            case STRING -> cell.getStringCellValue();
            // Date-formatted numbers become date-times. Other numbers pass through
            // BigDecimal.valueOf, so 3.0 gives 3, 1.0E10 gives 10000000000 and 0.1 stays 0.1.
            case NUMERIC -> DateUtil.isCellDateFormatted(cell)
                    ? cell.getLocalDateTimeCellValue().format(DATE_TIME_FORMATTER)
                    : BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
            case BOOLEAN -> String.valueOf(cell.getBooleanCellValue());
            case ERROR -> FormulaError.forInt(cell.getErrorCellValue()).getString();
            case BLANK -> "";
            default -> dataFormatter.formatCellValue(cell);
        };
    }
}
