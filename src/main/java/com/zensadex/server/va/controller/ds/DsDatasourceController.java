/*
 * Serves the /dsDatasource REST endpoints: listing groups, datasources, schemas and tables, an
 * option list, and fetching, creating, updating and deleting a datasource, plus testing a
 * connection and opening or closing one. Each handler passes its input to either
 * DsDatasourceService or DsDatasourceOptService and wraps the outcome in a Result. The list
 * handler is the only one that checks parameters itself before delegating. Because the class is
 * @Validated, Spring method validation enforces the @Range, @Length and @NotNull constraints on
 * plain parameters before a handler body runs, and @Valid bodies are checked against their DTO
 * constraints.
 */
package com.zensadex.server.va.controller.ds;

import com.zensadex.server.va.dto.ds.DsDatasourceAddDTO;
import com.zensadex.server.va.dto.ds.DsDatasourceOperationDTO;
import com.zensadex.server.va.dto.ds.DsDatasourceUpdateDTO;
import com.zensadex.server.va.dto.ds.DsTestConnectDTO;
import com.zensadex.server.va.enums.DsListTypeEnum;
import com.zensadex.server.va.service.ds.DsDatasourceOptService;
import com.zensadex.server.va.service.ds.DsDatasourceService;
import com.zensadex.server.va.vo.ds.DsDatasourceOptionVO;
import com.zensadex.server.va.vo.ds.DsDatasourceVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.web.controller.BaseController;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "数据源接口", description = "数据源接口")
@Validated
@RestController
@RequestMapping(value = "/dsDatasource")
@RequiredArgsConstructor(onConstructor_ = @Autowired)
public class DsDatasourceController extends BaseController {

    /**
     * The work is split across two services: the tiered list and creation go to the Opt service,
     * while reading, updating, deleting, the option list and connection handling go to this one.
     */
    private final DsDatasourceService dsDatasourceService;
    private final DsDatasourceOptService dsDatasourceOptService;


    @Operation(summary = "数据源列表", description = "数据源列表(包含分组、数据源、schema、table的列表)")
    @Parameters(value = {
            @Parameter(name = "type", description = "列表类型 1-分组/数据源列表 2-schema列表 3-table列表", example = "1", required = true),
            @Parameter(name = "keyword", description = "搜索关键字 type为1时的搜索关键字,非必填", example = "测试分组"),
            @Parameter(name = "datasourceId", description = "数据源ID, type为2或3时必填", example = "1000000000"),
            @Parameter(name = "schema", description = "schema(数据库)名称 type为3时必填", example = "test"),
            @Parameter(name = "isFilterFileSystem", description = "isFilterFileSystem（是否过滤文件系统：1-是 0-否）", example = "1")
    })
    @GetMapping("/list")
    public Result<List<?>> list(@RequestParam(value = "type") @Range(min = 1, max = 3) Integer type,
                                @RequestParam(value = "keyword", required = false) @Length(max = 32, message = "搜索关键字不能超过32位字符") String keyword,
                                @RequestParam(value = "datasourceId", required = false) Long datasourceId,
                                @RequestParam(value = "schema", required = false) String schema,
                                @RequestParam("isFilterFileSystem") @Range(min = 0, max = 1) Integer isFilterFileSystem) throws Exception {

        // The @Range check limits type to 1..3 before this runs, so the lookup only receives those
        // values; which constant each maps to is defined by DsListTypeEnum.
        DsListTypeEnum listTypeEnum = DsListTypeEnum.getByType(type);

        // A SCHEMA listing needs a datasource to read schemas from, so a SCHEMA request without
        // datasourceId is rejected before reaching the service.
        if (listTypeEnum.equals(DsListTypeEnum.SCHEMA) && datasourceId == null) {
            throw new NumberFormatException("datasourceId为空");
        }
        // Computed for every type but only consulted for TABLE. For example, datasourceId=5 with
        // schema="  " still counts as illegal, because isBlank treats whitespace-only text as
        // blank.
        boolean illegalSchema = datasourceId == null || StringUtils.isBlank(schema);

        if (listTypeEnum.equals(DsListTypeEnum.TABLE) && illegalSchema) {
            throw new NumberFormatException("datasourceId或schema为空");
        }

        // For other list types no optional parameter is checked here, so the Opt service receives
        // keyword, datasourceId and schema as given, possibly null; the List<?> type lets each
        // tier return a different element type.
        List<?> results = dsDatasourceOptService.optList(listTypeEnum, keyword, datasourceId, schema, isFilterFileSystem);
        return Result.success(results);
    }

