package com.evdario.soline.feedly.api.html;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.utility.UtilityCount;
import com.evdario.soline.feedly.R;

public class HtmlCommon {

//-------------------------------------------------------------------------------------

    public static final void buildImage( final Context context, final String url, final Integer width, final Integer height, final String uri, final HtmlBuilder html, final PacketImageList paths ) throws Exception {
        if( url != null ) {
            if( uri != null ) {
                html.A( uri );
                html.IMG( url, width, height );
                html.A();
            }
            else {
                html.IMG( url, width, height );
            }
            paths.addUri( url );
        }
    }

//-------------------------------------------------------------------------------------

    public static final void buildTitle1( final Context context, String title, final String uri, final HtmlBuilder html ) throws Exception {
        if( title == null ) {
            title = context.getString( R.string.unknown );
        }
        if( uri != null ) {
            html.H1( true );
            html.A( uri, false, false );
            html.TEXT( title );
            html.A();
            html.H1( false );
        }
        else {
            html.H1( true );
            html.TEXT( title );
            html.H1( false );
        }
    }

    public static final void buildTitle1( final Context context, final int title, final String uri, final HtmlBuilder html ) throws Exception {
        buildTitle1( context, context.getString( title ), uri, html );
    }

//-------------------------------------------------------------------------------------

    public static final void buildTitle2( final Context context, String title, final String uri, final HtmlBuilder html ) throws Exception {
        if( title == null ) {
            title = context.getString( R.string.unknown );
        }
        if( uri != null ) {
            html.H3( true );
            html.A( uri, false, false );
            html.TEXT( title );
            html.A();
            html.H3( false );
        }
        else {
            html.H3( true );
            html.TEXT( title );
            html.H3( false );
        }
    }

    public static final void buildTitle2( final Context context, final int title, final String uri, final HtmlBuilder html ) throws Exception {
        buildTitle2( context, context.getString( title ), uri, html );
    }

//-------------------------------------------------------------------------------------

    public static final void buildText1( final Context context, String title, final String uri, final HtmlBuilder html ) throws Exception {
        if( title == null ) {
            title = context.getString( R.string.unknown );
        }
        if( uri != null ) {
            html.A( uri, false, false );
            html.TEXT( title );
            html.A();
        }
        else {
            html.TEXT( title );
        }

    }

    public static final void buildText1( final Context context, final int title, final String uri, final HtmlBuilder html ) throws Exception {
        buildText1( context, context.getString( title ), uri, html );
    }

//-------------------------------------------------------------------------------------

    public static final void buildText2( final Context context, String title, final String uri, final HtmlBuilder html ) throws Exception {
        if( title == null ) {
            title = context.getString( R.string.unknown );
        }
        if( uri != null ) {
            html.FONT( "grey", null );
            html.A( uri, false, false );
            html.TEXT( title );
            html.A();
            html.FONT();
        }
        else {
            html.FONT( "grey", null );
            html.TEXT( title );
            html.FONT();
        }

    }

    public static final void buildText2( final Context context, final int title, final String uri, final HtmlBuilder html ) throws Exception {
        buildText2( context, context.getString( title ), uri, html );
    }

//-------------------------------------------------------------------------------------

    public static final void buildLink( final Context context, String title, String uri, final HtmlBuilder html ) throws Exception {
        if( title == null ) {
            title = context.getString( R.string.unknown );
        }
        if( uri == null ) {
            uri = context.getString( R.string.empty );
        }
        html.A( uri, false, null );
        html.TEXT( title );
        html.A();
    }

    public static final void buildLink( final Context context, final int title, final String uri, final HtmlBuilder html ) throws Exception {
        buildLink( context, context.getString( title ), uri, html );
    }

//-------------------------------------------------------------------------------------

    public static final void buildAction( final Context context, String title, String uri, final HtmlBuilder html ) throws Exception {
        if( title == null ) {
            title = context.getString( R.string.unknown );
        }
        if( uri == null ) {
            uri = context.getString( R.string.empty );
        }
        html.FONT( "grey", null );
        html.A( uri );
        html.TEXT( title );
        html.A();
        html.FONT();
    }

    public static final void buildAction( final Context context, final int title, final String uri, final HtmlBuilder html ) throws Exception {
        buildAction( context, context.getString( title ), uri, html );
    }

//-------------------------------------------------------------------------------------

    public static final void buildTime( final Context context, final long timestamp, final String type, final String uri, final HtmlBuilder html ) throws Exception {
        if( uri != null ) {
            if( timestamp != 0 ) {
                html.FONT( "grey", null );
                html.A( uri, false, false );
                html.TIME( timestamp, type );
                html.A();
                html.FONT();
            }
            else{
                html.FONT( "grey", null );
                html.A( uri, false, false );
                html.TEXT( context.getString( R.string.empty ) );
                html.A();
                html.FONT();
            }
        }
        else {
            if( timestamp != 0 ) {
                html.FONT( "grey", null );
                html.TIME( timestamp, type );
                html.FONT();
            }
            else{
                html.FONT( "grey", null );
                html.TEXT( context.getString( R.string.empty ) );
                html.FONT();
            }
        }
    }

//-------------------------------------------------------------------------------------

    public static final void buildTimeDate( final Context context, final long timestamp, final String uri, final HtmlBuilder html ) throws Exception {
        buildTime( context, timestamp, "date", uri, html );
    }

    public static final void buildTimeSpan( final Context context, final long timestamp, final String uri, final HtmlBuilder html ) throws Exception {
        buildTime( context, timestamp, "span", uri, html );
    }

    public static final void buildTimeDatetime( final Context context, final long timestamp, final String uri, final HtmlBuilder html ) throws Exception {
        buildTime( context, timestamp, "datetime", uri, html );
    }

//-------------------------------------------------------------------------------------

    public static final void buildCount1( final Context context, final Number count, final String uri, final HtmlBuilder html ) throws Exception {
        String count1;
        if( count != null ) {
            count1 = UtilityCount.format( count );
        }
        else {
            count1 = context.getString( R.string.unknown );
        }
        if( uri != null ) {
            html.BIG( true );
            html.B( true );
            html.A( uri, false, false );
            html.TEXT( count1 );
            html.A();
            html.B( false );
            html.BIG( false );
        }
        else {
            html.BIG( true );
            html.B( true );
            html.TEXT( count1 );
            html.B( false );
            html.BIG( false );
        }
    }

//-------------------------------------------------------------------------------------

    public static final void buildCount2( final Context context, final Number count, final String uri, final HtmlBuilder html ) throws Exception {
        String count1;
        if( count != null ) {
            count1 = UtilityCount.format( count );
        }
        else {
            count1 = context.getString( R.string.unknown );
        }
        if( uri != null ) {
            html.B( true );
            html.A( uri, false, false );
            html.TEXT( count1 );
            html.A();
            html.B( false );
        }
        else {
            html.B( true );
            html.TEXT( count1 );
            html.B( false );
        }
    }

//-------------------------------------------------------------------------------------

    public static final void buildBlank( final int count, final HtmlBuilder html ) throws Exception {
        final StringBuilder temp = new StringBuilder();
        for( int i = 0; i < count; ++i ) {
            temp.append( ' ' );
        }
        html.TEXT( temp.toString() );
    }

//-------------------------------------------------------------------------------------

}
