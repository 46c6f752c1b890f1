package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DatasetFoldEntity;
import com.zensadex.server.va.vo.dataset.DatasetFoldInfoVO;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 数据集分组Mapper
 */
@Repository
public interface DatasetFoldMapper extends BaseMapper<DatasetFoldEntity> {

    /**
     * 查询分组信息，限定创建人
     */
    DatasetFoldInfoVO getFoldInfo(@Param("foldId") Long foldId, @Param("userId") Long userId);
}
