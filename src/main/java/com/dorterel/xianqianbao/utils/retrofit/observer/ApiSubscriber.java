/*
 * Base RxJava observer for network calls: onNext sends a non-null item to onSuccess and a null one
 * to onEmpty, while onError sorts failures by type and code. ApiException codes -100010001 and
 * -100010010 broadcast a login-required action and toast the message. Code 1002 toasts and then
 * reaches onSessionInvalid, and other codes reach onFailure with the server message. Any other
 * throwable is turned into text by ErrorConverter before onFailure. Subclasses must implement
 * onSuccess and may override the empty hooks.
 */
package com.dorterel.xianqianbao.utils.retrofit.observer;

import com.util.log.Logger;

import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.utils.retrofit.ErrorConverter;
import com.dorterel.xianqianbao.utils.retrofit.exception.ApiException;

import io.reactivex.Observer;

/**
* @Description:网络回调要求继承
**/

public abstract class ApiSubscriber<T> implements Observer<T> {

    @Override
    public void onNext(T t) {
        if (t != null) {
            onSuccess(t);
        } else {
            onEmpty();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            switch (apiException.code) {
                // These two login codes skip handleApiException, so neither onFailure nor
                // onSessionInvalid runs for them.
                case -100010001:
                case -100010010:
                    //需要重新登录
                    Navigator.sendBroadcastAction("com.dorterel.xianqianbao.receiver.LoginNeedLogin", null);
                    ToastUtil.showToast(apiException.msg, false);
                    break;
                case 1002:
                    ToastUtil.showToast(apiException.msg, false);
                    handleApiException(apiException);
                    break;
                default:
                    handleApiException(apiException);
                    break;
            }
        } else {
            onFailure(ErrorConverter.convert(e)); //其他错误,封装成提示信息
        }
    }

    @Override
    public void onComplete() {
    }

    protected void handleApiException(ApiException exception) {
        Logger.e(exception.msg);
        if (exception.code == 1002) {
            onSessionInvalid();
        } else {
            onFailure(exception.msg);
        }
    }

    public abstract void onSuccess(T data);

    protected void onFailure(String msg) {
    }

    protected void onSessionInvalid() {
    }

    public void onEmpty() {
    }


}
