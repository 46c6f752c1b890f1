/*
 * Stores and reads log records for executed SQL statements. Paging and single-record reads go
 * through the mapper's own queries and return view objects. add copies a DTO onto a new entity and
 * inserts it with the inherited MyBatis-Plus save. addQueryLog builds one entity per statement
 * from a single execution and inserts them in batches. It is marked @Async, so when Spring calls
 * it through the bean's proxy with async enabled, it runs off the caller's thread.
 */
package com.zensadex.server.va.service.dq;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zensadex.server.va.dto.dq.DqQueryLogAddDTO;
import com.zensadex.server.va.entity.DqQueryLogEntity;
import com.zensadex.server.va.enums.StatementTypeEnum;
import com.zensadex.server.va.mapper.DqQueryLogMapper;
import com.zensadex.server.va.vo.dq.DqQueryLogVO;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StopWatch;

@Service
@RequiredArgsConstructor(onConstructor_ = @Autowired)
@Slf4j
public class DqQueryLogService extends ServiceImpl<DqQueryLogMapper, DqQueryLogEntity> implements IService<DqQueryLogEntity> {


    private final DqQueryLogMapper dqQueryLogMapper;

    /**
     * Hands the page object and the filter view object straight to the mapper's findPage query and
     * returns the page that query produces.
     */
    public IPage<DqQueryLogVO> getPage(IPage<DqQueryLogVO> pageInfo, DqQueryLogVO param) {
        return dqQueryLogMapper.findPage(pageInfo, param);
    }

    /**
     * Uses the mapper's findByPrimaryKey rather than the inherited getById, so the result is a
     * view object instead of an entity.
     */
    public DqQueryLogVO getOne(Long id) {
        DqQueryLogVO result = dqQueryLogMapper.findByPrimaryKey(id);


        return result;
    }

    /**
     * Only the nine fields copied here reach the entity; the boolean is save's report of whether
     * the insert succeeded.
     */
    public boolean add(DqQueryLogAddDTO data) {
        DqQueryLogEntity param = new DqQueryLogEntity();
        param.setSqlStatement(data.getSqlStatement());
        param.setQueryRecordId(data.getQueryRecordId());
        param.setDatasourceId(data.getDatasourceId());
        param.setExecuteStatus(data.getExecuteStatus());
        param.setExecuteTime(data.getExecuteTime());
        param.setStatementType(data.getStatementType());
        param.setResultTotal(data.getResultTotal());
        param.setErrLog(data.getErrLog());
        param.setSysGroupId(data.getSysGroupId());


        return save(param);
    }

    @Async
    public void addQueryLog(List<String> sqlStatements, Long datasourceId, boolean executeStatus, String exceptionMsg, Long executeTime) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // A null or empty list returns before anything is inserted, and no timing is logged.
        if (CollectionUtils.isEmpty(sqlStatements)) {
            return;
        }

        // Rows are flushed in groups of this size, so 4500 statements become batches of 2000, 2000
        // and 500.
        int batchSize = 2000;
        List<DqQueryLogEntity> insertLogRecords = new ArrayList<>();
        for (String sql : sqlStatements) {
            DqQueryLogEntity queryLog = new DqQueryLogEntity();
            queryLog.setSqlStatement(sql);
            queryLog.setDatasourceId(datasourceId);
            // The boolean status is stored as 1 for success and 0 for failure.
            queryLog.setExecuteStatus(executeStatus ? 1 : 0);
            // executeTime is unboxed with intValue, so a null value throws here, and a value above
            // Integer.MAX_VALUE wraps around.
            queryLog.setExecuteTime(executeTime.intValue());
            queryLog.setErrLog(exceptionMsg);
            StatementTypeEnum.getStatementType(sql);
            // The statement type is derived from the SQL text; when no type matches, the column is
            // left unset for that row.
            StatementTypeEnum statementType = StatementTypeEnum.getStatementType(sql);
            if (statementType != null) {
                queryLog.setStatementType(statementType.getValue());
            }
            insertLogRecords.add(queryLog);
        }
        saveBatch(insertLogRecords, batchSize);
        stopWatch.stop();
        log.info(">>>>>> 异步执行[批量添加]日志添加耗时：{}", stopWatch.getTotalTimeMillis());
    }

}
