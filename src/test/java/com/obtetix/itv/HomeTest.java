/*
 * Drives MainActivity, its fragments and the player screens against the backend that Phone builds
 * from its catalogue, and most tests sign in first. SCREENS lists home and the four section
 * fragments in the order both menus use, so position i in either menu should open SCREENS.get(i).
 * The USB tests switch the reported state after sign-in. From then on every entry point must show
 * a refusal dialog and stay on the current screen. The unreadable-answer test swaps the backend
 * for a local HTTP server that returns a web page.
 */
package com.obtetix.itv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obtetix.itv.activity.MoviesSUbAll;
import com.obtetix.itv.activity.MoviesVideos;
import com.obtetix.itv.activity.TVChannelsVideos;
import com.obtetix.itv.activity.TvShowSubCat;
import com.obtetix.itv.activity.TvShowsVideos;
import com.obtetix.itv.activity.WebViews;
import com.obtetix.itv.adapter.AdapterTopMenu;
import com.obtetix.itv.fragment.FragmentMovies;
import com.obtetix.itv.fragment.FragmentRadio;
import com.obtetix.itv.fragment.FragmentTvChannels;
import com.obtetix.itv.fragment.FragmentTvShows;
import com.obtetix.itv.fragment.HomeFragment;
import com.obtetix.itv.helper.SharedPreferenceVariable;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The order matters: icon i maps to SCREENS.get(i + 1), and menu positions index the list
     * directly.
     */
    static final List<Class<?>> SCREENS = Arrays.asList(HomeFragment.class, FragmentTvChannels.class,
            FragmentMovies.class, FragmentTvShows.class, FragmentRadio.class);
    /**
     * Tests that need another backend reboot and reassign it, as emptyStripIsHidden and the HTML
     * test do.
     */
    Phone phone;

    @Rule
    public TestName test = new TestName();

    /** A phone without any USB_STATE broadcast for the test named so, else with USB unplugged. */
    @Before
    public void setUp() throws Exception {
        // The method name is read here because the broadcast choice must be made before the phone
        // boots. null sends no USB_STATE broadcast, and false reports USB unplugged.
        phone = Phone.boot(Phone.backend(Phone.CATALOGUE), test.getMethodName().startsWith("withoutAUsbBroadcast") ? null : false);
    }

    /**
     * The adapter's count includes rows that are laid out off screen.
     */
    int count(int listId) {
        return ((RecyclerView) phone.view(listId)).getAdapter().getItemCount();
    }

    @Test
    public void homeFillsBannersStripsAndBothMenus() throws Exception {
        phone.signIn();
        // The expected counts come from the catalogue: two channels, three movies, one show and
        // two radios.
        assertEquals(2, count(R.id.rvChannels));
        assertEquals(3, count(R.id.rvMovies));
        assertEquals(1, count(R.id.rvTvShows));
        assertEquals(2, count(R.id.rvRadios));
        // the catalogue's sixth top entry is inactive
        assertEquals(5, count(R.id.rvHome));
        // The drawer adapter keeps seven rows. Row 6's inner layout must be gone, while row 5, the
        // web-page entry, shows.
        assertEquals(7, count(R.id.rvMenu));
        assertEquals(View.GONE, phone.cell(R.id.rvMenu, 6).findViewById(R.id.ll).getVisibility());
        assertEquals(View.VISIBLE, phone.cell(R.id.rvMenu, 5).findViewById(R.id.ll).getVisibility());

        ViewPager banners = phone.view(R.id.viewpager);
        assertEquals(2, banners.getAdapter().getCount());
        // The pager starts on page 0, so reaching page 1 without a swipe checks that it advances
        // by itself.
        phone.await("the banner to advance", () -> banners.getCurrentItem() == 1);
    }

    @Test
    public void emptyStripIsHidden() throws Exception {
        // Same catalogue with an empty radios array: the radio header must hide while the channel
        // header stays.
        phone = Phone.boot(Phone.backend(Phone.catalogue().put("radios", new JSONArray())), false);

        phone.signIn();
        assertEquals(View.GONE, phone.view(R.id.tvRadio).getVisibility());
        assertEquals(View.VISIBLE, phone.view(R.id.tvChannels).getVisibility());
    }

    @Test
    public void sectionIconsOpenTheirListsAndBackReturnsHome() {
        phone.signIn();
        int[] icons = {R.id.ivTvChannel, R.id.ivMovies, R.id.ivTvShows, R.id.ivRadio};
        for (int i = 0; i < icons.length; i++) {
            phone.tap(icons[i]);
            // Icon i opens SCREENS.get(i + 1), because position 0 is home itself.
            assertEquals(SCREENS.get(i + 1), phone.shown().getClass());
            phone.back();
            assertTrue(phone.shown() instanceof HomeFragment);
            // Waiting for home's loader after each back keeps its request from overlapping the
            // next tap.
            phone.awaitLoader();
        }
        // the system's back (the key not on the list's view) pops the back stack to the same home
        phone.tap(R.id.ivTvChannel);
        phone.awaitLoader();
        ((MainActivity) phone.top()).getOnBackPressedDispatcher().onBackPressed();
        phone.settle();
        phone.awaitLoader();
        assertTrue(phone.shown() instanceof HomeFragment);
        assertEquals(2, count(R.id.rvChannels));
        assertEquals(2, ((ViewPager) phone.view(R.id.viewpager)).getAdapter().getCount());
    }

    /** Taps a strip's cell, checks the player it opened and the id it was handed, and closes it. */
    void opensPlayer(int strip, int n, Class<?> player, String extra, String id) {
        phone.cell(strip, n).performClick();
        phone.settle();
        assertEquals(player, phone.top().getClass());
        assertEquals(id, phone.top().getIntent().getStringExtra(extra));
        // Finishing the player and settling brings MainActivity back on top for the next check.
        phone.top().finish();
        phone.settle();
    }

    @Test
    public void stripTapsOpenTheirPlayers() {
        phone.signIn();
        // Ids from the catalogue: first channel 101, second movie 202, first show 401. Shows pass
        // theirs as "show_id".
        opensPlayer(R.id.rvChannels, 0, TVChannelsVideos.class, "id", "101");
        opensPlayer(R.id.rvMovies, 1, MoviesVideos.class, "id", "202");
        opensPlayer(R.id.rvTvShows, 0, TvShowsVideos.class, "show_id", "401");

        // A radio tap opens no activity. It stores the second radio's id 502 as "radioId" and
        // shows the radio fragment in place.
        phone.cell(R.id.rvRadios, 1).performClick();
        phone.settle();
        assertEquals("502", SharedPreferenceVariable.loadSavedPreferences(phone.top(), "radioId"));
        assertTrue(phone.shown() instanceof FragmentRadio);
    }

    @Test
    public void topMenuOpensEachScreenAndMovesTheHighlight() {
        phone.signIn();
        int primary = ContextCompat.getColor(phone.top(), R.color.colorPrimary);
        // The first top-menu cell must fill the list's height.
        assertEquals(phone.view(R.id.rvHome).getHeight(), phone.cell(R.id.rvHome, 0).getHeight());
        // The loop ends on 0 so that home is also reached from another screen, not only at start.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            phone.cell(R.id.rvHome, i).performClick();
            phone.awaitLoader();
            assertEquals(SCREENS.get(i), phone.shown().getClass());
            // AdapterTopMenu.poss is static state shared with the adapter, and it must equal the
            // tapped position.
            assertEquals(i, AdapterTopMenu.poss);
            final int selected = i;
            // The tapped cell's name must end up drawn in colorPrimary.
            phone.await("the highlight", () -> ((TextView) phone.cell(R.id.rvHome, selected).findViewById(R.id.tvName)).getCurrentTextColor() == primary);
        }
    }

    @Test
    public void drawerMenuOpensScreensAndWebPages() {
        phone.signIn();
        for (int i = 1; i < 5; i++) {
            // Each pass opens the drawer with the toolbar icon, then taps row i's inner layout,
            // which holds the listener.
            phone.tap(R.id.ivDrawerMenu);
            phone.cell(R.id.rvMenu, i).findViewById(R.id.ll).performClick();
            phone.awaitLoader();
            assertEquals(SCREENS.get(i), phone.shown().getClass());
        }
        phone.cell(R.id.rvMenu, 5).findViewById(R.id.ll).performClick();
        phone.settle();
        assertTrue(phone.top() instanceof WebViews);
        // Row 5 passes its URL and title to the web page activity as extras.
        assertEquals("https://streaming.example/about", phone.top().getIntent().getStringExtra("url"));
        assertEquals("About us", phone.top().getIntent().getStringExtra("leftmenuName"));
    }

    @Test
    public void webPageLoadsItsUrlUnderItsTitleAndBackCloses() {
        // Launched directly with the extras that drawer row 5 passes.
        phone.launch(WebViews.class, new Intent(RuntimeEnvironment.getApplication(), WebViews.class)
                .putExtra("url", "https://streaming.example/about").putExtra("leftmenuName", "About us"));
        assertEquals("https://streaming.example/about", shadowOf((WebView) phone.view(R.id.mwebview)).getLastLoadedUrl());
        assertEquals("About us", ((TextView) phone.view(R.id.tvTitle)).getText().toString());
        // The back icon must finish the activity.
        phone.view(R.id.ivBack).performClick();
        assertTrue(phone.top().isFinishing());
    }

    @Test
    public void withoutAUsbBroadcastMenusStripsAndPlayersOpen() {
        // setUp reads this name's prefix and boots with no USB_STATE broadcast at all, yet every
        // entry point must still open.
        phone.signIn();
        phone.cell(R.id.rvTvShows, 0).performClick();
        phone.settle();
        assertTrue(phone.top() instanceof TvShowsVideos);
        phone.top().finish();
        phone.settle();
        phone.cell(R.id.rvHome, 1).performClick();
        phone.awaitLoader();
        assertTrue(phone.shown() instanceof FragmentTvChannels);
        phone.cell(R.id.rvMenu, 2).findViewById(R.id.ll).performClick();
        phone.awaitLoader();
        assertTrue(phone.shown() instanceof FragmentMovies);
        // A directly launched channel player must hand a stream URI to its VideoView.
        phone.launch(TVChannelsVideos.class, new Intent(RuntimeEnvironment.getApplication(), TVChannelsVideos.class).putExtra("id", "101"));
        phone.await("the channel", () -> shadowOf((VideoView) phone.view(R.id.video_view)).getVideoURIString() != null);
    }

    @Test
    public void expiredSessionShowsTheServersMessageOnHome() {
        // No signIn here. The home request must end with the server's session message and no
        // loader left open.
        phone.launch(MainActivity.class);
        phone.awaitDialog("Session expired, please sign in again");
        assertFalse(loaderShown());
    }

    static boolean loaderShown() {
        // Only the plain Dialog class counts, which is what DialogBox.showLoader builds; alert
        // dialogs have another class.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getClass() == Dialog.class && d.isShowing());
    }

    /** A server (or a proxy before it) that answers every call with a web page. */
    @Test
    public void unreadableAnswersCloseTheLoaderAndSaySo() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            byte[] page = "<html><body>Bad gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            // Status 200 makes Volley report success, so only the JSON parse can fail.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        html.start();
        try {
            // With this server as "Server Url", every request path goes to the HTML server.
            phone = Phone.boot("http://127.0.0.1:" + html.getAddress().getPort(), false);
            phone.launch(MainActivity.class);
            // Home, a section, back to home, another section and two directly launched lists must
            // each close their loader and report the answer as unreadable.
            unreadable();
            phone.tap(R.id.ivTvChannel);
            unreadable();
            phone.back();
            unreadable();
            phone.tap(R.id.ivTvShows);
            unreadable();
            phone.launch(MoviesSUbAll.class, new Intent(RuntimeEnvironment.getApplication(), MoviesSUbAll.class).putExtra("id", "1").putExtra("name", "Drama"));
            unreadable();
            phone.launch(TvShowSubCat.class, new Intent(RuntimeEnvironment.getApplication(), TvShowSubCat.class).putExtra("id", "301").putExtra("name", "Family TV"));
            unreadable();
        } finally {
            // stop(0) shuts the server at once, even when a check above fails.
            html.stop(0);
        }
    }

    /** Waits for the message with the loader gone, then closes it with Ok. */
    void unreadable() {
        phone.awaitDialog("Could not read the server's answer");
        assertFalse(loaderShown());
        // Ok closes this alert, so the next wait sees only the next message.
        phone.ok();
    }

    @Test
    public void connectedUsbBlocksMenusStripsAndPlayers() {
        phone.signIn();
        // USB is switched on after sign-in, so home is already loaded and each later tap must be
        // refused.
        Phone.usb(true);
        Fragment home = phone.shown();

        phone.cell(R.id.rvHome, 1).performClick();
        phone.settle();
        assertEquals("Debug of the Application is disable", Phone.dialogMessage());
        phone.cell(R.id.rvMenu, 2).findViewById(R.id.ll).performClick();
        phone.settle();
        assertEquals("Debug of the Application is disable", Phone.dialogMessage());
        phone.cell(R.id.rvTvShows, 0).performClick();
        phone.settle();
        assertEquals("Please unpluged USB to continue", Phone.dialogMessage());
        // A refused tap leaves the same activity and the same home fragment in place.
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals(home, phone.shown());

        phone.launch(TVChannelsVideos.class, new Intent(RuntimeEnvironment.getApplication(), TVChannelsVideos.class).putExtra("id", "101"));
        phone.awaitDialog("Debug of the Application is disable");
        // While USB is connected, the player must never receive a stream URI.
        assertNull(shadowOf((android.widget.VideoView) phone.view(R.id.video_view)).getVideoURIString());
    }
}
