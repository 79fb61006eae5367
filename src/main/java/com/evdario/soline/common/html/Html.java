/*
 * Builds one XmlPullParserFactory when the class loads and shares it as FACTORY.
 */
package com.evdario.soline.common.html;

import org.xmlpull.v1.XmlPullParserFactory;

/** HtmlParserとHtmlBuilderが共有するXMLファクトリです。 */
public class Html {

	/** パーサとシリアライザの生成元 */
	public static final XmlPullParserFactory FACTORY = newFactory();

	private static final XmlPullParserFactory newFactory() {
		try {
			return XmlPullParserFactory.newInstance();
		} catch (Exception e) {
			// Rethrown unchecked so the static field initializer can call this method.
			throw new RuntimeException(e);
		}
	}
}
