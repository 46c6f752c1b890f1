/*
 * Queries Aliyun SLS for projects, logstores and log entries in two forms. Methods without
 * credential arguments use the shared injected Client and throw unless the enabled flag is true.
 * Overloads taking endpoint, accessId and accessKey build a throwaway Client, run one request and
 * shut it down in a finally block, so they work without the shared bean. Most methods return the
 * SDK's lists or log items rather than the raw response.
 */
package com.zensadex.core.alisls.service;

import com.aliyun.openservices.log.Client;
import com.aliyun.openservices.log.common.LogItem;
import com.aliyun.openservices.log.common.Project;
import com.aliyun.openservices.log.common.QueriedLog;
import com.aliyun.openservices.log.request.ListLogStoresRequest;
import com.aliyun.openservices.log.response.GetLogsResponse;
import com.aliyun.openservices.log.response.GetProjectResponse;
import com.aliyun.openservices.log.response.ListLogStoresResponse;
import com.aliyun.openservices.log.response.ListProjectResponse;
import com.zensadex.core.alisls.properties.SlsLogProperties;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 日志服务（阿里云sls）
 */
@Component
public class SlsLogService {


    /**
     * Optional, so the context starts without a Client bean; each shared-client method checks the
     * enabled flag before touching it.
     */
    @Autowired(required = false)
    private Client client;

    @Autowired
    private SlsLogProperties slsLogProperties;

    /**
     * Fallback for an empty query: with logstore 'app-logstore' it becomes '*| select * from
     * app-logstore'.
     */
    private static final String DEFAULT_QUERY = "*| select * from ";

    /**
     * 查询项目信息
     */
    public List<Project> queryProjects() throws Exception {
        // Disabled settings raise a RuntimeException before the shared client is used.
        if (!slsLogProperties.isEnabled()) {
            throw new RuntimeException("sls log is not enabled");
        }
        ListProjectResponse response = client.ListProject();
        return response.getProjects();
    }

    /**
     * 查询项目信息
     */
    public List<Project> queryProjects(String endpoint, String accessId, String accessKey) throws Exception {
        // No blank checks here; the arguments go straight to the Client constructor.
        Client currentClient = new Client(endpoint, accessId, accessKey);
        try {
            ListProjectResponse response = currentClient.ListProject();
            return response.getProjects();
        } finally {
            // The list is already read from the response, and the client's resources are released
            // even when the call throws.
            currentClient.shutdown();
        }
    }


    /**
     * 获取指定项目
     * @param projectName 项目名称
     */
    public GetProjectResponse queryTargetProject(String projectName) throws Exception {
        // The name is checked before the enabled flag, so a blank name reports 'projectName is
        // null' even when SLS is disabled; whitespace-only counts as blank.
        if (StringUtils.isBlank(projectName)) {
            throw new RuntimeException("projectName is null");
        }
        if (!slsLogProperties.isEnabled()) {
            throw new RuntimeException("sls log is not enabled");
        }
        return client.GetProject(projectName);
    }

    /**
     * 获取指定项目
     * @param projectName 项目名称
     */
    public GetProjectResponse queryTargetProject(String endpoint, String accessId, String accessKey, String projectName) throws Exception {
        // All four arguments must be non-blank, checked in this order, before any client exists.
        if (StringUtils.isBlank(projectName)) {
            throw new RuntimeException("projectName is null");
        }
        if (StringUtils.isBlank(endpoint)) {
            throw new RuntimeException("endpoint is null");
        }
        if (StringUtils.isBlank(accessId)) {
            throw new RuntimeException("accessId is null");
        }
        if (StringUtils.isBlank(accessKey)) {
            throw new RuntimeException("accessKey is null");
        }
        Client currentClient = new Client(endpoint, accessId, accessKey);
        try {
            return currentClient.GetProject(projectName);
        } finally {
            currentClient.shutdown();
        }
    }
    /**
     * 分页获取日志仓库
     * @param pageNumber 页码
     */
    public List<String> queryLogStorePage(String projectName, int pageNumber, int pageSize) throws Exception {
        if (StringUtils.isBlank(projectName)) {
            throw new RuntimeException("projectName is null");
        }
        if (!slsLogProperties.isEnabled()) {
            throw new RuntimeException("sls log is not enabled");
        }
        // Converts the one-based page to a zero-based index: page 3 with size 20 gives offset 40,
        // while page 0 or -5 both give offset 0, the same as page 1. The offset is an int product,
        // so very large pages overflow.
        pageNumber = pageNumber <=0 ? 0 : pageNumber-1;
        ListLogStoresRequest request = new ListLogStoresRequest(projectName, pageNumber * pageSize, pageSize);
        ListLogStoresResponse response = client.ListLogStores(request);
        return response.GetLogStores();
    }

