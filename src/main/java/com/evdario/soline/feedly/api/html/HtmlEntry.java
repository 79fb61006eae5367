package com.evdario.soline.feedly.api.html;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.feedly.R;

public class HtmlEntry {

//-------------------------------------------------------------------------------------

    public static final void buildUnread( final Context context, final boolean unread, final String uri, final HtmlBuilder html ) throws Exception {
        String title;
        String color;
        if( unread == true ) {
            title = context.getString( R.string.html_unread );
            color = "#ff0000";
        }
        else {
            title = context.getString( R.string.html_read );
            color = "#009900";
        }
        html.FONT( color, null );
        HtmlCommon.buildText1( context, title, uri, html );
        html.FONT();
    }

//-------------------------------------------------------------------------------------

}
