/*
 * Shows a full-screen web page chosen by the integer "agree_key" intent extra. Values 1 and 2 load
 * fixed agreement pages, 3 picks a Chinese or English rules page, and any other value loads a
 * default site. Both the on-screen return view and the hardware back key step back through the
 * WebView's history before leaving the activity. The base class drives setup through initUI, while
 * initData does nothing.
 */
package com.zaldafen.x_fitness_app.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.hjq.language.MultiLanguages;

import org.litepal.LitePal;

public class WebVewActivity extends BaseActivity {

    private WebView webView = null;
    private View mLLToBack;
    private TextView mTvToTitle;

    @Override
    protected int layoutId() {
        return R.layout.activity_web_vew;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);

        Intent aIntent = this.getIntent();
        // Stays 0 when there is no intent or no extra, so the default site is loaded.
        int flag = 0;
        if (aIntent != null && this.getIntent().getIntExtra("agree_key", 0) != 0) {
            flag = this.getIntent().getIntExtra("agree_key", 0);
        }

        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // 1: user agreement, 2: privacy policy, 3: level rules in the stored or system language
        if (flag == 1) {
            webView.loadUrl("https://api.vendor.example/upload/agreement/user-agreement.html");
        } else if (flag == 2) {
            webView.loadUrl("https://api.vendor.example/upload/agreement/privacy-policy.html");
        } else if (flag == 3) {
            // Any exception in the lookup below is only printed, and the WebView is left without a
            // page.
            try {
                Protocol latestItem = LitePal.findLast(Protocol.class);
                // For a stored language of 0, the system locale string is tried first and then
                // ManagerServer's language; if none of the four checks match, no page loads.
                if (latestItem.getLanguage() == 0) {
                    if (MultiLanguages.getSystemLanguage().equals("en_CN")) {
                        webView.loadUrl("https://api.vendor.example/upload/rules/level-en.html");
                    } else if (MultiLanguages.getSystemLanguage().equals("zh_CN_#Hans")) {
                        webView.loadUrl("https://api.vendor.example/upload/rules/level-zh.html");
                    } else if (ManagerServer.getInstance(this).language == 1) {
                        webView.loadUrl("https://api.vendor.example/upload/rules/level-zh.html");
                    } else if (ManagerServer.getInstance(this).language == 2) {
                        webView.loadUrl("https://api.vendor.example/upload/rules/level-en.html");
                    }
                } else if (latestItem.getLanguage() == 1) {
                    webView.loadUrl("https://api.vendor.example/upload/rules/level-zh.html");
                } else if (latestItem.getLanguage() == 2) {
                    webView.loadUrl("https://api.vendor.example/upload/rules/level-en.html");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            webView.loadUrl("https://www.vendor.example");
        }


        mTvToTitle = findViewById(R.id.tv_to_title);
        // The title text is hidden for every page this activity shows.
        mTvToTitle.setVisibility(View.GONE);
        mLLToBack = findViewById(R.id.ll_return);
        mLLToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the return view the same behaviour as the back key below.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while WebView history exists; otherwise it falls through to the
        // default activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
