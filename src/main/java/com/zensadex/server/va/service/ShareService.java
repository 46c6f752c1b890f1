/*
 * Limits password attempts on a shared resource for each share ID and client IP pair, using the
 * key "shareId::clientIp". attemptAccess checks lockMap first: while a lock is live it throws with
 * the time left, otherwise verifyPassword compares the passwords. A match clears the failure
 * counter; a mismatch goes to handleFailedAccess, which throws a WrongPasswordException in both of
 * its branches and, once the count reaches pwdMaxAttempts, records a lock timestamp and drops the
 * counter. Both maps are concurrent and shared by all request threads; expired locks are removed
 * on lookup and by a once-a-minute background task that init starts and destroy stops.
 */
package com.zensadex.server.va.service;

import com.zensadex.server.va.props.ShareProperties;
import com.zensadex.starter.common.exception.WrongPasswordException;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 分享服务类
 */
@Service
public class ShareService {

    private static final Logger log = LoggerFactory.getLogger(ShareService.class);

    /**
     * 分享密码匹配表达式
     */
    public static final Pattern PATTERN_SHARE_PASSWORD = Pattern.compile("^[A-Za-z0-9]{12}$");

    private final ShareProperties shareProperties;

    /**
     * Maps "shareId::clientIp" to the epoch millisecond when the lock began; the entry counts as
     * locked only while fewer than accessLockTime minutes have passed since then.
     */
    private final ConcurrentHashMap<String, Long> lockMap = new ConcurrentHashMap<>();

    /**
     * Counts consecutive wrong passwords per key; the entry is removed on a correct password or
     * when a lock is set, so counting restarts at 1 afterwards.
     */
    private final ConcurrentHashMap<String, AtomicInteger> failureCountMap = new ConcurrentHashMap<>();

    /**
     * Null until init runs, which is why destroy checks it.
     */
    private ScheduledExecutorService scheduler;

