/*
 * Offers desktop-client endpoints that upload a multipart file or download a file identified by a
 * string, both delegating to FileService and wrapping the returned file information in a success
 * Result. Exceptions, including BusinessException, are not caught here and propagate to the
 * framework.
 */
package com.zensadex.server.va.controller;

import com.zensadex.server.va.service.FileService;
import com.zensadex.server.va.vo.FileInfoVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Tag(name = "文件上传（桌面端接口）", description = "文件上传（桌面端接口）")
@RestController
@RequestMapping("/file")
@RequiredArgsConstructor(onConstructor_ = {@Autowired})
public class FileController {

    private static final Logger log = LoggerFactory.getLogger(FileController.class);

    private final FileService fileService;

    @Operation(summary = "上传文件", description = "将文件上传到用户目录下的.uniplore目录")
    @Parameters(
            {
                    @Parameter(name = "file", description = "上传的文件", required = true),
            }
    )
    @PostMapping("/upload")
    public Result<FileInfoVO> uploadFile(@RequestParam("file") MultipartFile file) throws BusinessException {
        // The service decides where the file is stored; this method only wraps its FileInfoVO with
        // a fixed success message.
        FileInfoVO result = fileService.uploadFile(file);
        return Result.success(result, "上传成功");
    }

    @Operation(summary = "下载文件至本地", description = "将文件下载到用户目录下的.uniplore目录")
    @Parameters(
            {
                    @Parameter(name = "file", description = "下载的文件", required = true),
            }
    )
    @PostMapping("/downloadFile")
    public Result<FileInfoVO> downloadFile(@RequestParam("file") String file) throws BusinessException {
        // The file parameter here is plain text sent as a request parameter, not an uploaded part,
        // and is passed to the service unchanged.
        FileInfoVO result = fileService.downloadFile(file);
        return Result.success(result, "上传成功");
    }
}
