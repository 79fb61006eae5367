package com.evdario.soline.feedly.api.html;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.utility.UtilityCount;

public class HtmlCategories {

//-------------------------------------------------------------------------------------

    public static final void buildUnreads( final Context context, final int unread, final String uri, final HtmlBuilder html ) throws Exception {
        final String count = UtilityCount.format( unread );
        html.FONT( "#ff0000", null );
        HtmlCommon.buildText1( context, "(" + count + ")", uri, html );
        html.FONT();
    }

//-------------------------------------------------------------------------------------

}
