/*
 * Builds a cancelable AlertDialog whose whole content is one tips image, with adjustViewBounds
 * keeping the image's aspect ratio. Each create2 call returns a new dialog that has not yet been
 * shown.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.dorterel.xianqianbao.R;

public class RegularTipsDialog {

    public static Dialog create2(Context context){
        ImageView contentView = new ImageView(context);
        contentView.setAdjustViewBounds(true);
        contentView.setImageResource(R.drawable.bg_dialog_regular_tips);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(contentView).setCancelable(true).create();
        return dialog;
    }
}
