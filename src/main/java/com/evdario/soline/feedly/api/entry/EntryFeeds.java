/*
 * Builds the URI and the list rows for a subscribed feed shown within a category. getItem takes a
 * DataCache.Feed.Record, a category id, an unread count and a caller-chosen sequence, and fills
 * five HtmlBuilder buffers. The image, title and description link to the feed's unread view from
 * LineUnreadsFeed. The two getAction overloads both reuse getUri(author, id, cid), so they carry
 * the same URI as the row getItem builds for that feed and category. One carries only a fresh
 * unread count; the other carries the DELETE flag. Whether a row offers delete or detach depends
 * on the category id.
 */
package com.evdario.soline.feedly.api.entry;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.feedly.util.UtilCategory;
import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.html.HtmlCommon;
import com.evdario.soline.feedly.api.html.HtmlFeed;
import com.evdario.soline.feedly.api.line.LineEntriesFeed;
import com.evdario.soline.feedly.api.line.LineUnreadsFeed;
import com.evdario.soline.feedly.data.DataCache;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.DeleteFeed;
import com.evdario.soline.feedly.scheme.DetachCategory;
import com.evdario.soline.feedly.scheme.SendFeed;

public class EntryFeeds
{
    //[define]
    private static final String RESOURCE = "entry/feeds";

    private static final class PARAM
    {
        public static final String ID  = "id";
        public static final String CID = "cid";
    }



    //[create]
    public static final String getUri(
        final String author,
        final String id,
        final String cid
        )
        throws Exception
    {
        // Both id and cid go into the URI, so the same feed listed under two categories yields two
        // different URIs.
        PacketUri data = new PacketUri();

        data.setResource(RESOURCE);
        data.setAuthor(author);
        data.put(PARAM.ID , id);
        data.put(PARAM.CID, cid);

        return TextUri.build("com.evdario.soline.feedly.Server", data);
    }



    //[show entry item]
    public static final PacketEntryItem getItem(
        final Context            context,
        final String             author,
        final DataCache.Feed.Record data,
        final String             cid,
        final int                unread,
        final long               sequence
        )
        throws Exception
    {
        String  id   = data.fid;
        long    time = data.time;

        //Make Property
        String current = getUri(author, id, cid);
        // open is shared by the image, title and description links.
        String open = LineUnreadsFeed.getOpenUri(author, id);

        //Image
        PacketImageList images = new PacketImageList();

        //Make Text
        HtmlBuilder line11 = new HtmlBuilder();
        HtmlBuilder line12 = new HtmlBuilder();
        HtmlBuilder line13 = new HtmlBuilder();
        HtmlBuilder line22 = new HtmlBuilder();
        HtmlBuilder line32 = new HtmlBuilder();

        buildImage(context, author, data, open, line11, images);
        buildTitle(context, author, data, open, line12);
        // buildUnread writes nothing when unread is 0 or less, which leaves text13 as an empty
        // string.
        buildUnread(context, author, unread, line13);
        buildDescription(context, author, data, open, line22);
        buildAction(context, author, data, cid, open, line32);

        //Make Item
        PacketEntryItem item = new PacketEntryItem();

        // Unlike the other entry items, which fix the sequence at 0, this one takes its sequence
        // from the caller.
        item.setSequence(sequence);
        item.setUri(current);
        item.setFlag(0);
        item.setTime(time);
        item.setText11(line11.toString());
        item.setText12(line12.toString());
        item.setText13(line13.toString());
        item.setText22(line22.toString());
        item.setText32(line32.toString());
        item.setImages(images);

        return item;
    }



    //[show action]
    public static final PacketEntryItem getAction(
        final Context  context,
        final String   author,
        final String   id,
        final String   cid,
        final int      unread
        )
        throws Exception
    {
        //Make Property
        String current = getUri(author, id, cid);

        //Make Text
        HtmlBuilder line13 = new HtmlBuilder();

        // Only the URI and text13 are set here, so this item carries just the refreshed unread
        // count.
        buildUnread(context, author, unread, line13);

        //Make Item
        PacketEntryItem item = new PacketEntryItem();

        item.setUri(current);
        item.setText13(line13.toString());

        return item;
    }


    /**
     * This overload sets flag DELETE and no text. All other fields keep their defaults.
     */
    public static final PacketEntryItem getAction(
        final Context  context,
        final String   author,
        final String   id,
        final String   cid
        )
        throws Exception
    {
        //Make Property
        String current = getUri(author, id, cid);

        //Make Item
        PacketEntryItem item = new PacketEntryItem();

        item.setUri(current);
        item.setFlag(PacketEntryItem.FLAG.DELETE);

        return item;
    }



    /**
     * SIZE is passed to buildImage as both width and height. ALIVE is used for a feed with no
     * status and no image, and DEAD for any feed whose status is non-empty.
     */
    private static final class IMAGE
    {
        public static final Integer SIZE  = 44;
        public static final String  ALIVE = "android.resource://com.evdario.soline.feedly/raw/icon_feed_on";
        public static final String  DEAD  = "android.resource://com.evdario.soline.feedly/raw/icon_feed";
    }


