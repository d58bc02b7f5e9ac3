/*
 * Shows a news page in a WebView and lets the user save it to a local favorites table. initUi
 * reads title, time, picUrl and url from getArguments(), so the fragment must be created with
 * those arguments. Network images stay blocked until MyWebViewClient.onPageFinished lifts the
 * block. A load error shows a toast and leaves through finishBySelf. isCollect allows one insert
 * per fragment instance; later presses only show a toast.
 */
package com.brilezo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.brilezo.BaseFragment;
import com.brilezo.MainActivity;
import com.brilezo.R;
import com.brilezo.common.SConfig;
import com.brilezo.common.Tools;
import com.brilezo.db.DatabaseAdapter;

import java.util.HashMap;

/**
 * 新闻详情
 * 
 */
public class NewsInfoFragment extends BaseFragment implements View.OnClickListener {
    private String title, time, url, picUrl;
    private WebView web;
    private boolean isLogin = false;
    private Button buttonRight;
    /**
     * Starts false for each new instance and is never read from the database, so it reflects only
     * saves made on this screen.
     */
    private boolean isCollect;// 是否收藏

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUi();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // web is assigned in initUi, so this assumes initUi ran; the WebView is stopped and
        // destroyed before the fragment itself is torn down.
        web.stopLoading();
        web.destroy();
        super.onDestroy();
    }

    private void initUi() {
        // 获得界面传过来的数据
        title = this.getArguments().getString("title");
        time = this.getArguments().getString("time");
        picUrl = this.getArguments().getString("picUrl");
        url = this.getArguments().getString("url");
        Button btn = (Button) getView().findViewById(R.id.buttonLeft);
        btn.setOnClickListener(this);
        buttonRight = (Button) getView().findViewById(R.id.buttonRight);
        // An empty title hides the save button; otherwise the header text is set to the details
        // label.
        if (Tools.isEmpty(title)) {
            // 隐藏右键
            buttonRight.setVisibility(View.INVISIBLE);
        }else {
            TextView view = (TextView) getView().findViewById(R.id.textInfo);
            view.setText("详情");
        }
       
        // The listener is attached even when the button is hidden; an invisible view receives no
        // clicks, so saving is unreachable without a title.
        buttonRight.setOnClickListener(this);
        buttonRight.setText("收藏");
        web = (WebView) getView().findViewById(R.id.webView_newsInfo);
        // 支持javascript
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 页面加载完成前先不加载网络图片
        web.getSettings().setBlockNetworkImage(true);
        // Automatic image loading stays on, so images start loading as soon as onPageFinished
        // clears the network-image block.
        web.getSettings().setLoadsImagesAutomatically(true);
        // 加载url
        web.loadUrl(url);
        // This client supplies the onPageFinished hook that lifts the image block and the error
        // hook that closes the screen.
        web.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newsinfo, container, false);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonLeft:
                finishBySelf();
                break;
            case R.id.buttonRight:
                // 保存新闻标题和链接
                    if (!isCollect) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("title", title);
                        map.put("time", time);
                        map.put("picUrl", picUrl);
                        map.put("url", url);
                        DatabaseAdapter adapter = new DatabaseAdapter(
                                getActivity());
                        adapter.insertCollectNews(map);
                        adapter.close();
                        isCollect = true;
                        Tools.toast(getActivity(), "收藏成功");
                    } else {
                        Tools.toast(getActivity(), "已收藏");
                    }
                break;
        }
    }

    public void finishBySelf() {
        // SConfig.isTrans selects the exit path: goBack, or hiding the fragment through
        // MainActivity and then passing the back press to the activity.
        if (SConfig.isTrans) {
            goBack();
        } else {
            MainActivity.FragmentGone();
            getActivity().onBackPressed();
        }

    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Unblocking images only after the page finishes lets the text render first.
            web.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            Tools.toast(getActivity(), "网页加载失败,请检查您的网络!");
            // Any load error both notifies the user and closes the page.
            finishBySelf();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
