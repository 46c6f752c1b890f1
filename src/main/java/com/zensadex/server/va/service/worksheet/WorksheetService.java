/*
 * Serves per-user worksheet records and the folder-tree entries that hold them, reading through
 * WorksheetMapper and writing JSON setting columns through MyBatis-Plus update wrappers. Reads
 * such as getOne and getSharedInfo fetch a WorksheetVO, attach each chart data-management config's
 * column group, rebuild the flat column list into a one-level parent/child tree sorted by index,
 * and turn zero ids into null. Creation inserts a worksheet_fold row first and then the worksheet
 * that points at it. modify updates both rows inside one transaction. The per-setting save methods
 * each call validateAndGetWorksheet to confirm the current user owns the worksheet, then overwrite
 * one JSON column. Filter settings of regex type get a generated, quoted regular expression before
 * they are stored.
 */
package com.zensadex.server.va.service.worksheet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetAddDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetChartAnnotationConfigSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetColumnDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetColumnsSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetDataLimitSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFilterSettingDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFilterSettingsSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetMarkAddDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetUpdateDTO;
import com.zensadex.server.va.entity.DsDatasourceEntity;
import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.entity.WorksheetEntity;
import com.zensadex.server.va.entity.WorksheetFoldEntity;
import com.zensadex.server.va.enums.DatasetDataTypeEnum;
import com.zensadex.server.va.enums.FoldTypeEnum;
import com.zensadex.server.va.enums.NodeTypeEnum;
import com.zensadex.server.va.enums.WorksheetFilterTypeEnum;
import com.zensadex.server.va.enums.WorksheetRegexTypeEnum;
import com.zensadex.server.va.mapper.DsDatasourceMapper;
import com.zensadex.server.va.mapper.WorksheetFoldMapper;
import com.zensadex.server.va.mapper.WorksheetMapper;
import com.zensadex.server.va.service.FoldService;
import com.zensadex.server.va.service.TreeService;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetColumnSaveVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetColumnVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetMdConfigColumnsVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetMdConfigVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetVO;
import com.zensadex.service.va.vo.worksheet.WorksheetBaseInfoSaveVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.exception.LinkNotExistException;
import com.zensadex.starter.common.util.CollectionUtil;
import com.zensadex.starter.common.util.IdGenerator;
import com.zensadex.starter.common.vo.DuplicateResult;
import com.zensadex.starter.mybatisplus.service.BaseService;
import com.zensadex.starter.common.enums.BooleanEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Extends BaseService for the generic getOne, save, update and updateById calls on worksheet rows,
 * and for the inherited getUserId that scopes most queries to the caller; sortTree is inherited as
 * well.
 */
@Service
public class WorksheetService extends BaseService<WorksheetMapper, WorksheetEntity> implements IService<WorksheetEntity>, TreeService {

    /**
     * The negated class [^\s\S] excludes every character, so this pattern can never match
     * anything; it is used when a positive match type is given a blank value.
     */
    private static final Pattern EMPTY_CONTAINS_PATTERN = Pattern.compile("^[^\\s\\S]"); // 永远匹配失败
    /**
     * With DOTALL, .* matches any input including line breaks; it is used when a negative match
     * type is given a blank value, and its pattern text is what gets stored.
     */
    private static final Pattern EMPTY_NOT_CONTAINS_PATTERN = Pattern.compile(".*", Pattern.DOTALL); // 永远匹配成功

    /**
     * Mappers set by the constructor: worksheetFoldMapper handles the folder-tree rows, and
     * dsDatasourceMapper is read only to look up a datasource's type.
     */
    private final WorksheetMapper worksheetMapper;
    private final WorksheetFoldMapper worksheetFoldMapper;
    private final DsDatasourceMapper dsDatasourceMapper;

