/*
 * Writes HTML through an XmlPull serializer onto a Writer, one method per element. Methods taking
 * a boolean open the element when true and close it when false; DIV, FONT and A open through their
 * argument overloads and close through the no-argument form, while BR, WBR, IMG and TIME emit
 * complete elements. Callers must close elements in reverse order of opening. Text, href and src
 * pass through escape first, whereas HTML writes raw text straight to the writer after a flush.
 * The default constructor collects output in a StringWriter, so toString returns the markup built
 * so far.
 */
package com.evdario.soline.common.html;

import java.io.StringWriter;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

public class HtmlBuilder {

    /**
     * Both the serializer and HTML write here, so serializer output must be flushed before writing
     * to it directly.
     */
    private final Writer _writer;
    private final XmlSerializer _xml;

    public HtmlBuilder(Writer writer) throws Exception {
        this._writer = writer;
        // Each builder asks Html.FACTORY for a serializer and points it at the writer.
        this._xml = Html.FACTORY.newSerializer();
        this._xml.setOutput(writer);
    }

    public HtmlBuilder() throws Exception {
        this(new StringWriter());
    }

    /**
     * Flushes pending serializer output first so nothing buffered is lost when the writer closes.
     */
    public void close() throws Exception {
        this._xml.flush();
        this._writer.close();
    }
    @Override
    public String toString() {
        // Returns the writer's own toString after a flush, which is the markup only for the
        // default StringWriter; a flush failure yields null.
        String rtn = null;
        try {
            this._xml.flush();
            rtn = this._writer.toString();
        } catch (Exception e) {
        }
        return rtn;
    }

    public void BR() throws Exception {
        this._xml.startTag(null, "br");
        this._xml.endTag(null, "br");
    }
    /**
     * Emits count br elements; zero or a negative count emits none.
     */
    public void BR(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            BR();
        }
    }
    public void P(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "p");
        } else {
            this._xml.endTag(null, "p");
        }
    }
    /**
     * Opens a div with an align attribute only when align is not null; DIV() closes it.
     */
    public void DIV(String align) throws Exception {
        this._xml.startTag(null, "div");
        if (align != null) {
            this._xml.attribute(null, "align", align);
        }
    }
    public void DIV() throws Exception {
        this._xml.endTag(null, "div");
    }
    public void BLOCKQUOTE(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "blockquote");
        } else {
            this._xml.endTag(null, "blockquote");
        }
    }
    public void LI(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "li");
        } else {
            this._xml.endTag(null, "li");
        }
    }
    public void H1(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "h1");
        } else {
            this._xml.endTag(null, "h1");
        }
    }
    public void H2(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "h2");
        } else {
            this._xml.endTag(null, "h2");
        }
    }
    public void H3(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "h3");
        } else {
            this._xml.endTag(null, "h3");
        }
    }
    public void H4(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "h4");
        } else {
            this._xml.endTag(null, "h4");
        }
    }
    public void H5(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "h5");
        } else {
            this._xml.endTag(null, "h5");
        }
    }
    public void H6(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "h6");
        } else {
            this._xml.endTag(null, "h6");
        }
    }
    public void B(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "b");
        } else {
            this._xml.endTag(null, "b");
        }
    }
    public void I(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "i");
        } else {
            this._xml.endTag(null, "i");
        }
    }
    public void STRONG(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "strong");
        } else {
            this._xml.endTag(null, "strong");
        }
    }
    public void EM(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "em");
        } else {
            this._xml.endTag(null, "em");
        }
    }
    public void BIG(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "big");
        } else {
            this._xml.endTag(null, "big");
        }
    }
    public void SMALL(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "small");
        } else {
            this._xml.endTag(null, "small");
        }
    }
    public void U(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "u");
        } else {
            this._xml.endTag(null, "u");
        }
    }
    public void STRIKE(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "strike");
        } else {
            this._xml.endTag(null, "strike");
        }
    }
    public void SUP(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "sup");
        } else {
            this._xml.endTag(null, "sup");
        }
    }
    public void SUB(boolean start) throws Exception {
        if (start) {
            this._xml.startTag(null, "sub");
        } else {
            this._xml.endTag(null, "sub");
        }
    }
    /**
     * Each attribute is written only when its argument is not null; FONT() closes the element.
     */
    public void FONT(String color, String face) throws Exception {
        this._xml.startTag(null, "font");
        if (color != null) {
            this._xml.attribute(null, "color", color);
        }
        if (face != null) {
            this._xml.attribute(null, "face", face);
        }
    }
    public void FONT() throws Exception {
        this._xml.endTag(null, "font");
    }
    /**
     * Opens an a element after escape replaces invalid XML characters in href with spaces; A()
     * closes it.
     */
    public void A(String href) throws Exception {
        this._xml.startTag(null, "a");
        this._xml.attribute(null, "href", escape(href, ' '));
    }
    /**
     * The two Boolean flags are written as true or false attributes and left out when null.
     */
    public void A(String href, Boolean underline, Boolean color) throws Exception {
        this._xml.startTag(null, "a");
        this._xml.attribute(null, "href", escape(href, ' '));
        if (underline != null) {
            this._xml.attribute(null, "underline", String.valueOf(underline));
        }
        if (color != null) {
            this._xml.attribute(null, "color", String.valueOf(color));
        }
    }
    public void A() throws Exception {
        this._xml.endTag(null, "a");
    }
    /**
     * Writes a complete img element; width and height appear only when given, so IMG(src, 80,
     * null) sets width 80 only.
     */
    public void IMG(String src, Integer width, Integer height) throws Exception {
        this._xml.startTag(null, "img");
        this._xml.attribute(null, "src", escape(src, ' '));
        if (width != null) {
            this._xml.attribute(null, "width", String.valueOf(width));
        }
        if (height != null) {
            this._xml.attribute(null, "height", String.valueOf(height));
        }
        this._xml.endTag(null, "img");
    }
    /**
     * Writes a complete time element whose value attribute is the long in decimal, with format
     * added when not null.
     */
    public void TIME(long value, String format) throws Exception {
        this._xml.startTag(null, "time");
        this._xml.attribute(null, "value", String.valueOf(value));
        if (format != null) {
            this._xml.attribute(null, "format", format);
        }
        this._xml.endTag(null, "time");
    }
    public void WBR() throws Exception {
        this._xml.startTag(null, "wbr");
        this._xml.endTag(null, "wbr");
    }
    /**
     * Characters outside the XML range are replaced with spaces before the serializer receives the
     * text.
     */
    public void TEXT(String text) throws Exception {
        this._xml.text(escape(text, ' '));
    }

    /**
     * The flush puts everything the serializer has buffered onto the writer before the raw text,
     * keeping output in call order; the text itself is neither escaped nor checked.
     */
    public void HTML(String text) throws Exception {
        this._xml.flush();
        this._writer.write(text);
    }

    // Replaces characters outside the valid XML character range with the substitute; a surrogate
    // pair (a character past the basic plane) is kept whole.
    private static final String escape(String src, char sub) {
        int len = src.length();
        StringBuilder text = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // Tab, newline and other characters below 0x20 fall outside both ranges, so "a\tb"
            // becomes "a b"; 0xFFFE and 0xFFFF are replaced too.
            if (0x0020 <= ch && ch <= 0xD7FF) {
                text.append(ch);
            } else if (0xE000 <= ch && ch <= 0xFFFD) {
                text.append(ch);
            } else if (i + 1 < len && Character.isSurrogatePair(ch, src.charAt(i + 1))) {
                text.append(ch).append(src.charAt(++i));
            } else {
                text.append(sub);
            }
        }
        return text.toString();
    }
}
