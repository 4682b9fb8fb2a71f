/*
 * Tests the post models and the query rules. PostListInfoResponseParameters.getPostInfo turns one
 * post's JSON into the model class named by post_type, falls back to OtherMediaItem, and throws
 * KSystemException for input that is not a post. The tests also check the MediaItemType and
 * OperationType lookups by type string, and that Query.copy keeps the filter while resetting the
 * paging and loading state.
 */
package com.teltezo.newmediabaselibs.module.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.teltezo.baselibs.utils.KSystemException;

import org.junit.Test;

public class MediaItemRulesTest {
    /**
     * JUnit creates a fresh test instance for each method, so each test gets its own parser.
     */
    private final PostListInfoResponseParameters<BaseMediaItem> parameters = new PostListInfoResponseParameters<>();

    @Test
    public void getPostInfoBuildsTheModelThePostTypeNames() throws KSystemException {
        // "audio" selects AudioMediaItem. ptime exceeds the int range, so it has to be read as a
        // long.
        AudioMediaItem audio = (AudioMediaItem) parameters.getPostInfo(
                "{\"post_id\":7,\"pid\":3,\"post_type\":\"audio\",\"title\":\"早间新闻\",\"file\":\"http://m.example/7.mp3\",\"ptime\":1513500000000}");
        assertEquals(7, audio.getPost_id());
        assertEquals(3, audio.getPid());
        assertEquals("http://m.example/7.mp3", audio.getFile());
        assertEquals(1513500000000L, audio.getPtime());

        GroupImageMediaItem images = (GroupImageMediaItem) parameters.getPostInfo(
                "{\"post_id\":8,\"post_type\":\"images\",\"image_count\":5,\"image\":[{\"thumbnail\":\"t1\",\"file\":\"f1\",\"desc\":\"第一张\"}]}");
        // image_count is taken from the field as sent, 5, even though the image array holds one
        // entry.
        assertEquals(5, images.getImage_count());
        assertEquals("f1", images.getImage().get(0).getFile());
        assertEquals("第一张", images.getImage().get(0).getDesc());

        assertEquals("http://l.example/", ((LinkMediaItem) parameters.getPostInfo(
                "{\"post_type\":\"link\",\"link_url\":\"http://l.example/\"}")).getLink_url());
        assertEquals("http://ad.example/", ((AdMediaItem) parameters.getPostInfo(
                "{\"post_type\":\"ad\",\"ad_url\":\"http://ad.example/\"}")).getAd_url());
        assertTrue(parameters.getPostInfo("{\"post_type\":\"article\"}") instanceof ArticleMediaItem);
        assertTrue(parameters.getPostInfo("{\"post_type\":\"video\"}") instanceof VideoMediaItem);

        // types without a model of their own keep the common fields
        BaseMediaItem survey = parameters.getPostInfo("{\"post_type\":\"survey\",\"url\":\"http://s.example/\"}");
        assertSame(OtherMediaItem.class, survey.getClass());
        assertEquals("http://s.example/", survey.getUrl());
        assertSame(OtherMediaItem.class, parameters.getPostInfo("{\"post_type\":\"emergency\"}").getClass());
        // A missing post_type also falls back to OtherMediaItem.
        assertSame(OtherMediaItem.class, parameters.getPostInfo("{\"title\":\"无类型\"}").getClass());
    }

    @Test
    public void getPostInfoRejectsWhatIsNoPost() {
        // null, empty text, a JSON array, truncated JSON and a non-numeric post_id must all be
        // rejected.
        for (String json : new String[]{null, "", "[1,2]", "{\"post_type\":", "{\"post_type\":\"video\",\"post_id\":\"x\"}"}) {
            try {
                parameters.getPostInfo(json);
                fail("accepted " + json);
            } catch (KSystemException e) {
                // Every rejection carries the same fixed message.
                assertEquals("数据格式错误！", e.getMessage());
            }
        }
    }

    @Test
    public void findMapsPostTypesAndFallsBackToOther() {
        assertSame(MediaItemType.IMAGES, MediaItemType.find("images"));
        assertSame(MediaItemType.SURVEY, MediaItemType.find("survey"));
        // find("emergency") returns a constant that reports "emergency" as its type.
        assertEquals("emergency", MediaItemType.find("emergency").getType());
        // Matching is case-sensitive, so "Video" falls back to OTHER, as null does.
        assertSame(MediaItemType.OTHER, MediaItemType.find("Video"));
        assertSame(MediaItemType.OTHER, MediaItemType.find(null));
        assertSame(OperationType.BREAK_NEWS, OperationType.find("break_news"));
        // Unlike MediaItemType.find, OperationType.find returns null for an unknown name.
        assertNull(OperationType.find("news_list"));
    }

    @Test
    public void queryCopyKeepsTheFilterAndStartsPagingAgain() {
        Query query = new Query(12, "video");
        // setCode returns the Query, so setKeyword chains on it.
        query.setCode("app_yscp1").setKeyword("新闻");
        query.setFlag("top");
        query.setArg1("a");
        query.setArg2(4);
        query.setPageIndex(3);
        query.setPageSize(5);
        query.setOrderBy("ptime");
        query.setLoading(true);
        query.setLoadedAllItems(true);

        // The copy keeps id, type, code, keyword, flag and arg1. arg2, page index, page size,
        // order and both loading flags return to their defaults: 0, 0, 10, "priority", false and
        // false.
        Query copy = query.copy();
        assertEquals(12, copy.getIntId());
        assertEquals("video", copy.getType());
        assertEquals("app_yscp1", copy.getCode());
        assertEquals("新闻", copy.getKeyword());
        assertEquals("top", copy.getFlag());
        assertEquals("a", copy.getArg1());
        assertEquals(0, copy.getArg2());
        assertEquals(0, copy.getPageIndex());
        assertEquals(10, copy.getPageSize());
        assertEquals("priority", copy.getOrderBy());
        assertFalse(copy.isLoading());
        assertFalse(copy.isLoadedAllItems());
        // copy leaves the original's page index untouched.
        assertEquals(3, query.getPageIndex());
    }
}
