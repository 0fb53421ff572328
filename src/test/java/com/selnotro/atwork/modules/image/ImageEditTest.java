/*
 * Runs the image editor with real bitmaps. openEditor logs in, opens the image picker for a
 * result, ticks grid item 0 and presses edit, then builds ImageEditActivity from the intent the
 * picker started. Tests draw strokes by dispatching down, move and up touch events, then undo
 * strokes, add text, send or cancel. They check the saved file's pixels or the result intents. The
 * picker and editIntent fields are kept so a test can feed the editor's result back to the picker
 * or build a second editor from the same intent.
 */
package com.selnotro.atwork.modules.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.file.ImageInfo;
import com.selnotro.atwork.modules.image.activity.ImageEditActivity;
import com.selnotro.atwork.modules.image.activity.ImageSelectActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import cn.jarlen.photoedit.operate.MultiInputTextView;
import cn.jarlen.photoedit.operate.TextObject;
import cn.jarlen.photoedit.scrawl.GraffitiView;

/**
 * NATIVE graphics mode makes bitmaps hold real pixels, which the colour checks on the saved file
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditTest extends ImageTestBase {

    private ImageSelectActivity picker;
    private Intent editIntent;

    /** From the main screen: the chat's picker, one image ticked, then its edit button. */
    private ImageEditActivity openEditor(String path) throws Exception {
        MainActivity main = logInToMain();
        main.startActivityForResult(ImageSelectActivity.newIntent(main), 2);
        // Robolectric records the start request but does not start the picker, so one is built
        // from the recorded intent.
        picker = Robolectric.buildActivity(ImageSelectActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = picker.findViewById(R.id.gv_select_image);
        grid.performItemClick(null, 0, 0);
        picker.findViewById(R.id.tv_edit).performClick();
        // The edit intent is kept in a field for passing results back and for the second editor in
        // the cancel test.
        editIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, editIntent).setup().get();
        GraffitiView draw = editor.findViewById(R.id.v_draw);
        // Touch coordinates only hit the drawing once the draw view has a laid-out width.
        waitFor(() -> draw.getLayoutParams().width > 0);
        return editor;
    }

    /**
     * Makes a straight stroke: down at the first point, then move and up at the second, 10 ms
     * apart.
     */
    private static void touch(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void drawsUndoesAddsTextAndSendsTheEditedImage() throws Exception {
        String original = addImage("Camera", "photo.jpg", Color.GREEN, 2048);
        ImageEditActivity editor = openEditor(original);
        GraffitiView draw = editor.findViewById(R.id.v_draw);

        // The first stroke uses the default colour; the second is drawn after blue is chosen.
        touch(draw, 5, 5, 30, 20);
        editor.findViewById(R.id.fl_blue).performClick();
        touch(draw, 10, 25, 35, 5);
        assertTrue(draw.aV());
        // Two undos remove both strokes; the next stroke is drawn again in blue, which stays
        // selected.
        editor.findViewById(R.id.iv_rollback).performClick();
        editor.findViewById(R.id.iv_rollback).performClick();
        assertFalse(draw.aV());
        touch(draw, 5, 5, 30, 20);

        // text mode lays an empty text item in the middle; a tap on it opens the text dialog
        editor.findViewById(R.id.iv_text_input).performClick();
        MultiInputTextView text = editor.findViewById(R.id.v_add_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        // The item is taken before the tap so its text can be checked after the dialog closes.
        TextObject item = (TextObject) text.getSelected();
        // Taps the centre of the draw view, half its width and height, where text mode placed the
        // item.
        touch(text, draw.getLayoutParams().width / 2f, draw.getLayoutParams().height / 2f,
                draw.getLayoutParams().width / 2f, draw.getLayoutParams().height / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_image_edit_text)).setText("Hello");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello", item.getText());
        assertTrue(text.aV());

        editor.findViewById(R.id.tv_send).performClick();
        waitFor(() -> editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ImageInfo edited = (ImageInfo) shadowOf(editor).getResultIntent().getSerializableExtra(ImageEditActivity.DATA_IMAGE_FILE);
        // Edits produce a new file, so its path must differ from the original's.
        assertNotEquals(original, edited.imagePath);
        byte[] bytes = Files.readAllBytes(Paths.get(edited.imagePath));
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // At (6,6), near the redrawn blue stroke's start, blue must dominate; at (10,25), where
        // the undone stroke began, the green source image must show through.
        assertTrue(Color.blue(picture.getPixel(6, 6)) > 180 && Color.red(picture.getPixel(6, 6)) < 80);
        assertTrue(Color.green(picture.getPixel(10, 25)) > 150 && Color.blue(picture.getPixel(10, 25)) < 120);

        // the picker sends the edited image on to its caller at once
        shadowOf(picker).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker returns the list under "GET_IMAGE_LIST_FLAG", and its first entry must be the
        // edited file.
        List<ImageInfo> sent = (List<ImageInfo>) shadowOf(picker).getResultIntent().getSerializableExtra("GET_IMAGE_LIST_FLAG");
        assertEquals(edited.imagePath, sent.get(0).imagePath);
    }

    @Test
    public void aDrawingCarriedIntoTextModeIsSentWithoutText() throws Exception {
        String original = addImage("Camera", "photo.jpg");
        ImageEditActivity editor = openEditor(original);
        touch(editor.findViewById(R.id.v_draw), 5, 5, 30, 20);
        // Text mode is entered but no text is typed, so only the stroke is an edit.
        editor.findViewById(R.id.iv_text_input).performClick();

        editor.findViewById(R.id.tv_send).performClick();
        waitFor(() -> editor.isFinishing());
        ImageInfo edited = (ImageInfo) shadowOf(editor).getResultIntent().getSerializableExtra(ImageEditActivity.DATA_IMAGE_FILE);
        // The stroke alone is enough to make a new file.
        assertNotEquals(original, edited.imagePath);
    }

    @Test
    public void cancelAsksBeforeDroppingEditsAndReturnsAnUneditedImageAsItIs() throws Exception {
        String original = addImage("Camera", "photo.jpg");
        ImageEditActivity editor = openEditor(original);
        touch(editor.findViewById(R.id.v_draw), 5, 5, 30, 20);

        editor.findViewById(R.id.tv_cancel).performClick();
        // Cancel with an edit asks first; the negative button keeps the editor open.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Discard", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        // Undoing the only stroke leaves nothing edited, so sending finishes at once and returns
        // the original path.
        editor.findViewById(R.id.iv_rollback).performClick();

        editor.findViewById(R.id.tv_send).performClick();
        assertTrue(editor.isFinishing());
        ImageInfo returned = (ImageInfo) shadowOf(editor).getResultIntent().getSerializableExtra(ImageEditActivity.DATA_IMAGE_FILE);
        assertEquals(original, returned.imagePath);

        // A second editor is built from the same intent to check the back-press path.
        ImageEditActivity second = Robolectric.buildActivity(ImageEditActivity.class, editIntent).setup().get();
        waitFor(() -> ((View) second.findViewById(R.id.v_draw)).getLayoutParams().width > 0);
        touch(second.findViewById(R.id.v_draw), 5, 5, 30, 20);
        second.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Discarding with back finishes the editor without setting any result intent.
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getResultIntent());
    }
}
