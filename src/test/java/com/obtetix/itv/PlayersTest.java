/*
 * Checks the players end to end, either reached from the signed-in home grid or launched directly
 * with an "id" extra, against the backend on the test catalogue: live channels, movies, shows and
 * radio. setUp boots a fresh Phone for each test; tests needing another server or catalogue boot a
 * new Phone over it. Video checks read the URI the VideoView was given from its shadow and run
 * preparation by hand. The radio tests install hooks that record every MediaPlayer created and
 * every stream handed to one, and make calls in a wrong state behave as on a device.
 */
package com.obtetix.itv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerFragment;
import com.obtetix.itv.activity.MoviesSUbAll;
import com.obtetix.itv.activity.MoviesVideos;
import com.obtetix.itv.activity.TVChannelsVideos;
import com.obtetix.itv.activity.TvShowSubCat;
import com.obtetix.itv.activity.TvShowsVideos;
import com.obtetix.itv.adapter.Radio_Adapter;
import com.obtetix.itv.fragment.FragmentRadio;
import com.obtetix.itv.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    /**
     * Streams the test catalogue leads the players to; radio checks compare them as DataSources,
     * so the app must pass these exact strings.
     */
    static final String SPORT = "https://media-host.example/live/sport.m3u8";
    static final String JAZZ = "https://media-host.example/radio/jazz.mp3";
    static final String CITY = "https://media-host.example/radio/city.mp3";
    Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = Phone.boot();
    }

    ShadowVideoView video() {
        // Reads the top screen's video view, so a player must be on top; on another screen view
        // returns null and this fails.
        return shadowOf((VideoView) phone.view(R.id.video_view));
    }

    void awaitVideo(String url) {
        // Polls until the player has handed exactly this URI to its video view, which covers the
        // backend round trip before playback.
        phone.await("video " + url, () -> url.equals(video().getVideoURIString()));
    }

    void tapCell(int listId, int n) {
        // cell waits for the row to exist; settle afterwards pushes any screen the click started.
        phone.cell(listId, n).performClick();
        phone.settle();
    }

    /** Signs in, then opens the player as its lists do. */
    <T extends android.app.Activity> T open(Class<T> player, String id) {
        // Signs in first so the player's request runs as a signed-in user; launch then pushes it
        // as a -1 entry, so its finish hands nothing back.
        phone.signIn();
        return phone.launch(player, new Intent(RuntimeEnvironment.getApplication(), player).putExtra("id", id));
    }

    /** The phone turned on its side (the players handle the change themselves). */
    void turnToLandscape(android.app.Activity player) {
        // Copies the current configuration so only the orientation differs and hands it to the top
        // controller, which must be this player.
        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        phone.topController().configurationChange(landscape);
    }

    String text(int id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void liveTvGridOpensThePlayerWhichPlaysTheDecryptedStreamAndSwitchesChannels() {
        phone.signIn();
        tapCell(R.id.rvHome, 1);
        phone.awaitLoader();
        tapCell(R.id.rv, 1);
        assertTrue(phone.top() instanceof TVChannelsVideos);
        awaitVideo(SPORT);
        tapCell(R.id.rv, 0);
        awaitVideo("https://media-host.example/live/news.m3u8");
    }

    @Test
    public void fullScreenAndBackRestoreThePortraitLayout() {
        // Full screen hides the rest of the layout and asks for landscape; the rotation is then
        // applied so back acts in landscape, where it returns to portrait instead of closing the
        // player.
        TVChannelsVideos player = open(TVChannelsVideos.class, "101");
        phone.tap(R.id.ivFullScreen);
        assertEquals(View.GONE, phone.view(R.id.llRestScreen).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        turnToLandscape(player);
        phone.back();
        assertEquals(View.VISIBLE, phone.view(R.id.llRestScreen).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
    }

    @Test
    public void refusedChannelShowsTheServersMessage() {
        // An id the catalogue does not serve: the server's refusal appears as an alert and no
        // stream reaches the video view.
        open(TVChannelsVideos.class, "999");
        phone.awaitDialog("This channel is not available");
        assertNull(video().getVideoURIString());
    }

    @Test
    public void moviesListCategoriesWhoseIconOpensTheCategoryAndPostersOpenThePlayer() {
        // Home cell 2 is movies: one row per category, two here, each with an icon, a name and its
        // own poster list.
        phone.signIn();
        tapCell(R.id.rvHome, 2);
        phone.awaitLoader();
        assertEquals(2, ((RecyclerView) phone.view(R.id.rvMovies)).getAdapter().getItemCount());
        View drama = phone.cell(R.id.rvMovies, 0);
        assertEquals("Drama", ((TextView) drama.findViewById(R.id.tvMoviesCat)).getText().toString());

        drama.findViewById(R.id.ivMoviesCat).performClick();
        phone.settle();
        assertTrue(phone.top() instanceof MoviesSUbAll);
        assertEquals("Drama", text(R.id.tvTitle));
        phone.await("the category's movies", () -> ((RecyclerView) phone.view(R.id.rvAll)).getChildCount() == 2);
        // Finishing the category screen and settling pops it, uncovering the main screen whose
        // drama row is still the held view.
        phone.top().finish();
        phone.settle();

        RecyclerView posters = drama.findViewById(R.id.rvMoviesSub);
        phone.await("the posters", () -> posters.getChildCount() == 2);
        posters.getChildAt(1).performClick();
        phone.settle();
        assertTrue(phone.top() instanceof MoviesVideos);
        awaitVideo("https://media-host.example/movies/letters.mp4");
    }

    @Test
    public void moviePlayerFollowsThePreparedVideoAndPlaysRelatedPostersInPlace() {
        open(MoviesVideos.class, "201");
        awaitVideo("https://media-host.example/movies/harbour.mp4");
        // The prepared listener reads this duration, giving the seek bar a max of 125,000 ms.
        video().setDuration(125_000);
        video().getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(125_000, ((SeekBar) phone.view(R.id.seekbarProgress)).getMax());
        ((VideoView) phone.view(R.id.video_view)).seekTo(65_000);
        phone.play(200);
        assertEquals("01:05", text(R.id.tvFromTime));
        assertEquals("- 01:00", text(R.id.tvToTime));
        assertEquals(65_000, ((SeekBar) phone.view(R.id.seekbarProgress)).getProgress());

        tapCell(R.id.rv, 0);
        awaitVideo("https://media-host.example/movies/letters.mp4");
    }

    @Test
    public void movieThatFailedToLoadStillLeavesFullScreenInLandscape() throws Exception {
        // A fresh Phone on a closed port replaces the one from setUp, so the movie request fails
        // with the connection error alert.
        phone = Phone.boot(Phone.unreachable(), false);
        MoviesVideos player = phone.launch(MoviesVideos.class, new Intent(RuntimeEnvironment.getApplication(), MoviesVideos.class).putExtra("id", "201"));
        phone.awaitDialog("Could not reach the server");
        phone.ok();

        // Landscape is applied first, so the full-screen button must bring the player back to
        // portrait.
        turnToLandscape(player);
        phone.tap(R.id.ivFullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void refusedMoviesOkClosesTheScreen() {
        MoviesVideos player = open(MoviesVideos.class, "999");
        phone.awaitDialog("This movie is not available");
        // Ok on the refusal finishes the player, and settle pops it from the stack; isFinishing
        // stays true on the instance.
        phone.ok();
        assertTrue(player.isFinishing());
    }

    @Test
    public void tvShowsGoFromNetworkToShowToEpisodesPlayedDirectOrOnYouTube() {
        // Home cell 3 is shows: the first network opens its shows, and the first show opens the
        // episode player, which lists two episodes and plays one as a file stream.
        phone.signIn();
        tapCell(R.id.rvHome, 3);
        phone.awaitLoader();
        tapCell(R.id.rvMovies, 0);
        assertTrue(phone.top() instanceof TvShowSubCat);
        assertEquals("Family TV", text(R.id.tvTitle));
        tapCell(R.id.rvAll, 0);
        assertTrue(phone.top() instanceof TvShowsVideos);
        phone.await("the episodes", () -> text(R.id.tvEpisodes).equals("Episodes(2)"));
        awaitVideo("https://media-host.example/shows/kitchen-s1e2.mp4");

        // The second episode goes to the embedded YouTube fragment instead of the VideoView; the
        // wait ends when its view names that episode's video, and its container is shown.
        tapCell(R.id.rv, 1);
        YouTubePlayerFragment youTube = (YouTubePlayerFragment) phone.top().getFragmentManager().findFragmentById(R.id.youtubeplayerfragment);
        phone.await("the YouTube episode", () -> "YouTube video: kitchenS1E3".equals(((TextView) youTube.getView()).getText().toString()));
        assertEquals(View.VISIBLE, phone.view(R.id.youtubelayout).getVisibility());
    }

    /** Players that act as a phone's do on a call in the wrong state; each stream given is counted. */
    final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Filled by the hooks strictPlayers installs; tests clear streams to count only what one
     * action hands over.
     */
    final List<DataSource> streams = new ArrayList<>();

    void strictPlayers() {
        // Each MediaPlayer created afterwards gets EMULATE, so a call in an invalid state acts as
        // on a device instead of being accepted, and is kept so the test can check which were
        // released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        // Each data source given to any player is recorded and reported as 60,000 ms long with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            streams.add(source);
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
    }

    @Test
    public void radioPlaysTheShownStationAndGoesNextPreviousPausePlay() {
        // Hooks go in before sign-in, so players created by the main screen are recorded too.
        strictPlayers();
        phone.signIn();
        tapCell(R.id.rvRadios, 1);
        phone.await("the chosen station", () -> playing(JAZZ));
        assertEquals("Jazz 24", ((TextView) phone.shown(R.id.tvRadioName, 1)).getText().toString());
        // only the players in use are left unreleased
        for (MediaPlayer player : players) {
            // The two static players may stay open; every other player created must have reached
            // END, that is, been released.
            assertTrue(player == FragmentRadio.mp || player == Radio_Adapter.mp || shadowOf(player).getState() == ShadowMediaPlayer.State.END);
        }

        // Cleared so only the data source handed over after the next tap is counted.
        streams.clear();
        phone.tap(R.id.ivnxt);
        phone.await("the next station", () -> playing(CITY));
        // the stream is given once, when the page comes to rest
        assertEquals(Arrays.asList(DataSource.toDataSource(CITY)), streams);
        phone.tap(R.id.ivPre);
        phone.await("the previous station", () -> playing(JAZZ));

        // Pause and play act on the fragment's static player with no backend wait; after pause the
        // play button is the visible one.
        phone.tap(R.id.ivPause);
        assertFalse(FragmentRadio.mp.isPlaying());
        assertNotNull(phone.shown(R.id.ivPlay, 1));
        phone.tap(R.id.ivPlay);
        assertTrue(FragmentRadio.mp.isPlaying());
    }

    @Test
    public void aSingleStationHasNoNextOrPrevious() throws Exception {
        // Removing the second radio from a private copy of the catalogue leaves CITY as the only
        // station, and the edited catalogue starts a new backend.
        JSONObject catalogue = Phone.catalogue();
        catalogue.getJSONArray("radios").remove(1);
        phone = Phone.boot(Phone.backend(catalogue), false);
        // Installed after boot but still before sign-in creates any player.
        strictPlayers();
        phone.signIn();
        tapCell(R.id.rvRadios, 0);
        phone.await("the station", () -> playing(CITY));
        assertFalse(phone.shown(R.id.ivnxt, 1).isEnabled());
        assertFalse(phone.shown(R.id.ivPre, 1).isEnabled());
    }

    static boolean playing(String url) {
        // Needs both the stream set on the fragment's static player and that player running; a
        // stream set but not started does not count.
        return DataSource.toDataSource(url).equals(shadowOf(FragmentRadio.mp).getDataSource()) && FragmentRadio.mp.isPlaying();
    }

    @Test
    public void playerControlsSetTheVolumeSwapPlayPauseAndShowOrHideTheBar() {
        // Channel 101 opened directly; the seek bar sets the music stream's volume as-is, 5 shows
        // the speaker icon and 0 the mute icon, and volume-up raises it from 0 to 1.
        TVChannelsVideos player = open(TVChannelsVideos.class, "101");
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = phone.view(R.id.seekbarVol);
        ImageView speaker = phone.view(R.id.ivSeekBarVolume);
        volume.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.speaker, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        volume.setProgress(0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.mute, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Preparing the stream by hand lets pause and play reach the video view.
        awaitVideo("https://media-host.example/live/news.m3u8");
        video().getOnPreparedListener().onPrepared(new MediaPlayer());
        phone.tap(R.id.ivPause);
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        assertEquals(View.VISIBLE, phone.view(R.id.ivPlay).getVisibility());
        phone.tap(R.id.ivPlay);
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertEquals(View.GONE, phone.view(R.id.ivPlay).getVisibility());

        // Each tap on the controls frame flips the control bar between hidden and shown.
        phone.tap(R.id.framecontrols);
        assertEquals(View.GONE, phone.view(R.id.framescontroller).getVisibility());
        phone.tap(R.id.framecontrols);
        assertEquals(View.VISIBLE, phone.view(R.id.framescontroller).getVisibility());
    }

    @Test
    public void encryptionAndTheDecryptersAreEachOthersInverse() throws Exception {
        // Round-trips one URL through the test helper's encryption and each app decrypter, with
        // the keys given here as literal strings.
        String url = "https://media-host.example/live/news.m3u8";
        String players = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";
        String shows = "REPLACE_WITH_32_BYTE_SECRET_KEY!";
        assertEquals(url, TVChannelsVideos.decryptNew(JavaEncryption.encrypt(players, url)));
        assertEquals(url, MoviesVideos.decryptNew(JavaEncryption.encrypt(players, url)));
        assertEquals(url, TvShowsVideos.decryptNew(JavaEncryption.encrypt(shows, url)));
        assertEquals(url, TvShowsVideos.decrypt(shows, "1234567890123456", JavaEncryption.encrypt(shows, url)));
        assertEquals(url, FragmentRadio.decryptNew(JavaEncryption.encrypt("AES_KEY_PLACEHOLDER_0123456789AB", url)));
        // a stream under another key does not decrypt
        assertNull(FragmentRadio.decryptNew(JavaEncryption.encrypt(players, url)));
        // HomeFragment's key is a placeholder that is no AES key: encryption answers ""
        assertEquals("", new HomeFragment().encryption(url));
    }
}
