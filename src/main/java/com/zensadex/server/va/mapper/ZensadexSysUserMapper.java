package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.ZensadexSysUserEntity;

import org.springframework.stereotype.Repository;

/**
 * @Description
 * 系统用户Mapper
 **/
@Repository
public interface ZensadexSysUserMapper extends BaseMapper<ZensadexSysUserEntity> {
}
