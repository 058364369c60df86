/*
 * Drives the settings screen and the feedback dialog through their views, as a user would. The
 * settings test finds each switch by the row whose text begins with its title. It toggles the
 * switch with an item click and checks the effect on the push service, on which viewer a comic
 * opens and on the bitmap config of webtoon pages. It then checks that a second app start reads
 * every switch back as off. The feedback test walks the comment dialog through empty, too short
 * and accepted text.
 */
package com.dordador.cn.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The settings screen and the feedback dialog, both from the drawer. */
@Config(qualifiers = "w360dp-h800dp")
public class SettingsFeedbackTest extends AppTestBase {

    private static String shown(android.app.Activity activity) {
        frames(activity.getWindow().getDecorView(), 50);
        return texts(activity.getWindow().getDecorView());
    }

    /** The index among the shown rows of the setting with this title. */
    private static int row(ListView list, String title) {
        // Indices are positions among the list's children, that is the rows now laid out, not
        // adapter positions. A setting scrolled out of view is not found, and the AssertionError
        // names it. The first row whose text starts with the title wins.
        frames(list.getRootView(), 50);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(title)) {
                return i;
            }
        }
        throw new AssertionError("no setting " + title);
    }

    private static void tapSetting(SettingActivity settings, String title) {
        ListView list = settings.findViewById(android.R.id.list);
        int i = row(list, title);
        // The adapter position is the first visible position plus the child index; e.g. with
        // position 3 at the top, child 2 is position 5.
        list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
    }

    private static boolean switchOn(SettingActivity settings, String title) {
        ListView list = settings.findViewById(android.R.id.list);
        // Relies on each switch row holding a view with the platform id
        // android.R.id.switch_widget; a row without one gives a NullPointerException at isChecked.
        return ((Checkable) list.getChildAt(row(list, title)).findViewById(android.R.id.switch_widget)).isChecked();
    }

    /** Opens the comic and taps its "show first": the viewer it starts. */
    private static Intent firstEpisode(MainActivity main, int weekday, String comic) {
        EpisodeListActivity list = openComic(main, weekday, comic);
        click(list.findViewById(R.id.show_first_layout));
        // Returns the intent queued by the episode list, so the test can check which viewer class
        // was chosen for the comic.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void settingsAreShownKeptAndUsed() {
        MainActivity main = startApp();
        drawerItem(main, "Settings");
        SettingActivity settings = follow(main, SettingActivity.class);
        assertTrue(shown(settings).contains("Version\n1.0\n"));
        // All three switches start on, which the taps below rely on, since each tap inverts one.
        assertTrue(switchOn(settings, "Push notifications"));
        assertTrue(switchOn(settings, "Read books vertically"));
        assertTrue(switchOn(settings, "Lighter images"));

        // Push is tapped three times (off, on, off again) so that it ends off like the other two,
        // which are tapped once. In between, PushManager shows that the switch acts on the push
        // service at once.
        tapSetting(settings, "Push notifications");
        assertFalse(PushManager.isPushEnabled(main));
        tapSetting(settings, "Push notifications");
        assertTrue(PushManager.isPushEnabled(main));
        tapSetting(settings, "Push notifications");
        tapSetting(settings, "Read books vertically");
        tapSetting(settings, "Lighter images");

        // Page-by-page comics now open in the page viewer, and webtoon pages decode in full colour.
        assertEquals(PublicationViewerActivity.class.getName(),
                firstEpisode(main, R.id.button_tue, "Paper Moon").getComponent().getClassName());
        EpisodeListActivity sunny = openComic(main, R.id.button_mon, "Sunny Days");
        click(sunny.findViewById(R.id.show_first_layout));
        WebtoonViewerActivity viewer = follow(sunny, WebtoonViewerActivity.class);
        // The image view is polled for because it is present only some time after the viewer
        // starts, and its bitmap is read only once it exists.
        waitFor(() -> viewer.findViewById(R.id.toon_image) != null);
        ImageView page = viewer.findViewById(R.id.toon_image);
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) page.getDrawable()).getBitmap().getConfig());

        // A new start of the app keeps the choices.
        MainActivity again = startApp();
        drawerItem(again, "Settings");
        SettingActivity reopened = follow(again, SettingActivity.class);
        // Off after a fresh start shows the choices are stored beyond the activity, not only in
        // the switches' views.
        assertFalse(switchOn(reopened, "Push notifications"));
        assertFalse(switchOn(reopened, "Read books vertically"));
        assertFalse(switchOn(reopened, "Lighter images"));
    }

    @Test
    public void feedbackAfterLoginChecksItsLengthAndSends() {
        MainActivity main = startApp();
        drawerItem(main, "Send feedback");
        // The drawer item asks for a login first; only after it is there a comment dialog under
        // the tag COMMENT in the fragment manager.
        loginInDialog(main, "reader@example.com", "secret1");
        CommentDialog dlg = (CommentDialog) main.getSupportFragmentManager().findFragmentByTag("COMMENT");
        EditText comment = dlg.getView().findViewById(R.id.comment);

        // Empty text and short text each give their own message, and the same dialog's views are
        // used again for the next try.
        click(dlg.getView().findViewById(R.id.ok_button));
        assertEquals(main.getString(R.string.msg_empty_comment), latestDialogMessage());
        comment.setText("Nice app");
        click(dlg.getView().findViewById(R.id.ok_button));
        // "Nice app" has 8 characters and is refused as too short; the 27-character sentence below
        // is accepted.
        assertEquals(main.getString(R.string.msg_short_comment), latestDialogMessage());

        comment.setText("More sports comics, please.");
        click(dlg.getView().findViewById(R.id.ok_button));
        // The thank-you message comes later, so it is polled for; after it the dialog must be gone
        // or hidden.
        waitFor(() -> "Thank you for your feedback.".equals(latestDialogMessage()));
        // getDialog() may be null once the fragment is dismissed, so a null dialog counts as
        // closed.
        assertFalse(dlg.getDialog() != null && dlg.getDialog().isShowing());
    }
}