    /**
     * 分页获取日志仓库
     * @param pageNumber 页码
     */
    public List<String> queryLogStorePage(String endpoint, String accessId, String accessKey, String projectName, int pageNumber, int pageSize) throws Exception {
        if (StringUtils.isBlank(projectName)) {
            throw new RuntimeException("projectName is null");
        }
        if (StringUtils.isBlank(endpoint)) {
            throw new RuntimeException("endpoint is null");
        }
        if (StringUtils.isBlank(accessId)) {
            throw new RuntimeException("accessId is null");
        }
        if (StringUtils.isBlank(accessKey)) {
            throw new RuntimeException("accessKey is null");
        }
        // Same page conversion as the shared-client overload, done before the client is created.
        pageNumber = pageNumber <=0 ? 0 : pageNumber-1;
        Client currentClient = new Client(endpoint, accessId, accessKey);
        try {
            ListLogStoresRequest request = new ListLogStoresRequest(projectName, pageNumber * pageSize, pageSize);
            ListLogStoresResponse response = currentClient.ListLogStores(request);
            return response.GetLogStores();
        } finally {
            currentClient.shutdown();
        }
    }

    /**
     * 获取时间范围的日志
     * @param projectName 项目名称
     * @param logStoreName 日志仓库名称
     * @param query 查询语句
     * @param fromTime   开始时间
     * @param toTime    结束时间
     */
    public List<LogItem> queryLog(String projectName, String logStoreName, String query, int fromTime, int toTime) throws Exception {
        if (StringUtils.isBlank(projectName)) {
            throw new RuntimeException("projectName is null");
        }
        if (!slsLogProperties.isEnabled()) {
            throw new RuntimeException("sls log is not enabled");
        }
        // Only null or empty triggers the default; a whitespace-only query is sent as is, and a
        // null logStoreName concatenates as the text 'null'.
        String querySql = query;
        if (query == null || query.isEmpty()) {
            querySql = DEFAULT_QUERY + logStoreName;
        }
        List<LogItem> result = new ArrayList<>();
        // Requests 100 lines from offset 0 with an empty topic and reverse set; no further pages
        // are fetched.
        GetLogsResponse getLogsResponse = client.GetLogs(projectName, logStoreName, fromTime, toTime, "", querySql, 100, 0, true);
        // Keeps only each entry's LogItem, dropping the rest of the QueriedLog.
        for (QueriedLog log: getLogsResponse.getLogs()) {
            result.add(log.mLogItem);
        }
        return result;
    }

    /**
     * 获取时间范围的日志
     * @param projectName 项目名称
     * @param logStoreName 日志仓库名称
     * @param query 查询语句
     * @param fromTime   开始时间
     * @param toTime    结束时间
     */
    public List<LogItem> queryLog(String endpoint, String accessId, String accessKey, String projectName, String logStoreName, String query, int fromTime, int toTime) throws Exception {
        if (StringUtils.isBlank(projectName)) {
            throw new RuntimeException("projectName is null");
        }
        if (StringUtils.isBlank(endpoint)) {
            throw new RuntimeException("endpoint is null");
        }
        if (StringUtils.isBlank(accessId)) {
            throw new RuntimeException("accessId is null");
        }
        if (StringUtils.isBlank(accessKey)) {
            throw new RuntimeException("accessKey is null");
        }
        // Query defaulting matches the other overload and happens before the client is built.
        String querySql = query;
        if (query == null || query.isEmpty()) {
            querySql = DEFAULT_QUERY + logStoreName;
        }
        Client currentClient = new Client(endpoint, accessId, accessKey);
        try {
            List<LogItem> result = new ArrayList<>();

            // Same fixed topic, line count, offset and reverse flag as the shared-client version.
            GetLogsResponse getLogsResponse = currentClient.GetLogs(projectName, logStoreName, fromTime, toTime, "", querySql, 100, 0, true);
            for (QueriedLog log: getLogsResponse.getLogs()) {
                result.add(log.mLogItem);
            }
            return result;
        } finally {
            // Runs whether GetLogs succeeds or throws; the list is already chosen as the return
            // value.
            currentClient.shutdown();
        }
    }

}