    /**
     * Loads the caller's worksheet together with its folder info, or throws if no row matches both
     * the id and the user. It then attaches md-config columns, builds the folder path, rebuilds
     * the column tree, formats ids and sets the file-system flag, in that order.
     */
    public WorksheetVO getOne(Long id) throws BusinessException {
        Long userId = getUserId();
        WorksheetVO worksheetWithFoldInfo = worksheetMapper.getWorksheetWithFold(id, userId);
        if (worksheetWithFoldInfo == null) {
            throw new BusinessException("工作表不存在");
        }
        // 图表数据管理，填充列信息
        handleMdConfigColumns(worksheetWithFoldInfo);

        // Loads every folder row the user created, with only id, name and pid, so that
        // listParentNodePath can walk upward from the worksheet's folder to build the path text.
        List<WorksheetFoldEntity> worksheetFoldList = worksheetFoldMapper.selectList(
                new LambdaQueryWrapper<WorksheetFoldEntity>()
                        .eq(FoldEntity::getCreateBy, getUserId())
                        .select(FoldEntity::getId, FoldEntity::getName, FoldEntity::getPid));
        String parentNodePath = FoldService.listParentNodePath(worksheetWithFoldInfo.getFoldId(), worksheetFoldList);
        // A blank path means the worksheet sits directly under the root, so the root label is
        // shown instead.
        worksheetWithFoldInfo.setParentName(StringUtils.isBlank(parentNodePath) ? "根目录" : parentNodePath);
        // 构建列树
        worksheetWithFoldInfo.setColumns(buildSortedColumnTree(worksheetWithFoldInfo.getColumns()));
        formatIds(worksheetWithFoldInfo);

        // Runs after formatIds, which has already replaced a zero datasource id with null. The
        // flag is set only when the datasource row is found: yes for type 4 and no for any other
        // type.
        if (worksheetWithFoldInfo.getDatasourceId() != null && worksheetWithFoldInfo.getDatasourceId() != 0) {
            DsDatasourceEntity dsDatasource = dsDatasourceMapper.selectOne(
                    new LambdaQueryWrapper<DsDatasourceEntity>()
                            .select(DsDatasourceEntity::getId, DsDatasourceEntity::getType)
                            .eq(DsDatasourceEntity::getId, worksheetWithFoldInfo.getDatasourceId()));
            if (dsDatasource != null) {
                worksheetWithFoldInfo.setIsFilterFileSystem(dsDatasource.getType() == 4 ? BooleanEnum.YES.getValue() : BooleanEnum.NO.getValue());
            }
        }
        return worksheetWithFoldInfo;
    }

    /**
     * Lists the worksheets bound to a dataset; the mapper call is scoped to the current user.
     */
    public List<WorksheetVO> getByDatasetId(Long datasetId) {
        return worksheetMapper.getByDatasetId(datasetId, getUserId());
    }

    /**
     * Unlike getOne, the lookup passes no user id, and a missing row raises LinkNotExistException.
     * It skips the folder path and the datasource flag but applies the same md-config, column-tree
     * and id formatting.
     */
    public WorksheetVO getSharedInfo(Long id) throws BusinessException {
        WorksheetVO worksheetInfo = worksheetMapper.getWorksheetWithNoPrivilege(id);
        if (worksheetInfo == null) {
            throw new LinkNotExistException("工作表未发布或已被删除");
        }

        // 图表数据管理，填充列信息
        handleMdConfigColumns(worksheetInfo);
        worksheetInfo.setColumns(buildSortedColumnTree(worksheetInfo.getColumns()));
        formatIds(worksheetInfo);
        return worksheetInfo;
    }

    /**
     * Finds the caller's worksheet attached to a folder entry, selecting only title and id. It
     * returns a VO holding just those two values, with the title copied into name.
     */
    public WorksheetVO getWorksheetByFoldId(Long foldId) throws BusinessException {
        WorksheetEntity datasetInfo = getOne(new LambdaQueryWrapper<WorksheetEntity>()
                .eq(WorksheetEntity::getFolderId, foldId)
                .eq(WorksheetEntity::getCreateBy, getUserId())
                .select(WorksheetEntity::getTitle, WorksheetEntity::getId));
        if (datasetInfo == null) {
            throw new BusinessException("工作表不存在或已被删除");
        }
        return new WorksheetVO().setId(datasetInfo.getId()).setName(datasetInfo.getTitle());
    }

    /**
     * Returns the mapper's column info for the caller's worksheet, with the columns rebuilt as a
     * sorted tree; unlike getOne, it does no md-config handling or id formatting.
     */
    public WorksheetVO getColumnsInfo(Long worksheetId) throws BusinessException {
        WorksheetVO worksheetWithFoldInfo = worksheetMapper.getColumnsInfo(worksheetId, getUserId());
        if (worksheetWithFoldInfo == null) {
            throw new BusinessException("工作表不存在");
        }
        // 构建列树
        worksheetWithFoldInfo.setColumns(buildSortedColumnTree(worksheetWithFoldInfo.getColumns()));
        return worksheetWithFoldInfo;
    }


    /**
     * rollbackFor = Exception.class makes the checked BusinessException roll back too, so a
     * failure while inserting the worksheet also undoes the folder row inserted just before it.
     */
    @Transactional(rollbackFor = Exception.class)
    public WorksheetBaseInfoSaveVO save(WorksheetAddDTO worksheetAddParam) throws BusinessException {
        return addWorksheet(worksheetAddParam);
    }

