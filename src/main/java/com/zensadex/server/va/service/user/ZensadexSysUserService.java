/*
 * Exposes only the generic create, read, update and delete operations that system user entities
 * get from MyBatis-Plus ServiceImpl, and adds no methods of its own.
 */
package com.zensadex.server.va.service.user;

import com.baomidou.mybatisplus.extension.service.IService;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zensadex.server.va.entity.ZensadexSysUserEntity;
import com.zensadex.server.va.mapper.ZensadexSysUserMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * zensadex-sys-user 用户信息
 */
@Service
public class ZensadexSysUserService extends ServiceImpl<ZensadexSysUserMapper, ZensadexSysUserEntity> implements IService<ZensadexSysUserEntity> {

    /**
     * The constructor takes no arguments, so no dependency is injected through it.
     */
    @Autowired
    public ZensadexSysUserService(){

    }
}
