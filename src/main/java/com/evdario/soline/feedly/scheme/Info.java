/*
 * Shows an about dialog with the installed version name and a text read from a raw resource. Both
 * lookups run first, through static helpers that log any failure and return null instead of
 * throwing, so onCreate can still build the view. A null package info shows the unknown string
 * instead of a version. The text sits in a separately inflated TextView placed inside the PanelHV
 * panel, and the single OK button takes focus and dismisses.
 */
package com.evdario.soline.feedly.scheme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdario.soline.common.utility.UtilityText;
import com.evdario.soline.common.view.PanelHV;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.utility.UtilityLog;

import java.io.InputStream;

public class Info extends DialogActivity implements DialogInterface.OnClickListener {
	private TextView _view_version;
	private PanelHV _view_panel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			PackageInfo info = getPackageInfo(this);
			String text = readText(this);

			setIcon(R.drawable.ic_launcher);
			setTitle(R.string.info);
			setView(R.layout.info);

			_view_version = (TextView) findViewById(R.id.version);
			_view_panel = (PanelHV) findViewById(R.id.panel);

			TextView view_text = (TextView) View.inflate(this, R.layout.info_text, null);
			view_text.setText(text);

			/*** information ***/
			if (info != null) {
				// versionName comes from the package manager entry for this app's own package
				// name.
				_view_version.setText(info.versionName);

			} else {
				_view_version.setText(R.string.unknown);
			}

			/*** panel ***/
			_view_panel.setContentView(view_text);

			/*** ok ***/
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);
			Button button = getButton(DialogInterface.BUTTON_POSITIVE);
			button.requestFocus();

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		try {
			// Any button dismisses, and OK is the only one set.
			dismiss();

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	/*** Package ***/

	private static final PackageInfo getPackageInfo(Context context) {
		PackageInfo rtn = null;
		try {
			PackageManager pm = context.getPackageManager();
			String name = context.getPackageName();
			rtn = pm.getPackageInfo(name, PackageManager.GET_META_DATA);

		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	/**
	 * Returns null if the resource cannot be opened or read; that null is then passed to setText
	 * unchanged.
	 */
	private static final String readText(Context context) {
		String rtn = null;
		try {
			InputStream is = context.getResources().openRawResource(R.raw.info);
			rtn = UtilityText.read(is);

		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
}
