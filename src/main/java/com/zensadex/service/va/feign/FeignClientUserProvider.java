package com.zensadex.service.va.feign;

import com.zensadex.service.va.vo.ZensadexClientUserVO;
import com.zensadex.starter.common.web.Result;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

/**
 * Looks up a client user by account on zensadex-server-va; the account is sent as a path segment,
 * so it must be non-empty.
 */
@FeignClient(value = "zensadex-server-va")
public interface FeignClientUserProvider {
    /**
     * 根据账号获取用户信息
     *
     * @param account
     */
    @GetMapping("/provider/zensadexClientUser/getClientUserByAccount/{account}")
    Result<ZensadexClientUserVO> getClientUserByAccount(@PathVariable("account") String account);
}
