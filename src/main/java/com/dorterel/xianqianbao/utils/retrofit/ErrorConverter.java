package com.dorterel.xianqianbao.utils.retrofit;

import java.net.BindException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns a network failure into the message shown to the user, with the same wording as
 * JsonResponseCallback and StringResponseCallback use for the OkHttp requests.
 */
public class ErrorConverter {

    public static String convert(Throwable e) {
        // BindException and ConnectException extend SocketException, so they are tested first.
        if (e instanceof BindException) {
            return "服务器端口被占用";
        } else if (e instanceof ConnectException) {
            return "服务器请求超时";
        } else if (e instanceof MalformedURLException) {
            return "错误的Url";
        } else if (e instanceof SocketException) {
            return e.toString();
        } else if (e instanceof SocketTimeoutException) {
            return "服务器响应超时";
        } else if (e instanceof UnknownHostException) {
            return "服务器无法解析";
        }
        return e.getMessage();
    }
}
