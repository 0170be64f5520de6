/*
 * Prompts the user to install a newer app version and, on request, downloads and installs the APK.
 * newInstance packs the text, the download URL and the force flag into the arguments, and onCreate
 * unpacks them. onViewCreated finds the views and onActivityCreated fills them, so bindContent
 * runs only once the views exist. The left button records the skip time in PreferencesManager and
 * is hidden for forced updates. The right button checks storage permission, then DownloadClient
 * streams progress into a ProgressDialog and the finished file is handed to the system installer.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.utils.PermissionUtils;
import com.dorterel.xianqianbao.utils.download.DownloadClient;
import com.dorterel.xianqianbao.utils.download.DownloadProgress;
import com.dorterel.xianqianbao.utils.download.DownloadSubscriber;

import java.io.File;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "UpdateDialogFragment";

    public static final String KEY_INFO = "UpdateDialogFragment.info";
    public static final String KEY_URL = "UpdateDialogFragment.url";
    public static final String KEY_FORCE = "UpdateDialogFragment.force";

    //提示的升级文本
    private String info;

    //下载的url
    private String url;

    //是否强制提示
    private boolean force;

    //内容控件
    private TextView contentView;

    /**
     * Held as a field so that bindContent can hide it for forced updates.
     */
    private Button leftButton;


    public static DialogFragment newInstance(String info, String url, boolean force) {

        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_INFO, info);
        bundle.putString(KEY_URL, url);
        bundle.putBoolean(KEY_FORCE, force);

        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.info = getArguments().getString(KEY_INFO);
            this.url = getArguments().getString(KEY_URL);
            this.force = getArguments().getBoolean(KEY_FORCE);
            // Missing text or a missing URL leaves nothing to show, so closing is requested at
            // once.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(info)) {
                dismiss();
            }
        }

        // Since the dialog is not cancelable, in forced mode the right button is the only control
        // that can close it.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_update, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = view.findViewById(R.id.tv_ContentDesc);
        leftButton = view.findViewById(R.id.btn_LeftButton);
        View rightButton = view.findViewById(R.id.btn_RightButton);

        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindContent();
    }

    private void bindContent() {
        contentView.setText(info);
        if (force) {
            leftButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_LeftButton:
                //取消
                PreferencesManager manager = PreferencesManager.getInstance();
                manager.setLastIgnoreUpdateTime(System.currentTimeMillis());
                dismiss();
                break;
            case R.id.btn_RightButton:
                startDownload();
                break;
        }
    }

    private void startDownload() {

        // Without the permission, only a request is made and the dialog stays open, so the user
        // taps again once it is granted.
        if (!PermissionUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(getActivity()
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE, "应用需要存储权限下载保持最新版本");
        } else {
            //有权限,启动下载
            if (!url.contains("http")) {
                ToastUtil.showToast("不是正确的下载地址", false);
            } else {
                // Passes the activity rather than the fragment, so the progress dialog and the
                // installer launch do not depend on this dialog, which is dismissed right after.
                downloadApk(getActivity(), url);
            }
            dismiss();
        }
    }

    private String getDownloadDir() {
        final File parentFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!parentFile.exists()) parentFile.mkdirs();
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    //安装apk
    private static void installApk(Context context, File apkFile) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Must match the authority of a FileProvider registered for the app, or getUriForFile
            // throws.
            String authority = "com.dorterel.xianqianbao.installapk";
            Uri contentUri = FileProvider.getUriForFile(context, authority, apkFile);
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            it.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            it.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(it);
    }


    private void downloadApk(Context context, String url) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("下载中，请稍候...");
        progressDialog.show();

        DownloadClient.getInstance().download(url, new DownloadSubscriber() {
            @Override
            public void onNext(DownloadProgress o) {
                onProgress((DownloadProgress) o);
            }

            @Override
            public void onProgress(DownloadProgress progress) {
                super.onProgress(progress);
                // Byte counts are narrowed to int for ProgressDialog. For example, 3,000,000 of
                // 12,000,000 bytes shows a quarter-filled bar.
                progressDialog.setMax((int) progress.getTotalLength());
                progressDialog.setProgress((int) progress.getDownloadedLength());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The progress dialog is not cancelable, so it must be dismissed here on failure
                // as well as on completion.
                progressDialog.dismiss();
                ToastUtil.showToast("下载失败", false);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
                // progress is inherited from DownloadSubscriber. When it is set, its file name is
                // resolved against the public Downloads directory, which getDownloadDir creates if
                // absent, and the result is passed to the installer.
                if (progress != null) {
                    File file = new File(UpdateDialogFragment.this.getDownloadDir(), progress.getFileName());
                    installApk(context, file);
                }
            }
        });
    }
}
