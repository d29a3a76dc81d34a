/*
 * Drives EditActivity end to end: opening on a cropped photo, the Text and Filter tools, undo and
 * redo, leaving, saving and publishing. openEditor signs in, optionally grants storage write,
 * writes a 450x800 photo to the cache and launches the editor with its Uri and the pending EXIF
 * JSON. The other helpers find views by their position in the editor's layouts. Save needs write
 * permission before it writes the image and opens the category dialog. That dialog's Upload button
 * validates the fields, uploads the file under its own name and registers the post, after which
 * the tests check the server's API and a fresh main feed.
 */
package com.allalia.fhotons.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.feed.FeedFragment;
import app.feed.TextEntryDialog;
import app.model.PostModel;
import app.util.AppUtils;

import com.allalia.fhotons.AppTest;
import com.allalia.fhotons.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditorTest extends AppTest {
    /**
     * The editor under test, set by openEditor and read by every helper, so openEditor must run
     * first in each test.
     */
    private EditActivity editor;

    /** Signs in and opens the editor on a cropped 9:16 photo, with the intent PostFragment sends. */
    private void openEditor(boolean mayWrite) throws Exception {
        signIn();
        if (mayWrite) {
            // The permission is granted on the application, so it holds for the editor launched
            // afterwards.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        File cropped = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg"), 450, 800, "Pixel 5", false, 1);
        // The EXIF data the editor carries into the post; its model reappears in the registered
        // post in j39.
        AppUtils.pendingJson = new JSONObject().put("Model", "Pixel 5").put("latitude", "Not Found");
        editor = launch(EditActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("imageuri", Uri.fromFile(cropped).toString()));
        // Lets the editor finish loading and watermarking before a test reads its views.
        idle();
    }

    private void tool(int position) {
        // Only items that are laid out have a view holder; both tools are on screen, so the lookup
        // finds them.
        editor.constraintToolsView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private TextEntryDialog textDialog() {
        // Looked up by tag on every call, so after the dialog closes and reopens the lookup
        // returns the new instance.
        TextEntryDialog dialog = (TextEntryDialog) editor.getSupportFragmentManager().findFragmentByTag(TextEntryDialog.TAG);
        assertNotNull("the text dialog shows", dialog);
        return dialog;
    }

    /** Types into the open text dialog and taps Done. */
    private void enterText(String text) {
        ViewGroup layout = (ViewGroup) textDialog().getView();
        ((EditText) layout.getChildAt(1)).setText(text);
        layout.getChildAt(0).performClick();
        idle();
    }

    /** The index-th view added over the photo (child 0 of the editor view is the photo). */
    private View added(int index) {
        return editor.photoEditorView.getChildAt(index + 1);
    }

    private TextView addedText(int index) {
        return added(index).findViewById(R.id.tvPhotoEditorText);
    }

    /**
     * Sends a down event and, 50 ms later, an up event at (1,1) inside the view: a real tap rather
     * than performClick, so the touch handling on the added view sees it.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog is not a showing AlertDialog, rather than later on a
        // cast.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /**
     * J34, J56: the editor shows the photo scaled with its shape kept, with the watermark, and the
     * Text and Filter tools. The host decodes the photo's Uri as a 100x100 square, which stays square.
     */
    @Test
    public void j34_editorOpensWithTheWatermarkedCopy() throws Exception {
        openEditor(false);
        Bitmap shown = ((BitmapDrawable) editor.photoEditorView.getSource().getDrawable()).getBitmap();
        // The 100x100 source stays square, so scaling it to a width of 1080 gives 1080x1080.
        assertEquals(1080, shown.getWidth());
        assertEquals(1080, shown.getHeight());
        String drawn = shadowOf(shown).getDescription();
        assertTrue(drawn, drawn.startsWith("Bitmap for file:" + editor.tempImageFile.getPath()));
        // A quarter of the 1080 width is 270, the watermark's drawn width.
        assertTrue("a quarter-width watermark in the bottom-right corner: " + drawn, drawn.contains("with height=") && drawn.contains("width=270"));
        // The copy written to disk has the same size as the bitmap on screen.
        BufferedImage copy = ImageIO.read(editor.tempImageFile);
        assertEquals(1080, copy.getWidth());
        assertEquals(1080, copy.getHeight());
        assertTrue(editor.tempImageFile.exists());

        // Exactly two tools exist, Text at position 0 and Filter at position 1, which the tool()
        // calls rely on.
        assertEquals(2, editor.constraintToolsAdapter.getItemCount());
        assertEquals("Text", ((TextView) editor.constraintToolsView.getChildAt(0).findViewById(R.id.txtTool)).getText().toString());
        assertEquals("Filter", ((TextView) editor.constraintToolsView.getChildAt(1).findViewById(R.id.txtTool)).getText().toString());
    }

    /** J35: the Text tool adds the entered text in its colour; tapping it reopens the dialog to edit it. */
    @Test
    public void j35_addAndEditText() throws Exception {
        openEditor(false);
        tool(0);
        ViewGroup layout = (ViewGroup) textDialog().getView();
        ((ViewGroup) layout.getChildAt(2)).getChildAt(1).performClick();
        int colour = ((EditText) layout.getChildAt(1)).getCurrentTextColor();
        enterText("Golden hour");
        // The photo plus one added text view.
        assertEquals(2, editor.photoEditorView.getChildCount());
        TextView text = addedText(0);
        assertEquals("Golden hour", text.getText().toString());
        assertEquals(colour, text.getCurrentTextColor());
        assertEquals("Text", editor.currentToolText.getText().toString());

        // Flushes pending fragment transactions so the closed text dialog is gone before the tap
        // opens the edit dialog.
        editor.getSupportFragmentManager().executePendingTransactions();
        tap(added(0));
        assertEquals("Golden hour", ((EditText) ((ViewGroup) textDialog().getView()).getChildAt(1)).getText().toString());
        enterText("Blue hour");
        assertEquals("Blue hour", addedText(0).getText().toString());
        // Editing replaces the text in place; no second view is added.
        assertEquals(2, editor.photoEditorView.getChildCount());
    }

    /** J36: the Filter tool shows the 24 filters; a tap applies one, NONE removes it, Back hides the strip. */
    @Test
    public void j36_applyAFilter() throws Exception {
        openEditor(false);
        tool(1);
        assertEquals("Filter", editor.currentToolText.getText().toString());
        assertEquals(View.VISIBLE, editor.filterView.getVisibility());
        assertEquals(24, editor.filterAdapter.getItemCount());
        // Position 9 is off screen at first, so it is scrolled into view and laid out before its
        // view holder can be found.
        editor.filterView.scrollToPosition(9);
        idle();
        View grayScale = editor.filterView.findViewHolderForAdapterPosition(9).itemView;
        assertEquals("GRAY SCALE", ((TextView) grayScale.findViewById(R.id.txtFilterName)).getText().toString());
        grayScale.performClick();
        assertNotNull(editor.photoEditorView.getSource().getColorFilter());
        editor.filterView.scrollToPosition(0);
        idle();
        // Position 0 is NONE, which removes the colour filter.
        editor.filterView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(editor.photoEditorView.getSource().getColorFilter());

        // While the filter strip is open, Back only hides it and restores the title; the editor
        // stays open.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.filterView.getVisibility());
        assertEquals("Fhotons", editor.currentToolText.getText().toString());
        assertFalse(editor.isFinishing());
    }

    /** J37: undo and redo the added text; leaving with edits asks first (Cancel stays, Discard leaves). */
    @Test
    public void j37_undoRedoAndLeaving() throws Exception {
        openEditor(false);
        tool(0);
        enterText("Golden hour");
        // Kept so the test can check its parent after undo and after redo.
        View text = added(0);
        editor.findViewById(R.id.imgUndo).performClick();
        // Undo detaches the view rather than hiding it, and redo reattaches the same instance.
        assertNull(text.getParent());
        editor.findViewById(R.id.imgRedo).performClick();
        assertEquals(editor.photoEditorView, text.getParent());

        editor.findViewById(R.id.imgClose).performClick();
        AlertDialog ask = latestAlert();
        // The negative button is Cancel, so the editor stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        // The neutral button is Discard, which finishes the editor.
        latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    /** J37: an editor without edits closes at once. */
    @Test
    public void j37_closeWithoutEditsLeaves() throws Exception {
        openEditor(false);
        // With no edits, no dialog is shown and the editor finishes on the click itself.
        editor.findViewById(R.id.imgClose).performClick();
        assertTrue(editor.isFinishing());
    }

    /** J38: Save writes the edited image and opens the category dialog; without write permission it asks for it. */
    @Test
    public void j38_saveWritesTheImageThenAsksForTheCategory() throws Exception {
        openEditor(false);
        File loaded = editor.tempImageFile;
        editor.findViewById(R.id.imgSave).performClick();
        idle();
        // Without permission, Save only requests storage write with request code 52; it leaves the
        // temp file as loaded and opens no dialog.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(52, shadowOf(editor).getLastRequestedPermission().requestCode);
        assertEquals(loaded, editor.tempImageFile);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tool(0);
        enterText("Golden hour");
        // With an edit pending, Back asks whether to save, and the positive button saves.
        editor.onBackPressed();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog category = categoryDialog();
        // Saving writes a new, non-empty file in place of the loaded one.
        assertNotEquals(loaded, editor.tempImageFile);
        assertTrue(editor.tempImageFile.length() > 0);
        // The spinner starts on its placeholder entry, which is not a real category.
        assertEquals("Select Category", ((Spinner) category.findViewById(R.id.spinner)).getSelectedItem());
    }

    /** J39: the category dialog checks its fields, uploads the image, makes a short link and registers the post. */
    @Test
    public void j39_publishUploadsRegistersAndShowsThePost() throws Exception {
        openEditor(true);
        tool(0);
        enterText("Golden hour");
        editor.findViewById(R.id.imgSave).performClick();
        AlertDialog dialog = categoryDialog();
        Spinner category = dialog.findViewById(R.id.spinner);
        // R.id.desc is sent to the server as the tags and R.id.desc2 as the description.
        EditText tags = dialog.findViewById(R.id.desc);
        EditText description = dialog.findViewById(R.id.desc2);
        View upload = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("the field sent as tags asks for tags", "Tags, separated by commas", tags.getHint().toString());

        upload.performClick();
        // The category is checked first, and the placeholder entry is refused.
        assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
        category.setSelection(AppUtils.categories.indexOf("Nature"));
        tags.setText("a");
        description.setText("Evening at the beach");
        upload.performClick();
        assertEquals("Tag and Description cannot be empty", ShadowToast.getTextOfLatestToast());
        tags.setText("sun,sea");
        // The counters show the characters left in the tags and description fields after the text
        // set above.
        assertEquals("33", ((TextView) dialog.findViewById(R.id.remaining)).getText().toString());
        assertEquals("30", ((TextView) dialog.findViewById(R.id.remaining2)).getText().toString());
        // The photo key must equal the saved file's name; the bytes read now are compared later
        // with the stored object.
        String key = editor.tempImageFile.getName();
        byte[] saved = Files.readAllBytes(editor.tempImageFile.toPath());
        upload.performClick();
        // The progress dialog shows while the upload and the registration run.
        assertTrue(editor.progressDialog.isShowing());
        // The editor finishes with RESULT_OK only after the post is registered.
        waitFor("the post to be registered", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertFalse(editor.progressDialog.isShowing());

        JSONArray mine = api("GET", "getuserposts", AppUtils.accessToken, "user_uuid", MY_UID, "limit", "30", "offset", "0").getJSONArray("data");
        assertEquals(1, mine.length());
        JSONObject post = mine.getJSONObject(0);
        assertEquals("Nature", post.getString("category"));
        // The comma-separated tags arrive as a JSON array in the desc field.
        assertEquals("[\"sun\",\"sea\"]", post.getString("desc"));
        assertEquals(key, post.getString("photo_key"));
        // The short link made for the post resolves to a link that carries the post's uuid.
        assertEquals("https://share.example?data=" + post.getString("post_uuid"),
                deepLink(post.getString("dynamic_link")));
        assertEquals("Pixel 5", post.getJSONObject("imageexif").getString("model"));
        assertArrayEquals(saved, stored(key));
        // A search for a word of the description finds the new post.
        JSONArray found = api("GET", "getpostbyquery", AppUtils.accessToken, "query", "evening", "limit", "20",
                "offsetdesc", "0", "offsettag", "0", "categories", "[\"all\"]").getJSONObject("data").getJSONArray("first");
        assertEquals(post.getString("post_uuid"), found.getJSONObject(0).getString("post_uuid"));

        FeedFragment feed = launch(MainActivity.class, new Intent()).feedFragment;
        // The post must also appear in a freshly launched main feed.
        waitFor("the feed", () -> feed.items.stream().anyMatch(item -> item instanceof PostModel
                && ((PostModel) item).postUuid.equals(post.optString("post_uuid"))));
    }

    /** J39: a post the server refuses closes the progress, says so and keeps the editor open. */
    @Test
    public void j39_refusedPostKeepsTheEditorOpen() throws Exception {
        openEditor(true);
        editor.findViewById(R.id.imgSave).performClick();
        AlertDialog dialog = categoryDialog();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(AppUtils.categories.indexOf("Nature"));
        ((EditText) dialog.findViewById(R.id.desc)).setText("sun");
        ((EditText) dialog.findViewById(R.id.desc2)).setText("Evening");
        // An access token that the server refuses makes the registration fail after the upload.
        AppUtils.accessToken = "expired";
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure text is searched for in the content view, since it does not appear as a
        // toast.
        waitFor("the failure message", () -> !found(editor.findViewById(android.R.id.content), "Image failed to upload try later").isEmpty());
        assertFalse(editor.progressDialog.isShowing());
        assertFalse(editor.isFinishing());
    }
}
