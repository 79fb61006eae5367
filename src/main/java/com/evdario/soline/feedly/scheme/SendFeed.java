/*
 * Shows a small dialog of actions for one feed, reached through a URI that getUri builds and
 * onCreate parses back. getUri packs an author plus id, site and title into a PacketUri and builds
 * the URI with this class's scheme string. onCreate reads the same keys from the intent's data
 * string into fields. The menu always offers the category selector, and adds share and copy
 * entries only when a site is present. Each chosen action runs from those fields and then
 * dismisses the dialog, while the negative button cancels it without acting.
 */
package com.evdario.soline.feedly.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdario.soline.common.intent.MainOpen;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.common.win.dialog.DialogMsg;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.line.LineSelectorCategory;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.utility.UtilityLog;
import com.evdario.soline.feedly.utility.UtilitySend;
import com.evdario.soline.feedly.view.MenuAdapter;

public class SendFeed extends DialogActivity implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
	//schema
	private static final String SCHEME = "com.evdario.soline.feedly.scheme.SendFeed";
	
	/**
	 * Key names used both when building the URI and when reading it back, so the two sides must
	 * stay in step.
	 */
	private static final class PARAM {
		public static final String ID = "id";
		public static final String SITE = "site";
		public static final String TITLE = "title";
	}
	
	public static final String getUri(String author,String id, String site, String title) throws Exception{
		//set parameter
		final PacketUri data = new PacketUri();
		data.setAuthor(author);
		data.put(PARAM.ID, id);
		data.put(PARAM.SITE, site);
		data.put(PARAM.TITLE, title);
		//return uri
		return TextUri.build(SCHEME, data);
	}
	//data
	private String _author,_id,_site,_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			//get intent data
			Intent intent = getIntent();
			// Any failure from here to the end of setup, including a missing or unreadable data
			// string, lands in the catch, which shows an error popup and cancels the dialog.
			PacketUri data = TextUri.getJson(intent.getDataString(), PacketUri.class);
			
			_author = data.getAuthor();
			_id = data.getString(PARAM.ID);
			// Site and title are optional and fall back to null; the id is read without a default.
			_site = data.optString(PARAM.SITE, null);
			_title = data.optString(PARAM.TITLE, null);

			setTitle(R.string.send_feed);
			setGravity(Gravity.CENTER);
			final MenuAdapter adapter = new MenuAdapter(this);
			adapter.add(R.id.send_feed_categories,R.drawable.icon_category_on,R.string.send_feed_categories);
			// Sharing and copying both need the site text, so their entries are added only when it
			// is non-empty.
			if(!TextUtils.isEmpty(_site)) {
				adapter.add(R.id.send_feed_app,R.drawable.icon_share,R.string.send_feed_app);
				adapter.add(R.id.send_feed_clipboard,R.drawable.icon_copy,R.string.send_feed_clipboard);
			}
			final ListView view = new ListView(this);
			view.setAdapter(adapter);
			view.setOnItemClickListener(this);
			setView(view);
			setButton(DialogInterface.BUTTON_NEGATIVE, DialogActivity.TEXT.CANCEL, this);
		}catch(Exception e){
			PopupMsg.notify(getApplicationContext(), R.string.send_feed_err_1, PopupMsg.ICON.ERROR);
			cancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		try{
			// This id is the value MenuAdapter.getItemId returns, which is the R.id passed to
			// adapter.add, not the row position.
			if(id == R.id.send_feed_categories) {
				PacketOpen packet = PacketOpen.build(LineSelectorCategory.getUri(_author,_id), PacketOpen.VIEW.LIST, false);
				Intent intent = MainOpen.build(packet);
				startActivity(intent);
				// Dismiss is reached only after the action returns, so if the action throws, the
				// dialog stays open and the error is reported below.
				dismiss();
			}else if(id == R.id.send_feed_app) {
				UtilitySend.send(this, _title, _site);
				dismiss();
			}else if(id == R.id.send_feed_clipboard) {
				UtilitySend.clipboard(this, _title, _site);
				dismiss();
			}
		}catch(Exception e){
			DialogMsg.notify(this, R.string.send_feed_err_1, DialogMsg.ICON.ERROR, null);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
			cancel();
		}catch(Exception e){
			UtilityLog.error(e);
		}
	}

}
