/*
 * Screen shown after a bank card is bound. The done button, the top bar's back item and its right
 * text item each just finish the activity, and tapping the phone text dials the service number
 * from string resources. Callers open it through launch.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

/**
* @Description:绑定银行卡成功界面
**/

public class BindingBankCardSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_success);
        Button btnDone = (Button) findViewById(R.id.btn_Done);
        // The label is set in code to R.string.know, replacing whatever text the layout gives the
        // button.
        btnDone.setText(R.string.know);
        btnDone.setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tv_tel).setOnClickListener(v -> {
            Navigator.dialPhone(this, getString(R.string.set_kfphone_num));
        });
        ((Nav_Top)findViewById(R.id.nav_top)).setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onTVRightClick() {
                finish();
            }

            @Override
            public void onNoticeClick() {

            }
        });
    }

    /**
     * Builds a plain explicit Intent with no extras, since the screen reads no input from it.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context,BindingBankCardSuccessActivity.class);
        context.startActivity(intent);
    }
}
