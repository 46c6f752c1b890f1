/*
 * Returns one page of values from a single table column. It first confirms the worksheet exists,
 * then resolves the table's datasource and schema through the dataset. It asks the datasource
 * service to run the paged column query and checks two result layers: the service call and the SQL
 * execution. Only then does it pull the column value out of each returned row. Each failure
 * surfaces as a BusinessException carrying the underlying message.
 */
package com.zensadex.server.va.service.worksheet;

import com.zensadex.jdbc.plugin.common.model.sql.CommonPageParam;
import com.zensadex.server.va.service.dataset.DatasetTableService;
import com.zensadex.server.va.service.ds.DsDatasourceService;
import com.zensadex.server.va.vo.dataset.DatasetTableVO;
import com.zensadex.server.va.vo.sql.SqlExecuteResultVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFilterColumnResultVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.common.web.ResultCode;
import lombok.AllArgsConstructor;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor(onConstructor_ = @Autowired)
public class WorksheetFilterService {

    private final WorksheetService worksheetService;
    private final DatasetTableService datasetTableService;
    private final DsDatasourceService dsDatasourceService;

    /**
     * The id only has to name an existing worksheet; the data comes from the datasetId and
     * tableName pair. current is handed to the page parameter as its offset as is, with pageSize
     * and keyword passed alongside.
     */
    public WorksheetFilterColumnResultVO getColumnValues(Long id, Long datasetId, String tableName, String columnName, String keyword, int current, int pageSize) throws BusinessException {
        // 1. 校验工作表是否存在
        WorksheetVO worksheetBasicInfo = worksheetService.getBasicInfo(id);
        if (worksheetBasicInfo == null) {
            throw new BusinessException("工作表不存在");
        }

        // 2. 根据datasetId、tableName校验数据表是否存在
        DatasetTableVO datasetBasicInfo = datasetTableService.getBasicInfo(datasetId, tableName);
        if (datasetBasicInfo == null) {
            throw new BusinessException("数据集或数据表不存在");
        }

        // 3. 查询数据
        Result<SqlExecuteResultVO> columnValueExecuteRes = dsDatasourceService.getColumnValues(
                datasetBasicInfo.getDatasourceId(),
                datasetBasicInfo.getSchemaName(),
                tableName,
                columnName,
                new CommonPageParam.Builder()
                        .pageSize(pageSize)
                        .offset(current)
                        .keyword(keyword)
                        .build());
        // The outer code tells whether the datasource call itself succeeded; on failure its
        // message is rethrown.
        if (ResultCode.SUCCESS.getCode() != columnValueExecuteRes.getCode()) {
            throw new BusinessException(columnValueExecuteRes.getMsg());
        }
        SqlExecuteResultVO executeData = columnValueExecuteRes.getData();
        // The inner code tells whether the SQL run succeeded, and a null code also counts as
        // failure; the execution message becomes the error.
        if (executeData.getCode() == null || ResultCode.SUCCESS.getCode() != executeData.getCode()) {
            throw new BusinessException(executeData.getExecuteMessage());
        }

        // Rows arrive untyped and are cast to a list of column-name maps.
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> columnData = (List<Map<String, Object>>) executeData.getData();
        // Each row contributes the value under columnName, so a row lacking that key yields a null
        // entry and the list keeps row order.
        List<Object> dataList = columnData.stream().map(mp -> mp.get(columnName)).toList();
        // Math.toIntExact throws ArithmeticException if the total exceeds the int range.
        return new WorksheetFilterColumnResultVO()
                .setData(dataList)
                .setTotal(Math.toIntExact(executeData.getTotal()))
                .setEffectRows(executeData.getEffectRows())
                .setExecuteTime(executeData.getExecuteTime())
                .setExecuteMessage(executeData.getExecuteMessage());
    }
}
