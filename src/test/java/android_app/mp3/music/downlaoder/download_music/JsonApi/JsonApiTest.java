/*
 * Feeds JsonApi's parse methods answers written inline. The tests check the placeholder each
 * missing field gets, and that parsingComplete ends false even when an answer fails, so callers
 * spinning on it stop.
 */
package android_app.mp3.music.downlaoder.download_music.JsonApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonApiTest {

    @Test
    public void searchAnswerGivesPlaceholdersForMissingFields() {
        // An empty address, since only parsing is exercised and nothing is fetched.
        JsonApi api = new JsonApi("");
        // The "result" value is itself a JSON string, hence the double escaping; the second song
        // has only an empty title.
        api.baidauapi("{\"result\": \"{\\\"song_info\\\": {\\\"song_list\\\": ["
                + "{\\\"song_id\\\": \\\"7\\\", \\\"title\\\": \\\"Soft Rock\\\", \\\"pic_small\\\": \\\"http://p\\\", \\\"all_rate\\\": \\\"http://cc\\\"},"
                + "{\\\"title\\\": \\\"\\\"}]}}\"}");
        assertFalse(api.parsingComplete);
        assertEquals(2, api.getCountValue());
        // No song_id gives "No Url Found", an empty title gives "No Name Found", no pic_small
        // gives "noimagefound" and no all_rate gives "No CC URL Found".
        assertEquals(Arrays.asList("7", "No Url Found"), api.Listurls());
        assertEquals(Arrays.asList("Soft Rock", "No Name Found"), api.get_names());
        assertEquals(Arrays.asList("http://p", "noimagefound"), api.get_images());
        assertEquals(Arrays.asList("http://cc", "No CC URL Found"), api.get_ccurl());
    }

    @Test
    public void trackAnswerFallsBackForLinkAndImage() {
        JsonApi api = new JsonApi("");
        // An empty pic_huge falls back to pic_premium, and a bitrate object without file_link
        // gives "no url found".
        api.baiduTrack("{\"bitrate\": {}, \"songinfo\": {\"pic_huge\": \"\", \"pic_premium\": \"http://big\"}}");
        assertFalse(api.parsingComplete);
        assertEquals("no url found", api.file_link);
        assertEquals("http://big", api.pic_huge);

        api.baiduTrack("{\"bitrate\": {\"file_link\": \"http://f\"}, \"songinfo\": {\"pic_huge\": \"\"}}");
        assertEquals("http://f", api.file_link);
        // With no pic_premium either, the image becomes "noimagefound".
        assertEquals("noimagefound", api.pic_huge);
    }

    @Test
    public void albumTracksEachGetTheirAlbumImage() {
        JsonApi api = new JsonApi("");
        api.readAndParseJamendoAlbumTracks("{\"results\": [{\"image\": \"http://a\", \"tracks\": [{\"id\": \"1\"}, {\"id\": \"2\"}]},"
                + "{\"tracks\": [{\"id\": \"3\"}]}]}");
        assertEquals(Arrays.asList("1", "2", "3"), api.get_ids());
        // Every track takes its own album's image; the album without one gives "noimagefound".
        assertEquals(Arrays.asList("http://a", "http://a", "noimagefound"), api.get_images());
    }

    @Test(timeout = 10000)
    public void answersThatDoNotParseEndTheWait() {
        JsonApi api = new JsonApi("");
        api.baidauapi("{\"result\": {}}");
        assertFalse(api.parsingComplete);
        assertEquals(0, api.getCountValue());
        // Set back to true to show that baiduTrack clears it even with no bitrate at all, leaving
        // file_link null.
        api.parsingComplete = true;
        api.baiduTrack("{\"songinfo\": {}}");
        assertFalse(api.parsingComplete);
        assertNull(api.file_link);

        JsonApi list = new JsonApi("http://127.0.0.1:1/");
        // The loop after this call ends only once the failed request clears parsingComplete;
        // otherwise the 10 s timeout fails the test.
        list.CoolStuffJSON();
        while (list.parsingComplete);
    }

    @Test
    public void failedTrackLookupEndsWithoutLink() {
        JsonApi api = new JsonApi("http://127.0.0.1:1/track?songid=00");
        api.fetchTrack();
        while (api.parsingComplete);
        assertNull(api.file_link);
    }
}
