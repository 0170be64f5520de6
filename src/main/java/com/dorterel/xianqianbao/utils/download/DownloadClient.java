/*
 * Downloads a URL into the public Downloads directory with resume support and reports progress to
 * a DownloadSubscriber. download builds an RxJava chain on the io scheduler. The chain drops the
 * URL if it is already in calls, asks the server for the total length, picks the target file and
 * its current length, then runs a DownloadTask. That task sends a Range request and appends the
 * bytes, emitting the same DownloadProgress object on the main thread after each chunk. The
 * singleton's calls map is shared by the running task, which adds and removes entries, and by
 * cancel, which looks up the in-flight Call there.
 */
package com.dorterel.xianqianbao.utils.download;

import android.os.Environment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>
 * 下载网络资源工具类
 * <p/>
 */
public class DownloadClient {

    /**
     * Holds the single instance; getInstance fills it by compare-and-set.
     */
    private static final AtomicReference<DownloadClient> instance = new AtomicReference<>();
    private OkHttpClient client;
    /**
     * Keyed by URL. An entry is added when a request starts and removed when it ends (completed,
     * failed or cancelled). The filter uses it to drop duplicates, and cancel uses it to find the Call.
     */
    private HashMap<String, Call> calls;

    /**
     * 获取单例的实例
     */
    public static DownloadClient getInstance() {
        // Lock-free lazy init. If two threads race, each may build a client, but only the one that
        // wins compareAndSet is stored. Every caller returns that stored instance, and the losing
        // instance is dropped.
        for (; ; ) {
            DownloadClient instance = DownloadClient.instance.get();
            if (instance != null) {
                return instance;
            }
            instance = new DownloadClient();
            if (DownloadClient.instance.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    private DownloadClient() {
        calls = new HashMap<>();
        // One OkHttpClient with default settings serves both the length lookup and the download
        // requests.
        client = new OkHttpClient.Builder().build();
    }

    /**
     * 下载资源
     *
     * @param url   需要下载的url
     * @param obser 下载结果观察者
     */
    public void download(String url, DownloadSubscriber obser) {
        // subscribeOn places the length lookup, file preparation and transfer on the io scheduler,
        // while the observer's callbacks run on the main thread. A URL removed by the filter
        // finishes the chain without emitting, so the observer gets only onComplete.
        Observable.just(url)
                // 过滤正在下载的url
                .filter(downloadUrl -> !calls.containsKey(downloadUrl))
                // 生成下载进度，包括下载总长度，文件名
                .flatMap(downloadUrl -> Observable.just(buildProgress(downloadUrl)))
                // 生成需要下载写入的文件，并让进度获取已下载长度
                .map(progress -> prepareFile(progress))
                // 下载获取下载进度
                .flatMap(progress -> Observable.create(new DownloadTask(progress)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(obser);
    }

    /**
     * 取消下载
     *
     * @param url 需要取消的下载资源url
     */
    public void cancel(String url) {
        // Cancelling makes the blocked execute or read in DownloadTask throw, and that exception
        // reaches the subscriber's onError. Removing the entry here also lets the same URL be
        // started again right away.
        Call call = calls.get(url);
        if (call != null) {
            call.cancel();
        }
        calls.remove(url);
    }

    /**
     * 生成下载进度，包括下载总长度，文件名
     *
     * @param url 需要下载的url
     */
    private DownloadProgress buildProgress(String url) {
        DownloadProgress progress = new DownloadProgress(url);
        progress.setTotalLength(fetchContentLength(url));
        progress.setFileName(url.substring(url.lastIndexOf("/")));
        return progress;
    }

    /**
     * 获取Environment.DIRECTORY_DOWNLOADS，若不存在则创建
     */
    private String getDownloadDir() {
        // Creates the Downloads directory if it is missing, then returns its absolute path.
        File dowloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dowloadDir.exists()) {
            dowloadDir.mkdirs();
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * Chooses the file to write and how many bytes it already holds, which becomes the Range
     * start. For example, a 400-byte "app.apk" with totalLength 1000 resumes at byte 400.
     */
    private DownloadProgress prepareFile(DownloadProgress progress) {
        String name = progress.getFileName();
        long totalLength = progress.getTotalLength();
        File file = new File(getDownloadDir(), name);
        long downloadedLength = 0L;
        if (file.exists()) {
            downloadedLength = file.length();
        }

        // 文件已下载完整时，改用带序号的新文件名
        int i = 1;
        // Example: totalLength 1000 and "app.apk" already has 1000 bytes. It tries "app(1).apk",
        // "app(2).apk" and so on until it finds one shorter than 1000. A missing file has length
        // 0, and a shorter file is resumed. An unknown length (the lookup failed) keeps the name.
        while (totalLength != DownloadProgress.UNKNOWN_SIZE && downloadedLength >= totalLength) {
            // Inserts the counter before the last dot, or appends it when there is no dot:
            // "/readme" becomes "/readme(1)".
            int index = name.lastIndexOf(".");
            String newName;
            if (index == -1) {
                newName = name + "(" + i + ")";
            } else {
                newName = name.substring(0, index) + "(" + i + ")" + name.substring(index);
            }
            file = new File(getDownloadDir(), newName);
            downloadedLength = file.length();
            i++;
        }
        progress.setDownloadedLength(downloadedLength);
        // Stores the bare file name, which drops the leading slash kept from the URL.
        progress.setFileName(file.getName());
        return progress;
    }

    /**
     * 获取需要下载文件的总长度
     *
     * @param url 需要下载的文件url
     */
    private long fetchContentLength(String url) {
        // Runs a full blocking GET only to read the body's Content-Length, then closes the
        // response without reading the body. OkHttp reports -1 when the header is absent, which
        // equals UNKNOWN_SIZE, and a length of 0 is also mapped to unknown. A non-success code or
        // an IOException gives UNKNOWN_SIZE too.
        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                return contentLength == 0L ? DownloadProgress.UNKNOWN_SIZE : contentLength;
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return DownloadProgress.UNKNOWN_SIZE;
    }


    private class DownloadTask implements ObservableOnSubscribe<DownloadProgress> {

        private DownloadProgress progress;

        public DownloadTask(DownloadProgress progress) {
            this.progress = progress;
        }


        @Override
        public void subscribe(ObservableEmitter<DownloadProgress> emitter) throws Exception {
            String url = progress.getUrl();
            long downloadedLength = progress.getDownloadedLength();
            long totalLength = progress.getTotalLength();

            // The first emission comes before any network work, so the observer sees the starting
            // offset and the total at once.
            emitter.onNext(progress);
            // Asks for bytes from the existing file length onward, for example "bytes=400-1000",
            // or "bytes=400-" with an open end when the total is unknown.
            Request request = new Request.Builder()
                    .addHeader("RANGE", "bytes=" + downloadedLength + "-"
                            + (totalLength == DownloadProgress.UNKNOWN_SIZE ? "" : totalLength))
                    .url(url)
                    .build();
            Call call = client.newCall(request);
            // Registered only here, so before this point cancel finds no Call for the URL.
            calls.put(url, call);

            File file = new File(getDownloadDir(), progress.getFileName());
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                Response response = call.execute();
                is = response.body().byteStream();
                if (!response.isSuccessful()) throw new IOException("download failed: HTTP " + response.code());
                // Append mode makes new bytes follow the ones already on disk, which is what makes
                // resuming work.
                fos = new FileOutputStream(file, true);
                // Uses a 2 KB buffer. Every read updates and re-emits the same progress object, so
                // a large file produces many events.
                byte[] buf = new byte[2048];
                int ch;
                while ((ch = is.read(buf)) != -1) {
                    fos.write(buf, 0, ch);
                    downloadedLength += ch;
                    progress.setDownloadedLength(downloadedLength);
                    emitter.onNext(progress);
                }
                fos.flush();
            } finally {
                // Removed however the download ends, which lets the URL be downloaded again.
                calls.remove(url);
                // Both streams are closed whether the copy finished or threw.
                CloseUtils.closeQuietly(is, fos);
            }

            // Reached only when the copy loop ends without an exception. Any exception leaves
            // subscribe and reaches the observer as onError.
            emitter.onComplete();
        }
    }
}