    /**
     * 初始化调度器
     */
    @PostConstruct
    public void init() {
        // One daemon thread is enough for the cleanup job and does not keep the JVM alive; the job
        // first runs one minute after startup and then every minute.
        scheduler = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, "share-lock-cleanup");
            t.setDaemon(true);
            return t;
        });
        
        // 定期清理过期的锁定记录
        scheduler.scheduleAtFixedRate(
            this::cleanupExpiredEntries, 
            1, 1, TimeUnit.MINUTES
        );
    }

    /**
     * 销毁调度器
     */
    @PreDestroy
    public void destroy() {
        // Guards against destroy being called when init never created the scheduler.
        if (scheduler != null) {
            // After shutdown the periodic cleanup is not scheduled again, since that is the
            // executor's default policy for periodic tasks.
            scheduler.shutdown();
        }
    }

    /**
     * 尝试访问分享资源（主要方法）
     * @param password 用户输入的密码
     * @param realPassword 资源的真实密码
     * @param clientIp 客户端IP地址
     * @param shareId 分享ID
     * @return true表示访问成功，false表示访问失败
     * @throws WrongPasswordException 密码错误或被锁定时抛出
     */
    public boolean attemptAccess(String password, String realPassword, String clientIp, Long shareId) {
        // A null password returns false without touching the counter or the lock, so it is not
        // counted as a failed attempt.
        if (password == null) {
            return false;
        }

        // 检查是否已被锁定
        if (isLocked(clientIp, shareId)) {
            // doLockResponse reads the lock again because it can vanish between the two reads, for
            // example when the cleanup thread removes it.
            return doLockResponse(password, realPassword, clientIp, shareId);
        }

        // 尝试验证密码
        return verifyPassword(password, realPassword, clientIp, shareId);
    }

    /**
     * 验证密码正确性
     * @param password 用户输入的密码
     * @param realPassword 资源的真实密码
     * @param clientIp 客户端IP地址
     * @param shareId 分享ID
     * @return 密码正确返回true
     * @throws WrongPasswordException 密码错误时抛出
     */
    private boolean verifyPassword(String password, String realPassword, String clientIp, Long shareId) {
        // 验证密码
        if (realPassword.equals(password)) {
            // 成功访问，重置错误计数
            resetFailureCount(clientIp, shareId);
            // Clearing the counter on success means only consecutive failures can reach the lock
            // threshold.
            return true;
        }

        // 密码错误，处理失败次数
        handleFailedAccess(clientIp, shareId);
        return false;
    }

    /**
     * 检查IP是否被锁定
     * @param clientIp 客户端IP地址
     * @param shareId 分享ID
     * @return true表示被锁定，false表示未被锁定
     */
    private boolean isLocked(String clientIp, Long shareId) {
        // Same key format as every other method here, so locks and counters for one share and IP
        // line up.
        String lockKey = shareId + "::" + clientIp;
        Long lockTime = lockMap.get(lockKey);
        if (lockTime == null) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // Expiry uses >=: with accessLockTime 5 the lock lasts 300000 ms and is gone at exactly
        // lockTime + 300000. The two-argument remove deletes only if the value is still lockTime,
        // so a newer lock set by another thread in between survives.
        if (currentTime - lockTime >= TimeUnit.MINUTES.toMillis(shareProperties.getAccessLockTime())) {
            // 锁定已过期，移除锁定记录
            lockMap.remove(lockKey, lockTime);
            return false;
        }

        return true;
    }

    /**
     * 处理失败的访问
     * @param clientIp 客户端IP地址
     * @param shareId 分享ID
     * @throws WrongPasswordException 始终抛出异常
     */
    private void handleFailedAccess(String clientIp, Long shareId) {
        String key = shareId + "::" + clientIp;
        // computeIfAbsent creates one counter per key atomically, and incrementAndGet gives each
        // concurrent failure its own count.
        AtomicInteger failureCount = failureCountMap.computeIfAbsent(key, k -> new AtomicInteger(0));
        
        int failures = failureCount.incrementAndGet();
        
        // With pwdMaxAttempts 5, failures 1 to 4 throw the message showing the count so far, and
        // the 5th sets the lock and throws the lockout message.
        if (failures >= shareProperties.getPwdMaxAttempts()) {
            // 锁定IP
            setLock(clientIp, shareId);
            throw new WrongPasswordException("密码错误次数过多，资源访问已锁定，请于" + shareProperties.getAccessLockTime() + "分钟后再试");
        } else {
            // 返回错误信息，告知用户还可以尝试几次
            throw new WrongPasswordException(String.format("密码错误，当前已输入错误%d次，超过%d次将锁定%d分钟", 
                failures, shareProperties.getPwdMaxAttempts(), shareProperties.getAccessLockTime()));
        }
    }

    /**
     * 执行锁定响应
     * @param password 用户输入的密码
     * @param realPassword 资源的真实密码
     * @param clientIp 客户端IP地址
     * @param shareId 分享ID
     * @return 验证结果
     * @throws WrongPasswordException 仍被锁定或密码错误时抛出
     */
    private boolean doLockResponse(String password, String realPassword, String clientIp, Long shareId) {
        // A null lock falls back to plain verification, covering a lock that was removed after
        // isLocked saw it.
        String lockKey = shareId + "::" + clientIp;
        Long lockTime = lockMap.get(lockKey);
        if (lockTime == null) {
            return verifyPassword(password, realPassword, clientIp, shareId);
        }

        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lockTime;
        long lockDuration = TimeUnit.MINUTES.toMillis(shareProperties.getAccessLockTime());
        
        if (elapsed >= lockDuration) {
            // 锁定已过期，移除锁定记录并继续验证
            lockMap.remove(lockKey, lockTime);
            // Uses the same expiry rule and conditional remove as isLocked, then verifies the
            // password in the same call.
            return verifyPassword(password, realPassword, clientIp, shareId);
        } else {
            // 仍然被锁定，计算剩余时间
            long remaining = lockDuration - elapsed;
            // Example: 150000 ms left gives 2 minutes and 150 % 60 = 30 seconds; any part of a
            // second is dropped.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(remaining);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(remaining) % 60;
            throw new WrongPasswordException(String.format("资源访问已锁定，请等待 %d 分 %d 秒后重试", minutes, seconds));
        }
    }

    /**
     * 设置IP锁定
     * @param clientIp 客户端IP地址
     * @param shareId 分享ID
     */
    private void setLock(String clientIp, Long shareId) {
        String key = shareId + "::" + clientIp;
        // put overwrites any earlier timestamp, so the lock period starts from this moment.
        lockMap.put(key, System.currentTimeMillis());
        // The counter is dropped so that, once the lock expires, the client gets a full set of
        // attempts again.
        failureCountMap.remove(key);
        log.warn("资源访问锁定: IP={}, 时长={}分钟", clientIp, shareProperties.getAccessLockTime());
    }

    /**
     * 重置错误计数
     * @param clientIp 客户端IP地址
     * @param shareId 分享ID
     */
    private void resetFailureCount(String clientIp, Long shareId) {
        String key = shareId + "::" + clientIp;
        failureCountMap.remove(key);
        log.info("重置错误计数: IP={}", clientIp);
    }

    /**
     * 清理过期的锁定记录
     */
    private void cleanupExpiredEntries() {
        try {
            long currentTime = System.currentTimeMillis();
            // The duration is read once per run and applied to every entry with the same >= rule
            // as isLocked.
            long lockDuration = TimeUnit.MINUTES.toMillis(shareProperties.getAccessLockTime());

            lockMap.entrySet().removeIf(entry -> {
                Long lockTime = entry.getValue();
                return lockTime != null && (currentTime - lockTime >= lockDuration);
            });

            log.debug("已清理过期的锁定记录");
        } catch (Exception e) {
            // Catching everything keeps the fixed-rate task alive, because an exception escaping
            // it would stop all later runs.
            log.error("清理过期锁定记录时出错", e);
        }
    }

    /**
     * Constructor injection sets the final properties field before init runs.
     */
    @Autowired
    public ShareService(final ShareProperties shareProperties) {
        this.shareProperties = shareProperties;
    }
}
