package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zensadex.server.va.entity.DatasetTableFieldEntity;
import com.zensadex.server.va.vo.dataset.field.GetDataSetTableFieldVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 数据集字段Mapper
 */
@Repository
public interface DatasetTableFieldMapper extends BaseMapper<DatasetTableFieldEntity> {

    /**
     * 分页查询数据集已勾选的字段
     */
    IPage<GetDataSetTableFieldVO> getDatasetFieldsByPage(Page<GetDataSetTableFieldVO> page, @Param("datasetId") Long datasetId);

    /**
     * 查询数据集已勾选的字段，限定创建人
     */
    List<GetDataSetTableFieldVO> getDatasetFields(@Param("datasetId") Long datasetId, @Param("userId") Long userId);
}
