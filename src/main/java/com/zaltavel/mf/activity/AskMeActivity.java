/*
 * Shows the ask-me screen, with its title and return icon set through the base-class helper, and
 * opens FaqActivity when the FAQ row is tapped.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;

public class AskMeActivity extends AbstractActivity {

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_me);
        mContext = this;
        findViewById();

        setTitleAndRightBtn(R.string.ask_me, R.drawable.selector_icon_return, 0, 0);
    }

    @Override
    protected void findViewById() {
        // The click listener is on the whole FAQ group, so a tap anywhere in that row opens the
        // FAQ screen.
        ViewGroup vgFaq = (ViewGroup) findViewById(R.id.vg_faq);
        vgFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(FaqActivity.class);
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void rightBtnAction() {

    }
}
