/*
 * Builds the URI and the list item for one cached feed entry. getItem reads a
 * DataCache.Entry.Record and fills four separate HtmlBuilder buffers through buildImage,
 * buildTitle, buildText and buildAction. It then copies each buffer's markup into the matching
 * text slot of a PacketEntryItem. The single PacketImageList created in getItem is handed to both
 * the image step and the body step, so images from either end up in one list. The item's own URI
 * comes from getUri, keyed by author and entry id under the entry/entry resource.
 */
package com.evdario.soline.feedly.api.entry;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.html.HtmlCommon;
import com.evdario.soline.feedly.api.html.HtmlTextFull;
import com.evdario.soline.feedly.data.DataCache;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.SendEntry;

public class EntryEntry
{
    //[define]
    private static final String RESOURCE = "entry/entry";

    private static final class PARAM
    {
        public static final String ID = "id";
    }



    //[create]
    public static final String getUri(
        final String author,
        final String id
        )
        throws Exception
    {
        // The packet carries the resource name, the author and the id parameter, and TextUri.build
        // turns it into a URI addressed to the feedly Server component.
        PacketUri data = new PacketUri();

        data.setResource(RESOURCE);
        data.setAuthor(author);
        data.put(PARAM.ID, id);

        return TextUri.build("com.evdario.soline.feedly.Server", data);
    }



    //[show entry item]
    public static final PacketEntryItem getItem(
        final Context            context,
        final String             author,
        final DataCache.Entry.Record data
        )
        throws Exception
    {
        // The entry id keys both the item URI and the send action, and the record time is copied
        // unchanged into the item time.
        String  id   = data.eid;
        long    time = data.time;

        //Make Property
        String current = getUri(author, id);

        //Image
        PacketImageList images = new PacketImageList();

        //Make Text
        HtmlBuilder line11 = new HtmlBuilder();
        HtmlBuilder line12 = new HtmlBuilder();
        HtmlBuilder line22 = new HtmlBuilder();
        HtmlBuilder line32 = new HtmlBuilder();

        // Each builder writes only to its own buffer. The image and body steps share images, so
        // images added by either one land in the same list.
        buildImage(context, author, data, line11, images);
        buildTitle(context, author, data, line12);
        buildText(context, author, data, line22, images);
        buildAction(context, author, data, line32);

        //Make Item
        PacketEntryItem item = new PacketEntryItem();

        // Sequence and flag are fixed at 0 here, whereas EntryFeeds takes its sequence from the
        // caller.
        item.setSequence(0L);
        item.setUri(current);
        item.setFlag(0);
        item.setTime(time);
        item.setText11(line11.toString());
        item.setText12(line12.toString());
        item.setText22(line22.toString());
        item.setText32(line32.toString());
        item.setImages(images);

        return item;
    }



    /**
     * The width and height are passed to HtmlCommon.buildImage as the thumbnail box. MUTE is the
     * bundled fallback used whenever the record's image is not an absolute URI.
     */
    private static final class IMAGE
    {
        public static final Integer WIDTH = 80;
        public static final Integer HEIGHT = 60;
        public static final String MUTE   = "android.resource://com.evdario.soline.feedly/raw/image_entry_mute";
    }


    private static final void buildImage(
        final Context       context,
        final String        author,
        final DataCache.Entry.Record data,
        final HtmlBuilder   html,
        final PacketImageList  images
        )
        throws Exception
    {
        // getImageUrl never returns null, so a thumbnail is written for every entry, falling back
        // to the mute image.
        String image = getImageUrl(data.image);

        // DIV ENTRY
        html.DIV(null);

        HtmlCommon.buildImage(context, image, IMAGE.WIDTH, IMAGE.HEIGHT, null, html, images);

        // DIV ENTRY
        html.DIV();
    }



    private static final void buildTitle(
        final Context       context,
        final String        author,
        final DataCache.Entry.Record data,
        final HtmlBuilder   html
        )
        throws Exception
    {
        String title  = data.title;
        String author2 = data.author;

        // DIV ENTRY
        html.DIV(null);

        // The title gets a null link, so it is not clickable.
        HtmlCommon.buildTitle2(context, title, null, html);

        // The break and the author line are written only when the record carries a non-empty
        // author.
        if (!TextUtils.isEmpty(author2))
        {
            html.BR();
            HtmlCommon.buildText2(context, author2, null, html);
        }

        // DIV ENTRY
        html.DIV();
    }



    private static final void buildText(
        final Context       context,
        final String        author,
        final DataCache.Entry.Record data,
        final HtmlBuilder   html,
        final PacketImageList  images
        )
        throws Exception
    {
        String text1 = data.text;
        String text2 = data.summary;
        String text  = text1;

        // The full text wins, and the summary is used only when the text is null or empty.
        // Example: text "" with summary "Short" renders "Short".
        if (TextUtils.isEmpty(text)) text = text2;

        // DIV ENTRY
        html.DIV(null);

        // When both text and summary are empty, the DIV pair is still written, just with nothing
        // inside.
        if (!TextUtils.isEmpty(text))
        {
            html.BR();

            // HtmlTextFull gets the shared images list, so body images are collected alongside the
            // thumbnail.
            HtmlTextFull.build(context, text, html, images);

            html.BR();
        }

        // DIV ENTRY
        html.DIV();
    }



    private static final void buildAction(
        final Context       context,
        final String        author,
        final DataCache.Entry.Record data,
        final HtmlBuilder   html
        )
        throws Exception
    {
        String id   = data.eid;
        String title = data.title;
        String site = data.site;
        long   time = data.time;

        // siteUrl is null when the record has no site. The send URI is still built in that case,
        // with a null site.
        String siteUrl = getSiteUrl(author, site);
        String send = SendEntry.getUri(author, id, siteUrl, title);

        // DIV ENTRY
        html.DIV(null);

        // The time comes first. The optional site link and the send link follow, each preceded by
        // buildBlank(4, ...).
        HtmlCommon.buildTimeDatetime(context, time, null, html);

        if (siteUrl != null)
        {
            HtmlCommon.buildBlank(4, html);
            HtmlCommon.buildAction(context, R.string.html_site, siteUrl, html);
        }

        HtmlCommon.buildBlank(4, html);
        HtmlCommon.buildAction(context, R.string.html_send, send, html);

        // Two breaks close the action block.
        html.BR(2);

        // DIV ENTRY
        html.DIV();
    }



    private static final String getImageUrl(final String url)
    {
        String result = IMAGE.MUTE;

        try
        {
            Uri uri = Uri.parse(url);

            if (uri.isAbsolute())
            {
                result = url;
            }
        }
        catch (Exception e) {}

        return result;
    }



    /**
     * Maps null or empty to null so callers can simply test siteUrl != null. A non-empty url is
     * returned unchanged.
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
