/*
 * Imports marketplace template resources (datasources, datasets with their tables and fields,
 * worksheets, dashboards with their components, and the folders of each) for a user. The active
 * Spring profile picks the source of the resource bundle: under the client profile it is fetched
 * from a cloud endpoint over HTTP, forwarding the caller's auth header; otherwise
 * getTemplateResources assembles it from local lookups. Either way the bundle is checked for null
 * and then handed, with the original request DTO and user id, to the import service inside one
 * transaction.
 */
package com.zensadex.server.va.service.market;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.zensadex.server.va.dto.market.MarketTemplateRefAddDTO;
import com.zensadex.server.va.enums.EnvEnum;
import com.zensadex.server.va.props.ClientMarketTemplateProperties;
import com.zensadex.server.va.props.JdbcPoolProperties;
import com.zensadex.server.va.service.FileService;
import com.zensadex.server.va.vo.FileInfoVO;
import com.zensadex.server.va.vo.dashboard.DashboardVO;
import com.zensadex.server.va.vo.dataset.DatasetVO;
import com.zensadex.server.va.vo.market.MarkTemplateResourceVO;
import com.zensadex.server.va.vo.market.dashboard.CopyDashboardComponentsVO;
import com.zensadex.server.va.vo.market.dashboard.CopyDashboardFoldVO;
import com.zensadex.server.va.vo.market.dashboard.CopyDashboardVO;
import com.zensadex.server.va.vo.market.dashboard.RefTemplateDashboardVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetFoldVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetTableFieldVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetTableVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetVO;
import com.zensadex.server.va.vo.market.datasource.CopyDatasourceFoldVO;
import com.zensadex.server.va.vo.market.datasource.CopyDatasourceVO;
import com.zensadex.server.va.vo.market.query.TemplateResourcesQueryVO;
import com.zensadex.server.va.vo.market.worksheet.CopyWorksheetFoldVO;
import com.zensadex.server.va.vo.market.worksheet.CopyWorksheetVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.tools.okhttp.client.SimpleHttpClient;
import com.zensadex.tools.okhttp.exception.ClientException;

