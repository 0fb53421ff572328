/*
 * Drives the image picker end to end under Robolectric, using the media store rows that
 * ImageTestBase fills and lists newest first. Each test starts the picker for a result, builds it
 * from the recorded Intent, taps grid cells and reads back the result the picker sets. The tests
 * cover filtering by album with an originals result, the limits on count and on original size, a
 * single pick for a web app that goes through the preview screen, and a chat send whose messages a
 * second user then fetches over HTTP.
 */
package com.selnotro.atwork.modules.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.cordova.plugin.model.ChooseFilesRequest;
import com.selnotro.atwork.cordova.plugin.model.ChooseImagesRequest;
import com.selnotro.atwork.cordova.plugin.model.ImgSelectedResponseJson;
import com.selnotro.atwork.infrastructure.config.AppConfig;
import com.selnotro.atwork.infrastructure.model.file.ImageInfo;
import com.selnotro.atwork.modules.image.activity.ImagePreviewActivity;
import com.selnotro.atwork.modules.image.activity.ImageSelectActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import com.google.gson.JsonArray;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import org.robolectric.shadows.ShadowActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectActivityTest extends ImageTestBase {

    /** Opens the picker with the Intent the chat's "photo" button builds. */
    private ImageSelectActivity openPicker(MainActivity main, Intent intent) {
        // Robolectric only records a start for result, so the next two lines fetch the recorded
        // Intent and build the picker from it by hand. The request code 2 is never read back here.
        main.startActivityForResult(intent, 2);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, started).setup().get();
        // Runs whatever the picker queued on the main looper while it was set up, so that work is
        // done before the caller reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * Adds the full-mode flag and the image type on top of the picker's own Intent. The first test
     * depends on this flag for the Original checkbox and the DATA_SELECT_FULL_MODE result.
     */
    private Intent chatPickerIntent(MainActivity main) {
        return ImageSelectActivity.newIntent(main).putExtra("DATA_OPEN_FULL_MODE_SELECT", true).setType("image/*");
    }

    /**
     * Asks the adapter for a fresh cell at this position and hands it to performItemClick, which
     * calls the grid's item-click listener directly. The id argument simply reuses the position.
     */
    private static void tap(ImageSelectActivity picker, int position) {
        GridView grid = picker.findViewById(R.id.gv_select_image);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Reads the title bar's right-hand label, which the tests expect to read "Send" with nothing
     * picked and "Send(n/max)" otherwise.
     */
    private static String sendText(Activity picker) {
        return ((TextView) picker.findViewById(R.id.title_bar_common_right_text)).getText().toString();
    }

    @Test
    public void picksImagesOfAnAlbumAsOriginalsAndHandsThemBack() throws Exception {
        MainActivity main = logInToMain();
        // The rows get DATE_ADDED 0, 1 and 2 in this order, so the grid lists shot2, then shot1,
        // then cat.
        String cat = addImage("Camera", "cat.jpg");
        String shot1 = addImage("Screenshots", "shot1.jpg");
        String shot2 = addImage("Screenshots", "shot2.jpg");
        ImageSelectActivity picker = openPicker(main, chatPickerIntent(main));
        GridView grid = picker.findViewById(R.id.gv_select_image);
        // Before an album is chosen, the grid holds the images of every album.
        assertEquals(3, grid.getAdapter().getCount());

        picker.findViewById(R.id.select_image_album).performClick();
        // The album label opens a popup window, and its content view is the album list.
        ListView albums = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Screenshots (2)", albums.getAdapter().getItem(1));
        // A null view is enough here, because the list's item-click listener is given the position
        // directly.
        albums.performItemClick(null, 1, 1);
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.select_image_album)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        // Positions 0 and 1 of the filtered grid are shot2 and shot1, in that order.
        tap(picker, 0);
        tap(picker, 1);
        // With no request passed in, the picker allows at most 9 images.
        assertEquals("Send(2/9)", sendText(picker));
        // The total comes from the SIZE column and not from the JPEG files: 2 × 2048 bytes = 4096
        // bytes, shown as 4.0 KB.
        assertEquals("Original (4.0 KB)", ((TextView) picker.findViewById(R.id.tv_full_size)).getText().toString());
        ((CheckBox) picker.findViewById(R.id.cb_send_full_image)).setChecked(true);
        picker.findViewById(R.id.title_bar_common_right_text).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The list follows the order of the taps, so shot2 comes first.
        List<ImageInfo> images = (List<ImageInfo>) result.getSerializableExtra("GET_IMAGE_LIST_FLAG");
        assertEquals(shot2, images.get(0).imagePath);
        assertEquals(shot1, images.get(1).imagePath);
        assertTrue(result.getBooleanExtra("DATA_SELECT_FULL_MODE", false));
        assertFalse(images.contains(new ImageInfo() {{ imagePath = cat; }}));
    }

    @Test
    public void selectionRules() throws Exception {
        MainActivity main = logInToMain();
        addImage("Camera", "a.jpg");
        addImage("Camera", "b.jpg");
        // Big is recorded as one byte over the originals limit, although its file is as small as
        // the others. Newest first, the grid holds big, then b, then a.
        addImage("Camera", "big.jpg", android.graphics.Color.RED, AppConfig.FULL_IMAGE_SIZE_LIMIT + 1);

        // a bing with two free slots: a third image is refused
        ChooseImagesRequest request = new ChooseImagesRequest();
        // The request caps the selection at 2, and this cap replaces the default 9 in the Send
        // label.
        request.mFileLimit = new ChooseFilesRequest.FileLimit();
        request.mFileLimit.mMaxSelectCount = 2;
        request.mMultiSelect = true;
        ImageSelectActivity picker = openPicker(main, chatPickerIntent(main).putExtra("data_choose_image_request", request));
        tap(picker, 0);
        tap(picker, 1);
        // The third tap lands on a, and the picker refuses it because the cap of two is already
        // reached.
        tap(picker, 2);
        assertEquals("You can select up to 2 images", ShadowToast.getTextOfLatestToast());
        assertEquals("Send(2/2)", sendText(picker));

        // an oversized original is refused; unticking it lets the original be chosen
        CheckBox original = picker.findViewById(R.id.cb_send_full_image);
        // Big is still selected, so ticking Original makes the picker untick the box again and
        // show a toast.
        original.setChecked(true);
        assertFalse(original.isChecked());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Original images must be under"));
        // A second tap on position 0 deselects big and leaves only b selected.
        tap(picker, 0);
        original.setChecked(true);
        assertTrue(original.isChecked());

        // the edit button shows for one image only; preview unticks and comes back
        assertEquals(android.view.View.VISIBLE, picker.findViewById(R.id.tv_edit).getVisibility());
        // The preview opens for a result, so its answer has to be handed back by hand, as in the
        // receiveResult call below.
        picker.findViewById(R.id.tv_preview).performClick();
        Intent previewIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();
        CheckBox select = preview.findViewById(R.id.cb_preview_select);
        assertTrue(select.isChecked());
        select.setChecked(false);
        // Going back from the preview sets the result that carries the unticked selection.
        preview.onBackPressed();
        shadowOf(picker).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // With nothing selected, the label drops its count and the edit button is hidden.
        assertEquals("Send", sendText(picker));
        assertEquals(android.view.View.GONE, picker.findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void webAppPicksOneImageThroughPreview() throws Exception {
        MainActivity main = logInToMain();
        String path = addImage("Camera", "one.jpg");
        ChooseImagesRequest request = new ChooseImagesRequest();
        // This request sets no multi-select, so a single tap opens the preview straight away
        // instead of adding the image to a selection.
        request.fromCordovaPlugin = true;
        ImageSelectActivity picker = openPicker(main, ImageSelectActivity.newIntent(main).putExtra("data_choose_image_request", request));
        tap(picker, 0);

        Intent previewIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();
        // Confirming in the preview ends it with a result, and the picker then finishes with the
        // chosen image.
        preview.findViewById(R.id.title_bar_common_right_text).performClick();
        shadowOf(picker).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        // In this mode the picker returns the code 272, not RESULT_OK.
        assertEquals(272, shadowOf(picker).getResultCode());
        ImgSelectedResponseJson img = shadowOf(picker).getResultIntent().getParcelableExtra("data_select_imgs");
        assertEquals(path, img.key);
        // These are the 40 × 30 pixels of the bitmap that addImage writes. The media row has no
        // width or height columns, so the values come from the file.
        assertEquals(40, img.imageInfo.width);
        assertEquals(30, img.imageInfo.height);
    }

    @Test
    public void imagesPickedInAChatAreSentToThePeer() throws Exception {
        // The session manager is a singleton, so sessions from earlier tests would otherwise add
        // to the list count below.
        ChatSessionManager.getInstance().clear();
        // A message from u1002 to u1001 gives the logged-in user one chat session to open.
        server.postMessage("u1002", "u1001", "User", "Send the photos");
        String dock = addImage("Camera", "dock.jpg");
        String truck = addImage("Camera", "truck.jpg");
        MainActivity main = logInToMain();
        main.selectTab("chat");
        ListView sessions = main.findViewById(R.id.lv_chat_list);
        // Polls until the chat list shows the session built from the posted message.
        waitFor(() -> 1 == sessions.getCount());
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        Activity chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        chat.findViewById(R.id.chat_detail_input_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager more = chat.findViewById(R.id.vp_more);
        // Asks the pager's adapter for page 0 directly, so the test gets its view without a layout
        // pass.
        ViewGroup firstPage = (ViewGroup) more.getAdapter().instantiateItem(more, 0);
        ViewGroup photo = (ViewGroup) firstPage.getChildAt(0);
        // The first entry of the page should be the photo button, with its label as the entry's
        // second child.
        assertEquals(chat.getString(R.string.label_image_chat_pop), ((TextView) photo.getChildAt(1)).getText().toString());
        photo.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(picker, 0);
        tap(picker, 1);
        ((CheckBox) picker.findViewById(R.id.cb_send_full_image)).setChecked(true);
        picker.findViewById(R.id.title_bar_common_right_text).performClick();
        // Hands the picker's result back to the chat, which then sends the picked images.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Each poll's messages are added to those of earlier polls, so both images count even if
        // they come back in different polls.
        JsonArray received = new JsonArray();
        waitFor(() -> {
            received.addAll(Peer.fetchNewMessages(server, "brian", "Dock42!go"));
            return 2 == received.size();
        });
        // sent as originals: the chat keeps each picked file as the message's full image, and the server has it for the peer
        List<String> originals = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            com.google.gson.JsonObject image = received.get(i).getAsJsonObject();
            assertEquals("Image", image.get("body_type").getAsString());
            originals.add(image.get("fullImgPath").getAsString());
            assertTrue(image.get("fullMode").getAsBoolean());
            // the original's size travels with it, for the receiver's "View original" bar
            assertEquals(new java.io.File(originals.get(i)).length(), image.getAsJsonObject("info").get("size").getAsLong());
            // The bytes the server stores under fullMediaId must equal the local file that was
            // picked.
            org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(originals.get(i)).toPath()),
                    server.media(image.get("fullMediaId").getAsString()));
        }
        // Both files must be present, but their order in the fetched messages is not checked.
        assertTrue(originals.contains(dock) && originals.contains(truck));
    }
}
