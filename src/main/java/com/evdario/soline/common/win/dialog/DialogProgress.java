/*
 * Wraps the caller's dialog layout in a FrameLayout holder that stacks a full-size progress
 * overlay above it, hidden at first. setView must run before setProgress, because setProgress
 * works through the holder that setView creates. setProgress(true, ...) shows the overlay, moves
 * focus to it and disables the listed dialog buttons; setProgress(false, ...) reverses this.
 * setFinish(false) makes finish() do nothing until setFinish(true) is called, so the activity
 * stays open while work is in progress.
 */
package com.evdario.soline.common.win.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evdario.soline.common.R;

/** 処理中の進捗を表示するダイアログアクティビティです。 */
public class DialogProgress extends DialogActivity {
    @Override
    public void finish() {
        // _cancel_finish starts as false, so finish() behaves normally until setFinish(false) has
        // been called.
        if (!_cancel_finish) {
            super.finish();
        }
    }

    /**
     * このダイアログのレイアウトを設定します。
     * @param layout このダイアログのレイアウト
     */
    @Override
    public void setView(int layout) {
        // Inflates without a parent and hands the view to the View overload, so both overloads end
        // up wrapped by a Holder.
        setView(View.inflate(this, layout, null));
    }

    /**
     * このダイアログのレイアウトを設定します。
     * @param view このダイアログのレイアウト
     */
    @Override
    public void setView(View view) {
        _view_holder = new Holder(this, view);
        // DialogActivity receives the holder rather than the caller's view, which is what lets the
        // overlay cover the content.
        super.setView(_view_holder);
    }

    /**
     * プログレス表示の有無を変更します。
     * @param on プログレスの表示有無
     * @param actions コントロールを変更するダイアログ上のボタン
     */
    public void setProgress(boolean on, int... actions) {
        //プログレス表示
        _view_holder.setProgress(on);

        //ボタンのグレーアウト
        for (int action : actions) {
            // getButton may return null for an action with no button, and that action is skipped.
            // For example, setProgress(true, DialogInterface.BUTTON_POSITIVE) greys out the
            // positive button, and setProgress(false, the same action) enables it again.
            Button button = getButton(action);

            if (button != null) {
                button.setEnabled(!on);
            }
        }
    }

    /**
     * 終了の有無を設定します。
     * @param finish 終了の有無
     */
    public void setFinish(boolean finish) {
        _cancel_finish = !finish;
    }

    private boolean _cancel_finish;

    /**
     * ダイアログのレイアウトホルダです。
     * ダイアログのレイアウトをラップするFrameLayoutです。
     * プログレス表示用のレイアウトもラップと同階層にインフレートされます。
     */
    private static final class Holder extends FrameLayout {

        public Holder(Context context, View view) {
            super(context);

            _view_progress = View.inflate(context, R.layout.common_dialog_progress, null);

            _view_progress.setVisibility(View.GONE);

            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The overlay is added after the content, so it is drawn on top of it and fills the
            // same area.
            addView(_view_progress, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        /** ビューのサイズが変更された際の処理を定義します。 */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            //プログレスのレイアウトをホルダのサイズにフィットさせる
            ViewGroup.LayoutParams params = _view_progress.getLayoutParams();

            if (params != null) {
                // Resizes the overlay to match the holder, for example 400×300 px, so it covers
                // the whole dialog after each layout change.
                params.width = w;
                params.height = h;
            }

            _view_progress.setLayoutParams(params);
        }

        /**
         * プログレスの表示を変更します。
         * @param on プログレスの表示有無
         */
        public void setProgress(boolean on) {
            if (on) {
                _view_progress.setVisibility(View.VISIBLE);
                // Moving focus onto the overlay keeps it away from the controls underneath while
                // progress is shown.
                _view_progress.requestFocus();
            }
            else {
                _view_progress.setVisibility(View.GONE);
            }
        }

        private final View _view_progress;
    }

    private Holder _view_holder;
}
