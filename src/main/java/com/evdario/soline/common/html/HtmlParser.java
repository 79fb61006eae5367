package com.evdario.soline.common.html;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.evdario.soline.common.html.style.ImageSpan;
import com.evdario.soline.common.html.style.QuoteSpan;
import com.evdario.soline.common.html.style.URLSpan;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Soline用のHTMLパーサ（HTML to Spanned）です。
 * 独自拡張で <time format="(書式)" value="(日付時刻値)"/>と
 * <wbr/>(長い文字列折り返し)をサポートしています。
 * その他、多少のタグもサポートしています。
 */
public class HtmlParser {

	/** 画像ハンドラー */
	public interface ImageHandler
	{
		Drawable getDrawable(String src, Integer width, Integer height);
	}

	/** 日付時刻ハンドラー */
	public interface TimeHandler
	{
		CharSequence getTime(long value, String format);
	}

	/** タグハンドラー */
	private static class Tag
	{
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
		}

		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
		}

		public void onEnd(XmlPullParser xml, SpannableStringBuilder text, ImageHandler imageHandler, TimeHandler timeHandler)
		{
		}
	}

	/** &lt;b/&gt;タグハンドラー */
	private static class B extends Tag
	{
		private static final class Mark {};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, new Mark());
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, Mark.class, new StyleSpan(Typeface.BOLD));
		}
	}

	/** &lt;big/&gt;タグハンドラー */
	private static class BIG extends Tag
	{
		private static final class Mark {};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, new Mark());
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, Mark.class, new RelativeSizeSpan(1.25f));
		}
	}

	/** &lt;blockquote/&gt;タグハンドラー */
	private static class BLOCKQUOTE extends Tag
	{
		private static final class Mark {};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.trimTail(text);
			HtmlParser.newLine(text, false);
			HtmlParser.setSpan(text, new Mark());
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.trimTail(text);
			HtmlParser.setSpan(text, Mark.class, new QuoteSpan());
		}
	}

	/** &lt;br/&gt;タグハンドラー */
	private static class BR extends Tag
	{
		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.trimTail(text);
			HtmlParser.newLine(text, true);
		}
	}

	/** &lt;div/&gt;タグハンドラー */
	private static class DIV extends Tag
	{
		private static final class Mark
		{
			public String align;
		};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.trimTail(text);
			HtmlParser.newLine(text, false);
			final Mark mark = new Mark();
			mark.align = xml.getAttributeValue(null, "align");
			HtmlParser.setSpan(text, mark);
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.trimTail(text);
			final Mark mark = (Mark) HtmlParser.getSpan(text, Mark.class);
			final int start = text.getSpanStart(mark);
			final int end = text.length();
			text.removeSpan(mark);
			if (start != end) {
				final String align = mark.align;
				Layout.Alignment span = Layout.Alignment.ALIGN_NORMAL;
				if ("center".equals(align)) {
					span = Layout.Alignment.ALIGN_CENTER;
				}
				else if ("right".equals(align)) {
					span = Layout.Alignment.ALIGN_OPPOSITE;
				}
				text.setSpan(new AlignmentSpan.Standard(span), start, end, Spanned.SPAN_PARAGRAPH);
			}
		}
	}

	/** &lt;em/&gt;タグハンドラー */
	private static class EM extends I
	{
	}

	/** &lt;font/&gt;タグハンドラー */
	private static class FONT extends Tag
	{
		private static final class Mark
		{
			public String color;
			public String face;
		};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			final Mark mark = new Mark();
			mark.color = xml.getAttributeValue(null, "color");
			mark.face = xml.getAttributeValue(null, "face");
			HtmlParser.setSpan(text, mark);
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			final Mark mark = (Mark) HtmlParser.getSpan(text, Mark.class);
			final int start = text.getSpanStart(mark);
			final int end = text.length();
			text.removeSpan(mark);
			if (start != end) {
				final Integer color = HtmlParser.getColor(mark.color);
				if (color != null) {
					text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				final String face = mark.face;
				if (face != null) {
					text.setSpan(new TypefaceSpan(face), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}

	/** &lt;h#/&gt;タグハンドラー */
	private static class H extends Tag
	{
		private static final class Mark {};

		private final float _size;

		public H(final float size)
		{
			_size = size;
		}

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.trimTail(text);
			HtmlParser.newLine(text, false);
			HtmlParser.setSpan(text, new Mark());
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.trimTail(text);
			final Mark mark = (Mark) HtmlParser.getSpan(text, Mark.class);
			final int start = text.getSpanStart(mark);
			final int end = text.length();
			text.removeSpan(mark);
			if (start != end) {
				text.setSpan(new RelativeSizeSpan(_size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/** &lt;i/&gt;タグハンドラー */
	private static class I extends Tag
	{
		private static final class Mark {};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, new Mark());
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, Mark.class, new StyleSpan(Typeface.ITALIC));
		}
	}

	/** &lt;img/&gt;タグハンドラー */
	private static class IMG extends Tag
	{
		private static final class Mark
		{
			public String src;
			public String width;
			public String height;
		};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			final Mark mark = new Mark();
			mark.src = xml.getAttributeValue(null, "src");
			mark.width = xml.getAttributeValue(null, "width");
			mark.height = xml.getAttributeValue(null, "height");
			HtmlParser.setSpan(text, mark);
			text.append('\uFFFC'); // Unicode OBJECT REPLACEMENT CHARACTER
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text, ImageHandler imageHandler, TimeHandler timeHandler)
		{
			final Mark mark = (Mark) HtmlParser.getSpan(text, Mark.class);
			final int start = text.getSpanStart(mark);
			final int end = text.length();
			Drawable drawable = null;
			final String src = mark.src;
			final Integer width = HtmlParser.getInteger(mark.width, 10);
			final Integer height = HtmlParser.getInteger(mark.height, 10);
            if (imageHandler != null && src != null)
            {
                try
                {
                    drawable = imageHandler.getDrawable(src, width, height);
                }
                catch (final Exception e)
                {
                }
            }
            if (drawable == null)
            {
				// 視認できるように画像サイズ調整
				drawable = Resources.getSystem().getDrawable(android.R.drawable.ic_delete);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
			text.removeSpan(mark);
			text.setSpan(new ImageSpan(drawable, src), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** &lt;li/&gt;タグハンドラー */
	private static class LI extends Tag
	{
		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.trimTail(text);
			HtmlParser.newLine(text, false);
			text.append(" - ");
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.trimTail(text);
		}
	}

	/** &lt;p/&gt;タグハンドラー */
	private static class P extends Tag
	{
		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.trimTail(text);
			HtmlParser.newLine(text, false);
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.trimTail(text);
		}
	}

	/** &lt;small/&gt;タグハンドラー */
	private static class SMALL extends Tag
	{
		private static final class Mark {};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, new Mark());
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, Mark.class, new RelativeSizeSpan(0.8f));
		}
	}

	/** &lt;strike/&gt;タグハンドラー */
	private static class STRIKE extends Tag
	{
		private static final class Mark {};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, new Mark());
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, Mark.class, new StrikethroughSpan());
		}
	}

	/** &lt;strong/&gt;タグハンドラー */
	private static class STRONG extends B
	{
	}

	/** &lt;sub/&gt;タグハンドラー */
	private static class SUB extends Tag
	{
		private static final class Mark {};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, new Mark());
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, Mark.class, new SubscriptSpan());
		}
	}

	/** &lt;sup/&gt;タグハンドラー */
	private static class SUP extends Tag
	{
		private static final class Mark {};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, new Mark());
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, Mark.class, new SuperscriptSpan());
		}
	}

	/** &lt;time/&gt;タグハンドラー */
	private static class TIME extends Tag
	{
		private static final class Mark
		{
			public String value;
			public String format;
		};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			final Mark mark = new Mark();
			mark.value = xml.getAttributeValue(null, "value");
			mark.format = xml.getAttributeValue(null, "format");
			HtmlParser.setSpan(text, mark);
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text, ImageHandler imageHandler, TimeHandler timeHandler)
		{
			final Mark mark = (Mark) HtmlParser.getSpan(text, Mark.class);
			final Long value = HtmlParser.getLong(mark.value, 10);
			final String format = mark.format;
			CharSequence time = null;
            if (timeHandler != null && value != null)
            {
                try
                {
                    time = timeHandler.getTime(value, format);
                }
                catch (final Exception e)
                {
                }
            }
            if (time == null)
            {
            	time = "???";
            }
            text.append(time);
			text.removeSpan(mark);
		}
	}

	/** &lt;u/&gt;タグハンドラー */
	private static class U extends Tag
	{
		private static final class Mark {};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, new Mark());
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			HtmlParser.setSpan(text, Mark.class, new UnderlineSpan());
		}
	}

	/** &lt;wbr/&gt;タグハンドラー */
	private static class WBR extends Tag
	{
		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				text.append('\u0000');
			}
		}
	}

	/** タグハンドラー 辞書 */
	private static final HashMap<String, Tag> _tag = new HashMap<String, Tag>();
	static {
		_tag.put("br", new BR());
		_tag.put("p", new P());
		_tag.put("div", new DIV());
		_tag.put("blockquote", new BLOCKQUOTE());
		_tag.put("li", new LI());
		_tag.put("h1", new H(1.5f));
		_tag.put("h2", new H(1.4f));
		_tag.put("h3", new H(1.3f));
		_tag.put("h4", new H(1.2f));
		_tag.put("h5", new H(1.1f));
		_tag.put("h6", new H(1.0f));
		_tag.put("b", new B());
		_tag.put("i", new I());
		_tag.put("strong", new STRONG());
		_tag.put("em", new EM());
		_tag.put("big", new BIG());
		_tag.put("small", new SMALL());
		_tag.put("u", new U());
		_tag.put("strike", new STRIKE());
		_tag.put("sup", new SUP());
		_tag.put("sub", new SUB());
		_tag.put("font", new FONT());
		_tag.put("a", new A());
		_tag.put("img", new IMG());
		_tag.put("time", new TIME());
		_tag.put("wbr", new WBR());
	}

	private static final HashMap<String, Integer> _color = new HashMap<String, Integer>();
	static {
		_color.put("aqua", 0xFF00FFFF);
		_color.put("black", 0xFF000000);
		_color.put("blue", 0xFF0000FF);
		_color.put("fuchsia", 0xFFFF00FF);
		_color.put("green", 0xFF008000);
		_color.put("grey", 0xFF808080);
		_color.put("lime", 0xFF00FF00);
		_color.put("maroon", 0xFF800000);
		_color.put("navy", 0xFF000080);
		_color.put("olive", 0xFF808000);
		_color.put("purple", 0xFF800080);
		_color.put("red", 0xFFFF0000);
		_color.put("silver", 0xFFC0C0C0);
		_color.put("teal", 0xFF008080);
		_color.put("white", 0xFFFFFFFF);
		_color.put("yellow", 0xFFFFFF00);
	}

	public static Spanned parse(final String html, final ImageHandler imageHandler, final TimeHandler timeHandler) throws Exception
	{
		BufferedReader br = null;
		try {
			br = new BufferedReader(new StringReader(html));
			final XmlPullParser xml = Html.FACTORY.newPullParser();
			xml.setInput(br);
			final SpannableStringBuilder text = new SpannableStringBuilder();
			for (;;) {
				final int type = xml.next();
				if (type == XmlPullParser.END_DOCUMENT)
					break;
				if (type == XmlPullParser.START_TAG) {
					final String name = xml.getName();
					final Tag tag = _tag.get(name);
					if (tag != null) {
						tag.onStart(xml, text);
					}
				}
				else if (type == XmlPullParser.END_TAG) {
					final String name = xml.getName();
					final Tag tag = _tag.get(name);
					if (tag != null) {
						tag.onEnd(xml, text);
						tag.onEnd(xml, text, imageHandler, timeHandler);
					}
				}
				else if (type == XmlPullParser.TEXT) {
					final String txt = xml.getText().replaceAll("\\n", "");
					text.append(txt);
				}
			}
			return text;
		}
		finally
		{
			if (br != null) {
				br.close();
			}
		}
	}

	private static final void newLine(final SpannableStringBuilder text, final boolean repeat)
	{
		if (repeat) {
			text.append('\n');
		}
		else {
			final int len = text.length();
			if (len > 0) {
				final char ch = text.charAt(len - 1);
				if (ch != '\n') {
					text.append('\n');
				}
			}
		}
	}

	private static final void trimTail(final SpannableStringBuilder text)
	{
		final int len = text.length();
		int start = len;
		for (int i = len - 1; i >= 0; i--) {
			if (text.charAt(i) != ' ') {
				start = i + 1;
				break;
			}
		}
		if (start < len) {
			text.delete(start, len);
		}
	}

	private static final Object getSpan(Spannable text, Class<?> type)
	{
		Object rtn = null;
		final Object[] spans = text.getSpans(0, text.length(), type);
		final int len = spans.length;
		if (len > 0) {
			rtn = spans[len - 1];
		}
		return rtn;
	}

	private static final void setSpan(Spannable text, Object mark)
	{
		final int start = text.length();
		text.setSpan(mark, start, start, Spannable.SPAN_MARK_MARK);
	}

	private static final void setSpan(Spannable text, Class<?> type, Object span)
	{
		final Object mark = HtmlParser.getSpan(text, type);
		final int start = text.getSpanStart(mark);
		final int end = text.length();
		text.removeSpan(mark);
		if (start != end) {
			text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private static final Integer getColor(String text)
	{
		Integer rtn = null;
		try {
			if (text.charAt(0) == '#') {
				rtn = Color.parseColor(text);
			}
			else {
				rtn = _color.get(text);
			}
		}
		catch (Exception ex) {
		}
		return rtn;
	}

	private static final Integer getInteger(final String text, int radix)
	{
		Integer rtn = null;
		try {
			rtn = Integer.valueOf(text, radix);
		}
		catch (Exception ex) {
		}
		return rtn;
	}

	private static final Long getLong(final String text, int radix)
	{
		Long rtn = null;
		try {
			rtn = Long.valueOf(text, radix);
		}
		catch (Exception ex) {
		}
		return rtn;
	}

	private static final boolean getBoolean(final String text, final boolean def)
	{
		boolean rtn = def;
		if (text != null) {
			try {
				rtn = Boolean.parseBoolean(text);
			}
			catch (Exception ex) {
			}
		}
		return rtn;
	}

	/** &lt;a/&gt;タグハンドラー */
	private static class A extends Tag
	{
		private static final class Mark
		{
			public String href;
			public String underline;
			public String color;
		};

		@Override
		public void onStart(XmlPullParser xml, SpannableStringBuilder text)
		{
			final Mark mark = new Mark();
			mark.href = xml.getAttributeValue(null, "href");
			mark.underline = xml.getAttributeValue(null, "underline");
			mark.color = xml.getAttributeValue(null, "color");
			HtmlParser.setSpan(text, mark);
		}

		@Override
		public void onEnd(XmlPullParser xml, SpannableStringBuilder text)
		{
			final Mark mark = (Mark) HtmlParser.getSpan(text, Mark.class);
			final int start = text.getSpanStart(mark);
			final int end = text.length();
			text.removeSpan(mark);
			if (start != end) {
				final String href = mark.href;
				final boolean underline = HtmlParser.getBoolean(mark.underline, true);
				final boolean color = HtmlParser.getBoolean(mark.color, true);
				if (href != null) {
					text.setSpan(new URLSpan(href, underline, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}

}
