/*
 * A launch-only screen with no layout. When started with the chat notification extra, it opens the
 * service chat through ServiceChatUtils and swaps in an empty intent so the extra is not acted on
 * again. It then always finishes.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dorterel.xianqianbao.utils.ServiceChatUtils;

public class OnLineChatActivity extends AppCompatActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")){
            ServiceChatUtils.openServiceChat(this,null,null,null);
            this.setIntent(new Intent());
        }

        finish();
    }
}
