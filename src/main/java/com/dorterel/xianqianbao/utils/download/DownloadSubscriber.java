/*
 * Base observer for DownloadClient.download. It keeps the Disposable from onSubscribe and the
 * latest progress, forwards each onNext to onProgress, and only prints errors. Subclasses must
 * supply onComplete and can override onProgress.
 */
package com.dorterel.xianqianbao.utils.download;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class DownloadSubscriber implements Observer<DownloadProgress> {

    protected Disposable disposable;
    protected DownloadProgress progress;


    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(DownloadProgress value) {
        onProgress(value);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }



    /**
     * Overrides should call super so the progress field stays current.
     */
    public void onProgress(DownloadProgress progress) {
        this.progress = progress;
    }
}
