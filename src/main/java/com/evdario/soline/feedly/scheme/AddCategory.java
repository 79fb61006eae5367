/*
 * A dialog activity that asks for a category label and starts the category-add action. getUri
 * builds the scheme URI that opens it, carrying the author and a fid. onCreate reads both back
 * from the intent data before building the dialog. onClick validates the label, derives the
 * category id from author and label, and passes the action URI to the main app wrapped in a
 * PacketAction. The dialog closes only on success or cancel.
 */
package com.evdario.soline.feedly.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.evdario.feedly.util.UtilCategory;
import com.evdario.soline.common.intent.MainAction;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.view.Focus;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.common.win.dialog.DialogMsg;
import com.evdario.soline.feedly.App;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.ActionCategoryAdd;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.utility.UtilityLog;

public class AddCategory extends DialogActivity implements DialogInterface.OnClickListener {
	/**
	 * Scheme name that TextUri.build puts into the URI; getUri is the only place this class uses
	 * it.
	 */
	private static final String SCHEME = "com.evdario.soline.feedly.scheme.AddCategory"; 
	private static final class PARAM {
		public static final String FID = "fid";
	}
	private String _author;
	private String _fid;
	private EditText _view_label;
	
	/**
	 * Author goes under the shared PacketUri key and fid under this class's own key. onCreate must
	 * read them with the same keys.
	 */
	public static final String getUri(final String author, final String fid) throws Exception {
		final PacketUri data = new PacketUri();
		data.setAuthor(author);
		data.put(PARAM.FID, fid);
		return TextUri.build(SCHEME, data);
	}
	
	@Override
	protected void onCreate(final Bundle state) {
		super.onCreate(state);
		try {
			final Intent intent = getIntent();
			final String uri = intent.getDataString();
			final PacketUri data = TextUri.getJson(uri, PacketUri.class);
			_author = data.getAuthor();
			// getString throws if fid is absent, unlike getAuthor. The dialog is then left half
			// built and the failure is only logged.
			_fid = data.getString(PARAM.FID);
			setIcon(R.drawable.icon_category_on);
			setTitle(R.string.add_category);
			setGravity(Gravity.CENTER);
			setView(R.layout.add_category);
			_view_label = (EditText)findViewById(R.id.label);
			// Both buttons route to onClick, which tells them apart by the which argument.
			setButton(DialogInterface.BUTTON_POSITIVE, DialogActivity.TEXT.OK, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, DialogActivity.TEXT.CANCEL, this);
			// Stops a stray outside touch from discarding a typed label.
			setCanceledOnTouchOutside(false);
		} catch(final Exception e) {
			UtilityLog.error(e);
		}
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		try {
			// Any button other than positive cancels the dialog.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				final String label = _view_label.getText().toString();
				if (TextUtils.isEmpty(label)) {
					DialogMsg.notify(this, R.string.add_category_msg_1, DialogMsg.ICON.INFO, new Focus.Click(_view_label));
					// SkipException leaves onClick quietly after the message is shown and keeps
					// the dialog open for another try. The empty catch below relies on this.
					throw new App.SkipException();
				}
				if (UtilCategory.isLabel(label) == false) {
					DialogMsg.notify(this, R.string.add_category_msg_2, DialogMsg.ICON.INFO, new Focus.Click(_view_label));
					throw new App.SkipException();
				}
				// The id depends on both author and label, so the same label under another author
				// gives a different id.
				final String id = UtilCategory.ID(_author, label);
				final String uri = ActionCategoryAdd.getUri(_author, id, _fid, label);
				final PacketAction data = PacketAction.build(uri);
				startActivity(MainAction.build(data));
				// The dialog is dismissed only after the action has started. A failure above
				// leaves it open and only logs the error.
				dismiss();
			} else {
				cancel();
			}
		} catch(final App.SkipException e) {
		} catch(final Exception e) {
			UtilityLog.error(e);
		}
	}
}
