package com.evdario.soline.common.html.style;

///
/// QuoteSpan
///
public class QuoteSpan extends android.text.style.QuoteSpan {
}
