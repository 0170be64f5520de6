/*
 * Reads an okhttp response body as a String for the okhttp-utils callback, and maps network
 * failures to short Chinese messages passed to showError, which does nothing unless overridden;
 * the error mapping matches JsonResponseCallback.
 */
package com.dorterel.xianqianbao.common.callback;

import com.util.log.Logger;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringResponseCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return parseString(response, id);
    }

    public String parseString(Response response, int id) throws IOException {
        // Reads the whole body, which can be consumed only once; no parsing is done here.
        String string = response.body().string();
        return string;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Logger.e(e.toString());
        // Checked before SocketException, since BindException and ConnectException are its
        // subclasses.
        if (e instanceof BindException) {
            showError("服务器端口被占用");
        } else if (e instanceof ConnectException) {
            showError("服务器请求超时");
        } else if (e instanceof MalformedURLException) {
            showError("错误的Url");
        } else if (e instanceof SocketException) {
            showError(e.toString());
        } else if (e instanceof SocketTimeoutException) {
            showError("服务器响应超时");
        } else if (e instanceof UnknownHostException) {
            showError("服务器无法解析");
        } else {
            showError(e.getMessage());
        }
    }

    /**
     * Empty hook; subclasses override it to show the error text.
     */
    public void showError(String error) {

    }
}
