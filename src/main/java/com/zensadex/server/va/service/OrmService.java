/*
 * Counts rows through a service, joining one equality condition per field getter and value pair
 * with AND.
 */
package com.zensadex.server.va.service;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.handler.SFunctionValuePair;
import com.zensadex.starter.mybatisplus.service.BaseService;

import java.util.List;

import org.springframework.util.CollectionUtils;

public interface OrmService {

    /**
     * 按多个字段条件获取实体数量
     */
    default <T, M extends BaseMapper<T>, S extends BaseService<M, T>, R> int getCount(S service, List<SFunctionValuePair<T, R>> functionValuePairs) {
        // An empty or null list returns 0 without querying; the count is cast from long to int.
        if (CollectionUtils.isEmpty(functionValuePairs)) {
            return 0;
        }
        LambdaQueryWrapper<T> queryWrapper = new LambdaQueryWrapper<>();
        for (SFunctionValuePair<T, R> functionValuePair : functionValuePairs) {
            queryWrapper.eq(functionValuePair.getFunction(), functionValuePair.getValue());
        }

        return (int) service.count(queryWrapper);
    }

}
