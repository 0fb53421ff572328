/*
 * Checks that a micro video in the chat viewer is downloaded and played. The test puts a
 * three-byte video on the server and places one message for it in the viewer's static message
 * list. It then starts the viewer directly with an Intent. Robolectric's media player is given
 * media info so that it can prepare. The test waits for the player view to show, then checks the
 * file saved under the message's delivery id and the player's state.
 */
package com.selnotro.atwork.modules.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.modules.chat.component.MoviePlayerView;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.utils.MicroVideoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** A micro video brian sent alice opens in the chat's viewer, is fetched and plays. */
@RunWith(RobolectricTestRunner.class)
public class MicroVideoViewerTest extends ImageTestBase {

    @Test
    public void aMicroVideoIsDownloadedAndPlayed() throws Exception {
        logInToMain();
        MicroVideoChatMessage video = new MicroVideoChatMessage();
        video.deliveryId = "v1";
        // Three bytes is enough for the downloaded file's length to be compared exactly.
        video.mediaId = server.putMedia(new byte[]{1, 2, 3});
        // The chat has no micro-video row yet; this is the intent its showImagePreview builds.
        ImageSwitchInChatActivity.imageMessages.clear();
        ImageSwitchInChatActivity.imageMessages.add(video);
        Intent intent = new Intent(AtworkApplication.appContext, ImageSwitchInChatActivity.class).putExtra("image_count", 0);
        // Without media info, the shadow player cannot prepare a data source. This one reports
        // 1000 ms of length and no preparing delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageSwitchInChatActivity viewer = Robolectric.buildActivity(ImageSwitchInChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MoviePlayerView player = viewer.findViewById(R.id.moviePlayView);
        waitFor(() -> View.VISIBLE == player.getVisibility());
        assertEquals(3, MicroVideoHelper.getVideoFile(viewer, "v1").length());
        // The player is a private field of the view, read through reflection.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).getState());
    }
}
