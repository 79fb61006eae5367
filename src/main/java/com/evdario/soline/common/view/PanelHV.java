/*
 * A horizontally scrolling container whose only child is a bare ListView with no selector colour,
 * divider or scroll bars. setContentView wraps one view in a one-row adapter, so the list supplies
 * vertical scrolling while the outer view supplies horizontal scrolling.
 */
package com.evdario.soline.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

public class PanelHV extends HorizontalScrollView
{
    private final ListView _view_list;

    public PanelHV(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        _view_list = new ListView(context);
        _view_list.setSelector(android.R.color.transparent);
        _view_list.setDivider(null);
        _view_list.setVerticalScrollBarEnabled(false);

        // The width matches the parent, and the height wraps the list.
        addView(_view_list, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setContentView(int layout)
    {
        // Inflated with no parent, so the layout parameters on the layout's root are not applied
        // before the list takes the view.
        final View view = View.inflate(getContext(), layout, null);
        _view_list.setAdapter(new Adapter(view));
    }

    public void setContentView(View view)
    {
        _view_list.setAdapter(new Adapter(view));
    }

    protected static class Adapter extends BaseAdapter
    {
        private final View _view;

        public Adapter(View view)
        {
            _view = view;
        }

        @Override
        public int getCount()
        {
            // Exactly one row, so the list holds and scrolls only the content view.
            return 1;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Returns the same view for the single row and ignores convertView, so the content
            // view is never recreated.
            return _view;
        }
    }
}
