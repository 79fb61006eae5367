/*
 * Builds the rows of a category picker for one feed. Each row shows a category and a "send to"
 * link that adds the feed fid to that category. getItem reads a DataTemp.Category.Record, links
 * the icon and label to that category's feed list, and puts the add link in text21. getAction
 * returns an item with the same getUri(author, cid, fid) URI whose text21 holds a blue "added"
 * notice instead of the link.
 */
package com.evdario.soline.feedly.api.entry;

import android.content.Context;

import com.evdario.feedly.util.UtilCategory;
import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.ActionCategoryAdd;
import com.evdario.soline.feedly.api.html.HtmlCommon;
import com.evdario.soline.feedly.api.line.LineFeedsCategory;
import com.evdario.soline.feedly.data.DataTemp;
import com.evdario.soline.feedly.packet.PacketUri;

public class EntrySelectorCategory
{
    //[define]
    private static final String RESOURCE = "entry/selector-1";

    private static final class PARAM
    {
        public static final String CID = "cid";
        public static final String FID = "fid";
    }



    //[create]
    public static final String getUri(
        final String author,
        final String cid,
        final String fid
        )
        throws Exception
    {
        // The URI combines category and feed, so one category listed for different feeds gives
        // different URIs.
        PacketUri data = new PacketUri();

        data.setResource(RESOURCE);
        data.setAuthor(author);
        data.put(PARAM.CID, cid);
        data.put(PARAM.FID, fid);

        return TextUri.build("com.evdario.soline.feedly.Server", data);
    }



    //[show entry item]
    public static final PacketEntryItem getItem(
        final Context   context,
        final String    author,
        final DataTemp.Category.Record data,
        final String    fid,
        final long      sequence
        )
        throws Exception
    {
        String cid  = data.cid;
        String label = data.label;

        //Make Property
        String current = getUri(author, cid, fid);
        // open lists the category's feeds and is shared by the icon and the label. The action line
        // does not use it.
        String open = LineFeedsCategory.getOpenUri(author, cid, label);

        //Image
        PacketImageList  images = new PacketImageList();

        //Make Text
        HtmlBuilder line11 = new HtmlBuilder();
        HtmlBuilder line12 = new HtmlBuilder();
        HtmlBuilder line21 = new HtmlBuilder();

        buildIcon (context, author, data, open, line11, images);
        buildLabel(context, author, data, open, line12);
        buildAction(context, author, data, fid, line21);

        //Make Item
        PacketEntryItem item = new PacketEntryItem();

        // The sequence comes from the caller, and the time is fixed at 0.
        item.setSequence(sequence);
        item.setUri(current);
        item.setFlag(0);
        item.setTime(0L);
        item.setText11(line11.toString());
        item.setText12(line12.toString());
        item.setText21(line21.toString());
        item.setImages(images);

        return item;
    }



    //[show action]
    public static final PacketEntryItem getAction(
        final Context  context,
        final String   author,
        final String   cid,
        final String   fid
        )
        throws Exception
    {
        //Make Property
        String current = getUri(author, cid, fid);

        //Make Text
        HtmlBuilder line21 = new HtmlBuilder();

        buildMsg(context, author, line21);

        //Make Item
        PacketEntryItem item = new PacketEntryItem();

        // Only uri and text21 are set. This is the same slot that buildAction fills in the row
        // getItem builds for this cid and fid.
        item.setUri(current);
        item.setText21(line21.toString());

        return item;
    }



    /**
     * SIZE is the square icon box. ON marks ordinary categories, and OFF marks those
     * UtilCategory.isGlobal reports as global.
     */
    private static final class ICON
    {
        public static final Integer SIZE = 44;
        public static final String  ON   = "android.resource://com.evdario.soline.feedly/raw/icon_category_on";
        public static final String  OFF  = "android.resource://com.evdario.soline.feedly/raw/icon_category_off";
    }


    private static final void buildIcon(
        final Context       context,
        final String        author,
        final DataTemp.Category.Record data,
        final String        open,
        final HtmlBuilder   html,
        final PacketImageList  images
        )
        throws Exception
    {
        String id    = data.cid;
        String icon  = ICON.ON;

        // Example: a cid that UtilCategory.isGlobal accepts gets ICON.OFF; any other cid keeps
        // ICON.ON.
        if (UtilCategory.isGlobal(id))
        {
            icon = ICON.OFF;
        }

        // DIV ENTRY
        html.DIV(null);

        HtmlCommon.buildImage(context, icon, ICON.SIZE, ICON.SIZE, open, html, images);

        // DIV ENTRY
        html.DIV();
    }



    private static final void buildLabel(
        final Context       context,
        final String        author,
        final DataTemp.Category.Record data,
        final String        open,
        final HtmlBuilder   html
        )
        throws Exception
    {
        String label = data.label;

        // DIV ENTRY
        html.DIV(null);

        html.H3(true);
        HtmlCommon.buildText1(context, label, open, html);
        html.H3(false);

        // DIV ENTRY
        html.DIV();
    }



    private static final void buildAction(
        final Context       context,
        final String        author,
        final DataTemp.Category.Record data,
        final String        fid,
        final HtmlBuilder   html
        )
        throws Exception
    {
        // Only the category id is read. The feed comes from fid, and both go to
        // ActionCategoryAdd.getActionUri with null as its fourth argument.
        String cid   = data.cid;

        //Make Action
        String sendto = ActionCategoryAdd.getActionUri(author, cid, fid, null);

        // DIV ENTRY
        html.DIV(null);

        HtmlCommon.buildAction(context, R.string.html_sendto, sendto, html);

        html.BR();

        // DIV ENTRY
        html.DIV();
    }



    private static final void buildMsg(
        final Context       context,
        final String        author,
        final HtmlBuilder   html
        )
        throws Exception
    {
        // DIV ENTRY
        html.DIV(null);

        // The notice is written in blue, without a link, inside the same DIV layout that
        // buildAction uses for text21.
        html.FONT("blue", null);

        HtmlCommon.buildText1(context, R.string.html_added, null, html);

        html.FONT();

        html.BR();

        // DIV ENTRY
        html.DIV();
    }
}