    @Operation(summary = "数据源信息列表（供AI功能调用）", description = "数据源信息列表（供AI功能调用）")
    @Parameter(name = "isFilterFileSystem", description = "isFilterFileSystem（是否过滤文件系统：1-是 0-否）", example = "1")
    @GetMapping("/optionList")
    public Result<List<DsDatasourceOptionVO>> optionList(
            @RequestParam("isFilterFileSystem") @Range(min = 0, max = 1) Integer isFilterFileSystem) {
        // Only the file-system filter flag (0 or 1, enforced by @Range) is forwarded; the service
        // decides what each option contains.
        List<DsDatasourceOptionVO> results = dsDatasourceService.optionList(isFilterFileSystem);
        return Result.success(results);
    }

    @Operation(summary = "查询一条数据", description = "查询一条数据")
    @GetMapping("/get/{id}")
    public Result<DsDatasourceVO> getDataSource(@PathVariable("id") @NotNull(message = "数据源ID不能为空") Long id) throws BusinessException {
        // Any BusinessException from the service propagates out of the handler instead of being
        // turned into a failure Result here.
        DsDatasourceVO result = dsDatasourceService.getDataSource(id);
        return Result.success(result);
    }

    @Operation(summary = "新增数据", description = "新增数据")
    @PostMapping("/save")
    public Result<Long> addDataSource(@Valid @RequestBody DsDatasourceAddDTO data) throws BusinessException {
        // The body has already passed @Valid; the Long returned by the service is sent back as the
        // Result payload.
        Long result = dsDatasourceOptService.addDataSource(data);
        return Result.success(result);
    }

    @Operation(summary = "更新数据源", description = "更新数据源")
    @PutMapping("/modify/{id}")
    public Result<Boolean> modify(@PathVariable("id") Long id, @Valid @RequestBody DsDatasourceUpdateDTO data) throws BusinessException {
        // The path id overwrites any id in the body, so the URL alone decides which datasource is
        // modified.
        data.setId(id);
        boolean result = dsDatasourceService.modifyDataSource(data);
        // A false from the service becomes a failure Result with one fixed message covering both
        // missing permission and a failed group update, because the boolean cannot tell which
        // happened.
        return result ? Result.success(true) : Result.failure("更新权限不足或更新分组失败");
    }

    @Operation(summary = "删除一条数据", description = "删除一条数据")
    @DeleteMapping("/delete/{id}")
    public Result<Boolean> delete(@PathVariable("id") @NotNull(message = "id不能为空") Long id) throws BusinessException {
        boolean result = dsDatasourceService.removeDataSource(id);
        // Deletion reports false the same way: a single fixed failure message covers both missing
        // permission and a failed removal.
        return result ? Result.success(true) : Result.failure("删除权限不足或删除分组失败");
    }

    @Operation(summary = "测试数据库连接", description = "测试数据库连接是否可用")
    @PostMapping("/testConnection")
    public Result<Boolean> testConnection(@Valid @RequestBody DsTestConnectDTO baseConnectionInfo) throws BusinessException {
        // The service's Boolean is always wrapped with Result.success, so a failed test reaches
        // the client as data false rather than as a failure Result, unless the service throws.
        Boolean result = dsDatasourceService.testConnection(baseConnectionInfo);
        return Result.success(result);
    }

    @Operation(summary = "打开/关闭连接", description = "打开/关闭连接")
    @PostMapping("/connectionOperation")
    public Result<Boolean> connectionOperation(@Valid @RequestBody DsDatasourceOperationDTO dsDatasourceOperationDTO) throws BusinessException {
        // The service reads from the DTO whether to open or close; as with testConnection, the
        // Boolean is returned as success data in both cases.
        Boolean result = dsDatasourceService.connectionOperation(dsDatasourceOperationDTO);
        return Result.success(result);
    }


}
