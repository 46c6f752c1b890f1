/*
 * Stores spreadsheet files, received as a multipart upload or fetched by HTTP GET, in a
 * ".zensadex" folder under the configured home directory. Each file gets a UUID-based name that
 * keeps its original extension, and the service returns a FileInfoVO with MD5, size, content type,
 * sheet names and local path. Uploads are validated first (non-blank name, per-sheet format check,
 * CSV header check, xls/xlsx/csv whitelist), then saved or re-encoded to UTF-8, described, and for
 * workbooks split into one CSV per sheet in the same folder. Downloads check the extension taken
 * from the URL, copy the response body to disk and read the metadata back from the saved file.
 * Both entry points report every failure as a BusinessException.
 */
package com.zensadex.server.va.service;

import cn.hutool.core.io.file.FileNameUtil;
import cn.hutool.core.util.IdUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.zensadex.server.va.vo.FileInfoVO;
import com.zensadex.tools.excelcsv.enums.FileTypeEnum;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.exception.IllegalFileException;
import com.zensadex.starter.common.util.FileUtils;
import com.zensadex.tools.excelcsv.exception.FileException;
import com.zensadex.tools.excelcsv.handler.Excel2CsvConverter;
import com.zensadex.tools.excelcsv.listener.FormatValidationListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.DigestUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件服务类，用于处理文件上传下载业务
 */
@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
@Slf4j
public class FileService {

    /**
     * Storage root; getZensadexDirectory appends ".zensadex" to it on every call, so changing this
     * property changes where new files are written.
     */
    @Value("${user.home}")
    private String userHome;

    /**
     * Created directly rather than injected, and held by this single service instance, so every
     * upload shares one converter.
     */
    private final Excel2CsvConverter excel2CsvConverter = new Excel2CsvConverter();

    /**
     * 上传文件到指定目录，并返回文件信息
     *
     * @param file 上传的文件
     * @return 文件信息
     * @throws BusinessException 文件上传失败时抛出异常
     */
    public FileInfoVO uploadFile(MultipartFile file) throws BusinessException {
        // Validation runs before the storage folder is touched, so a rejected upload leaves no
        // file there.
        try {
            // 1. 校验文件
            validateFile(file);

            // 2. 获取Uniplore目录路径
            Path zensadexDir = getZensadexDirectory();

            // 3. 生成唯一文件名
            String originalFilename = file.getOriginalFilename();
            // The suffix is cut from the last dot, e.g. "q1.report.xlsx" becomes "<uuid>.xlsx".
            String uniqueFilename = generateUniqueFilename(originalFilename);

            // 4. 确定保存路径
            Path filePath = zensadexDir.resolve(uniqueFilename);

            // 5. 保存或转换文件
            saveOrConvert(file, originalFilename, filePath);

            log.info("文件上传成功，保存路径: {}", filePath);

            // 6. 获取文件信息
            FileInfoVO result = getFileInfo(file, uniqueFilename);
            // The url field receives the local filesystem path of the stored copy, not a web
            // address.
            result.setUrl(filePath.toString());

            // 7. 如果是Excel文件，则将所有sheet转换为csv
            String suffix = getFileSuffix(uniqueFilename).toLowerCase();
            // The lowercase dot-less suffix is compared with the XLS and XLSX type values. This
            // conversion runs after the metadata is built, so if it throws, the upload fails while
            // the stored workbook stays on disk.
            if (FileTypeEnum.XLS.getValue().equals(suffix) || FileTypeEnum.XLSX.getValue().equals(suffix)) {
                excel2CsvConverter.convertAllSheets(filePath.toFile(), zensadexDir.toFile());
            }

            return result;

        } catch (IOException e) {
            log.error("文件上传失败", e);
            // I/O failures are logged and rewrapped with the upload-failure prefix.
            throw new BusinessException("文件上传失败: " + e.getMessage());
        } catch (FileException | IllegalFileException | BusinessException e) {
            // Validation and conversion errors are rewrapped with their own message only, without
            // logging.
            throw new BusinessException(e.getMessage());
        } catch (Exception e) {
            log.error("文件上传异常", e);
            // Any other exception is logged and rewrapped like an I/O failure.
            throw new BusinessException("文件上传失败: " + e.getMessage());
        }
    }

