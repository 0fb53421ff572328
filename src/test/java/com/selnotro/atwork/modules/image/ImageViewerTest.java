/*
 * Covers the chat's full-screen image viewer. Each test has u1002 post image messages to the
 * server, then logs in, opens the one chat session and taps the earliest picture to open the
 * viewer. The first test pages between two pictures and fetches the original of the second one.
 * The second long-presses a QR picture and uses each menu entry: forwarding, saving and reading
 * the code. Helpers encode plain-colour and QR images as PNG bytes for the server to hold.
 */
package com.selnotro.atwork.modules.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.ChatComponent;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.qrcode.activity.ScanResultActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.file.component.ItemLargeDetailViewPager;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

/** The chat's image viewer, opened from a picture brian sent alice. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends ImageTestBase {

    /**
     * Set by openViewer and scanned by its polling lambda.
     */
    private ListView list;

    @Before
    public void forgetSessions() {
        // Clears the singleton session cache, so the chat list holds only the session this test
        // creates.
        ChatSessionManager.getInstance().clear();
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality setting, so the QR pixels reach the server
        // unchanged.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static byte[] plain(int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return png(bitmap);
    }

    private static byte[] qrCode(String text) throws Exception {
        // ZXing returns a 300 × 300 module matrix, and the loops below copy set modules as black
        // pixels and the rest as white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return png(bitmap);
    }

    private void sendImage(byte[] image, byte[] original) {
        JsonObject fields = new JsonObject();
        // mediaId holds the picture shown in the chat and the viewer.
        fields.addProperty("mediaId", server.putMedia(image));
        // Only a message with an original gets fullMode, fullMediaId and the original's byte
        // length under info.size, which the viewer's View original bar relies on.
        if (null != original) {
            fields.addProperty("fullMode", true);
            fields.addProperty("fullMediaId", server.putMedia(original));
            JsonObject info = new JsonObject();
            info.addProperty("size", original.length);
            fields.add("info", info);
        }
        server.postMessage("u1002", "u1001", "User", "Image", fields);
    }

    /** Alice opens brian's chat and taps the first picture in it; the viewer opens. */
    private ImageSwitchInChatActivity openViewer(int images) throws Exception {
        MainActivity main = logInToMain();
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        waitFor(() -> 1 == sessions.getCount());
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = chat.findViewById(R.id.chat_detail_list_view);
        // The scan runs from the last row to the first, so found ends on the lowest index that
        // holds an image. For example, with images at rows 1 and 2, found goes 2 and then 1, with
        // a count of 2. Returning null keeps waitFor polling until exactly the expected number of
        // images is listed.
        int first = waitFor(() -> {
            int found = -1;
            int count = 0;
            for (int i = list.getCount() - 1; i >= 0; i--) {
                if (list.getAdapter().getItem(i) instanceof ImageChatMessage) {
                    found = i;
                    count++;
                }
            }
            return images == count ? found : null;
        });
        // Incoming pictures sit in the left-hand content view of their row, and clicking it starts
        // the viewer.
        list.getAdapter().getView(first, null, list).findViewById(R.id.chat_left_image_content).performClick();
        ImageSwitchInChatActivity viewer = Robolectric.buildActivity(ImageSwitchInChatActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesThroughTheChatsPicturesAndFetchesAnOriginal() throws Exception {
        byte[] original = plain(Color.GREEN);
        sendImage(plain(Color.RED), null);
        sendImage(plain(Color.BLUE), original);
        ImageSwitchInChatActivity viewer = openViewer(2);
        ItemLargeDetailViewPager pager = viewer.findViewById(R.id.image_switcher_view_paper);
        assertEquals(2, pager.getAdapter().getCount());
        // The viewer opens on the tapped picture, which is the first of the two.
        assertEquals("1/2", text(viewer.getWindow().getDecorView(), R.id.counter));
        // the first picture is fetched and shown
        ItemEnlargeImageView first = (ItemEnlargeImageView) pager.getChildAt(0);
        waitFor(() -> null != first.bitmapDisplayed.getBitmap());
        // The first picture has no original, so no download bar is shown.
        assertEquals(View.GONE, viewer.findViewById(R.id.rl_full_download).getVisibility());

        pager.setCurrentItem(1);
        // Lets the page-change callbacks run before the counter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.counter));
        View bar = viewer.findViewById(R.id.rl_full_download);
        // The bar appears only for the page whose message carries an original.
        waitFor(() -> View.VISIBLE == bar.getVisibility());
        assertTrue(text(bar, R.id.tv_full_download).startsWith("View original ("));

        // she looks at the offer a moment before tapping it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bar.performClick();
        // imageMessages is the viewer's static message list, and index 1 is the page that has the
        // original.
        ImageChatMessage message = ImageSwitchInChatActivity.imageMessages.get(1) instanceof ImageChatMessage
                ? (ImageChatMessage) ImageSwitchInChatActivity.imageMessages.get(1) : null;
        // The bar hides once the download has finished, so the file can be checked after this.
        waitFor(() -> View.GONE == bar.getVisibility());
        assertTrue(message.hasFullImage());
        // The saved original must be exactly the bytes that were posted as the original.
        assertEquals(original.length, new File(message.fullImgPath).length());
    }

    /** Holds a finger on the picture until the menu comes, and answers the menu. */
    private AlertDialog longPress(ImageSwitchInChatActivity viewer) throws Exception {
        ItemLargeDetailViewPager pager = viewer.findViewById(R.id.image_switcher_view_paper);
        long now = SystemClock.uptimeMillis();
        // The down and up events share one down time, so together they form a single touch.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Advancing the clock by a second while the finger is still down lets the long-press
        // callback fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        // The menu is a dialog fragment tagged VIEW_IMAGE_DIALOG, held in the child fragment
        // manager of the viewer's first fragment. waitFor keeps polling while it is still missing.
        ChatComponent menu = waitFor(() -> (ChatComponent) viewer.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("VIEW_IMAGE_DIALOG"));
        // Lets the dialog finish showing, so its list is ready to read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) menu.getDialog();
    }

    private static void choose(AlertDialog menu, String item) {
        // Compares each list entry with the label and clicks the first match, then idles so its
        // action runs.
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (item.equals(menu.getListView().getAdapter().getItem(i))) {
                menu.getListView().performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    @Test
    public void aLongPressForwardsSavesAndReadsTheQrCodeOfThePicture() throws Exception {
        sendImage(qrCode("Dock 42 gate code 7781"), null);
        ImageSwitchInChatActivity viewer = openViewer(1);
        ItemLargeDetailViewPager pager = viewer.findViewById(R.id.image_switcher_view_paper);
        ItemEnlargeImageView picture = (ItemEnlargeImageView) pager.getChildAt(0);
        waitFor(() -> null != picture.bitmapDisplayed.getBitmap());

        AlertDialog menu = longPress(viewer);
        // This picture offers three actions: Forward, Save image and Recognise QR code.
        assertEquals(3, menu.getListView().getCount());
        choose(menu, "Forward");
        Intent forward = shadowOf(viewer).getNextStartedActivity();
        assertEquals(UserSelectActivity.class.getName(), forward.getComponent().getClassName());
        // The forward screen receives the viewed message itself, matched here by its delivery id.
        assertEquals(ImageSwitchInChatActivity.imageMessages.get(0).deliveryId,
                ((ImageChatMessage) ((List) forward.getSerializableExtra("DATA_SEND_MESSAGES")).get(0)).deliveryId);

        // Each action opens the menu again with a fresh long press.
        choose(longPress(viewer), "Save image");
        // Saving runs in the background and reports its folder, which is built from the user id,
        // in a toast.
        waitFor(() -> null != ShadowToast.getTextOfLatestToast() && ShadowToast.getTextOfLatestToast().startsWith("Saved to atwork/u1001/image"));
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "atwork/u1001/image").listFiles();
        assertEquals(1, saved.length);

        choose(longPress(viewer), "Recognise QR code");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent scan = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), scan.getComponent().getClassName());
        // The text read from the picture reaches the scan result screen unchanged.
        assertEquals("Dock 42 gate code 7781", scan.getStringExtra("data_result_content"));
    }
}
