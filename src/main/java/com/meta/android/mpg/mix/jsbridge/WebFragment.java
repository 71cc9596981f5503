/*
 * Shows one web page, whose URL and menu title are supplied through newInstance arguments, inside
 * a fragment with a loading and error overlay. onViewCreated reads the arguments and wires up the
 * overlay, the chrome client that tracks progress and file choosing, the page client, downloads
 * and the "MetaX" script bridge, then starts loadPage. The loadFailed flag ties the callbacks
 * together: an error sets it, a page start clears it, and while it is set neither progress nor
 * page finish may hide the error overlay. From onCreateView until onDestroyView the fragment
 * listens for bus event 1001 and relays it to the page, and resume and pause are forwarded to the
 * WebView and to a page timer keyed by the menu title.
 */
package com.meta.android.mpg.mix.jsbridge;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.foundation.view.LoadStatusView;
import com.meta.android.mpg.mix.analytics.IntermodalEvents;
import com.meta.android.mpg.mix.analytics.PageTimer;
import com.meta.android.mpg.mix.event.Event;
import com.meta.android.mpg.mix.event.EventBus;
import com.meta.android.mpg.mix.event.EventListener;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.MainThread;
import com.meta.android.mpg.mix.util.NetworkUtils;
import com.meta.android.mpg.mix.webview.DownloadHandler;
import com.meta.android.mpg.mix.webview.FileChooserClient;
import com.meta.android.mpg.mix.webview.SdkWebViewClient;
import com.meta.android.mpg.mix.webview.WebViewHelper;

public class WebFragment extends Fragment implements EventListener {
    private WebView webView;
    private LoadStatusView loadStatusView;
    private String url;
    private FileChooserClient fileChooserClient;
    private String menuTitle;
    /**
     * Set true by onReceivedError2 and false again by onPageStarted2, so a failed page keeps its
     * error view until the next load starts.
     */
    private boolean loadFailed = false;

    public static WebFragment newInstance(String url, String menuTitle) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("extra_url", url);
        args.putString("extra_menu_title", menuTitle);
        fragment.setArguments(args);
        return fragment;
    }

    private void hideLoading() {
        loadStatusView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadStatusView.showLoading();
        loadStatusView.setVisibility(View.VISIBLE);
    }

    // Switches to the error state shortly after a load attempt without network.
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            loadStatusView.showNetworkError();
        }
    };

    private void loadPage() {
        // Cancels any pending error switch, so tapping retry twice does not leave a stale error
        // callback queued.
        MainThread.getHandler().removeCallbacks(retryRunnable);
        if (NetworkUtils.isNetworkAvailable()) {
            showLoading();
            webView.loadUrl(url);
        } else {
            showLoading();
            // The loading view shows for 200 ms before the network error appears; the URL is not
            // requested at all while offline.
            MainThread.getHandler().postDelayed(retryRunnable, 200);
        }
    }

    private void showError() {
        loadStatusView.showLoadError();
        loadStatusView.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view exists, so an early event finds webView still null, which
        // onEvent checks for.
        EventBus.getInstance().register(1001, WebFragment.this);
        Logger.debug("WebFragment", "onResume.......");
        return inflater.inflate(ResourceHelper.getLayoutId("mpg_assistant_fragment_free_skin"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        url = args.getString("extra_url");
        // An absent title becomes an empty string, which then serves as the page name for
        // reporting and timing.
        menuTitle = args.getString("extra_menu_title", "");

        IntermodalEvents.reportBoxWebShow(menuTitle);

        loadStatusView = view.findViewById(ResourceHelper.getViewId("load_status_view"));
        loadStatusView.setOnActionCallBack(new LoadStatusView.OnActionCallBack() {

            @Override
            public void onNetworkErrorRetry() {
                // A network retry checks connectivity again through loadPage.
                loadPage();
            }

            @Override
            public void onLoadErrorRetry() {
                // A load-error retry reloads straight away without checking the network.
                webView.loadUrl(url);
            }
        });
        webView = view.findViewById(ResourceHelper.getViewId(view.getContext(), "wv_webview"));
        WebViewHelper.setup(webView);
        fileChooserClient = new FileChooserClient(this, webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hiding the overlay at 80% lets a nearly loaded page show before it finishes,
                // unless an error was already recorded.
                if (newProgress >= 80) {
                    if (!loadFailed) {
                        hideLoading();
                    }
                }
            }
        };
        webView.setWebChromeClient(fileChooserClient);
        SdkWebViewClient webViewClient = new SdkWebViewClient(new SdkWebViewClient.PageListener() {
            @Override
            public void onPageFinished2(String url) {
                webView.getSettings().setBlockNetworkImage(false);
                if (!loadFailed) {
                    hideLoading();
                }
            }

            @Override
            public void onReceivedError2(String failingUrl) {
                loadFailed = true;
                showError();
            }

            @Override
            public void onPageStarted2(String url) {
                //阻塞图片的下载，页面加载完成后恢复
                webView.getSettings().setBlockNetworkImage(true);
                loadFailed = false;
                showLoading();
            }
        });
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new DownloadHandler());
        // The page reaches the bridge's methods through the global name "MetaX", with this
        // fragment's WebView used for callbacks.
        webView.addJavascriptInterface(new MetaXJsInterface(webView), "MetaX");

        loadPage();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the release keeps event 1001 from calling into a WebView that has
        // been torn down.
        EventBus.getInstance().unregister(1001, WebFragment.this);
        WebViewHelper.release(webView);
        Logger.debug("WebFragment", "onDestroyView.......", webView, url);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        WebViewHelper.onResume(webView);
        // Paired with endPage in onPause, so each visible stretch is timed under menuTitle.
        PageTimer.getInstance().startPage(menuTitle);

        Logger.debug("WebFragment", "onResume.......", webView, url);
    }

    @Override
    public void onPause() {
        // The WebView is paused before the fragment's own pause handling runs.
        WebViewHelper.onPause(webView);
        super.onPause();

        Logger.debug("WebFragment", "onPause.......", webView, url);

        PageTimer.getInstance().endPage(menuTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("WebFragment", "onDestroy......." + url);
    }

    @Override
    public void onEvent(@NonNull Event event) {
        // Code 1001 is posted by the bridge after a successful real-name check, and this repeats
        // realNameAuthCallBack into the page.
        if (event.getCode() == 1001) {
            if (webView != null) {
                WebViewHelper.callJs(webView, "realNameAuthCallBack");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("WebFragment", "onActivityresult.......");
        // The chooser client exists only after onViewCreated; the results of file-picker
        // activities it launched are passed back to it here.
        if (fileChooserClient != null) {
            fileChooserClient.onActivityResult(requestCode, resultCode, data);
        }
    }

}
