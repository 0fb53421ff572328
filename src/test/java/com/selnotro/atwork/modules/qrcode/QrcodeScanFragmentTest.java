/*
 * Exercises the scanner opened from the search screen. hold puts a generated QR image in front of
 * CameraPreview.feed, and scan then opens the scanner and returns the intent of the screen the
 * decoded content opens. A personal card opens the profile, and an unknown user link shows a toast
 * while scanning goes on. A group join code issued by the server opens the join screen and then
 * the group chat. A PC login code is confirmed on the server, and plain text goes to the result
 * screen. The fed image is cleared after each test.
 */
package com.selnotro.atwork.modules.qrcode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnotro.atwork.R;
import com.selnotro.atwork.Start;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.aboutme.fragment.PersonalQrcodeFragment;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.DiscussionScanAddActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.qrcode.activity.QrLoginActivity;
import com.selnotro.atwork.modules.qrcode.activity.ScanResultActivity;
import com.selnotro.atwork.modules.qrcode.camera.CameraPreview;
import com.selnotro.atwork.modules.search.SearchTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class QrcodeScanFragmentTest extends SearchTestBase {

    @After
    public void clearLens() {
        // The image is fed through a static call, so it is cleared after each test to keep a code
        // from reaching a later test's scanner.
        CameraPreview.feed(null);
    }

    /** Holds the code of the text in front of the camera and opens the scanner from the search screen. */
    private Intent scan(String text) throws Exception {
        // The code is held up before the scanner opens, so the first frames it reads already carry
        // it.
        hold(text);
        search.findViewById(R.id.iv_search_scan).performClick();
        // The first started intent is the scanner itself; Start.open builds it so it runs, and the
        // next started intent is whatever the scan opened.
        Start.open(nextStarted());
        return nextStarted();
    }

    private static void hold(String text) throws Exception {
        // Encodes the text as a 200 by 200 QR matrix, one matrix cell per pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // Pixels are laid out row by row: index i is column i % 200 and row i / 200, so i =
            // 201 is (1, 1). Set cells become opaque black and the rest opaque white.
            pixels[i] = matrix.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        }
        CameraPreview.feed(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
    }

    private JsonObject call(String path, String token) {
        // A token is sent as the access_token query parameter; with no token the URL is bare, so
        // call("token", null) posts to base + "v1/token".
        String url = server.url() + "v1/" + path + (null == token ? "" : "?access_token=" + token);
        // Paths starting with "discussions" are fetched with GET; any other path is POSTed with a
        // password-grant body.
        HttpClientHelper.HttpResult answer = path.startsWith("discussions") ? HttpClientHelper.getInstance().getHttp(url)
                : HttpClientHelper.getInstance().postHttp(url, "{\"grant_type\":\"password\",\"client_id\":\"alice\",\"client_secret\":\"Harbor#2024\"}");
        // Only the "result" object of the JSON answer is returned to the caller.
        return JsonParser.parseString(answer.result).getAsJsonObject().getAsJsonObject("result");
    }

    @Test
    public void aUserCardOpensTheProfile() throws Exception {
        openSearch("alice", "Harbor#2024");
        Intent opened = scan(PersonalQrcodeFragment.cardContent("u1003", "harborpoint"));
        assertEquals(PersonalInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u1003", ((User) opened.getParcelableExtra("DATA_USER")).mUserId);
    }

    @Test
    public void anUnknownCodeIsToldAndTheScanGoesOn() throws Exception {
        openSearch("alice", "Harbor#2024");
        // A user link whose id the server does not know, so the scan cannot resolve it.
        hold("http://127.0.0.1/#/USER?id=u9999");
        search.findViewById(R.id.iv_search_scan).performClick();
        Start.open(nextStarted());
        // The scanner reports the invalid code with a toast and stays open.
        waitFor(() -> "This QR code has expired or is not valid".equals(ShadowToast.getTextOfLatestToast()));
        // A valid card is held up to the same scanner without reopening it, which proves scanning
        // continued after the bad code.
        hold(PersonalQrcodeFragment.cardContent("u1002", "harborpoint"));
        Intent opened = nextStarted();
        assertEquals("u1002", ((User) opened.getParcelableExtra("DATA_USER")).mUserId);
    }

    @Test
    public void aGroupJoinCodeOpensTheJoinScreenAndJoins() throws Exception {
        // The join code is fetched from the server as a base64 PNG and read back to text with
        // ZXing, so the app scans exactly what the server issued.
        String aliceToken = call("token", null).get("access_token").getAsString();
        String png = call("discussions/g5001/join-qrcode", aliceToken).get("content").getAsString();
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png)));
        // The ARGB pixels are read row by row, with the image width as the scan stride, to feed
        // ZXing's luminance source.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();

        openSearch("daniel", "Crane9lift");
        Intent opened = scan(code);
        assertEquals(DiscussionScanAddActivity.class.getName(), opened.getComponent().getClassName());
        // The join screen is built from its intent so its group name and join action can be used.
        DiscussionScanAddActivity join = (DiscussionScanAddActivity) Start.open(opened);
        assertEquals("Q3 Shipping Plan", ((TextView) join.findViewById(R.id.tv_group_name)).getText().toString());
        // The double-tap guard is app-wide: the user takes his time over the join screen.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        join.findViewById(R.id.tv_join).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens on the joined group's identifier.
        assertEquals("g5001", chat.getStringExtra(ChatDetailActivity.DATA_IDENTIFIER));
    }

    @Test
    public void aPcLoginCodeIsConfirmedOnItsScreen() throws Exception {
        openSearch("alice", "Harbor#2024");
        // Creates a login request on the server with an empty body; its content is what gets
        // scanned, and its id is used later to read its state.
        JsonObject login = JsonParser.parseString(HttpClientHelper.getInstance().postHttp(server.url() + "v1/qr-logins", "{}").result)
                .getAsJsonObject().getAsJsonObject("result");
        Intent opened = scan(login.get("content").getAsString());
        assertEquals(QrLoginActivity.class.getName(), opened.getComponent().getClassName());
        QrLoginActivity confirm = (QrLoginActivity) Start.open(opened);
        confirm.findViewById(R.id.tv_qr_login_confirm).performClick();
        // Once the confirm screen finishes, the server's record for that id must read "confirmed".
        waitFor(confirm::isFinishing);
        String state = HttpClientHelper.getInstance().getHttp(server.url() + "v1/qr-logins/" + login.get("id").getAsString()).result;
        assertEquals("confirmed", JsonParser.parseString(state).getAsJsonObject().getAsJsonObject("result").get("state").getAsString());
    }

    @Test
    public void plainTextShowsOnTheResultScreen() throws Exception {
        openSearch("alice", "Harbor#2024");
        // Text that matches no known code form falls through to the result screen, which shows it
        // as is.
        Intent opened = scan("Dock 4, gate B");
        assertEquals(ScanResultActivity.class.getName(), opened.getComponent().getClassName());
        ScanResultActivity result = (ScanResultActivity) Start.open(opened);
        assertEquals("Dock 4, gate B", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
    }
}
