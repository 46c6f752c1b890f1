/*
 * MyBatis-Plus mapper for datasets. On top of BaseMapper's CRUD on DatasetEntity, it adds queries
 * for detail with folder, filtered listings, lookups by folder ids, file-datasource lookups, a
 * lookup by datasource and sheet name, and a per-user count. Every added argument is named with
 * @Param, so statements refer to those names, such as keyword or the collection datasetIds.
 * Renaming a @Param value needs the same change in the statement.
 */
package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DatasetEntity;
import com.zensadex.server.va.vo.dataset.DatasetListVO;
import com.zensadex.server.va.vo.dataset.DatasetVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 数据集Mapper
 */
@Repository
public interface DatasetMapper extends BaseMapper<DatasetEntity> {

    /**
     * 数据集详情及所属分组，限定创建人
     */
    DatasetVO getDatasetWithFold(@Param("id") Long id, @Param("userId") Long userId);

    /**
     * 当前用户的数据集列表，可按名称关键字、状态过滤，isFilterFileSystem=1 时排除文件数据源的数据集
     */
    List<DatasetListVO> getPublishedDatasetList(@Param("userId") Long userId, @Param("keyword") String keyword,
                                                @Param("status") Integer status, @Param("isFilterFileSystem") Integer isFilterFileSystem);

    /**
     * 指定ID的数据集列表，可按名称关键字、状态过滤
     */
    List<DatasetListVO> getPublishedDatasetListWithIds(@Param("keyword") String keyword, @Param("status") Integer status,
                                                       @Param("datasetIds") List<Long> datasetIds);

    /**
     * 根据分组节点ID查询数据集
     */
    List<DatasetVO> selectByCatalogIds(@Param("catalogIds") List<Long> catalogIds, @Param("userId") Long userId);

    /**
     * 文件数据源(Excel/CSV)下的数据集
     */
    List<DatasetVO> findFileSystemDatasets(@Param("userId") Long userId);

    /**
     * 根据数据源ID与sheet名称查询数据集
     */
    DatasetEntity getDatasetBySheetName(@Param("datasourceId") Long datasourceId, @Param("sheetName") String sheetName);

    /**
     * Per-user dataset count. The result is a boxed Integer, so callers that unbox it must handle
     * a null result.
     */
    Integer getDatasetCount(@Param("userId") Long userId);
}
