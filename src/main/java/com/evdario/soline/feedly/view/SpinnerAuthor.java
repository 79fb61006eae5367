/*
 * A TextView that works like a spinner for choosing an author among stored accounts. When
 * attached, it queries DataResolverMainAuth for ids, user ids and names sorted by name, hands the
 * cursor to a drop-down popup, and enables itself only if there is at least one row. A click opens
 * the popup at the view's width. Picking a row turns its id into a user id, shows that account's
 * name, and reports the value to the listener. Detaching releases the cursor and clears the popup
 * adapter.
 */
package com.evdario.soline.feedly.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evdario.soline.common.win.popup.PopupMenu;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.data.resolver.DataResolverMainAuth;
import com.evdario.soline.feedly.utility.UtilityLog;

public class SpinnerAuthor extends TextView implements View.OnClickListener, PopupMenu.OnItemClickListener{
	
	public interface OnListener {
		public abstract void onAuthorChanged(String value);
	}

	private static final class TEXT {
		public static final String[] COLUMN = {
			"_id",
			"uid",
			"name"
		};
		public static final String ORDER = "name asc";
	}
	
	/**
	 * _yoff is read once from R.dimen.spinner_author and passed to showDropDown on every show; the
	 * width is copied from the anchor each time, so it follows the view's current size.
	 */
	private static final class Popup extends PopupMenu {
		private final int _yoff;
		public Popup(Context context, AttributeSet attrs){
			super(context, attrs);
			_yoff = context.getResources().getDimensionPixelSize(R.dimen.spinner_author);
			setChoiceMode(CHOICE_MODE.NONE);
		}
		public void show(View anchor){
			setWidth(anchor.getWidth());
			showDropDown(anchor, 0, _yoff, 0);
		}
	}
	
	private static final class Adapter extends ResourceCursorAdapter{
		public Adapter(Context context) {
			super(context, R.layout.spinner_author, null, false);
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			try {
				final int NAME = cursor.getColumnIndex("name");
				final String name = cursor.getString(NAME);
				((TextView)view).setText(name);
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	}
	//data
	private final Popup _popup;
	private OnListener _listener;
	private String _value;
	
	public SpinnerAuthor(Context context, AttributeSet attrs) {
		super(context, attrs);
		_popup = new Popup(context,attrs);
		setOnClickListener(this);
		_popup.setOnItemClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			final Cursor c = DataResolverMainAuth.query(TEXT.COLUMN, null, TEXT.ORDER);
			final int count = c.getCount();
			final Adapter adapter = new Adapter(getContext());
			adapter.changeCursor(c);
			_popup.setAdapter(adapter);
			// With no rows, the view is disabled and shows the spinner_author_empty_1 hint;
			// otherwise it shows the _2 hint.
			setEnabled( count > 0 );
			setHint( count > 0 ? R.string.spinner_author_empty_2 : R.string.spinner_author_empty_1 );
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		try {
			((Adapter)_popup.getAdapter()).changeCursor(null);
			_popup.setAdapter(null);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View view) {
		try {
			_popup.show(SpinnerAuthor.this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onItemClick(int position, long id) {
		try {
			// setValue keeps the user id only if a name can be found for it, so the listener may
			// receive null.
			setValue(DataResolverMainAuth.getUserId(id));
			if(_listener != null){
				_listener.onAuthorChanged(getValue());
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
	
	public void setOnListener(OnListener listener) {
		this._listener = listener;
	}

	public void setValue(String value) {
		// Both fields are cleared first, so an empty value, or one with no stored name, leaves
		// _value null and the text empty; only a found name sets both.
		_value = null;
		setText(null);
		if( !TextUtils.isEmpty(value) ) {
			final String name = DataResolverMainAuth.getName(value);
			if( !TextUtils.isEmpty(name)) {
				_value = value;
				setText(name);
			}
		}
	}

	public String getValue(){
		return _value;
	}

}
