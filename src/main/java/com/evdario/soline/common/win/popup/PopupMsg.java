/*
 * Shows a short toast whose view is an inflated TextView with a framed background. When an icon
 * resource other than ICON.DEFAULT is passed, the icon is drawn on the left at a fixed square
 * size. The int overload turns the message resource into a string and then calls the String
 * overload, so both go through the same path. The ICON constants give the accepted icon values.
 */
package com.evdario.soline.common.win.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdario.soline.common.R;

/** 通知タイプのポップアップを生成します。 */
public class PopupMsg {

    /**
     * メッセージ通知を開始します。
     * @param context コンテキスト
     * @param msg     メッセージ内容
     * @param icon    アイコンリソース
     */
    public static final void notify(Context context, String msg, int icon) {
        TextView view = (TextView)View.inflate(context, R.layout.common_popup_msg, null);

        view.setBackgroundResource(R.drawable.common_toast_frame_holo);

        // ICON.DEFAULT (0) means no icon; any other value is loaded as a drawable resource.
        if (icon != ICON.DEFAULT) {
            Resources res     = context.getResources();
            Drawable  drawable = res.getDrawable(icon);
            int       size    = res.getDimensionPixelSize(R.dimen.common_popup_msg_icon);

            // The bounds must be set because setCompoundDrawables does not size the drawable
            // itself.
            drawable.setBounds(0, 0, size, size);

            view.setCompoundDrawables(drawable, null, null, null);
        }

        view.setText(msg);

        Toast popup = new Toast(context);

        // Every notification uses the short toast duration.
        popup.setDuration(Toast.LENGTH_SHORT);
        popup.setView(view);
        popup.show();
    }

    /**
     * メッセージ通知を開始します。
     * @param context コンテキスト
     * @param msg     メッセージ内容のリソース
     * @param icon    アイコンリソース
     */
    public static final void notify(Context context, int msg, int icon) {
        // The msg argument must be a valid string resource.
        notify(context, context.getString(msg), icon);
    }

    public static class ICON {
        /** アイコン未設定の場合 */
        public static final int DEFAULT = 0;

        /** 情報通知アイコン */
        public static final int INFO = R.drawable.common_icon_information;

        /** 警告通知アイコン */
        public static final int ALERT = R.drawable.common_icon_important;

        /** エラー通知アイコン */
        public static final int ERROR = R.drawable.common_icon_caution;
    }
}