import io.micrometer.common.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BaseImportMarketTemplateService {

    private static final Logger log = LoggerFactory.getLogger(BaseImportMarketTemplateService.class);

    /**
     * Field-injected, unlike the other dependencies, so it is set only after the constructor runs.
     * It is read only to get spring.profiles.active, which chooses between the remote and local
     * sources.
     */
    @Autowired
    private Environment environment;

    /**
     * Receives the finished resource bundle and does the actual import; its work runs inside the
     * transaction opened by importTemplateResource.
     */
    private final ImportTemplateResourceService importTemplateResourceService;

    /**
     * Local source for every list in the bundle when the service is not running under the client
     * profile.
     */
    private final GetMarkTemplateResourceService markTemplateResourceService;

    /**
     * Supplies the cloud URL that the client profile posts the resource query to.
     */
    private final ClientMarketTemplateProperties clientMarketTemplateProperties;

    private final FileService fileService;

    private final JdbcPoolProperties jdbcPoolProperties;


    /**
     * 导入模板资源（一键导入）。
     */
    @Transactional(rollbackFor = Exception.class)
    public RefTemplateDashboardVO importTemplateResource(MarketTemplateRefAddDTO data, Long userId, HttpServletRequest request) throws BusinessException, ClientException {
        // Null when no profile is set, which sends the call down the local branch. The comparison
        // below is an exact string match, so a value listing several profiles also takes the local
        // branch.
        String activeProfile = environment.getProperty("spring.profiles.active");
        // Only the four id lists are copied into the query; the remaining DTO fields reach the
        // importer directly through data.
        TemplateResourcesQueryVO param = new TemplateResourcesQueryVO();
        param.setDatasourceIds(data.getDatasourceIds());
        param.setDatasetIds(data.getDatasetIds());
        param.setWorksheetIds(data.getWorksheetIds());
        param.setDashboardIds(data.getDashboardIds());

        MarkTemplateResourceVO markTemplateResourceInfo;
        //远程调用 客户端拿数据接口
        if (StringUtils.isNotBlank(activeProfile) && EnvEnum.CLIENT.getType().equals(activeProfile)) {
            // The caller's Zensadex-Auth header is sent on unchanged to the cloud endpoint. It is
            // checked first so a request without it fails before any network call is made.
            String zensadexAuth = request.getHeader("Zensadex-Auth");
            if (zensadexAuth == null || zensadexAuth.isEmpty()) {
                throw new ClientException("缺少必要的请求头: Zensadex-Auth");
            }
            String responseDataStr = SimpleHttpClient.newBuilder()
                    .url(clientMarketTemplateProperties.getCloudTemplateResourcePath()).withHeader("Zensadex-Auth", zensadexAuth).post(param).asString();
            // The anonymous TypeReference subclass keeps the full generic type, so fastjson binds
            // data as a MarkTemplateResourceVO instead of a plain JSONObject.
            Result<MarkTemplateResourceVO> responseData = JSONObject.parseObject(responseDataStr, new TypeReference<Result<MarkTemplateResourceVO>>() {
            });
            // Any code other than 200 is treated as a remote failure, and the remote message is
            // rethrown as a BusinessException. Because rollbackFor covers checked exceptions, this
            // also rolls back the transaction.
            if (responseData.getCode() != 200) {
                throw new BusinessException(responseData.getMsg());
            }
            markTemplateResourceInfo = responseData.getData();
        } else {
            // The local branch needs no auth header and runs the same query in process.
            markTemplateResourceInfo = this.getTemplateResources(param);
        }
        // Both branches can yield null here (the remote data field may be empty), so the guard
        // comes before anything is imported.
        if (Objects.isNull(markTemplateResourceInfo)) {
            throw new BusinessException("模板资源为空");
        }



        // The transaction spans this call, so an exception thrown during the import rolls back
        // everything written so far.
        return importTemplateResourceService.importTemplateResources(data, markTemplateResourceInfo, userId);

    }


    /**
     * 下载connectRecipe中引用的OSS文件并更新文件名
     */
    private void uploadFileUserFolder(List<CopyDatasourceVO> copyDatasourceList) throws BusinessException {
        if (copyDatasourceList == null || copyDatasourceList.isEmpty()) {
            return;
        }

        for (CopyDatasourceVO datasource : copyDatasourceList) {
            JSONObject connectRecipe = datasource.getConnectRecipe();
            if (connectRecipe == null) {
                continue;
            }
            JSONObject excelCsvOptions = connectRecipe.getJSONObject("excelCsvOptions");
            if (excelCsvOptions == null) {
                continue;
            }
            String fileName = excelCsvOptions.getString("fileName");
            if (fileName == null) {
                continue;
            }
            String ossUrl = jdbcPoolProperties.getOssUrl();
            //拼接文件地址前缀
            String filePath = ossUrl + fileName;
            try {
                // 从OSS下载文件
                FileInfoVO fileInfo = fileService.downloadFile(filePath);
                // 更新connectRecipe中的文件名
                excelCsvOptions.put("fileName", fileInfo.getFileName());
                connectRecipe.put("excelCsvOptions", excelCsvOptions);
                datasource.setConnectRecipe(connectRecipe);
            } catch (Exception e) {
                log.error("处理OSS文件失败: {}", filePath, e);
                throw new BusinessException("处理OSS文件失败: " + e.getMessage());
            }
        }

    }


    /**
     * 获取MarkTemplateResources
     */
    public MarkTemplateResourceVO getTemplateResources(TemplateResourcesQueryVO param) throws BusinessException {

        // Only dashboardIds is required. The other id lists are passed to the lookups as given,
        // including null.
        if (param.getDashboardIds() == null) {
            throw new BusinessException("数据源Ids 不能为空！");
        }

        MarkTemplateResourceVO result = new MarkTemplateResourceVO();

        // 1. 数据源文件夹
        List<CopyDatasourceFoldVO> copyDatasourceFoldList = markTemplateResourceService.getCopyDatasourceFoldList(param.getDatasourceIds());
        // Datasource folders are looked up by the requested datasource ids, unlike the dataset,
        // worksheet and dashboard folders below, which are derived from the fetched rows.
        result.setCopyDatasourceFoldList(copyDatasourceFoldList);

        // 2. 数据源
        List<CopyDatasourceVO> copyDatasourceList = markTemplateResourceService.getCopyDatasourceList(param.getDatasourceIds());
        result.setCopyDatasourceList(copyDatasourceList);

        // 3. 数据集
        List<CopyDatasetVO> copyDatasetList = markTemplateResourceService.getCopyDatasetList(param.getDatasetIds());
        result.setCopyDatasetList(copyDatasetList);

        // 4. 数据集文件夹
        List<Long> categoryIds = copyDatasetList.stream().map(DatasetVO::getCatalogId).toList();
        // Folder ids come from the datasets just fetched, so this step must follow step 3.
        // Stream.toList neither deduplicates nor drops nulls: two datasets in catalog 7 give [7,
        // 7], and the list returned is unmodifiable.
        List<CopyDatasetFoldVO> copyDatasetFoldList = markTemplateResourceService.getCopyDatasetFoldList(categoryIds);
        result.setCopyDatasetFoldList(copyDatasetFoldList);

        // 5、数据集表
        List<CopyDatasetTableVO> copyDatasetTableList = markTemplateResourceService.getCopyDatasetTableList(param.getDatasetIds());
        // Tables and fields are keyed by the requested dataset ids, not by the fetched datasets,
        // so they do not depend on step 3.
        result.setCopyDatasetTableList(copyDatasetTableList);

        // 6、数据集表字段
        List<CopyDatasetTableFieldVO> copyDatasetTableFieldList = markTemplateResourceService.getCopyDatasetTableFieldList(param.getDatasetIds());
        result.setCopyDatasetTableFieldList(copyDatasetTableFieldList);

        // 7、表格
        List<CopyWorksheetVO> copyWorksheetList = markTemplateResourceService.getCopyWorksheetList(param.getWorksheetIds());
        result.setCopyWorksheetList(copyWorksheetList);

        // 8. 表格文件夹
        List<Long> folderIds = copyWorksheetList.stream().map(CopyWorksheetVO::getFolderId).toList();
        // Same derivation as the dataset folders: each fetched worksheet's folderId, in order and
        // with duplicates kept, so this step must come after step 7.
        List<CopyWorksheetFoldVO> copyWorksheetFoldList = markTemplateResourceService.getCopyWorksheetFoldList(folderIds);
        result.setCopyWorksheetFoldList(copyWorksheetFoldList);

        // 9、仪表盘
        List<CopyDashboardVO> copyDashboardList = markTemplateResourceService.getCopyDashboardList(param.getDashboardIds());
        result.setCopyDashboardList(copyDashboardList);

        // 10、仪表盘文件夹
        List<Long> dashboardFoldIds = copyDashboardList.stream().map(DashboardVO::getFoldId).toList();
        // Dashboard folders are likewise derived from the fetched dashboards' foldId, so this step
        // depends on step 9.
        List<CopyDashboardFoldVO> copyDashboardFoldList = markTemplateResourceService.getCopyDashboardFoldList(dashboardFoldIds);
        result.setCopyDashboardFoldList(copyDashboardFoldList);

        // 11、仪表盘组件
        List<CopyDashboardComponentsVO> copyDashboardComponentsList = markTemplateResourceService.getCopyDashboardComponentsList(param.getDashboardIds());
        // Components are keyed by the requested dashboard ids, the same ids that the precondition
        // above requires to be non-null.
        result.setCopyDashboardComponentList(copyDashboardComponentsList);

        // The bundle carries eleven lists, the same shape the client branch parses from the cloud
        // response, so both sources feed the importer identically.
        return result;
    }

    /**
     * Spring constructor injection for the final fields. Environment is not among them, so it is
     * not yet set while this constructor runs.
     */
    @Autowired
    public BaseImportMarketTemplateService(final ImportTemplateResourceService importTemplateResourceService,
                                           final GetMarkTemplateResourceService markTemplateResourceService,
                                           final ClientMarketTemplateProperties clientMarketTemplateProperties,
                                           final FileService fileService, final JdbcPoolProperties jdbcPoolProperties) {
        this.importTemplateResourceService = importTemplateResourceService;
        this.markTemplateResourceService = markTemplateResourceService;
        this.clientMarketTemplateProperties = clientMarketTemplateProperties;
        this.fileService = fileService;
        this.jdbcPoolProperties = jdbcPoolProperties;
    }
}
