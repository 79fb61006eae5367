/*
 * Dialog activity that lets the user subscribe a chosen account to a feed URL. onCreate closes at
 * once while WorkClient is busy. Otherwise it fills the author spinner from the saved setting and
 * the URL field from the subclass's getUrl, keeping that value only if UtilFeed.isUrl accepts it.
 * Picking an author saves it back immediately. OK checks both fields, turns the URL into a feed id
 * and queues an add-feed action before dismissing.
 */
package com.evdario.soline.feedly.agent;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.evdario.feedly.util.UtilFeed;
import com.evdario.soline.common.view.Focus;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.common.win.dialog.DialogMsg;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.feedly.App;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.ActionFeedAdd;
import com.evdario.soline.feedly.setting.SettingAuthor;
import com.evdario.soline.feedly.utility.UtilityLog;
import com.evdario.soline.feedly.view.SpinnerAuthor;
import com.evdario.soline.feedly.work.WorkClient;
import com.evdario.soline.feedly.work.event.WorkAction;

public abstract class AgentFeed extends DialogActivity implements SpinnerAuthor.OnListener, DialogInterface.OnClickListener {
	private SpinnerAuthor _view_author;
	private TextView _view_url;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		try {

			// A busy worker shows a popup and jumps through SkipException to cancel() below, so no
			// form is built.
			if (WorkClient.isBusy()) {
				PopupMsg.notify(getApplicationContext(), R.string.agent_feed_msg_busy, PopupMsg.ICON.INFO);
				throw new App.SkipException();
			}

			String url = getUrl();
			// A URL that fails the check becomes an empty field rather than an error, so the user
			// can still type one.
			if (!UtilFeed.isUrl(url)) {
				url = null;
			}

			setIcon(R.drawable.common_ic_launcher);
			setTitle(R.string.agent_feed);
			setGravity(Gravity.CENTER);
			setView(R.layout.agent_feed);

			_view_author = (SpinnerAuthor)findViewById(R.id.author);
			_view_url = (TextView)findViewById(R.id.url);

			_view_author.setValue(SettingAuthor.getValue());
			_view_author.setOnListener(this);

			_view_url.setText(url);

			setButton(DialogInterface.BUTTON_POSITIVE, DialogActivity.TEXT.OK, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, DialogActivity.TEXT.CANCEL, this);

		} catch (App.SkipException e) {
			cancel();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onAuthorChanged(String value) {
		try {
			SettingAuthor.setValue(value);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {

			if (which == DialogInterface.BUTTON_POSITIVE) {

				String uid = _view_author.getValue();
				// Each failed check shows a message, focuses the view at fault and exits through
				// SkipException, which is caught silently so the dialog stays open for correction.
				if (TextUtils.isEmpty(uid)) {
					DialogMsg.notify(this, R.string.agent_feed_msg_1, DialogMsg.ICON.INFO, new Focus.Click(_view_author));
					throw new App.SkipException();
				}

				String id = _view_url.getText().toString();
				if (!UtilFeed.isUrl(id)) {
					DialogMsg.notify(this, R.string.agent_feed_msg_2, DialogMsg.ICON.INFO, new Focus.Click(_view_url));
					throw new App.SkipException();
				}
				// The text is turned into a feed id only after it passes the URL check; that id
				// and the author uid build the add-feed request URI.
				id = UtilFeed.ID(id);

				String url = ActionFeedAdd.getUri(uid, id, null, null);
				// The action is handed to WorkClient and the dialog dismissed straight away
				// without waiting for it; the completion message resource travels with the action.
				WorkClient.request(new WorkAction(url, R.string.agent_feed_msg_complete));

				dismiss();

			} else {
				cancel();
			}
		} catch (App.SkipException e) {
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * Subclasses supply the starting URL from their launching intent; null or invalid values are
	 * shown as an empty field.
	 */
	protected abstract String getUrl() throws Exception;
}
