/*
 * Supplies the list of enabled data platforms as view objects. getPlatformList fetches only rows
 * whose status equals the ENABLED state, reads five columns, and copies each row into a
 * DsDataPlatformVO.
 */
package com.zensadex.server.va.service.ds;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.entity.DsDataPlatformEntity;
import com.zensadex.server.va.enums.ActivateStateEnum;
import com.zensadex.server.va.mapper.DsDataPlatformMapper;
import com.zensadex.server.va.vo.ds.DsDataPlatformVO;
import com.zensadex.starter.mybatisplus.service.BaseService;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@RequiredArgsConstructor(onConstructor_ = @Autowired)
public class DsDataPlatformService extends BaseService<DsDataPlatformMapper, DsDataPlatformEntity> implements
    IService<DsDataPlatformEntity> {
  private final DsDataPlatformMapper dsDataPlatformMapper;

  public List<DsDataPlatformVO> getPlatformList() {
    // list is inherited from the base service; the select limits the query to the five columns
    // that are copied below.
    List<DsDataPlatformEntity> queryPlatformList = list(
        new LambdaQueryWrapper<DsDataPlatformEntity>()
            .eq(DsDataPlatformEntity::getStatus, ActivateStateEnum.ENABLED.getState())
            .select(
                DsDataPlatformEntity::getId,
                DsDataPlatformEntity::getName,
                DsDataPlatformEntity::getDisplayName,
                DsDataPlatformEntity::getType,
                DsDataPlatformEntity::getLogoUrl
            )
    );
    // No matching rows yields a new mutable empty list. A non-empty result comes from
    // Stream.toList, which returns an unmodifiable list.
    if (CollectionUtils.isEmpty(queryPlatformList)) {
      return new ArrayList<>();
    } else {
      // Each entity maps field by field to one view object, in query order, and the status column
      // is not carried over.
      return queryPlatformList.stream().map(dpe -> {
            DsDataPlatformVO dsDataPlatformOutput = new DsDataPlatformVO();
            dsDataPlatformOutput.setId(dpe.getId());
            dsDataPlatformOutput.setName(dpe.getName());
            dsDataPlatformOutput.setDisplayName(dpe.getDisplayName());
            dsDataPlatformOutput.setType(dpe.getType());
            dsDataPlatformOutput.setLogoUrl(dpe.getLogoUrl());
            return dsDataPlatformOutput;
          }
      ).toList();

    }
  }

}
