/*
 * Declares a view that handles update prompts, notices, ad dialogs, permissions, incoming Intents
 * and the bottom bar. It is paired with a presenter exposing only create and destroy.
 */
package com.dorterel.xianqianbao.mvp;

import android.content.Intent;

import com.dorterel.xianqianbao.base.ErrorView;
import com.dorterel.xianqianbao.base.Lifecycle;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;

import java.util.List;

/**
 * Groups the view and presenter contracts of the main screen.
 */
public interface InvestView {


    interface InvestViewContract extends ErrorView{

        /**
         * restrict forces the update.
         */
        void showUpdateDialog(String info, String url, boolean restrict);

        void initPermissions();

        void showNoticeDialog(String title, String msg);

        void showAdDialog(List<AdUrlBean> list);

        /**
         * Receives the whole Intent, leaving extraction of any URL to the view.
         */
        void handleIntentUrl(Intent intent);

        void showBottomBar();

        void hideBottomBar();
    }

    interface InvestPresenter extends Lifecycle {

    }
}
