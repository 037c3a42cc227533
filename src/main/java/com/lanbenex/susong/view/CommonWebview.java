/*
 * An activity that shows the HTML string from the Intent extra "data" in a WebView, using the
 * extra "code" as the text encoding. JavaScript and built-in zoom controls are on, and the page
 * opens at 150 percent scale.
 */
package com.lanbenex.susong.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

//使用webview显示网页
public class CommonWebview extends Activity implements View.OnClickListener {


    private Context mContext;
    private WebView wv_webview;
    private TextView tv_title;
    private ImageView iv_back;

    private String TAG="CommonWebview";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext=this;

        setContentView(R.layout.common_webview);

        wv_webview=(WebView)findViewById(R.id.webview);

        Intent intent=getIntent();
        String result=intent.getStringExtra("data");
        String code=intent.getStringExtra("code");


        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        // 150 is a percentage, so content starts at one and a half times its normal size.
        wv_webview.setInitialScale(150);
        wv_webview.getSettings().setDefaultTextEncodingName(code);
        // With a null base URL, relative links resolve against about:blank. The same code value
        // serves as both the default encoding and the data encoding.
        wv_webview.loadDataWithBaseURL(null,result, "text/html",code,null);

    }


    @Override
    public void onClick(View v) {
    }

}
