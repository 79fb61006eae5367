package com.evdario.soline.feedly.api.html;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.utility.UtilityCount;
import com.evdario.soline.feedly.R;

public class HtmlFeed {

//-------------------------------------------------------------------------------------

    public static final void buildUnreads( final Context context, final int unread, final String uri, final HtmlBuilder html ) throws Exception {
        final String count = UtilityCount.format( unread );
        html.FONT( "#ff0000", null );
        HtmlCommon.buildText1( context, "(" + count + ")", uri, html );
        html.FONT();
    }

//-------------------------------------------------------------------------------------

    public static final void buildSubscribers( final Context context, final int count, final String uri, final HtmlBuilder html ) throws Exception {
        final StringBuilder temp = new StringBuilder();
        // -1 marks an unknown subscriber count
        if( count != -1 ) {
            temp.append( UtilityCount.format( count ) );
            temp.append( ' ' );
            temp.append( context.getString( R.string.html_subscribers ) );
        }
        else {
            temp.append( context.getString( R.string.empty ) );
        }
        HtmlCommon.buildText2( context, temp.toString(), uri, html );
    }

//-------------------------------------------------------------------------------------

}
