/*
 * Confirms a completed payment with an HTML-styled message built from the nickname stored at login
 * and the "price" and "num" extras. The left button, the back key and submit each return result
 * 100 with the launching intent.
 */
package com.zaltavel.mf.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.LoginUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PayResultActivity extends AbstractActivity {

    @ViewInject(R.id.payresult_msg)
    private TextView msgView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payresult);
        this.hintLeftBtn();
        this.setTopTitle(R.string.packagepay_title);
        ViewUtils.inject(this);
        // Called after inject because it writes to msgView.
        initView();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {
        msgView.setText(Html.fromHtml(this.getHtmlMsg()));
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void rightBtnAction() {

    }

    @Override
    protected void leftBtnAction() {
        setResult(100,this.getIntent());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            setResult(100,this.getIntent());
            finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    public void submit(View v){
        setResult(100,this.getIntent());
        finish();
    }

    /**
     * Joins the parts in this order: html1 in the light color, num in the dark color, then html2,
     * name, html3, price and html4 in the light color. A missing extra comes back as null, and
     * string concatenation renders it as the text "null".
     */
    public String getHtmlMsg(){
        String lightFont = "<font color='#666666'>";
        String darkFont =  "<font color='#333333'>";
        String end = "</font>";
        String name = LoginUtil.getUserInfo(this,"nick_name");
        String  price = getIntent().getStringExtra("price");
        String num =getIntent().getStringExtra("num");
        return lightFont+getResString(R.string.html1) + end + darkFont + num + end + lightFont + getResString(R.string.html2) + name + getResString(R.string.html3) + price + getResString(R.string.html4) +end ;
    }
}
