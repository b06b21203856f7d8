package html;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.utils.LogUtil;

/**
 * The WebView of an HTML ad (an OpenRTB bid's markup): it tells when the markup has loaded on
 * screen, and a link the ad opens counts as its click and goes to the browser.
 */
public class HtmlAdViewHelper {

    public interface HtmlAdViewListener {
        void onViewShow();

        void onViewClick();
    }

    public static WebView createView(Context context, final HtmlAdViewListener listener) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // onPageFinished can run more than once for one page. shown lets onViewShow fire only
            // for the first.
            private boolean shown;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!shown) {
                    shown = true;
                    listener.onViewShow();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page starts counts as a click, and it is reported before
                // the browser opens.
                listener.onViewClick();
                try {
                    // NEW_TASK lets the link open even when the WebView's context isn't an
                    // Activity.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    LogUtil.LogDByDebug("html ad open " + url + " failed " + e);
                }
                // Returning true keeps the ad's WebView from loading the link itself.
                return true;
            }
        });
        return webView;
    }

    public static void loadHtml(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
