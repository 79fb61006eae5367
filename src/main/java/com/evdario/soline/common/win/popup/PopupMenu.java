/*
 * Builds a PopupWindow holding a title, a divider and a ListView whose rows come from the nested
 * Adapter. Each Adapter item carries an ID, an icon, a text and an enabled flag. getView dims the
 * icons of disabled items with a multiply colour filter and disables the row view. A click on an
 * enabled row is passed to the registered OnItemClickListener, and then dismissal is posted to the
 * list's queue. showPopup and showDropDown first select and check a row by position, while
 * setSelection looks a row up by its adapter ID, either at once or on the next pass of the message
 * queue through OnSelection.
 */
package com.evdario.soline.common.win.popup;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdario.soline.common.R;
import com.evdario.soline.common.utility.UtilityLog;

/** メニュータイプのポップアップを生成します。 */
public class PopupMenu extends PopupWindow implements AdapterView.OnItemClickListener {

    public PopupMenu(Context context, AttributeSet attrs) {
        // The popup takes its default style from the theme attribute commonPopupMenu.
        super(context, attrs, R.attr.commonPopupMenu);

        Resources res = context.getResources();
        int width     = res.getDimensionPixelSize(R.dimen.common_popup_menu_width);
        // These offsets are added only in showDropDown; showPopup uses the coordinates it is given
        // as they are.
        _xoff         = res.getDimensionPixelSize(R.dimen.common_popup_menu_xoff);
        _yoff         = res.getDimensionPixelSize(R.dimen.common_popup_menu_yoff);

        View view = View.inflate(context, R.layout.common_popup_menu, null);

        setContentView(view);
        // A width mode of 0 leaves the width to the fixed dimension set by setWidth, while the
        // height wraps the content.
        setWindowLayoutMode(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Being focusable lets the list take key input while the popup is shown.
        setFocusable(true);

        _view_title   = (TextView)view.findViewById(R.id.title);
        _view_divider = view.findViewById(R.id.divider);
        _view_list    = (ListView)view.findViewById(R.id.list);

        // The title and divider stay hidden until setTitle is called with a non-zero resource or
        // non-null text.
        _view_title.setVisibility(View.GONE);
        _view_divider.setVisibility(View.GONE);
        _view_list.setOnItemClickListener(this);
    }

    /**
     * このポップアップに結び付けられたコンテキストを取得します。
     * @return このポップアップのコンテキスト
     */
    public Context getContext() {
        return getContentView().getContext();
    }

    /**
     * リスト要素を保持するリスト構造のデータを取得します。
     * @return このポップアップの構造データ
     */
    public ListAdapter getAdapter() {
        return _view_list.getAdapter();
    }

    /**
     * リスト要素の高さを取得します。
     * この情報は、スクロールバーの表示に必要です。
     * @return リスト要素の高さ
     */
    public int getItemHeight() {
        Context context = getContext();
        int     attr[]  = new int[]{ R.attr.dropdownListPreferredItemHeight };

        TypedArray array = context.obtainStyledAttributes(attr);
        // If the theme does not define the attribute, the height falls back to 0.
        int height = array.getDimensionPixelSize(0, 0);

        array.recycle();

        return height;
    }

    /**
     * このポップアップのタイトルを設定します。
     * @param text このポップアップのタイトル
     */
    public void setTitle(int text) {
        // A resource ID of 0 means no title: the text is cleared and both the title and the
        // divider are hidden.
        if (text != 0) {
            _view_title.setText(text);

            _view_title.setVisibility(View.VISIBLE);
            _view_divider.setVisibility(View.VISIBLE);
        }
        else {
            _view_title.setText(null);

            _view_title.setVisibility(View.GONE);
            _view_divider.setVisibility(View.GONE);
        }
    }

    /**
     * このポップアップのタイトルを設定します。
     * @param text このポップアップのタイトル
     */
    public void setTitle(CharSequence text) {
        // Null text hides the title and divider in the same way as resource ID 0 does in the int
        // overload.
        if (text != null) {
            _view_title.setText(text);

            _view_title.setVisibility(View.VISIBLE);
            _view_divider.setVisibility(View.VISIBLE);
        }
        else {
            _view_title.setText(null);

            _view_title.setVisibility(View.GONE);
            _view_divider.setVisibility(View.GONE);
        }
    }

    /**
     * リスト要素を保持するリスト構造のデータを設定します。
     * @param adapter このポップアップのリスト要素を保持するリスト構造のデータ
     */
    public void setAdapter(ListAdapter adapter) {
        _view_list.setAdapter(adapter);
    }

    /** 選択タイプ */
    public static enum CHOICE_MODE {
        /** 選択なし */
        NONE,

        /** 単一選択 */
        SINGLE,
    };

    /**
     * 要素の選択タイプを設定します。
     * @param type 要素の選択タイプ
     */
    public void setChoiceMode(CHOICE_MODE type) {
        // Any value other than SINGLE, including NONE and null, gives a list with no choice mode.
        if (type == CHOICE_MODE.SINGLE) {
            _view_list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }
        else {
            _view_list.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
    }

    /**
     * 選択位置を設定します。
     * @param id  選択要素に結び付けられたID
     * @param deferred 選択およびスクロールを遅延実行する状態
     */
    public void setSelection(long id, boolean deferred) {
        if (!deferred) {
            //選択と移動を即時実行
            int count = _view_list.getCount();

            // Scans the rows in order and stops at the first one whose ID matches. For IDs [10,
            // 20, 30] and id 20, row 1 is selected. If no ID matches, the selection is left as it
            // was.
            for (int i=0; i<count; ++i) {
                long itemId = _view_list.getItemIdAtPosition(i);

                if (itemId == id) {
                    _view_list.setSelection(i);
                    break;
                }
            }
        }
        else {
            //現フレームでの処理を待って、選択と移動を遅延実行
            View view = getContentView();

            // The task is posted to the content view's queue so it runs after pending work of the
            // current frame. It then repeats this search with deferred false.
            view.post(new OnSelection(id));
        }
    }

    /**
     * ポップアップ要素の選択イベントリスナを設定します。
     * @param listener ポップアップ要素の選択イベントリスナ
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        _listener = listener;
    }

    /**
     * 指定位置に対してポップアップを表示します。
     * @param anchor  表示基準となるアンカービュー
     * @param gravity ポップアップの表示位置
     * @param x 表示位置相対座標(X)
     * @param y 表示位置相対座標(Y)
     */
    public void showPopup(View anchor, int gravity, int x, int y, int position) {
        //選択位置を指定
        _view_list.setSelection(position);
        // The checked state is kept only when the list is in single choice mode; in
        // CHOICE_MODE_NONE this call has no effect.
        _view_list.setItemChecked(position, true);

        //ポップアップを表示
        setAnimationStyle(android.R.style.Animation_Dialog);
        // Uses the dialog animation and places the popup at x and y relative to the gravity,
        // without the drop-down offsets.
        showAtLocation(anchor, gravity, x, y);
    }

    /**
     * アンカービュー表示に対して下部にポップアップを表示します。
     * @param anchor アンカービュー
     * @param x Xの相対座標(ピクセル単位)
     */
    public void showDropDown(View anchor, int x, int y, int position) {
        //選択位置を指定
        _view_list.setSelection(position);
        _view_list.setItemChecked(position, true);

        //ポップアップを表示
        setAnimationStyle(-1);
        // Adds the dimension offsets to the caller's values. For example, _xoff 8 and x 0 place
        // the popup 8 px to the right of the anchor's left edge.
        showAsDropDown(anchor, _xoff + x, _yoff + y);
    }

    /** ポップアップ要素の選択イベントリスナです。 */
    public interface OnItemClickListener {
        /**
         * ポップアップ要素の選択イベントを処理します。
         * @param  position  アダプタ内の選択要素の位置
         * @param id         選択要素に結び付けられたID
         */
        void onItemClick(int position, long id);
    }

    /** リスト要素を表すデータ構造です。 */
    private static final class Item {
        /**
         * The ID returned by getItemId, which setSelection and setEnable use to find the item.
         */
        public long     id;
        public Drawable icon;
        public String   text;
        /**
         * Set to true by add. Only setEnable changes it, and getView reads it when it binds a row.
         */
        public boolean  enable;
    };

    /** メニュータイプ表示要素に最適化されたListAdapterです。 */
    public static class Adapter extends ArrayAdapter<Item> {

        public Adapter(Context context) {
            super(context, 0);

            TypedArray array      = context.obtainStyledAttributes(R.styleable.CommonTheme);
            // If the theme lacks the attribute, the colour falls back to 0.
            int        colorDisable = array.getColor(R.styleable.CommonTheme_commonColorFilterDisable, 0);

            array.recycle();

            // One filter is built per adapter and applied to the icon of every disabled item.
            _filter_disable = new PorterDuffColorFilter(colorDisable, PorterDuff.Mode.MULTIPLY);
        }

        /**
         * このアダプタにメニュー要素を追加します。
         * @param id      要素に結び付けられたID
         * @param icon    要素アイコンのドローアブル
         * @param title   要素名
         * */
        public void add(long id, Drawable icon, String title) {
            Context context = getContext();

            if (icon != null) {
                int size = context.getResources().getDimensionPixelSize(R.dimen.common_popup_menu_icon);
                // setCompoundDrawables uses the drawable's bounds as they are, so each icon is
                // given a square size here before it is displayed.
                icon.setBounds(0, 0, size, size);
            }

            Item item = new Item();

            item.id     = id;
            item.icon   = icon;
            item.text   = title;
            item.enable = true;

            add(item);
        }

        /**
         * このアダプタにメニュー要素を追加します。
         * @param id      要素に結び付けられたID
         * @param drawable 要素アイコンのドローアブルリソース
         * @param title   要素名のリソース
         * */
        public void add(long id, int drawable, int title) {
            Context context = getContext();

            Drawable icon = null;

            // A drawable resource of 0 gives an item without an icon; the title must still be a
            // valid string resource.
            if (drawable != 0) {
                icon = context.getResources().getDrawable(drawable);
            }

            String text = context.getString(title);

            add(id, icon, text);
        }

        /**
         * メニュー要素の操作有効状態を設定します。
         * @param id     要素に結び付けられたID
         * @param enable 要素の操作有効状態
         */
        public void setEnable(long id, boolean enable) {
            int i;
            // Changes only the first item with a matching ID, and an unknown ID is ignored. The
            // change becomes visible when getView next binds that row.
            for (i=0; i<getCount(); ++i) {
                Item item = getItem(i);

                if (item.id == id) {
                    item.enable = enable;
                    break;
                }
            }
        }

        /** {@inheritDoc} */
        @Override
        public long getItemId(int position) {
            // If getItem throws, for example for a position out of range, the error is logged and
            // Long.MIN_VALUE is returned as the ID.
            long rtn = Long.MIN_VALUE;

            try {
                Item item = getItem(position);

                //ID版は、データレコードに結び付くIDを設定
                rtn = item.id;
            }
            catch (Exception e) {
                UtilityLog.error(e);
            }

            return rtn;
        }

        /** {@inheritDoc} */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            try{
                if (convertView == null) {
                    // The inflated root is cast to a TextView below, so the item layout's root
                    // must be a TextView.
                    view = View.inflate(getContext(), R.layout.common_popup_menu_item, null);
                }
                else {
                    view = convertView;
                }

                TextView view_text = (TextView)view;
                Item     item      = getItem(position);
                Drawable icon      = null;

                if (item.icon != null) {
                    // mutate() keeps the colour filter set here from spreading to other drawables
                    // that share the same state.
                    icon = item.icon.mutate();

                    if (item.enable) {
                        icon.clearColorFilter();
                    }
                    else {
                        icon.setColorFilter(_filter_disable);
                    }
                }

                view_text.setCompoundDrawables(icon, null, null, null);
                view_text.setText(item.text);
                view_text.setEnabled(item.enable);
                // The enabled state of the row view is what onItemClick checks before it reports a
                // click.
                view.setEnabled(item.enable);
            }
            catch (Exception e) {
                UtilityLog.error(e);
            }

            return view;
        }

        private final ColorFilter _filter_disable;
    };

    /** 要素が選択された際の処理を定義します。 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            //有効化されている場合のみ実行する
            if (view.isEnabled()) {
                if (_listener != null) {
                    _listener.onItemClick(position, id);
                }

                // Dismissal is posted rather than called directly, so it runs after the click
                // handling has returned.
                parent.post(onDismiss);
            }
        }
        catch (Exception e) {
            UtilityLog.error(e);
        }
    }
    /** リスト要素に対する選択位置を即時に設定します。 */
    private final class OnSelection implements Runnable {

        public OnSelection(long id) {
            _id = id;
        }

        /** {@inheritDoc} */
        @Override
        public void run() {
            try {
                // Runs the immediate branch of setSelection once the posted task is reached.
                setSelection(_id, false);
            }
            catch (Exception e) {
                UtilityLog.error(e);
            }
        }

        private final long _id;
    };

    private final int _xoff;
    private final int _yoff;

    private TextView _view_title;
    private View     _view_divider;
    private ListView _view_list;

    private OnItemClickListener _listener;

    /**
     * A single Runnable is shared by every click and closes this popup when it runs; failures are
     * logged.
     */
    private final Runnable onDismiss = new Runnable() {

        @Override
        public void run() {
            //ポップアップメニューを終了する
            try {
                PopupMenu.this.dismiss();
            }
            catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    };
}
