/*
 * Builds one menu row: a per-author URI under entry/menu and an item made of an optional icon, a
 * large label and a trailing "more" image. All three parts link to the caller-supplied open URI.
 * ICON is public and holds bundled icon URIs a caller can pass as image; getItem itself uses only
 * ICON.SIZE from it.
 */
package com.evdario.soline.feedly.api.entry;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.api.html.HtmlCommon;
import com.evdario.soline.feedly.packet.PacketUri;

public class EntryMenu
{
    //[define]
    private static final String RESOURCE = "entry/menu";



    //[create]
    public static final String getUri(
        final String author
        )
        throws Exception
    {
        // Only the resource and author go in, so every menu row for an author gets the same URI
        // whatever its label or target.
        PacketUri data = new PacketUri();

        data.setResource(RESOURCE);
        data.setAuthor(author);

        return TextUri.build("com.evdario.soline.feedly.Server", data);
    }



    //[show entry item]
    public static final PacketEntryItem getItem(
        final Context             context,
        final String              author,
        final String              open,
        final String              image,
        final String              label
        )
        throws Exception
    {
        //Make Property
        String current = getUri(author);

        //Image
        PacketImageList images = new PacketImageList();

        //Make Text
        HtmlBuilder line11 = new HtmlBuilder();

        // A null image leaves text11 empty. An empty string is not filtered out and still reaches
        // buildImage.
        if (image != null)
        {
            HtmlCommon.buildImage(context, image, ICON.SIZE, ICON.SIZE, open, line11, images);
        }

        HtmlBuilder line12 = new HtmlBuilder();

        line12.BIG(true);
        // A single blank precedes the label inside the BIG span.
        HtmlCommon.buildBlank(1, line12);
        HtmlCommon.buildText1(context, label, open, line12);
        line12.BIG(false);

        HtmlBuilder line13 = new HtmlBuilder();

        // The more image is always added, so images contains it even when no icon was given.
        HtmlCommon.buildImage(context, ICON_MORE.URI, ICON_MORE.WIDTH, ICON_MORE.HEIGHT, open, line13, images);

        //Make Item
        PacketEntryItem item = new PacketEntryItem();

        // Sequence and time are fixed at 0, since none of the inputs supplies them.
        item.setSequence(0L);
        item.setUri(current);
        item.setFlag(0);
        item.setTime(0L);
        item.setText11(line11.toString());
        item.setText12(line12.toString());
        item.setText13(line13.toString());
        item.setImages(images);

        return item;
    }



    public static final class ICON
    {
        public static final Integer SIZE     = 36;
        public static final String  CATEGORY = "android.resource://com.evdario.soline.feedly/raw/icon_category_off";
        public static final String  SAVED    = "android.resource://com.evdario.soline.feedly/raw/icon_saved_on";
    }

    private static final class ICON_MORE
    {
        public static final Integer WIDTH    = 30;
        public static final Integer HEIGHT   = 40;
        public static final String  URI      = "android.resource://com.evdario.soline.feedly/raw/icon_more";
    }
}
