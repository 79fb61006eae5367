/*
 * A dialog activity that shows the app's guidance with a single OK button that closes it. init
 * enables the Guide component only when Package.isMain reports that the main application is
 * missing. onCreate builds the dialog and makes the same check to choose its text: when the main
 * app is installed it shows one message and hides the link, otherwise it shows a second message
 * and the link text.
 */
package com.evdario.soline.feedly;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdario.soline.common.utility.UtilityPackage;
import com.evdario.soline.common.view.TextHtml;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.feedly.utility.UtilityLog;

/** アプリのガイダンスを表示するアクティビティです。 */
public class Guide extends DialogActivity implements DialogInterface.OnClickListener {

    public static final void init(Context context) {
        boolean main = Package.isMain(context);

        // The component is named by class within this package, so only this activity's enabled
        // state is changed.
        ComponentName comp = new ComponentName(context, Guide.class);

        //メインがない場合のみ、ガイドを表示
        UtilityPackage.setEnabled(context, comp, !main);
    }

    /** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button closes the dialog, because the OK button is the only one set.
		try {
			//ガイドのダイアログを終了
			dismiss();
		}
		catch (Exception e) {
			UtilityLog.error(e);
		}
	}

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // Any failure while building the UI is logged, and the dialog keeps whatever parts were
        // set up before the failure.
        try{
            boolean main = Package.isMain(this);

            //UIの構成
            setIcon(R.drawable.ic_launcher);
            setTitle(R.string.app_name);
            setView(R.layout.guide);
            setButton(DialogInterface.BUTTON_POSITIVE, TEXT.OK, this);

            TextView view_msg = (TextView)findViewById(R.id.msg);
            TextHtml view_link = (TextHtml)findViewById(R.id.link);

            // The result of the installation check decides between the two messages and whether
            // the link is shown.
            if (main) {
                //リンクを非表示とする
                view_msg.setText(R.string.guide_msg_1);
                view_link.setVisibility(View.GONE);
            }
            else {
                //リンクを説明する
                view_msg.setText(R.string.guide_msg_2);
                view_link.setText(getString(R.string.guide_link));
                view_link.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }
}
