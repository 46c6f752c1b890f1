/*
 * Turns every exception thrown from a web handler into a Result body, and for some types an HTTP
 * status, while logging and reporting the failure. commonHandle catches Throwable, so it is the
 * single entry point. It first screens out not-login errors by the text of ex.toString(). It then
 * logs the request method, URL and parameters, and in production sends a robot message through
 * FeishuRobotsService. Finally it walks an instanceof chain in which the first matching branch
 * decides the reply. EnvironmentService is asked on each call, so dev and prod behaviour follow
 * whatever it reports at that moment.
 */
package com.zensadex.starter.web.handler;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.starter.common.exception.BaseException;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.exception.IdemException;
import com.zensadex.starter.common.exception.IllegalFileException;
import com.zensadex.starter.common.exception.LinkNotExistException;
import com.zensadex.starter.common.exception.NeedLoginException;
import com.zensadex.starter.common.exception.SmsException;
import com.zensadex.starter.common.exception.TokenException;
import com.zensadex.starter.common.exception.WrongPasswordException;
import com.zensadex.starter.common.util.HttpServletRequestUtil;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.common.web.ResultCode;
import com.zensadex.starter.web.service.EnvironmentService;
import com.zensadex.starter.web.service.FeishuRobotsService;

import io.swagger.v3.oas.annotations.Hidden;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.Order;
import org.springframework.data.crossstore.ChangeSetPersister;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.FieldError;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.method.annotation.MethodArgumentConversionNotSupportedException;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.servlet.resource.NoResourceFoundException;
import org.springframework.web.util.NestedServletException;

/**
 * 全局异常处理类.
 */
@Hidden
@Order(50)
@RestControllerAdvice
public class GlobalExceptionHandler {

	private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

	/**
	 * Matched as a substring of ex.toString(), which begins with the exception's class name. Any
	 * exception class with this simple name, or any exception whose message contains this text, is
	 * treated as a login failure.
	 */
	public static final String NOT_LOGIN_EXCEPTION = "NotLoginException";

	private final EnvironmentService environmentService;

	private final FeishuRobotsService feishuRobotsService;

	/**
	 * Spring fills this after the constructor runs, so it holds its value only once the bean is
	 * built; it names the application in robot messages.
	 */
	@Value("${spring.application.name}")
	private String appName;

