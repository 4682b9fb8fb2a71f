/*
 * Checks how ExURLJump routes posts to screens. With an InfoModuleActivity open, a MediaItemEvent
 * for each JSON post is posted to the EventBus. The intent it starts is then reduced by describe
 * to one line of screen name and key extras. Two search rows built as MediaItem objects then go
 * through detachedPostType and are checked the same way. A row expecting "null" is a post that
 * starts nothing.
 */
package com.teltezo.ybtv.activityex;

import static com.teltezo.ybtv.activityex.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.teltezo.newmediabaselibs.module.model.*;
import com.teltezo.newmediabaselibs.module.model.event.MediaItemEvent;
import com.teltezo.ybtv.entry.MediaItem;
import com.teltezo.ybtv.module.InfoModuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExURLJumpPostTest {

    @Test
    public void eachPostTypeOpensItsPage() throws Exception {
        StandInServer.startForTests();
        // The open list screen is the one whose starts are read after each event.
        Activity list = open(InfoModuleActivity.class, to(InfoModuleActivity.class).putExtra("column", new Column(1, "app_news", "要闻")));
        // Each row is a post in lenient JSON and its expected description. For example, the video
        // row reads as media_type 1, post id 2, the file as url_media, and the title V.
        String[][] posts = {
                {"{post_id:12,post_type:'article',url:'http://h/12'}", "ImageArticleModelActivity 12 http://h/12"},
                {"{post_id:55,post_type:'emergency',url:'http://h/55'}", "ImageArticleModelActivity 55 http://h/55"},
                {"{post_id:2,post_type:'video',title:'V',file:'http://m/v2.mp4'}", "VideoDetalActivity 1 2 http://m/v2.mp4 V"},
                {"{post_id:6,post_type:'audio',title:'A',file:'http://m/a6.mp3'}", "VideoDetalActivity 2 6 http://m/a6.mp3 A"},
                {"{post_id:7,post_type:'video'}", "null"}, {"{post_id:9,post_type:'ad'}", "null"},
                {"{post_id:3,post_type:'images'}", "ImageBrowserActivity 3"},
                {"{post_id:8,post_type:'ad',ad_url:'http://h/ad/7'}", "AdPostInfoModuleActivity http://h/ad/7"},
                {"{post_id:5,post_type:'link',title:'投票',link_url:'http://h/vote'}", "WebModuleActivity http://h/vote 投票 -1"},
                {"{post_id:9,post_type:'survey',url:'http://h/s9'}", "WebModuleActivity http://h/s9 null -1"},
                {"{post_id:60,post_type:'teleplay',url:'http://h/60'}", "WebModuleActivity http://h/60 null 60"}};
        for (String[] p : posts) {
            // as a list row's tap does
            EventBus.getDefault().post(new MediaItemEvent(new PostListInfoResponseParameters<>().getPostInfo(p[0])));
            // getNextStartedActivity removes each start, so every row sees only its own.
            assertEquals(p[1], describe(shadowOf(list).getNextStartedActivity()));
        }

        // search rows: the older MediaItem
        String[][] rows = {{"video", "VideoDetalActivity 0 4 http://m/4.mp4 行"}, {"x", "WebModuleActivity http://h/4 行 -1"}};
        for (String[] r : rows) {
            MediaItem item = new MediaItem();
            // Both rows share every field except post_type; the non-video row becomes a web page
            // with id -1.
            item.id = 4;
            item.post_type = r[0];
            item.title = "行";
            item.url = "http://h/4";
            item.url_media = "http://m/4.mp4";
            ExURLJump.getInstance().detachedPostType(list, item);
            assertEquals(r[1], describe(shadowOf(list).getNextStartedActivity()));
        }
    }

    /**
     * Picks the first branch that applies: item_id, then a MediaItem, then an ad, then a url, and
     * otherwise only the id. For example, the images post has none of the first four, so it gives
     * "ImageBrowserActivity 3".
     */
    private static String describe(Intent next) {
        if (next == null) {
            return "null";
        }
        // The greedy regex removes everything up to the last dot, leaving the simple class name.
        String screen = next.getComponent().getClassName().replaceAll(".*\\.", "") + " ";
        MediaItem item = (MediaItem) next.getSerializableExtra("item");
        AdMediaItem ad = (AdMediaItem) next.getSerializableExtra("ad");
        // A missing id reads as its default of 0.
        return screen + (next.hasExtra("item_id") ? next.getIntExtra("item_id", 0) + " " + next.getStringExtra("item_url")
                : item != null ? item.media_type + " " + item.id + " " + item.url_media + " " + item.title
                : ad != null ? ad.getAd_url()
                : next.hasExtra("url") ? next.getStringExtra("url") + " " + next.getStringExtra("title") + " " + next.getIntExtra("id", 0)
                : next.getIntExtra("id", 0));
    }
}
