/*
 * REST endpoint that implements the Feign user-provider contract. It looks up an application user
 * by account through UserMapper and returns the user as a ZensadexClientUserVO wrapped in a
 * success Result, or a failure Result when nothing matches.
 */
package com.zensadex.server.va.feign;

import com.zensadex.server.va.mapper.UserMapper;
import com.zensadex.server.va.vo.user.UserVO;
import com.zensadex.service.va.feign.FeignClientUserProvider;
import com.zensadex.service.va.vo.ZensadexClientUserVO;
import com.zensadex.starter.common.util.BeanCopyUtil;
import com.zensadex.starter.common.web.Result;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

/**
 * 应用用户Provider
 *
 */
@RestController
@Slf4j
@RequiredArgsConstructor(onConstructor_ = @Autowired)
public class UserProvider implements FeignClientUserProvider {

    private final UserMapper userMapper;

    /**
     * 根据账号获取用户信息
     *
     * @param account 账号
     * @return 用户信息(不含密码)
     */
    @GetMapping("/provider/zensadexClientUser/getClientUserByAccount/{account}")
    public Result<ZensadexClientUserVO> getClientUserByAccount(@PathVariable("account") String account) {
        // The account comes straight from the path segment. A null user means no match.
        UserVO user = userMapper.getUserByAccount(account);
        if (user == null) {
            // A missing user produces a failure Result instead of an exception, so Feign callers
            // must check the Result before reading its data.
            return Result.failure("用户不存在");
        }
        ZensadexClientUserVO result = new ZensadexClientUserVO();
        // BeanCopyUtil fills a fresh client VO from the UserVO, so the response contains the
        // properties the two types share.
        BeanCopyUtil.copyProperties(user, result);
        return Result.success(result);
    }
}
