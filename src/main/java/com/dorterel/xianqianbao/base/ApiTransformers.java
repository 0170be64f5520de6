/*
 * Supplies reusable RxJava 2 transformers for Retrofit calls. Some check a response bean's
 * isSuccess and turn a failure into an ApiException carrying its r and msg, and some of those also
 * unwrap the payload. Two others pick the threads a request runs and reports on. retry() adds a
 * RetryHandler that reacts to certain ApiException codes by refreshing the access token or the
 * session and then resubscribing. Compose a checking transformer before retry(), because retryWhen
 * only sees errors raised upstream of it, and those codes exist only once a failed bean has become
 * an ApiException.
 */
package com.dorterel.xianqianbao.base;

import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.BaseBean;
import com.dorterel.xianqianbao.models.bean.Result;
import com.dorterel.xianqianbao.models.bean.ResultData;
import com.dorterel.xianqianbao.models.bean.ResultItem;
import com.dorterel.xianqianbao.models.bean.Token;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;
import com.dorterel.xianqianbao.utils.retrofit.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ApiTransformers {

    /**
     * Passes each bean through unchanged while isSuccess holds. A failed bean becomes an
     * ApiException, which map delivers as onError, so the stream ends without emitting that bean.
     */
    protected <T extends BaseBean> ObservableTransformer<T, T> sTransformerBase() {

        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.map(new Function<T, T>() {
                    @Override
                    public T apply(T bean) throws Exception {
                        if (!bean.isSuccess()) {
                            throw new ApiException(bean.r, bean.msg);
                        }
                        return bean;
                    }
                });

            }
        };
    }

    /**
     * Same check as sTransformerBase, typed for the two-parameter Result wrapper so callers keep
     * both type arguments.
     */
    protected <T, K> ObservableTransformer<Result<T, K>, Result<T, K>> sTransformer() {
        return new ObservableTransformer<Result<T, K>, Result<T, K>>() {
            @Override
            public ObservableSource<Result<T, K>> apply(Observable<Result<T, K>> upstream) {
                return upstream.map(new Function<Result<T, K>, Result<T, K>>() {
                    @Override
                    public Result<T, K> apply(Result<T, K> bean) throws Exception {
                        if (!bean.isSuccess()) {
                            throw new ApiException(bean.r, bean.msg);
                        }
                        return bean;
                    }
                });

            }
        };
    }

    /**
     * Checks success, then emits only the item field. In RxJava 2 a null item makes map fail with
     * a NullPointerException instead of emitting.
     */
    protected <T> ObservableTransformer<ResultItem<T>, T> sTransformerItem() {
        return new ObservableTransformer<ResultItem<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<ResultItem<T>> upstream) {
                return upstream.map(new Function<ResultItem<T>, T>() {
                    @Override
                    public T apply(ResultItem<T> bean) throws Exception {
                        if (!bean.isSuccess()) {
                            throw new ApiException(bean.r, bean.msg);
                        }
                        T data = bean.item;
                        return data;
                    }
                });

            }
        };
    }

    /**
     * Same as sTransformerItem but unwraps the data field. Being public, it can be used outside
     * subclasses, unlike the protected variants.
     */
    public <T> ObservableTransformer<ResultData<T>, T> sTransformerData() {

        return new ObservableTransformer<ResultData<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<ResultData<T>> upstream) {
                return upstream.map(new Function<ResultData<T>, T>() {
                    @Override
                    public T apply(ResultData<T> bean) throws Exception {
                        if (!bean.isSuccess()) {
                            throw new ApiException(bean.r, bean.msg);
                        }
                        return bean.data;
                    }
                });

            }
        };
    }

    /**
     * Runs the subscription on the io pool and moves every later emission, error and completion to
     * the Android main thread, so downstream observers can update views.
     */
    protected <T> ObservableTransformer<T, T> switchMainSchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

            }
        };
    }

    /**
     * Both the subscription and the downstream callbacks run on io threads, never on the main
     * thread.
     */
    public <T> ObservableTransformer<T, T> switchIoSchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io());
            }
        };
    }

    /**
     * 错误重试，最多2次，token和session错误重新连接
     */
    public <T> ObservableTransformer<T, T> retry() {
        // One RetryHandler is made each time this transformer is applied. Its retry count and
        // stored errors are therefore shared by every subscription to the resulting Observable.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.retryWhen(new RetryHandler());
            }
        };
    }

    /**
     * For each error that retryWhen reports, returns an Observable. If it emits true, the upstream
     * is resubscribed; if it errors, the chain ends with that error.
     */
    public class RetryHandler implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
        //retry
        private int maxRetries = 2;
        private int retryCount = 0;
        /**
         * Written by the token refresh observer's onError; when non-null at the check, it becomes
         * the retry's failure.
         */
        private Throwable tokenError = null;
        /**
         * Written by the session refresh observer's onError, or by a reply whose r is -100010001.
         */
        private Throwable sessionError = null;

        RetryHandler() {
        }

        /**
         * 实现该接口在失败的时候调用retry
         */
        @Override
        public ObservableSource<?> apply(Observable<? extends Throwable> errorObserver)
                throws Exception {
            return retryFlow(errorObserver);
        }

        public Observable<?> retryFlow(Observable<? extends Throwable> errorObserver) {
            // flatMap turns each incoming error into an inner Observable whose first signal tells
            // retryWhen whether to try again.
            return errorObserver.flatMap((Function<Throwable, ObservableSource<?>>) throwable -> {

                com.util.log.Logger.e(retryCount);
                // The pre-increment counts every error, even one that is not an ApiException. With
                // maxRetries 2, the first error makes the count 1 and the second makes it 2, so
                // both may retry; the third makes it 3 and is passed on.
                if (++retryCount <= maxRetries && throwable instanceof ApiException) {
                    int code = ((ApiException) throwable).code;
                    com.util.log.Logger.e(code);
                    // Only these two token codes and the session code below lead to a refresh. Any
                    // other ApiException code falls through to the error at the end.
                    if (code == -100010003 || code == -100010002) {
                        //tokenError 重新获取
                        com.util.log.Logger.e("refreshToken");
                        return refreshAccessToken();
                    } else if (code == -100010010) {
                        //sessionError 重新login
                        com.util.log.Logger.e("refreshSid");
                        return refreshSession();
                    }
                }
                // Re-emitting the original error stops retryWhen and delivers that error
                // downstream.
                return Observable.error(throwable);
            });
        }


        /**
         * refresh the AccessToken
         */
        private ObservableSource<?> refreshAccessToken() {

            // Locking on the class object makes refresh calls through this method run one at a
            // time across all handler instances.
            synchronized (RetryHandler.class) {
                ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

                // onNext writes the new access token and its expires_in value into
                // PreferencesManager.
                apiService.refreshToken().subscribe(new DisposableObserver<Token>() {
                    @Override
                    public void onNext(Token value) {
                        saveToken(value);
                    }

                    public void saveToken(Token value) {
                        com.util.log.Logger.e(value.msg);
                        PreferencesManager.getInstance().setAccessToken(value.at);
                        PreferencesManager.getInstance().setTokenTime(value.expires_in);
                    }

                    @Override
                    public void onError(Throwable e) {
                        tokenError = e;
                    }

                    @Override
                    public void onComplete() {

                    }
                });


                // The outcome depends on tokenError as it stands when subscribe returns: an error
                // if it is set, otherwise true, so retryWhen resubscribes the original request.
                if (tokenError != null) {
                    return Observable.error(tokenError);
                } else {
                    return Observable.just(true);
                }
            }
        }

        /**
         * refresh the Session(login)
         */
        private ObservableSource<?> refreshSession() {

            ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
            // Like the token refresh, this call runs on the retrying thread, so the check below
            // sees its reply and the request is retried only after the session is renewed.
            apiService.refreshSid(PreferencesManager.getInstance().getUid())
                    .subscribe(new DisposableObserver<BaseBean>() {

                @Override
                public void onNext(BaseBean value) {
                    handleSessionResponse(value);
                }

                // Only an r of -100010001 marks the session refresh as failed. Any other reply
                // leaves sessionError as it was.
                public void handleSessionResponse(BaseBean value) {
                    com.util.log.Logger.e(value.msg);
                    if (value.r == -100010001) {
                        sessionError = new ApiException(value.r, value.msg);
                        onComplete();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    sessionError = e;

                }

                @Override
                public void onComplete() {
                }
            });


            // Same rule as the token path: a sessionError set by now fails the retry, otherwise
            // emitting true triggers it.
            if (sessionError != null) {
                return Observable.error(sessionError);
            } else {
                return Observable.just(true);
            }
        }
    }


}