    /**
     * 从URL下载文件到指定目录，并返回文件信息
     *
     * @param fileUrl 文件URL
     * @return 文件信息
     * @throws BusinessException 文件下载失败时抛出异常
     */
    public FileInfoVO downloadFile(String fileUrl) throws BusinessException {
        try {
            // 1. 提取并校验文件名
            String fileName = extractFileNameFromUrl(fileUrl);
            validateFileName(fileName);

            String fileExtension = "." + FileNameUtil.getSuffix(fileName);
            // The match is exact and case-sensitive against the dotted EasyExcel values, so
            // "DATA.XLSX" is refused. This BusinessException is also caught by the generic handler
            // below, which adds the download-failure prefix to its message.
            if (!isValidExcelFile(fileExtension)) {
                throw new BusinessException("只允许下载xlsx、xls和csv格式的文件");
            }

            // 2. 获取Uniplore目录路径并生成唯一文件名
            Path zensadexDir = getZensadexDirectory();
            String uniqueFilename = generateUniqueFilename(fileName);
            Path filePath = zensadexDir.resolve(uniqueFilename);

            // 3. 下载文件
            downloadFileFromUrl(fileUrl, filePath);

            log.info("文件下载成功，保存路径: {}", filePath);

            // 4. 获取文件信息
            FileInfoVO result = createFileInfoFromDownloadedFile(filePath, fileName, uniqueFilename);
            result.setUrl(filePath.toString());

            return result;

        } catch (IOException e) {
            log.error("文件下载失败", e);
            throw new BusinessException("文件下载失败: " + e.getMessage());
        } catch (Exception e) {
            // Also reached by the extension check above and by the RuntimeException that
            // createFileInfoFromDownloadedFile uses to wrap sheet-reading errors.
            log.error("文件下载异常", e);
            throw new BusinessException("文件下载失败: " + e.getMessage());
        }
    }

    /**
     * 根据文件类型保存或转换文件
     *
     * @param file             上传的文件
     * @param originalFilename 原始文件名
     * @param filePath         保存路径
     * @throws IOException       IO异常
     * @throws BusinessException 业务异常
     */
    private void saveOrConvert(MultipartFile file, String originalFilename, Path filePath)
            throws IOException, BusinessException {
        // A dot is prepended to the suffix so it can be compared with the dotted ".csv" value of
        // ExcelTypeEnum; only CSV goes through encoding detection.
        String fileExtension = "." + FileNameUtil.getSuffix(originalFilename);

        if (!ExcelTypeEnum.CSV.getValue().equals(fileExtension)) {
            // 非CSV文件直接保存
            file.transferTo(filePath);
            return;
        }

        // 保存到临时文件
        Path tempFile = Files.createTempFile("temp", "." + getFileSuffix(originalFilename));

        // 保存上传的文件到临时目录
        file.transferTo(tempFile);

        // 读取文件编码
        String tempFilePath = tempFile.toAbsolutePath().toString();
        // The temporary copy serves both as input for encoding detection and as the source that
        // convertToUtf8File rewrites into the target path.
        String encoding = FileUtils.readerFileEncoding(tempFilePath);

        // Both "UTF-8" and "UTF8" count as already UTF-8, ignoring case; any other detected name,
        // and also a null result, takes the conversion branch.
        if (!StandardCharsets.UTF_8.name().equalsIgnoreCase(encoding) &&
                !"UTF8".equalsIgnoreCase(encoding)) {

            // 转换为UTF-8编码
            FileUtils.convertToUtf8File(
                    tempFile.toAbsolutePath().toString(),
                    filePath.toAbsolutePath().toString(),
                    encoding
            );
        } else {
            // 如果已经是UTF-8编码，直接保存上传的文件
            file.transferTo(filePath);
        }

        // 清理临时文件
        try {
            // Deletion errors are swallowed, so a leftover temp file cannot fail an upload whose
            // target was already written.
            Files.deleteIfExists(tempFile);
        } catch (IOException e) {
            // 忽略删除失败，不影响主流程
        }
    }

    /**
     * 从URL中提取文件名
     *
     * @param fileUrl 文件URL
     * @return 文件名
     */
    private String extractFileNameFromUrl(String fileUrl) {
        try {
            String decodedUrl = URLDecoder.decode(fileUrl, StandardCharsets.UTF_8);
            // Decodes percent escapes as UTF-8, keeps what follows the last slash and drops any
            // query string; e.g. a path ending "/sales%20q1.xlsx?v=2" yields "sales q1.xlsx".
            return decodedUrl.substring(decodedUrl.lastIndexOf('/') + 1).split("\\?")[0];
        } catch (Exception e) {
            // Reached when decoding throws, e.g. on a malformed percent escape or a null URL; the
            // fallback name always ends in .xlsx, so it passes the whitelist check.
            return "downloaded_file_" + System.currentTimeMillis() + ".xlsx";
        }
    }

