/*
 * MyBatis-Plus mapper for datasource rows: it inherits the generic CRUD methods of BaseMapper and
 * adds named queries, each matched by MyBatis to a mapped statement with the same name as the
 * method, where each @Param name is how the statement refers to that argument. Most of these
 * queries take a userId so that results are limited to one user, and two of them also take an
 * isFilterFileSystem flag.
 */
package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DsDatasourceEntity;
import com.zensadex.server.va.vo.ds.DsDatasourceOptionVO;
import com.zensadex.server.va.vo.ds.DsDatasourceVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * @Description
 * 数据源Mapper
 **/
@Repository
public interface DsDatasourceMapper extends BaseMapper<DsDatasourceEntity> {

    /**
     * 根据主键查询数据源(含数据平台名称)
     */
    DsDatasourceVO findByPrimaryKey(@Param("id") Long id);

    /**
     * 根据主键查询数据源(含数据平台名称), 供建立连接使用; 与 findByPrimaryKey 相同
     */
    default DsDatasourceVO findByPrimaryKeyWithUid(Long id) {
        // This passes the id straight on, so any change to the findByPrimaryKey query also changes
        // what callers of this method get.
        return findByPrimaryKey(id);
    }

    /**
     * 查询当前用户的数据源及其分组节点
     */
    DsDatasourceVO getDataSourceWithFold(@Param("id") Long id, @Param("userId") Long userId);

    /**
     * 当前用户的数据源下拉选项
     */
    List<DsDatasourceOptionVO> optionList(@Param("userId") Long userId, @Param("isFilterFileSystem") Integer isFilterFileSystem);

    /**
     * 数据源类型信息(id, type, dbType)
     */
    DsDatasourceVO getDatasourceTypeInfo(@Param("id") Long id, @Param("userId") Long userId);

    /**
     * 当前用户的数据源数量
     */
    Integer getDatasourceCount(@Param("userId") Long userId);

    /**
     * 按ID批量查询当前用户的数据源
     */
    List<DsDatasourceVO> selectByDsIds(@Param("dsIds") List<Long> dsIds, @Param("userId") Long userId,
                                       @Param("isFilterFileSystem") Integer isFilterFileSystem);
}
