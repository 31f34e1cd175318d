/*
 * Robolectric tests of the web and PDF screens: TakeAction and WebViewActivity are started from
 * intents, and their WebView is checked through its shadow, while ViewDownload hands off to
 * PDFDownload to download, open or share the PDF. The PDF tests fetch from SERVICE_URL in the
 * lobbyday bundle, so the server answering there must serve files/exemption-form.pdf and nothing
 * for files/no-such-form.pdf. The AppTestSupport helpers start activities, read the chosen intent
 * and follow to the next activity.
 */
package com.fenlarix.app.android;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenlarix.app.android.main_ui.PDFDownload;
import com.fenlarix.app.android.main_ui.TakeAction;
import com.fenlarix.app.android.main_ui.ViewDownload;
import com.fenlarix.app.android.main_ui.WebViewActivity;
import com.fenlarix.app.android.ui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ResourceBundle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebAndPdfTest extends AppTestSupport {

    /**
     * Built from the same SERVICE_URL that LobbyDayServer binds to. Its handler serves a path
     * files/<name>.pdf from the class resource <name>.pdf, so this URL reads exemption-form.pdf.
     */
    private static final String PDF_URL = ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL") + "files/exemption-form.pdf";

    /**
     * The share extra picks the toolbar icon: "1" gives the mail share drawable and "0" the
     * profile drawable, as the first test asserts. SUB_TITLE becomes the mail subject.
     */
    private static Intent page(String url, String share) {
        return new Intent(context(), TakeAction.class).putExtra("take_url", url).putExtra("share", share)
                .putExtra("SUB_TITLE", "Oak Harbor: Good").putExtra("screen_name", "Air Quality Center : Oak Harbor : Details");
    }

    @Test
    public void takeActionLoadsItsPageSharesItAndHandsPhoneAndMailLinksToAChooser() {
        TakeAction screen = start(TakeAction.class, page("https://www.example.org/air-quality/oak-harbor", "1"));
        WebView web = screen.findViewById(R.id.take_webview);
        assertEquals("https://www.example.org/air-quality/oak-harbor", shadowOf(web).getLastLoadedUrl());

        ImageView share = screen.findViewById(R.id.navigation_share);
        assertEquals(R.drawable.navigationbar_share_mail, shadowOf(share.getDrawable()).getCreatedFromResId());
        share.performClick();
        Intent mail = chosen(screen);
        assertEquals("https://www.example.org/air-quality/oak-harbor", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Oak Harbor: Good", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        ShadowWebView shadow = shadowOf(web);
        // The client must claim tel: and mailto: links by returning true and turn them into
        // intents: a dial action for the number, and the mailto URI as data for mail.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:3605550100"));
        assertEquals(Intent.ACTION_DIAL, chosen(screen).getAction());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:exemptions@fenlarix.example"));
        assertEquals(Uri.parse("mailto:exemptions@fenlarix.example"), chosen(screen).getData());
        // An ordinary https link stays in the WebView: it becomes the last loaded URL, and no
        // activity is expected to start for it.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/next");
        assertEquals("https://www.example.org/next", shadow.getLastLoadedUrl());
        assertNull(shadowOf(screen).getNextStartedActivity());

        TakeAction unshared = start(TakeAction.class, page("https://www.example.org/forecast/anacortes", "0"));
        ImageView profile = unshared.findViewById(R.id.navigation_share);
        assertEquals(R.drawable.profile_not_logged, shadowOf(profile.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void webViewActivityShowsItsHtmlOrLoadsItsLinkUnderItsSubtitle() {
        WebViewActivity html = start(WebViewActivity.class, new Intent(context(), WebViewActivity.class)
                .putExtra("data", "<p>Burn ban lifted</p>").putExtra("subtitle", "News").putExtra("screen_name", "News"));
        assertEquals("News", text(html, R.id.tv_webviewHeader));
        assertEquals("<p>Burn ban lifted</p>", shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);

        WebViewActivity link = start(WebViewActivity.class, new Intent(context(), WebViewActivity.class)
                .putExtra("linkorservice", "www.example.org/burn-bans").putExtra("type", 2)
                .putExtra("subtitle", R.string.view_download_title).putExtra("screen_name", "Burn bans"));
        assertEquals("View / Download PDF", text(link, R.id.tv_webviewHeader));
        assertEquals("https://www.example.org/burn-bans", shadowOf((WebView) link.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static Intent viewDownload(String url) {
        return new Intent(context(), ViewDownload.class).putExtra("pdf_title", "Exemption form")
                .putExtra("pdf_url", url).putExtra("screen_name", "Exemptions").putExtra("share", "1");
    }

    @Test
    public void theDownloadButtonFetchesThePdfAndOpensItThroughTheFileProvider() throws Exception {
        ViewDownload screen = start(ViewDownload.class, viewDownload(PDF_URL));
        // The title is shown with ".pdf" added: "Exemption form" becomes "Exemption form.pdf",
        // which is also the saved file's name.
        assertEquals("Exemption form.pdf", text(screen, R.id.pdf_title_name));

        // Without the storage permission the click only asks for it, and PDFDownload must not
        // start before the grant.
        screen.findViewById(R.id.viewer_download).performClick();
        assertNull(startedIntent(screen, PDFDownload.class));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is recorded on the shadow application before the result callback runs with
        // request code 200, so the permission reads as held afterwards.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();

        PDFDownload download = follow(screen, PDFDownload.class);
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/Exemption form.pdf");
        // The expected bytes come from fetching PDF_URL again. The test therefore needs the server
        // at SERVICE_URL, and the byte-for-byte match shows that the whole file was written.
        try (InputStream served = new URL(PDF_URL).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        Intent open = chosen(download);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The view intent's URI carries the authority com.fenlarix.app.android.ui instead of
        // pointing at the saved file's path.
        assertEquals("com.fenlarix.app.android.ui", open.getData().getAuthority());
    }

    @Test
    public void sharingMailsThePdfAndAMissingFileEndsInTheFailureToast() {
        // The permission is granted before the screen starts, so the share click goes on to
        // PDFDownload with no permission round trip.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewDownload screen = start(ViewDownload.class, viewDownload(PDF_URL));
        screen.findViewById(R.id.navigation_share).performClick();
        PDFDownload share = follow(screen, PDFDownload.class);
        Intent mail = chosen(share);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(PDF_URL, mail.getStringExtra(Intent.EXTRA_TEXT));

        // The renamed path files/no-such-form.pdf has no resource behind it, so the server answers
        // 404 with an empty body. The download must end in the failure toast and a finishing
        // activity.
        ViewDownload missing = start(ViewDownload.class, viewDownload(PDF_URL.replace("exemption-form", "no-such-form")));
        missing.findViewById(R.id.viewer_download).performClick();
        PDFDownload failed = follow(missing, PDFDownload.class);
        assertEquals("File Downloading Failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());

        // Clearing the toast record keeps the earlier failure toast from satisfying the next
        // assertion.
        ShadowToast.reset();
        // A non-http scheme, started on PDFDownload directly, must fail the same way.
        PDFDownload otherScheme = start(PDFDownload.class, new Intent(context(), PDFDownload.class).putExtra("pdf_url", "ftp://127.0.0.1/form.pdf"));
        assertEquals("File Downloading Failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(otherScheme.isFinishing());
    }
}
