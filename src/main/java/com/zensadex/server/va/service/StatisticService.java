/*
 * Builds the statistics summary for the user identified by the JWT in the current request. It
 * collects four counts from separate services: data sources, datasets, worksheets and dashboards.
 * Each count is wrapped in a StatisticIndicatorVO that has only its count set. The calls are
 * independent and run one after another with the same user ID, so a failure in any of them ends
 * the whole call.
 */
package com.zensadex.server.va.service;

import com.zensadex.server.va.service.dashboard.DashboardService;
import com.zensadex.server.va.service.dataset.DatasetService;
import com.zensadex.server.va.service.ds.DsDatasourceService;
import com.zensadex.server.va.service.worksheet.WorksheetService;
import com.zensadex.server.va.vo.statistic.StatisticDataVO;
import com.zensadex.server.va.vo.statistic.StatisticIndicatorVO;
import com.zensadex.starter.common.util.JwtUtil;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据统计服务类
 */
@Service
public class StatisticService implements OrmService {

    private static final Logger log = LoggerFactory.getLogger(StatisticService.class);

    private final DsDatasourceService dsDatasourceService;

    private final DatasetService datasetService;

    private final WorksheetService worksheetService;

    private final DashboardService dashboardService;

    /**
     * Spring injects a request proxy into this singleton, so getStatisticData has to run on a
     * thread that is handling an HTTP request.
     */
    private final HttpServletRequest request;

    /**
     * 获取数据统计信息
     * @return 数据统计信息对象 StatisticDataVO
     */
    public StatisticDataVO getStatisticData() {
        // The user ID comes from the request's token and is passed unchanged to all four count
        // queries.
        Long userId = JwtUtil.getUserId(request);

        StatisticDataVO result = new StatisticDataVO();

        // 统计数据源
        Integer datasourceCount = dsDatasourceService.getDatasourceCount(userId);
        // The value stored is whatever the chained setCount call returns; only the count field of
        // the indicator is filled.
        result.setDatasource(new StatisticIndicatorVO().setCount(datasourceCount));

        // 统计数据集
        Integer datasetCount = datasetService.getDatasetCount(userId);
        result.setDataset(new StatisticIndicatorVO().setCount(datasetCount));

        // 统计工作表
        Integer worksheetCount = worksheetService.getWorksheetCount(userId);
        result.setWorksheet(new StatisticIndicatorVO().setCount(worksheetCount));

        // 仪表板
        Integer dashboardCount = dashboardService.getDashboardCount(userId);
        result.setDashboard(new StatisticIndicatorVO().setCount(dashboardCount));

        // Indicator fields other than count are left at their defaults.
        return result;
    }

    /**
     * All five dependencies come in through this constructor and are kept in final fields.
     */
    @Autowired
    public StatisticService(final DsDatasourceService dsDatasourceService, final DatasetService datasetService,
                            final WorksheetService worksheetService, final DashboardService dashboardService, final HttpServletRequest request) {
        this.dsDatasourceService = dsDatasourceService;
        this.datasetService = datasetService;
        this.worksheetService = worksheetService;
        this.dashboardService = dashboardService;
        this.request = request;
    }
}
