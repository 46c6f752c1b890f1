/*
 * Serves three GET endpoints that read table metadata on a user's behalf, for a given data source,
 * schema and table, by delegating to DsTableInfoService. Each endpoint translates the server-side
 * structures into Feign transfer objects. Table structure fields and column lists are mapped field
 * by field, while the detailed table meta is copied with BeanCopyUtil. Every endpoint catches
 * exceptions and returns a failure result instead of propagating them. The column endpoint also
 * looks two levels down the cause chain when the top-level message is null.
 */
package com.zensadex.server.va.feign;

import com.zensadex.jdbc.plugin.common.model.meta.TableDetailMeta;
import com.zensadex.jdbc.plugin.common.utils.JdbcResourceUtils;
import com.zensadex.server.va.service.ds.DsTableInfoService;
import com.zensadex.server.va.vo.TableStructureVo;
import com.zensadex.server.va.vo.ds.DsTableFieldVO;
import com.zensadex.service.va.feign.FeignTableInfoInfoProvider;
import com.zensadex.service.va.vo.FeignTableDetailMetaVO;
import com.zensadex.service.va.vo.FeignTableFieldInfoVo;
import com.zensadex.service.va.vo.FeignTableFieldVO;
import com.zensadex.service.va.vo.FeignTableStructureVo;
import com.zensadex.starter.common.util.BeanCopyUtil;
import com.zensadex.starter.common.web.Result;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor(onConstructor = @__({@Autowired}))
@Slf4j
public class TableInfoInfoProvider implements FeignTableInfoInfoProvider {

    // This service is shared by all three endpoints, and each call passes the userId through with
    // the table identifiers.
    private final DsTableInfoService tableInfoService;


    @Override
    @GetMapping("/provider/table/getTableStruct/{datasourceId}")
    public Result<FeignTableStructureVo> getTableStructure(@PathVariable("datasourceId") Long datasourceId, @RequestParam("schema") String schema, @RequestParam("tableName") String tableName, @RequestParam("userId") Long userId) {
        try {
            // The structure and its field list are dereferenced without null checks. A null from
            // the service therefore lands in the catch block and becomes a failure result with the
            // exception's message.
            TableStructureVo structure = tableInfoService.getTableStructure(datasourceId, schema, tableName, userId);
            FeignTableStructureVo result = new FeignTableStructureVo();
            result.setTableName(structure.getTableName());
            result.setDatabase(structure.getDatabase());
            result.setDdl(structure.getDdl());
            // Each field is copied into a new FeignTableFieldInfoVo, keeping the service's field
            // order. Stream.toList returns an unmodifiable list, so callers on this side cannot
            // add fields to it.
            result.setFields(structure.getFields().stream().map(field -> {
                FeignTableFieldInfoVo feignField = new FeignTableFieldInfoVo();
                feignField.setFieldName(field.getFieldName());
                feignField.setFieldComment(field.getFieldComment());
                feignField.setDataType(field.getDataType());
                feignField.setLength(field.getLength());
                feignField.setDefaultValue(field.getDefaultValue());
                feignField.setIsKey(field.getIsKey());
                feignField.setNumericScale(field.getNumericScale());
                feignField.setIsNullable(field.getIsNullable());
                return feignField;
            }).toList());
            return Result.success(result);

        } catch (Exception e) {
            return Result.failure(e.getMessage());
        }
    }

    @Override
    @GetMapping("/provider/table/info/{datasourceId}")
    public Result<FeignTableDetailMetaVO> getTableInfo(@PathVariable("datasourceId") Long datasourceId, @RequestParam("schema") String schema, @RequestParam("tableName") String tableName, @RequestParam("userId") Long userId) {
        try {
            TableDetailMeta tableDetailMeta = tableInfoService.getTableInfo(datasourceId, schema, tableName, userId);
            FeignTableDetailMetaVO result = new FeignTableDetailMetaVO();
            // Unlike the other two endpoints, no fields are listed here; the whole copy is left to
            // BeanCopyUtil.
            BeanCopyUtil.copyProperties(tableDetailMeta, result);
            return Result.success(result);

        } catch (Exception e) {
            return Result.failure(e.getMessage());
        }
    }

    @Override
    @GetMapping("/provider/table/getFeignTableColumns/{datasourceId}")
    public Result<List<FeignTableFieldVO>> getTableColumns(@PathVariable("datasourceId") Long datasourceId, @RequestParam("schema") String schema, @RequestParam("tableName") String tableName, @RequestParam("userId") Long userId) {
        Connection connn = null;
        try {
            // Columns are copied one by one in the order the service returns them. An empty column
            // list gives a success result with an empty list.
            List<DsTableFieldVO> tableColumns = tableInfoService.getTableColumns(datasourceId, schema, tableName, userId);
            List<FeignTableFieldVO> result = new ArrayList<>();
            for (DsTableFieldVO column : tableColumns) {
                FeignTableFieldVO feignColumn = new FeignTableFieldVO();
                feignColumn.setName(column.getName());
                feignColumn.setType(column.getType());
                feignColumn.setColumnSize(column.getColumnSize());
                feignColumn.setDecimalDigits(column.getDecimalDigits());
                feignColumn.setComment(column.getComment());
                feignColumn.setPrimaryKey(column.getPrimaryKey());
                feignColumn.setIsNullable(column.getIsNullable());
                feignColumn.setConvertDataType(column.getConvertDataType());
                result.add(feignColumn);
            }
            return Result.success(result);

        } catch (Exception e) {
            String errMsg = e.getMessage();
            // 无消息时取内层异常的消息
            if(errMsg == null && e.getCause() != null && e.getCause().getCause() != null){
                errMsg = e.getCause().getCause().getMessage();
            }
            return Result.failure(errMsg);

        } finally {
            JdbcResourceUtils.closeConnection(connn);
        }
    }
}
