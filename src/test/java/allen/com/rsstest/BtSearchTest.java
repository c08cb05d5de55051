/*
 * Drives the torrent-search screens end to end under Robolectric: launch the manifest's launcher
 * activity, type a keyword, pick one of three source radio buttons, press search, then build
 * whichever activity the search started from the captured Intent. Every fetch goes to the local
 * HTTP server that SitesTestBase reaches through the http.proxyHost and http.proxyPort properties,
 * and pointProxyAtClosedPort makes all sites unreachable for the rest of a test so that the
 * timeout toasts can be checked. Results arrive from background work, so each check after a click
 * polls with waitUntil, which idles the main looper until a started activity or a toast shows up.
 * The tests cover result rows, footer paging, the clipboard copy, the file detail screen,
 * back-press cancelling and the settings menu.
 */
package allen.com.rsstest;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BtSearchTest extends SitesTestBase {
    /**
     * Ids of the three source radio buttons; the loops over them expect the same rows and files
     * from every source.
     */
    private static final int[] SOURCES = {R.id.bt_spread, R.id.bt_digg, R.id.bt_cherry};
    /**
     * The hash that the first hit's magnet must carry after WebsiteClass.MAGNET_TITLE.
     */
    private static final String UBUNTU_22_DESKTOP = "3b245504cf5f11bbdbe1201cea6a6bf45aee1bc0";

    /** Starts the launcher activity that the manifest names, as the host does. */
    private MainActivity launch() throws Exception {
        // The launcher is resolved through the package manager instead of building MainActivity
        // directly, so the next assertion fails if the manifest names a different launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("allen.com.rsstest");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity from create through resume and makes it visible, so its views
        // are laid out and can be clicked.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Types the keyword, picks the source, presses the search button; returns what the search started, if anything. */
    private Intent search(final MainActivity main, int source, String keyword) throws Exception {
        // Clears earlier toasts so the wait below cannot end on a toast left over from a previous
        // search in the same test.
        ShadowToast.reset();
        ((EditText) main.findViewById(R.id.search_text)).setText(keyword);
        ((RadioButton) main.findViewById(source)).setChecked(true);
        // The click only starts the search; what it produces shows up later on the main looper.
        main.findViewById(R.id.search_button).performClick();
        // peek rather than get, so the started Intent stays queued for the return below; a search
        // that neither starts anything nor toasts fails with "timed out" after 10 seconds.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        // Returns null when the search only showed a toast, which the empty-keyword and offline
        // checks rely on.
        return shadowOf(main).getNextStartedActivity();
    }

    private SearchResultsActivity results(int source, String keyword) throws Exception {
        Intent found = search(launch(), source, keyword);
        // The results screen is then built from this same Intent, so whatever the search put into
        // it reaches that screen.
        assertEquals(SearchResultsActivity.class.getName(), found.getComponent().getClassName());
        return Robolectric.buildActivity(SearchResultsActivity.class, found).setup().get();
    }

    @Test
    public void launcherShowsSearchBoxAndThreeSources() throws Exception {
        MainActivity main = launch();
        assertNotNull(main.findViewById(R.id.search_text));
        assertEquals(3, ((RadioGroup) main.findViewById(R.id.search_source)).getChildCount());
        // The first source is checked when the screen opens, before the user picks one.
        assertEquals(R.id.bt_spread, ((RadioGroup) main.findViewById(R.id.search_source)).getCheckedRadioButtonId());
    }

    @Test
    public void eachSourceListsTitlesSizesAndMagnets() throws Exception {
        for (int source : SOURCES) {
            SearchResultsActivity results = results(source, "UBUNTU");
            ListView list = (ListView) results.findViewById(R.id.list);
            // The title keeps the keyword as typed, in upper case, while the rows still match
            // titles written in mixed case.
            assertEquals("UBUNTU", results.getTitle().toString());
            // The ListView count includes the load-more footer, so it is subtracted to count only
            // result rows: one full first page of three.
            assertEquals(3, list.getCount() - list.getFooterViewsCount());
            // getChildAt counts visible row views; it matches adapter position 0 here because the
            // list has not been scrolled.
            assertEquals("Ubuntu.22.04.Desktop.amd64", text(list.getChildAt(0), R.id.item_title));
            assertEquals("4.7 GB", text(list.getChildAt(0), R.id.item_size));
            // getItemAtPosition gives the adapter's SearchListItem, whose magnet is MAGNET_TITLE
            // followed by the hash.
            assertEquals(WebsiteClass.MAGNET_TITLE + UBUNTU_22_DESKTOP,
                    ((SearchListItem) list.getItemAtPosition(0)).getFileMagnet());
        }
    }

    @Test
    public void emptyKeywordNoHitsAndUnreachableSiteEachToast() throws Exception {
        MainActivity main = launch();
        // An empty keyword only shows a toast and starts nothing, so search returns null.
        assertEquals(null, search(main, R.id.bt_spread, ""));
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        // These searches go through the keyboard's done action instead of the button, so the
        // editor-action path also has to reject a keyword that finds nothing.
        for (int source : SOURCES) {
            ShadowToast.reset();
            ((RadioButton) main.findViewById(source)).setChecked(true);
            ((EditText) main.findViewById(R.id.search_text)).setText("no such torrent");
            ((EditText) main.findViewById(R.id.search_text)).onEditorAction(EditorInfo.IME_ACTION_DONE);
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("没有搜索到结果", ShadowToast.getTextOfLatestToast());
        }

        // From here every proxied connection is refused.
        pointProxyAtClosedPort();
        assertEquals(null, search(main, R.id.bt_digg, "ubuntu"));
        assertEquals("网络超时，换个搜索源试试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyButtonPutsThatRowsMagnetOnClipboard() throws Exception {
        SearchResultsActivity results = results(R.id.bt_spread, "ubuntu");
        ListView list = (ListView) results.findViewById(R.id.list);
        // The copy button is pressed in the second row (index 1), so the clipboard must hold that
        // row's hash and not the first row's.
        list.getChildAt(1).findViewById(R.id.button_copy_magnet).performClick();

        ClipboardManager clipboard = (ClipboardManager) results.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(WebsiteClass.MAGNET_TITLE + "5a4f4fbd3e1d1c2b2a0b6e6c7d8e9f0a1b2c3d4e",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("磁力链已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailButtonListsTheTorrentsFilesForEachSource() throws Exception {
        // Declared outside the loop so that the offline click after it reuses the last source's
        // results screen.
        SearchResultsActivity results = null;
        for (int source : SOURCES) {
            results = results(source, "ubuntu");
            // A final copy is needed because the lambda can capture only effectively final locals,
            // and results is reassigned on each pass.
            final SearchResultsActivity shown = results;
            ((ListView) results.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.button_detail_files).performClick();
            // The detail click fetches before FileDetailActivity starts, which is why the offline
            // click below toasts instead of starting it.
            waitUntil(() -> shadowOf(shown).peekNextStartedActivity() != null);

            FileDetailActivity detail = Robolectric.buildActivity(FileDetailActivity.class,
                    shadowOf(results).getNextStartedActivity()).setup().get();
            ListView files = (ListView) detail.findViewById(R.id.detail_list);
            // Two files: the large image first, then the small text file.
            assertEquals(2, files.getCount());
            assertEquals("ubuntu-22.04-desktop-amd64.iso", text(files.getChildAt(0), R.id.file_name));
            assertEquals("4.7 GB", text(files.getChildAt(0), R.id.file_size));
            assertEquals("README.txt", text(files.getChildAt(1), R.id.file_name));
        }

        pointProxyAtClosedPort();
        ((ListView) results.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.button_detail_files).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The detail screen's timeout toast is shorter than the one the search shows.
        assertEquals("网络超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheFooterAppendsTheNextPageUntilAShortPage() throws Exception {
        SearchResultsActivity results = results(R.id.bt_spread, "ubuntu");
        final ListView list = (ListView) results.findViewById(R.id.list);
        // One footer stays attached while further pages may follow.
        assertEquals(1, list.getFooterViewsCount());

        // Scrolling by a full list height brings the footer into view, and that is what asks for
        // the next page.
        list.smoothScrollBy(list.getHeight(), 100);
        // Five rows means the three of page one plus two from page two; two is fewer than a page
        // of three, so this page is the last.
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 5);
        // Position 3 is the first row of page two.
        assertEquals("Ubuntu.18.04.Desktop.i386", ((SearchListItem) list.getItemAtPosition(3)).getFileTitle());
        // After the short page the footer is removed and an end-of-data toast shows.
        waitUntil(() -> list.getFooterViewsCount() == 0);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backCancelsARunningLoadElseClosesTheScreen() throws Exception {
        final MainActivity main = launch();
        ((EditText) main.findViewById(R.id.search_text)).setText("ubuntu");
        // The search starts loading, and back is pressed before it can finish.
        main.findViewById(R.id.search_button).performClick();
        backCancelsThenCloses(main);
        // Cancelling the load means no results screen was started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        SearchResultsActivity results = results(R.id.bt_cherry, "ubuntu");
        View row = ((ListView) results.findViewById(R.id.list)).getChildAt(0);
        row.findViewById(R.id.button_detail_files).performClick();
        // Same check on the results screen while the file list of its first row loads.
        backCancelsThenCloses(results);
    }

    private static void backCancelsThenCloses(final Activity screen) throws Exception {
        // The first press, while the load runs, cancels it and shows a toast instead of closing
        // the screen.
        screen.onBackPressed();
        assertEquals("加载任务已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Back is pressed again on each pass because a press only closes the screen once no load
        // is running; polling until isFinishing covers the time the cancelled task takes to end.
        waitUntil(() -> {
            screen.onBackPressed();
            return screen.isFinishing();
        });
    }

    @Test
    public void settingsMenuOpensAbout() throws Exception {
        MainActivity main = launch();
        // clickMenuItem returns true only when the activity handled the menu item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about screen only has to come up with some title set.
        assertTrue(Robolectric.buildActivity(AboutActivity.class, about).setup().get().getTitle().length() > 0);
    }
}
