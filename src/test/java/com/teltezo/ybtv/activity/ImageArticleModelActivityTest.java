/*
 * Opens the article screen with a post id and a page address. It checks that the screen loads that
 * page, raises the post's view count on the server by one and shows the share button. It also
 * checks that the comment box starts the comment screen for that post. Opened with only an id, the
 * screen must fetch the page address from the server before loading it.
 */
package com.teltezo.ybtv.activity;

import static com.teltezo.Waiter.waitFor;
import static com.teltezo.ybtv.activityex.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.teltezo.ybtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageArticleModelActivityTest {

    /**
     * ImageArticleShareTest uses this too; a null url leaves the address for the screen to fetch.
     */
    static ImageArticleModelActivity article(int id, String url) {
        // as ExURLJump opens an article row
        return open(ImageArticleModelActivity.class, to(ImageArticleModelActivity.class).putExtra("item_id", id).putExtra("item_url", url));
    }

    @Test
    public void theArticleShowsItsPageCountsTheViewAndOffersShareAndComments() {
        StandInServer server = StandInServer.startForTests();
        // The count is read before opening, so the check holds whatever earlier tests did to post
        // 12.
        int views = server.store.post("12").get("scan_count").getAsInt();
        ImageArticleModelActivity article = article(12, "http://www.tv-portal.example/h5/post/12");
        assertEquals("http://www.tv-portal.example/h5/post/12", page(article));
        waitFor("view count", () -> server.store.post("12").get("scan_count").getAsInt() == views + 1);
        assertEquals(View.VISIBLE, article.getToolbarShare().getVisibility());

        article.findViewById(R.id.teltezo_mm_comment_box).performClick();
        Intent comments = shadowOf(article).getNextStartedActivity();
        // replaceAll strips everything up to the last dot, so the joined string is the class name,
        // the post id and the type.
        assertEquals("ExCommnetActivity 12 post", comments.getComponent().getShortClassName().replaceAll(".*\\.", "")
                + " " + comments.getStringExtra("id") + " " + comments.getStringExtra("type"));

        // only an id: the page address comes from the server
        final ImageArticleModelActivity byId = article(4, null);
        // The address arrives later, so the loaded page is checked again until it matches.
        waitFor("page", () -> "http://www.tv-portal.example/h5/post/4".equals(page(byId)));
    }
}