    /**
     * This method is public and has no transaction of its own; its two inserts are atomic only
     * when it runs inside a caller's transaction, such as the one opened by save.
     */
    public WorksheetBaseInfoSaveVO addWorksheet(WorksheetAddDTO worksheetAddParam) throws BusinessException {

        // 判断文件夹是否是默认的根目录ID
        if (NodeTypeEnum.ROOT.getType() != worksheetAddParam.getPid()) {
            // Any parent other than the root must be an existing FOLD-type entry owned by the
            // caller, so a worksheet cannot be placed under another worksheet entry.
            boolean existsPid = worksheetFoldMapper.exists(new LambdaQueryWrapper<WorksheetFoldEntity>()
                    .eq(FoldEntity::getId, worksheetAddParam.getPid())
                    .eq(WorksheetFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                    .eq(FoldEntity::getCreateBy, getUserId()));
            if (!existsPid) {
                throw new BusinessException("所属分组不存在或已被删除，请刷新后再试");
            }
        }
        // worksheet_fold
        WorksheetFoldEntity worksheetFoldParam = new WorksheetFoldEntity();
        // The fold id is generated up front because the worksheet row stores it as folderId.
        worksheetFoldParam.setId(IdGenerator.generateSnowFlakeId());
        worksheetFoldParam.setPid(worksheetAddParam.getPid());
        worksheetFoldParam.setName(worksheetAddParam.getName());
        worksheetFoldParam.setDescription(worksheetAddParam.getDescription());
        worksheetFoldParam.setType(FoldTypeEnum.WORKSHEET.getType());
        // The current time in milliseconds is the sort key, so entries added later get larger
        // values.
        worksheetFoldParam.setSort(System.currentTimeMillis());
        int insert = worksheetFoldMapper.insert(worksheetFoldParam);
        if (insert == 0) {
            throw new BusinessException("新增工作表分组失败");
        }
        // worksheet
        WorksheetEntity worksheetToSave = new WorksheetEntity();
        // Links the worksheet to the fold row inserted above; that same id is also returned to the
        // caller.
        worksheetToSave.setFolderId(worksheetFoldParam.getId());

        if (worksheetAddParam.getDatasetId() != null) {
            worksheetToSave.setDatasetId(worksheetAddParam.getDatasetId());
        }
        if (worksheetAddParam.getDatasourceId() != null) {
            worksheetToSave.setDatasourceId(worksheetAddParam.getDatasourceId());
        }
        worksheetToSave.setTitle(worksheetAddParam.getName());
        worksheetToSave.setPublishStatus(worksheetAddParam.getStatus());
        worksheetToSave.setDescription(worksheetAddParam.getDescription());
        // Every JSON setting column starts as an empty array or object, so later reads find a
        // value instead of null.
        worksheetToSave.setFilterSetting(new JSONArray());
        worksheetToSave.setChartAnnotationConfig(new JSONArray());
        worksheetToSave.setDataLimit(new JSONArray());
        worksheetToSave.setStyleSetting(new JSONArray());
        worksheetToSave.setChartDataConfig(new JSONObject());
        worksheetToSave.setWorkSheetMdConfig(new JSONArray());
        worksheetToSave.setColumns(new JSONArray());
        worksheetToSave.setDimensionColumns(new JSONObject());
        worksheetToSave.setMeasureColumns(new JSONObject());
        worksheetToSave.setValueColumns(new JSONObject());

        // Calls the inherited entity save, not this class's save(WorksheetAddDTO). The worksheet
        // id read at the return relies on the insert filling it in.
        boolean worksheetSaved = this.save(worksheetToSave);
        if (!worksheetSaved) {
            throw new BusinessException("新增工作表失败");
        }

        return new WorksheetBaseInfoSaveVO(worksheetToSave.getId(), worksheetFoldParam.getId());
    }


    /**
     * Requires the worksheet to exist for the caller, then updates the worksheet row and, when a
     * name, description or pid is given, the linked fold row. A thrown exception rolls both
     * updates back.
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean modify(WorksheetUpdateDTO worksheetUpdateParam) throws BusinessException {
        // worksheet获取文件夹ID
        WorksheetEntity worksheetInfo = getOne(new LambdaQueryWrapper<WorksheetEntity>()
                .eq(WorksheetEntity::getId, worksheetUpdateParam.getId())
                .eq(WorksheetEntity::getCreateBy, getUserId())
                .select(WorksheetEntity::getFolderId, WorksheetEntity::getId));
        if (worksheetInfo == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再试");
        }

        // 更新工作表
        WorksheetEntity worksheetToUpdate = new WorksheetEntity();
        // Only the id and the three editable fields are set; under MyBatis-Plus's default field
        // strategy, updateById skips null fields, so omitted values stay unchanged.
        worksheetToUpdate.setId(worksheetUpdateParam.getId());
        worksheetToUpdate.setTitle(worksheetUpdateParam.getName());
        worksheetToUpdate.setPublishStatus(worksheetUpdateParam.getStatus());
        worksheetToUpdate.setDescription(worksheetUpdateParam.getDescription());
        boolean worksheetSuccess = updateById(worksheetToUpdate);
        // A false result returns early without touching the fold and without throwing, so nothing
        // is rolled back.
        if (!worksheetSuccess) {
            return false;
        }

        // 修改工作表分组的名称、描述和父节点
        if (StringUtils.isNotBlank(worksheetUpdateParam.getName())
                || StringUtils.isNotBlank(worksheetUpdateParam.getDescription())
                || worksheetUpdateParam.getPid() != null) {
            // Applies the same parent check as addWorksheet; a pid equal to the root type skips
            // the check.
            if (worksheetUpdateParam.getPid() != null && NodeTypeEnum.ROOT.getType() != worksheetUpdateParam.getPid()) {
                boolean existsPid = worksheetFoldMapper.exists(new LambdaQueryWrapper<WorksheetFoldEntity>()
                        .eq(FoldEntity::getId, worksheetUpdateParam.getPid())
                        .eq(WorksheetFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                        .eq(FoldEntity::getCreateBy, getUserId()));
                if (!existsPid) {
                    throw new BusinessException("所属分组不存在或已被删除，请刷新后再试");
                }
            }
            // Each set is conditional, so a blank name or description keeps the old fold value.
            // For example, name Sales with a blank description and a null pid changes only the
            // fold's name.
            LambdaUpdateWrapper<WorksheetFoldEntity> updateWrapper = new LambdaUpdateWrapper<WorksheetFoldEntity>()
                    .eq(FoldEntity::getId, worksheetInfo.getFolderId())
                    .eq(FoldEntity::getCreateBy, getUserId())
                    .set(StringUtils.isNotBlank(worksheetUpdateParam.getName()), FoldEntity::getName, worksheetUpdateParam.getName())
                    .set(StringUtils.isNotBlank(worksheetUpdateParam.getDescription()), FoldEntity::getDescription, worksheetUpdateParam.getDescription())
                    .set(worksheetUpdateParam.getPid() != null, FoldEntity::getPid, worksheetUpdateParam.getPid());
            int update = worksheetFoldMapper.update(updateWrapper);
            // Zero affected rows throws an exception, which rolls back the worksheet update made
            // above.
            if (update == 0) {
                throw new BusinessException("工作表分组信息更新失败");
            }
        }
        return true;
    }


    /**
     * This method is not transactional. It replaces the whole columns JSON with the flattened tree
     * and writes the dataset and datasource ids only when they are supplied. WriteMapNullValue
     * keeps null fields as explicit null keys in the stored JSON.
     */
    public boolean saveColumns(WorksheetColumnsSaveDTO data) throws BusinessException {
        // 验证
        validateAndGetWorksheet(data.getId());
        // 构建列信息列表，包括树形列信息
        List<WorksheetColumnSaveVO> columnsToSave = toFlatColumnList(data.getColumns());
        // 更新列信息的json对象

        return this.update(new LambdaUpdateWrapper<WorksheetEntity>()
                .eq(WorksheetEntity::getId, data.getId())
                .set(data.getDatasetId() != null, WorksheetEntity::getDatasetId, data.getDatasetId())
                .set(data.getDatasourceId() != null, WorksheetEntity::getDatasourceId, data.getDatasourceId())
                .set(WorksheetEntity::getColumns, JSON.toJSONString(columnsToSave, SerializerFeature.WriteMapNullValue)));
    }

    /**
     * After the ownership check, stores the whole filter list, first filling a regex into each
     * entry of regex filter type.
     */
    public boolean saveFilterSetting(WorksheetFilterSettingsSaveDTO data) throws BusinessException {
        // 验证
        validateAndGetWorksheet(data.getId());
        // A null list is stored as an empty JSON array.
        if (data.getFilterSetting() == null) {
            data.setFilterSetting(Collections.emptyList());
        }
        // 根据不同类型的规则处理正则表达式
        List<WorksheetFilterSettingDTO> regexFilters = data.getFilterSetting().stream()
                .filter(fs -> WorksheetFilterTypeEnum.REGEX.getType().equals(fs.getFilterType()))
                .toList();

        // 获取并生成正则表达式
        for (WorksheetFilterSettingDTO worksheetFilterSettingInfo : regexFilters) {
            // The regex type must be non-blank and must match, ignoring case, the value of some
            // enum constant other than UNKNOWN. Otherwise the whole save fails before anything is
            // written.
            if (StringUtils.isBlank(worksheetFilterSettingInfo.getRegexType())
                    || Arrays.stream(WorksheetRegexTypeEnum.values())
                    .filter(v -> !WorksheetRegexTypeEnum.UNKNOWN.equals(v))
                    .noneMatch(v -> v.getValue().equalsIgnoreCase(worksheetFilterSettingInfo.getRegexType()))) {
                throw new BusinessException("通配符类型有误");
            }
            String matchValue = worksheetFilterSettingInfo.getMatchValue();
            // The generated text is written back into the DTO, so it is serialized with the rest
            // of the entry below.
            String regex = regexGenerate(worksheetFilterSettingInfo.getRegexType(), matchValue);
            worksheetFilterSettingInfo.setRegex(regex);
        }

        return this.update(new LambdaUpdateWrapper<WorksheetEntity>()
                .eq(WorksheetEntity::getId, data.getId())
                .set(WorksheetEntity::getFilterSetting, JSON.toJSONString(data.getFilterSetting(), SerializerFeature.WriteMapNullValue)));
    }

    /**
     * After the ownership check, overwrites the data-limit JSON with the given list exactly as
     * supplied, with no null-to-empty substitution.
     */
    public boolean saveDataLimit(WorksheetDataLimitSaveDTO data) throws BusinessException {
        // 验证
        validateAndGetWorksheet(data.getId());
        return this.update(new LambdaUpdateWrapper<WorksheetEntity>()
                .eq(WorksheetEntity::getId, data.getId())
                .set(WorksheetEntity::getDataLimit, JSON.toJSONString(data.getDataLimit(), SerializerFeature.WriteMapNullValue)));
    }

    /**
     * Follows the same flow as saveFilterSetting without the regex work: a null annotation list is
     * stored as an empty array.
     */
    public boolean saveChartAnnotationConfig(WorksheetChartAnnotationConfigSaveDTO data) throws BusinessException {
        // 验证
        validateAndGetWorksheet(data.getId());
        if (data.getChartAnnotationConfig() == null) {
            data.setChartAnnotationConfig(Collections.emptyList());
        }
        return this.update(new LambdaUpdateWrapper<WorksheetEntity>()
                .eq(WorksheetEntity::getId, data.getId())
                .set(WorksheetEntity::getChartAnnotationConfig, JSON.toJSONString(data.getChartAnnotationConfig(), SerializerFeature.WriteMapNullValue)));
    }

    /**
     * Returns null instead of throwing when the worksheet is missing or belongs to another user;
     * only the dataset and datasource ids are loaded and copied.
     */
    public WorksheetVO getBasicInfo(Long worksheetId) {
        WorksheetEntity worksheetInfo = getOne(new LambdaQueryWrapper<WorksheetEntity>()
                .eq(WorksheetEntity::getId, worksheetId)
                .eq(WorksheetEntity::getCreateBy, getUserId())
                .select(WorksheetEntity::getDatasetId, WorksheetEntity::getDatasourceId));
        if (worksheetInfo == null) {
            return null;
        }
        WorksheetVO result = new WorksheetVO();
        result.setDatasetId(worksheetInfo.getDatasetId());
        result.setDatasourceId(worksheetInfo.getDatasourceId());
        return result;
    }

    /**
     * Deletes only the worksheet rows that are linked to the fold and created by the caller; the
     * fold row itself is not deleted here. Returns true when at least one row was removed.
     */
    public boolean deleteByFoldId(Long foldId) {
        int delete = worksheetMapper.delete(
                new LambdaQueryWrapper<WorksheetEntity>()
                        .eq(WorksheetEntity::getFolderId, foldId)
                        .eq(WorksheetEntity::getCreateBy, getUserId())
        );
        return delete > 0;
    }


    /**
     * 构建按索引排序的工作表列树
     */
    private List<WorksheetColumnVO> buildSortedColumnTree(List<WorksheetColumnVO> columns) throws BusinessException {
        // Null or empty input yields an immutable empty list.
        if (CollectionUtils.isEmpty(columns)) {
            return Collections.emptyList();
        }
        //先收集有效的父节点
        Map<Long, WorksheetColumnVO> parentNodes = columns.stream()
                .filter(wc -> wc.getPid() == 0)
                .peek(wc -> {
                    // Roots (pid 0) get a fresh children list, replacing anything the mapper set.
                    // Their data-type code is replaced by the string form of
                    // DatasetDataTypeEnum.getValueByType. Collectors.toMap throws
                    // IllegalStateException if two roots share a column id.
                    wc.setChildren(new ArrayList<>());
                    wc.setDataType("" + DatasetDataTypeEnum.getValueByType(wc.getDataType()));
                })
                .collect(Collectors.toMap(WorksheetColumnVO::getColumnId, v -> v));
        //分配子节点到父节点中
        List<WorksheetColumnVO> childList = columns.stream()
                .filter(wc -> wc.getPid() != 0)
                .map(wc -> wc.setDataType("" + DatasetDataTypeEnum.getValueByType(wc.getDataType())))
                .toList();
        // Only one level of nesting is supported: each non-root must point at a root's column id,
        // or the whole read fails and reports the offending column id. Children are appended in
        // input order.
        for (WorksheetColumnVO child : childList) {
            WorksheetColumnVO parentNode = parentNodes.get(child.getPid());
            if (parentNode == null) {
                throw new BusinessException("该节点的父节点不存在: " + child.getColumnId());
            }
            parentNode.getChildren().add(child);
        }
        List<WorksheetColumnVO> columnsTree = parentNodes.values().stream().toList();
        // Roots come out of the map in no fixed order, so sortTree receives getIndex as the key;
        // the list is passed as a mutable ArrayList copy.
        return sortTree(new ArrayList<>(columnsTree), WorksheetColumnVO::getIndex, false);
    }

    /**
     * 从给定的列数据中构建列保存对象的平铺列表。这个函数处理了层次结构分组，验证数据，并转换列数据以供保存。
     *
     * @param columnsToSave 要处理和转换的列数据列表。
     * @return 包含原始数据和从层次分组中生成的任何其他列对象的平铺列保存对象列表。
     */
    private List<WorksheetColumnSaveVO> toFlatColumnList(List<WorksheetColumnDTO> columnsToSave) throws BusinessException {
        // 验证列数据以确保完整性和合规性。
        validateColumns(columnsToSave);
        // A root whose children list exists but is empty is dropped, while a null children list
        // keeps the root as a plain column. For example, roots A (children null), B (children [])
        // and C (children [c1, c2]) yield A, C, c1, c2.
        return columnsToSave.stream()
                // 过滤掉子节点列表存在但为空的列。
                .filter(root -> root.getChildren() == null || !CollectionUtils.isEmpty(root.getChildren()))
                // 将每一列映射到保存对象实例，并可能添加子节点。
                .flatMap(root -> {
                    // 确定列ID是已存在还是新生成的。
                    Long rootNodeId = Optional.ofNullable(root.getColumnId()).orElseGet(IdGenerator::generateSnowFlakeId);
                    // The id, whether existing or newly generated, is written back onto the DTO
                    // because createColumnSaveNode reads it from there. The children receive the
                    // same value as their pid.
                    root.setColumnId(rootNodeId);
                    // 创建根列保存对象。
                    WorksheetColumnSaveVO rootNode = createColumnSaveNode(root, 0L);
                    // 处理任何子列，将它们转换为保存对象。
                    List<WorksheetColumnSaveVO> children = !CollectionUtils.isEmpty(root.getChildren())
                            ? root.getChildren().stream()
                            .map(child -> createColumnSaveNode(child, rootNodeId))
                            .toList()
                            : Collections.emptyList();
                    return Stream.concat(Stream.of(rootNode), children.stream());
                })
                .toList();
    }


    /**
     * 验证并获取指定ID的工作表。
     *
     * @param worksheetId 工作表ID，用于标识特定的工作表。
     * @return WorksheetEntity 返回工作表实体对象。
     * @throws BusinessException 如果工作表不存在或已被删除，则抛出异常。
     */
    public WorksheetEntity validateAndGetWorksheet(Long worksheetId) throws BusinessException {
        // Selects only the title, so the returned entity carries just that field; the callers here
        // use it as an owner-scoped existence check.
        WorksheetEntity worksheet = getOne(new LambdaQueryWrapper<WorksheetEntity>()
                .eq(WorksheetEntity::getId, worksheetId)
                .eq(WorksheetEntity::getCreateBy, getUserId())
                .select(WorksheetEntity::getTitle));
        if (worksheet == null) {
            throw new BusinessException("工作表不存在或已被删除，请刷新后再次尝试");
        }
        return worksheet;
    }


    /**
     * 验证提供的列数据，确保列ID、列名和别名没有重复项。
     *
     * @param columnsToSave 要验证的列数据列表。
     * @throws BusinessException 如果发现验证失败，会抛出业务异常。
     */
    private void validateColumns(List<WorksheetColumnDTO> columnsToSave) throws BusinessException {
        // 检查重复的列ID
        List<DuplicateResult<WorksheetColumnDTO, Long>> duplicateColumns = CollectionUtil.findDuplicates(
                columnsToSave.stream().filter(column -> column.getColumnId() != null).toList(), WorksheetColumnDTO::getColumnId
        );
        // Only the ids that are present are compared, since null ids are generated later. The
        // checks cover only the top-level list, and the message names the first column of the
        // first duplicate group.
        if (!CollectionUtils.isEmpty(duplicateColumns)) {
            List<WorksheetColumnDTO> duplicateList = duplicateColumns.getFirst().getDuplicateList();
            throw new BusinessException(String.format("字段 {%s} 重复，请检查字段信息", duplicateList.getFirst().getColumnName()));
        }
        // 检查列名是否重复
        List<DuplicateResult<WorksheetColumnDTO, String>> duplicateNameColumns = CollectionUtil.findDuplicates(
                columnsToSave, WorksheetColumnDTO::getColumnName
        );
        // Names and aliases are compared across all top-level entries, including those without
        // ids.
        if (!CollectionUtils.isEmpty(duplicateNameColumns)) {
            throw new BusinessException("已存在相同名称，不支持创建相同名称字段");
        }
        // 检查别名是否重复
        List<DuplicateResult<WorksheetColumnDTO, String>> duplicateAliasColumns = CollectionUtil.findDuplicates(
                columnsToSave, WorksheetColumnDTO::getAlias
        );
        if (!CollectionUtils.isEmpty(duplicateAliasColumns)) {
            throw new BusinessException("已存在相同名称，不支持创建相同名称层级结构");
        }
    }


    /**
     * 从提供的列数据构建列保存对象。这些对象用于将特定列的属性持久化到数据源中。
     *
     * @param columnToSave 要转换为保存对象的原始列数据。
     * @param pid          此列对象的父ID，指示层次结构关系。
     * @return 表示要保存的列的构造的列保存对象。
     */
    private WorksheetColumnSaveVO createColumnSaveNode(WorksheetColumnDTO columnToSave, Long pid) {
        // Copies the column fields one by one. A child DTO's own children are not carried over, so
        // nesting stops at one level. Roots pass 0 as pid, which matches the pid == 0 test in
        // buildSortedColumnTree.
        WorksheetColumnSaveVO result = new WorksheetColumnSaveVO();
        result.setColumnId(columnToSave.getColumnId());
        result.setPid(pid);
        result.setColumnName(columnToSave.getColumnName());
        result.setTableName(columnToSave.getTableName());
        result.setColumnComment(columnToSave.getColumnComment());
        result.setAlias(columnToSave.getAlias());
        result.setDataType(columnToSave.getDataType());
        result.setFieldType(columnToSave.getFieldType());
        result.setHierarchicalRoot(columnToSave.getHierarchicalRoot());
        result.setGeographicRoleType(columnToSave.getGeographicRoleType());
        result.setLocation(columnToSave.getLocation());
        result.setCalculateColumn(columnToSave.getCalculateColumn());
        result.setFormula(columnToSave.getFormula());
        result.setIndex(columnToSave.getIndex());
        return result;
    }

    /**
     * Blank values skip quoting and use the fixed never-match or always-match pattern. Otherwise
     * the value is quoted so its characters match literally: for matchValue a.b with STARTS_WITH,
     * the result is ^(?:\Qa.b\E), which matches a.bc but not axbc. Compiling each pattern checks
     * its syntax, and only the pattern text is returned.
     */
    private String regexGenerate(String regexType, String matchValue) {
        WorksheetRegexTypeEnum regexTypeEnum = WorksheetRegexTypeEnum.getByValue(regexType);
        if (StringUtils.isBlank(matchValue)) {
            return handleEmptyFilter(regexTypeEnum).pattern();
        }
        String patternGroup = "(?:" + Pattern.quote(matchValue) + ")";
        return switch (regexTypeEnum) {
            case CONTAINS -> Pattern.compile(patternGroup).pattern();
            case STARTS_WITH -> Pattern.compile("^" + patternGroup).pattern();
            case ENDS_WITH -> Pattern.compile(patternGroup + "$").pattern();
            case EQUALS -> Pattern.compile("^" + patternGroup + "$").pattern();
            // Negative types use a lookahead anchored at the start. For example, NOT_CONTAINS with
            // x yields ^(?!.*(?:\Qx\E)).*, which fails on any input that holds x anywhere.
            case NOT_CONTAINS -> Pattern.compile("^(?!.*" + patternGroup + ").*", Pattern.DOTALL).pattern();
            case NOT_STARTS_WITH -> Pattern.compile("^(?!" + patternGroup + ").*", Pattern.DOTALL).pattern();
            case NOT_ENDS_WITH -> Pattern.compile("^(?!.*" + patternGroup + "$).*", Pattern.DOTALL).pattern();
            case NOT_EQUALS -> Pattern.compile("^(?!" + patternGroup + "$).*", Pattern.DOTALL).pattern();
            // Reached for UNKNOWN or any other constant not listed above.
            default -> throw new IllegalArgumentException("Invalid regex type: " + regexType);
        };
    }

    /**
     * 当过滤条件为空时，返回不同的正则表达式模式。
     *
     * @param regexType 正则表达式类型
     * @return 正则表达式模式
     */
    private Pattern handleEmptyFilter(WorksheetRegexTypeEnum regexType) {
        // Positive types map to the never-matching pattern and negative types to the match-all
        // pattern; any other constant throws.
        return switch (regexType) {
            case CONTAINS, STARTS_WITH, ENDS_WITH, EQUALS -> EMPTY_CONTAINS_PATTERN;
            case NOT_CONTAINS, NOT_STARTS_WITH, NOT_ENDS_WITH, NOT_EQUALS -> EMPTY_NOT_CONTAINS_PATTERN;
            default -> throw new IllegalArgumentException("不支持的regexType: " + regexType);
        };
    }

    /**
     * Returns at once when there are no md configs. The dimension, measure and value groups are
     * applied in that order, so when two groups name the same config, the later group's columns
     * replace the earlier ones.
     */
    private void handleMdConfigColumns(WorksheetVO worksheetInfo) {
        List<WorksheetMdConfigVO> workSheetMdConfig = worksheetInfo.getWorkSheetMdConfig();
        if (CollectionUtils.isEmpty(workSheetMdConfig)) {
            return;
        }
        // Collectors.toMap throws IllegalStateException if two configs share an id.
        Map<Long, WorksheetMdConfigVO> idMdConfigMap = workSheetMdConfig.stream().collect(Collectors.toMap(WorksheetMdConfigVO::getId, Function.identity()));
        // 处理维度列
        processColumnIfPresent(worksheetInfo::getDimensionColumns, idMdConfigMap);
        // 处理度量列
        processColumnIfPresent(worksheetInfo::getMeasureColumns, idMdConfigMap);
        // 处理值列
        processColumnIfPresent(worksheetInfo::getValueColumns, idMdConfigMap);
    }

    /**
     * Taking a getter lets one helper serve all three column groups. A null group, a null owner
     * id, or an id with no matching config is ignored.
     */
    private void processColumnIfPresent(Supplier<WorksheetMdConfigColumnsVO> columnsSupplier, Map<Long, WorksheetMdConfigVO> idMdConfigMap) {
        WorksheetMdConfigColumnsVO columns = columnsSupplier.get();
        if (columns == null) {
            return;
        }
        Long belongConfigId = columns.getBelongMdConfigId();
        if (belongConfigId != null && idMdConfigMap.containsKey(belongConfigId)) {
            idMdConfigMap.get(belongConfigId).setColumns(columns.getColumns());
        }
    }

    /**
     * Maps each of the four ids from 0 to null and leaves every other value as it is.
     */
    private void formatIds(WorksheetVO worksheetInfo) {
        worksheetInfo.setDatasetId(worksheetInfo.getDatasetId() == 0L ? null : worksheetInfo.getDatasetId());
        worksheetInfo.setDatasourceId(worksheetInfo.getDatasourceId() == 0L ? null : worksheetInfo.getDatasourceId());
        worksheetInfo.setTemplateId(worksheetInfo.getTemplateId() == 0L ? null : worksheetInfo.getTemplateId());
        worksheetInfo.setTemplateVersionId(worksheetInfo.getTemplateVersionId() == 0L ? null : worksheetInfo.getTemplateVersionId());
    }

    /**
     * Works like the other setting savers: an ownership check, a null list stored as an empty
     * array, then the mark-config JSON column is overwritten.
     */
    public boolean saveMarkConfig(WorksheetMarkAddDTO data)
        throws BusinessException {
        // 验证
        validateAndGetWorksheet(data.getId());
        if (data.getMarkConfig() == null) {
            data.setMarkConfig(Collections.emptyList());
        }

        return this.update(new LambdaUpdateWrapper<WorksheetEntity>()
            .eq(WorksheetEntity::getId, data.getId())
            .set(WorksheetEntity::getMarkConfig, JSON.toJSONString(data.getMarkConfig(), SerializerFeature.WriteMapNullValue)));
    }

    /**
     * Uses the given user id rather than getUserId, so the count is for whichever user is passed
     * in.
     */
    public Integer getWorksheetCount(Long userId) {
        return worksheetMapper.getWorksheetCount(userId);
    }

    /**
     * Constructor injection fills the three final mapper fields.
     */
    @Autowired
    public WorksheetService(final WorksheetMapper worksheetMapper,
                            final WorksheetFoldMapper worksheetFoldMapper,
                            final DsDatasourceMapper dsDatasourceMapper) {
        this.worksheetMapper = worksheetMapper;
        this.worksheetFoldMapper = worksheetFoldMapper;
        this.dsDatasourceMapper = dsDatasourceMapper;
    }
}