    private static final void buildImage(
        final Context       context,
        final String        author,
        final DataCache.Feed.Record data,
        final String        link,
        final HtmlBuilder   html,
        final PacketImageList  images
        )
        throws Exception
    {
        String  image  = data.image;
        String  status = data.status;
        String  icon   = IMAGE.DEAD;

        // A non-empty status always selects DEAD, even when the feed has its own image. With an
        // empty status, the feed image is preferred and ALIVE is the fallback. Example: status ""
        // with image "" gives ALIVE; status "x" with any image gives DEAD.
        if (TextUtils.isEmpty(status))
        {
            if (!TextUtils.isEmpty(image))
            {
                icon = image;
            }
            else
            {
                icon = IMAGE.ALIVE;
            }
        }

        // DIV ENTRY
        html.DIV(null);

        // The icon is wrapped in the open link and registered in the shared images list.
        HtmlCommon.buildImage(context, icon, IMAGE.SIZE, IMAGE.SIZE, link, html, images);

        // DIV ENTRY
        html.DIV();
    }



    private static final void buildTitle(
        final Context       context,
        final String        author,
        final DataCache.Feed.Record data,
        final String        link,
        final HtmlBuilder   html
        )
        throws Exception
    {
        String title = data.title;
        int   subscribers = data.subscribers;

        // DIV ENTRY
        html.DIV(null);

        html.H3(true);
        HtmlCommon.buildText1(context, title, link, html);
        html.H3(false);

        // A subscriber count of -1 suppresses the line. Any other value, including 0, is shown
        // after a break.
        if (subscribers != -1)
        {
            html.BR();
            HtmlFeed.buildSubscribers(context, subscribers, link, html);
        }

        // DIV ENTRY
        html.DIV();
    }



    private static final void buildUnread(
        final Context       context,
        final String        author,
        final int           unread,
        final HtmlBuilder   html
        )
        throws Exception
    {
        // A count of zero or less produces no markup at all, not even the H3 tags.
        if (unread > 0)
        {
            html.H3(true);
            HtmlFeed.buildUnreads(context, unread, null, html);
            html.H3(false);
        }
    }



    private static final void buildDescription(
        final Context       context,
        final String        author,
        final DataCache.Feed.Record  data,
        final String        link,
        final HtmlBuilder   html
        )
        throws Exception
    {
        String description = data.description;

        // Unlike the other builders, nothing is written when the description is empty, not even
        // the DIV pair.
        if (!TextUtils.isEmpty(description))
        {
            // DIV ENTRY
            html.DIV(null);

            HtmlCommon.buildText1(context, description, link, html);

            // DIV ENTRY
            html.DIV();
        }
    }



    private static final void buildAction(
        final Context       context,
        final String        author,
        final DataCache.Feed.Record data,
        final String        cid,
        final String        link,
        final HtmlBuilder   html
        )
        throws Exception
    {
        String id   = data.fid;
        String title = data.title;
        String site = data.site;
        long   time = data.time;

        // Exactly one of getDeleteUri and getDetachUri reaches its URI builder for a given cid, so
        // a row never offers both delete and detach.
        String delete = getDeleteUri(author, id, cid);
        String detach = getDetachUri(author, id, cid);
        String siteUrl = getSiteUrl(author, site);
        String entries = LineEntriesFeed.getOpenUri(author, id);
        String send = SendFeed.getUri(author, id, siteUrl, title);

        // DIV ENTRY
        html.DIV(null);

        // Each optional link carries its own trailing blank. The order is delete or detach, then
        // site, entries and send, and finally the time span.
        if (delete != null)
        {
            HtmlCommon.buildAction(context, R.string.html_delete, delete, html);
            HtmlCommon.buildBlank(4, html);
        }

        if (detach != null)
        {
            HtmlCommon.buildAction(context, R.string.html_detach, detach, html);
            HtmlCommon.buildBlank(4, html);
        }

        if (siteUrl != null)
        {
            HtmlCommon.buildAction(context, R.string.html_site, siteUrl, html);
            HtmlCommon.buildBlank(4, html);
        }

        HtmlCommon.buildAction(context, R.string.html_entries, entries, html);
        HtmlCommon.buildBlank(4, html);

        HtmlCommon.buildAction(context, R.string.html_send, send, html);
        HtmlCommon.buildBlank(4, html);

        HtmlCommon.buildTimeSpan(context, time, null, html);

        html.BR();

        // DIV ENTRY
        html.DIV();
    }



    /**
     * Offers delete when cid is empty (passed on to DeleteFeed as null) or when UtilCategory says
     * it is uncategorized (cid passed through). For any other category it returns null, and
     * getDetachUri supplies the detach link instead.
     */
    private static final String getDeleteUri(
        final String author,
        final String id,
        final String cid
        )
        throws Exception
    {
        String result = null;

        if (TextUtils.isEmpty(cid))
        {
            result = DeleteFeed.getUri(author, id, null);
        }
        else if (UtilCategory.isUncategorized(cid))
        {
            result = DeleteFeed.getUri(author, id, cid);
        }

        return result;
    }



    /**
     * Returns a detach URI only for a non-empty cid that is not uncategorized.
     * DetachCategory.getUri takes cid before the feed id, which is the reverse of
     * DeleteFeed.getUri.
     */
    private static final String getDetachUri(
        final String author,
        final String id,
        final String cid
        )
        throws Exception
    {
        String result = null;

        if (!TextUtils.isEmpty(cid) && !UtilCategory.isUncategorized(cid))
        {
            result = DetachCategory.getUri(author, cid, id);
        }

        return result;
    }



    /**
     * A null or empty site becomes null, which hides the site link and is passed as null to
     * SendFeed.getUri.
     */
    private static final String getSiteUrl(
        final String author,
        final String url
        )
        throws Exception
    {
        String result = null;

        if (!TextUtils.isEmpty(url))
        {
            result = url;
        }

        return result;
    }
}