    /**
     * 验证文件名
     *
     * @param fileName 文件名
     * @throws BusinessException 文件名为空时抛出异常
     */
    private void validateFileName(String fileName) throws BusinessException {
        // hasText rejects null, empty and whitespace-only names.
        if (!StringUtils.hasText(fileName)) {
            throw new BusinessException("无法从URL中提取有效的文件名");
        }
    }

    /**
     * 从URL下载文件并保存
     *
     * @param fileUrl  文件URL
     * @param filePath 保存路径
     * @throws IOException IO异常
     */
    private void downloadFileFromUrl(String fileUrl, Path filePath) throws IOException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(fileUrl);
            // The cast assumes an http or https URL; any other scheme throws ClassCastException
            // here, which downloadFile reports as a download failure.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Gives up after 10 seconds when connecting, and after 30 seconds without data while
            // reading.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);

            // 设置User-Agent
            connection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36");

            int responseCode = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is treated as a failure.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("服务器返回错误状态码: " + responseCode + ", 消息: " + connection.getResponseMessage());
            }

            try (InputStream inputStream = connection.getInputStream()) {
                // REPLACE_EXISTING overwrites rather than failing if the target exists. The body
                // stream closes here, and the finally block disconnects on every path, including a
                // bad status.
                Files.copy(inputStream, filePath, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 根据下载的文件创建FileInfoVO
     *
     * @param filePath         文件路径
     * @param originalFileName 原始文件名
     * @param newFileName      新文件名
     * @return 文件信息
     * @throws IOException IO异常
     */
    private FileInfoVO createFileInfoFromDownloadedFile(Path filePath, String originalFileName, String newFileName)
            throws IOException {
        FileInfoVO fileInfo = new FileInfoVO();
        fileInfo.setOriginalFileName(originalFileName);
        fileInfo.setFileName(newFileName);
        // The suffix comes from the URL-derived name and keeps its case.
        fileInfo.setSuffix(getFileSuffix(originalFileName));
        fileInfo.setMd5(calculateFileMd5(filePath));
        fileInfo.setSize(Files.size(filePath));

        // 对于Excel文件，需要读取sheet名称
        String suffix = getFileSuffix(originalFileName).toLowerCase();
        // The content type is derived from the lowercase suffix, not from the server response.
        fileInfo.setContentType(getContentTypeBySuffix(suffix));

        if (!FileTypeEnum.XLS.getValue().equals(suffix) && !FileTypeEnum.XLSX.getValue().equals(suffix)) {
            // For CSV the single sheet name is the stored UUID name with its extension, whereas
            // uploads use the original name without extension.
            List<String> sheetNames = List.of(fileInfo.getFileName());
            fileInfo.setSheetNames(sheetNames);
        } else {
            try (InputStream inputStream = Files.newInputStream(filePath)) {
                List<String> sheetNames = FileUtils.getSheetNames(inputStream, suffix);
                fileInfo.setSheetNames(sheetNames);
            } catch (BusinessException e) {
                // Wrapped as unchecked; downloadFile's generic handler turns it back into a
                // BusinessException.
                throw new RuntimeException(e);
            }
        }

        return fileInfo;
    }

    /**
     * 根据文件后缀获取Content-Type
     *
     * @param suffix 文件后缀
     * @return Content-Type
     */
    private String getContentTypeBySuffix(String suffix) {
        // Expects a lowercase suffix without the dot; anything unlisted, including "", maps to
        // application/octet-stream.
        switch (suffix) {
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "csv":
                return "text/csv";
            default:
                return "application/octet-stream";
        }
    }

    /**
     * 计算文件的MD5值
     *
     * @param filePath 文件路径
     * @return MD5值
     * @throws IOException IO异常
     */
    private String calculateFileMd5(Path filePath) throws IOException {
        try (InputStream stream = Files.newInputStream(filePath)) {
            // Reads the whole file and returns the 32-character hex digest.
            return DigestUtils.md5DigestAsHex(stream);
        }
    }

    /**
     * 校验文件
     *
     * @param file 上传的文件
     * @throws BusinessException 校验失败时抛出异常
     */
    private void validateFile(MultipartFile file) throws BusinessException, IOException, IllegalFileException {
        // Checks run in this order: blank name, per-sheet content validation, CSV header, then the
        // extension whitelist. A file with an unsupported extension is therefore still read by
        // validateExcelCsvFormat before being refused.
        String originalFilename = file.getOriginalFilename();
        if (!StringUtils.hasText(originalFilename)) {
            throw new BusinessException("文件名不能为空");
        }

        // 校验文件格式和内容
        validateExcelCsvFormat(file);

        String fileExtension = "." + FileNameUtil.getSuffix(originalFilename);

        if (ExcelTypeEnum.CSV.getValue().equals(fileExtension)) {
            // Defaulting to "" means an unreadable header passes this check instead of failing the
            // upload.
            String fileMagicHeader = "";
            try {
                fileMagicHeader = FileUtils.getFileMagicHeader(file.getInputStream());
            } catch (IOException e) {
                // 读取失败时按空文件头处理
            }
            // A ".csv" whose leading bytes match either of these two header codes is rejected as
            // content that disagrees with its suffix.
            if (fileMagicHeader.equals("D0CF11E0") || fileMagicHeader.equals("504B0304")) {
                throw new BusinessException("真实文件类型与文件后缀不一致");
            }
        }

        if (!isValidExcelFile(fileExtension)) {
            throw new BusinessException("只允许上传xlsx、xls和csv格式的文件");
        }
    }

    /**
     * 获取文件扩展名
     *
     * @param filename 文件名
     * @return 扩展名
     */
    private String getFileExtension(String filename) {
        // Returns the dotted, lowercased extension, e.g. "a.CSV" gives ".csv". dotIndex > 0 makes
        // a name whose only dot is its first character, such as ".csv", yield "", and a trailing
        // dot as in "a." also yields "".
        int dotIndex = filename.lastIndexOf('.');
        return (dotIndex > 0 && dotIndex < filename.length() - 1)
                ? filename.substring(dotIndex).toLowerCase()
                : "";
    }

    /**
     * 检查是否为有效的Excel文件
     *
     * @param fileExtension 文件扩展名
     * @return 是否为有效的Excel文件
     */
    private boolean isValidExcelFile(String fileExtension) {
        // Exact, case-sensitive match against EasyExcel's dotted ".xls", ".xlsx" and ".csv"
        // values.
        return ExcelTypeEnum.XLS.getValue().equals(fileExtension)
                || ExcelTypeEnum.XLSX.getValue().equals(fileExtension)
                || ExcelTypeEnum.CSV.getValue().equals(fileExtension);
    }

    /**
     * 获取Uniplore目录
     *
     * @return Uniplore目录路径
     * @throws IOException IO异常
     */
    private Path getZensadexDirectory() throws IOException {
        // Resolves to "<user.home>/.zensadex" using the platform separator.
        String zensadexDirPath = userHome + File.separator + ".zensadex";
        Path zensadexDir = Paths.get(zensadexDirPath);

        // 创建目录（如果不存在）
        if (!Files.exists(zensadexDir)) {
            // Creates missing parent directories too; the check runs on every call, so a deleted
            // folder is recreated by the next request.
            Files.createDirectories(zensadexDir);
        }

        return zensadexDir;
    }

    /**
     * 生成唯一文件名
     *
     * @param originalFilename 原始文件名
     * @return 唯一文件名
     */
    private String generateUniqueFilename(String originalFilename) {
        // 生成唯一文件名
        return IdUtil.fastUUID() +
                originalFilename.substring(originalFilename.lastIndexOf("."));
    }

    /**
     * 获取文件信息
     *
     * @param file        上传的文件
     * @param newFileName 新文件名
     * @return 文件信息
     * @throws Exception 获取文件信息异常
     */
    public FileInfoVO getFileInfo(MultipartFile file, String newFileName) throws Exception {
        String fileName = file.getOriginalFilename();

        FileInfoVO fileInfo = new FileInfoVO();
        // The "tmp.unknown" placeholder only feeds the suffix calculations; originalFileName below
        // still stores the raw value.
        if (org.apache.commons.lang3.StringUtils.isBlank(fileName)) {
            fileName = "tmp.unknown";
        }
        fileInfo.setOriginalFileName(file.getOriginalFilename());
        fileInfo.setFileName(newFileName);
        fileInfo.setSuffix(getFileSuffix(fileName));
        // Hash and size describe the upload as received, before any UTF-8 re-encoding done by
        // saveOrConvert.
        fileInfo.setMd5(calculateFileMd5(file));
        fileInfo.setContentType(file.getContentType());
        fileInfo.setSize(file.getSize());

        String suffix = getFileSuffix(fileName).toLowerCase();
        if (!FileTypeEnum.XLS.getValue().equals(suffix) && !FileTypeEnum.XLSX.getValue().equals(suffix)) {
            // 对于.csv文件，自定义sheetNames 为不含后缀的原文件名
            List<String> sheetNames = List.of(FileNameUtil.mainName(fileInfo.getOriginalFileName()));
            // Anything that is not xls or xlsx gets one sheet named after the original file
            // without extension, e.g. "sales.csv" gives ["sales"].
            fileInfo.setSheetNames(sheetNames);
        } else {
            // Workbook sheet names are read from a fresh stream over the upload.
            List<String> sheetNames = FileUtils.getSheetNames(file.getInputStream(), suffix);
            fileInfo.setSheetNames(sheetNames);
        }
        return fileInfo;
    }

    /**
     * 计算文件的MD5值
     *
     * @param file 上传的文件
     * @return MD5值
     * @throws IOException IO异常
     */
    private String calculateFileMd5(MultipartFile file) throws IOException {
        try (InputStream stream = file.getInputStream()) {
            return DigestUtils.md5DigestAsHex(stream);
        }
    }

    /**
     * 获取导入文件后缀
     */
    public String getFileSuffix(String fileName) {
        // Returns the text after the last dot, without the dot and keeping case: "a.b.XLSX" gives
        // "XLSX", "name." and "name" give "", and ".csv" gives "csv".
        int lastDotIndex = fileName.lastIndexOf(".");
        if (lastDotIndex >= 0 && lastDotIndex < fileName.length() - 1) {
            return fileName.substring(lastDotIndex + 1);
        }
        return "";
    }

    /**
     * 校验Excel和CSV文件格式和内容
     *
     * @param file 上传的文件
     * @throws BusinessException 校验失败时抛出异常
     */
    private void validateExcelCsvFormat(MultipartFile file) throws BusinessException, IllegalFileException {
        try {
            // Each returned sheet name drives one full pass below, so a workbook with three sheets
            // is copied to a temporary file three times.
            List<String> sheetNames = FileUtils.getSheetNames(file.getInputStream(), FileUtils.getFileSuffix(file.getOriginalFilename()));
            String originalFilename = file.getOriginalFilename();
            String fileExtension = FileUtils.getFileSuffix(originalFilename);

            // 遍历每个Sheet或文件进行校验
            for (String sheetName : sheetNames) {
                // 创建临时文件
                Path tempFile = Files.createTempFile("validate_", fileExtension);

                // The finally block deletes each temp copy even when its check throws.
                // headRowNumber(0) makes every row, including the first, reach the listener as
                // data.
                try {
                    // 保存上传的文件到临时目录
                    file.transferTo(tempFile);

                    // 创建监听器
                    FormatValidationListener validationListener = new FormatValidationListener();

                    // CSV依赖传入文件的路径
                    if (!"csv".equalsIgnoreCase(fileExtension)) {
                        // Excel文件校验
                        EasyExcel.read(tempFile.toFile())
                                .headRowNumber(0)
                                .excelType(getExcelTypeEnum(fileExtension))
                                .registerReadListener(validationListener)
                                .sheet(sheetName)
                                .doRead();
                    } else {
                        // CSV is checked by path through FileUtils.checkCsvHeader instead of the
                        // EasyExcel listener.
                        FileUtils.checkCsvHeader(tempFile.toAbsolutePath().toString());
                    }

                } finally {
                    // 清理临时文件
                    Files.deleteIfExists(tempFile);
                }
            }

        } catch (IOException e) {
            log.error("校验文件格式时发生IO异常", e);
            throw new BusinessException("文件格式校验失败: " + e.getMessage());
        } catch (FileException | IllegalFileException e) {
            // These pass through unchanged so uploadFile can rewrap them with their own message.
            throw e;
        } catch (Exception e) {
            log.error("校验文件格式时发生异常", e);
            // Any other exception is logged and rewrapped with the format-check prefix.
            throw new BusinessException("文件格式校验失败: " + e.getMessage());
        }
    }

    /**
     * 根据文件扩展名获取ExcelTypeEnum
     */
    private ExcelTypeEnum getExcelTypeEnum(String fileExtension) {
        // Maps only exact dotted values; anything else, including a dot-less or uppercase suffix,
        // returns null.
        if (ExcelTypeEnum.XLS.getValue().equals(fileExtension)) {
            return ExcelTypeEnum.XLS;
        } else if (ExcelTypeEnum.XLSX.getValue().equals(fileExtension)) {
            return ExcelTypeEnum.XLSX;
        } else if (ExcelTypeEnum.CSV.getValue().equals(fileExtension)) {
            return ExcelTypeEnum.CSV;
        }
        return null;
    }


}
