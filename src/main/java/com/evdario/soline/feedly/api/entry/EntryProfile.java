/*
 * Renders a Profile as one centered card held entirely in text12. getItem opens a centered DIV and
 * then calls buildPicture, buildName, buildMail and buildTime in that order, with each helper
 * adding its own trailing break. The profile's creation time is used both as the item time and as
 * the test for whether a date line appears.
 */
package com.evdario.soline.feedly.api.entry;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.feedly.data.Profile;
import com.evdario.feedly.util.UtilProfile;
import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.api.html.HtmlCommon;
import com.evdario.soline.feedly.packet.PacketUri;

public class EntryProfile
{
    //[define]
    private static final String RESOURCE = "entry/profile";

    private static final class PICTURE
    {
        public static final Integer SIZE = 68;
    }



    //[create]
    public static final String getUri(
        final String author
        )
        throws Exception
    {
        // Keyed by author alone, so every profile item for the same author shares one URI.
        PacketUri data = new PacketUri();

        data.setResource(RESOURCE);
        data.setAuthor(author);

        return TextUri.build("com.evdario.soline.feedly.Server", data);
    }



    //[show entry item]
    public static final PacketEntryItem getItem(
        final Context  context,
        final String   author,
        final Profile  profile
        )
        throws Exception
    {
        //Get Property
        long time = profile.getCreated();

        //Make Property
        String current = getUri(author);

        //Image
        PacketImageList images = new PacketImageList();

        //Make Text
        HtmlBuilder line12 = new HtmlBuilder();

        // The whole card sits in a single centered DIV, which is closed only after the final two
        // breaks.
        line12.DIV("center");

        line12.BR();
        buildPicture(context, author, profile, line12, images);
        buildName(context, author, profile, line12);
        buildMail(context, author, profile, line12);

        line12.BR();
        buildTime(context, author, time, line12);

        line12.BR(2);
        line12.DIV();

        //Make Item
        PacketEntryItem item = new PacketEntryItem();

        item.setSequence(0L);
        item.setUri(current);
        item.setFlag(0);
        item.setTime(time);
        item.setText12(line12.toString());
        item.setImages(images);

        return item;
    }



    private static final void buildPicture(
        final Context       context,
        final String        author,
        final Profile       data,
        final HtmlBuilder   html,
        final PacketImageList  images
        )
        throws Exception
    {
        String url  = data.getPicture();

        // Without a picture URL nothing is written, not even the break, so the name moves up to
        // the top of the card.
        if (!TextUtils.isEmpty(url))
        {
            HtmlCommon.buildImage(context, url, PICTURE.SIZE, PICTURE.SIZE, null, html, images);
            html.BR();
        }
    }



    private static final void buildName(
        final Context       context,
        final String        author,
        final Profile       data,
        final HtmlBuilder   html
        )
        throws Exception
    {
        String name = UtilProfile.getName(data);

        // The name falls back to the user id when UtilProfile.getName returns null or empty. The
        // name line is always written, even if the id is empty too.
        if (TextUtils.isEmpty(name)) name = data.getUserId();

        // The name's title markup is wrapped in SUB tags.
        html.SUB(true);
        HtmlCommon.buildTitle1(context, name, null, html);
        html.SUB(false);

        html.BR();
    }



    private static final void buildMail(
        final Context       context,
        final String        author,
        final Profile       data,
        final HtmlBuilder   html
        )
        throws Exception
    {
        String mail = data.getMail();

        // The mail line and its break are skipped when no mail is set.
        if (!TextUtils.isEmpty(mail))
        {
            HtmlCommon.buildText2(context, mail, null, html);

            html.BR();
        }
    }



    private static final void buildTime(
        final Context       context,
        final String        author,
        final long          time,
        final HtmlBuilder   html
        )
        throws Exception
    {
        // A creation time of 0 writes no date line, although getItem still stores 0 as the item
        // time.
        if (time != 0L)
        {
            HtmlCommon.buildTimeDate(context, time, null, html);

            html.BR();
        }
    }
}