	/**
	 * 系统默认异常处理.
	 *
	 * @param ex       异常
	 * @param request  请求
	 * @param response 响应
	 * @return 统一返回结构
	 */
	@ExceptionHandler(Throwable.class)
	public Result<?> commonHandle(Throwable ex, HttpServletRequest request, HttpServletResponse response) {
		// Full stack traces go to standard error only in the dev environment; other environments
		// get just the single log.error line below.
		if (environmentService.isDevEnvironment()) {
			ex.printStackTrace();
		}
		String exInfo = ex.toString();
		// For example, an exception whose toString() is com.x.NotLoginException: token missing
		// contains the constant, so it skips logging and notification and goes straight to the
		// final else.
		if (!exInfo.contains(NOT_LOGIN_EXCEPTION)) {
			Map<String, String> parameters = HttpServletRequestUtil.getParameters(request);
			// Parameters are serialized to JSON only when present, so a request without parameters
			// logs an empty string rather than {}.
			String requestParameters = "";
			if (!parameters.isEmpty()) {
				requestParameters = JSONObject.toJSONString(parameters);
			}

			String reqUrl = request.getRequestURL().toString();

			log.error("Exception Info: {}, Request Method: {}, Request Url: {}, Request Parameters: {}, RequestBody: {}",
					ex, request.getMethod(), reqUrl, requestParameters, "null");

			//生产环境发送异常消息到机器人
			if (environmentService.isProdEnvironment()) {
				// frontInfo is used only when the message is null: a NullPointerException without
				// a message is reported by its class name, and any other exception without a
				// message as an empty string.
				String frontInfo;
				if (ex instanceof NullPointerException) {
					frontInfo = NullPointerException.class.getName();
				} else {
					frontInfo = ex.getMessage() == null ? "" : ex.getMessage();
				}
				// The first stack frame is sent when present; an exception with an empty stack
				// trace sends an empty string. A false return only logs a warning and the error
				// response is still built.
				StackTraceElement[] stackTrace = ex.getStackTrace();
				boolean sendResult = feishuRobotsService.sendMsg(environmentService.getEnv(),
						appName, ex.getMessage() == null ? frontInfo : ex.getMessage(),
						stackTrace.length > 0 ? String.valueOf(stackTrace[0]) : "");
				if (!sendResult) {
					log.warn("发送飞书异常通知信息到机器人失败.");
				}
			}
			// Branches are tried in order and the first match wins, so a subclass of a type tested
			// earlier takes the earlier branch. Branches that do not call setStatus leave the
			// response status as it was.
			if (ex instanceof NestedServletException || ex instanceof HttpServerErrorException) {
				response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
				return Result.error();
			} else if (ex instanceof SmsException) {
				return Result.error(ex.getMessage());
			} else if (ex instanceof BusinessException) {
				return Result.error(ex.getMessage());
			} else if (ex instanceof IdemException) {
				// The text comes from ResultCode, not from the exception, so the exception's own
				// message never reaches the client here.
				return Result.error(ResultCode.REQUEST_FREQUENTLY.getCode(), ResultCode.REQUEST_FREQUENTLY.getMsg());
			} else if (ex instanceof WrongPasswordException) {
				return Result.error(ResultCode.SHARED_WRONG_PASSWORD.getCode(), ex.getMessage());
			} else if (ex instanceof LinkNotExistException) {
				return Result.error(ResultCode.SHARED_URL_NOT_EXISTS.getCode(), ex.getMessage());
			} else if (ex instanceof NeedLoginException) {
				return Result.error(ResultCode.SHARED_NEED_LOGIN.getCode(), ResultCode.SHARED_NEED_LOGIN.getMsg());
			} else if (ex instanceof IllegalFileException) {
				return Result.error(ex.getMessage());
			} else if (ex instanceof ChangeSetPersister.NotFoundException) {
				response.setStatus(HttpStatus.NOT_FOUND.value());
				return Result.error();
			} else if (ex instanceof BaseException) {
				// A BaseException not taken by an earlier branch gets a 500 and the generic
				// failure text instead of its own message.
				response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
				return Result.error(ResultCode.FAILURE.getMsg());
			} else if (ex instanceof TokenException) {
				response.setStatus(HttpStatus.UNAUTHORIZED.value());
				return Result.error("Illegal token or exipred");
			} else if (ex instanceof MethodArgumentNotValidException) {
				// 参数校验异常
				response.setStatus(HttpStatus.OK.value());
				// Validation failures answer with status 200 and carry the error in the body. The
				// default messages of all field errors are joined with commas, so errors must not
				// be null and size too long give must not be null,size too long.
				MethodArgumentNotValidException temp = (MethodArgumentNotValidException) ex;
				List<FieldError> bindingResult = temp.getBindingResult().getFieldErrors();
				StringBuilder errMsg = new StringBuilder();
				for (FieldError fieldError : bindingResult) {
					log.warn("Invalid {} value submitted for {}",
							fieldError.getRejectedValue(), fieldError.getField());
					errMsg.append(fieldError.getDefaultMessage()).append(",");
				}

				// The trailing comma is removed only when at least one field error was appended;
				// with no errors the builder is empty and deleteCharAt would throw.
				if (!bindingResult.isEmpty()) {
					errMsg.deleteCharAt(errMsg.length() - 1);
				}

				// 生产环境不要特殊返回异常信息, 取而代之的是一个默认的失败消息
				if (!environmentService.isProdEnvironment()) {
					return Result.error(errMsg.toString());
				} else {
					return Result.error(ResultCode.FAILURE.getMsg());
				}
			} else if (ex instanceof ConstraintViolationException temp) {
				// 参数校验异常
				StringBuilder errMsg = new StringBuilder();
				// Violation messages are concatenated with no separator, in the set's iteration
				// order, so messages a and b can come out as ab or ba; this branch sets no status.
				Set<ConstraintViolation<?>> violations = temp.getConstraintViolations();
				for (ConstraintViolation<?> item : violations) {
					log.warn("bad request param: " + item.getMessage());
					errMsg.append(item.getMessage());
				}

				// 生产环境不要特殊返回异常信息, 取而代之的是一个默认的失败消息
				if (!environmentService.isProdEnvironment()) {
					return Result.error(errMsg.toString());
				} else {
					return Result.error(ResultCode.FAILURE.getMsg());
				}
			} else if (ex instanceof MethodArgumentConversionNotSupportedException) {
				response.setStatus(HttpStatus.BAD_REQUEST.value());
				return Result.error("Paramater convert exception: " + ex.getMessage());
			} else if (ex instanceof HttpRequestMethodNotSupportedException) {
				response.setStatus(HttpStatus.METHOD_NOT_ALLOWED.value());
				return Result.error(ex.getMessage());
			} else if (ex instanceof MissingServletRequestParameterException) {
				// A missing parameter answers 500, and the body names only the parameter, for
				// example Missing request parameter: id.
				response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());

				return Result.error("Missing request parameter: "
						+ ((MissingServletRequestParameterException) ex).getParameterName());
			} else if (ex instanceof NoResourceFoundException) {
				// Unknown paths, and unparsable parameters or bodies, get fixed texts, so no
				// framework detail is echoed back.
				return Result.error("非法请求");
			} else if (ex instanceof MethodArgumentTypeMismatchException
					|| ex instanceof NumberFormatException
					|| ex instanceof HttpMessageNotReadableException) {
				return Result.error("非法请求参数");
			} else if (!exInfo.contains(NOT_LOGIN_EXCEPTION)) {
				// 对于除登录以外的异常都会返回服务器自定义的异常信息
				return Result.error(ex.getMessage());
			} else {
				return Result.error("系统异常");
			}
		} else {
			// Login failures set 401 and return the USER_NEED_LOGIN message; they are neither
			// logged nor sent to the robot.
			response.setStatus(HttpStatus.UNAUTHORIZED.value());
			return Result.error(ResultCode.USER_NEED_LOGIN.getMsg());
		}
	}

	/**
	 * 判断异常是否需要发送到飞书.
	 */
	private boolean isEnableSendMsgException(Throwable ex, String exInfo) {
		// Decides by type after checking for the not-login text. SmsException, BusinessException
		// and NoResourceFoundException return true, and every other exception returns false.
		if (exInfo.contains(NOT_LOGIN_EXCEPTION)) {
			// 未登录异常无需发送
			return false;
		} else if (ex instanceof SmsException) {
			return true;
		} else if (ex instanceof BusinessException) {
			return true;
		} else if (ex instanceof NoResourceFoundException) {
			// 未知地址访问
			return true;
		}
		return false;
	}

	@Autowired
	public GlobalExceptionHandler(final EnvironmentService environmentService,
								  final FeishuRobotsService feishuRobotsService) {
		this.environmentService = environmentService;
		this.feishuRobotsService = feishuRobotsService;
	}

}
