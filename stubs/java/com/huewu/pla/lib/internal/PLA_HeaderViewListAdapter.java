/*
 * Stand-in for PLA's PLA_HeaderViewListAdapter: wraps a list's adapter (which may be null) so that
 * its header views come first and its footer views last. Written from the app's calls.
 */
package com.huewu.pla.lib.internal;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Unlike Android's HeaderViewListAdapter, this stub does not implement Filterable. It also keeps
 * null header or footer lists as given instead of putting empty lists in their place.
 */
public class PLA_HeaderViewListAdapter implements WrapperListAdapter {

    private final List<PLA_AbsListView.FixedViewInfo> mHeaders;
    private final List<PLA_AbsListView.FixedViewInfo> mFooters;
    private final ListAdapter mAdapter;

    public PLA_HeaderViewListAdapter(List<PLA_AbsListView.FixedViewInfo> headers,
            List<PLA_AbsListView.FixedViewInfo> footers, ListAdapter adapter) {
        mHeaders = headers;
        mFooters = footers;
        mAdapter = adapter;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    private int adapterCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /** The header or footer at position, or null for an item of the wrapped adapter. */
    private PLA_AbsListView.FixedViewInfo fixed(int position) {
        if (position < mHeaders.size()) {
            return mHeaders.get(position);
        }
        int footer = position - mHeaders.size() - adapterCount();
        return footer >= 0 ? mFooters.get(footer) : null;
    }

    @Override
    public int getCount() {
        return mHeaders.size() + adapterCount() + mFooters.size();
    }

    @Override
    public boolean isEmpty() {
        return adapterCount() == 0;
    }

    @Override
    public Object getItem(int position) {
        PLA_AbsListView.FixedViewInfo info = fixed(position);
        return info != null ? info.data : mAdapter.getItem(position - mHeaders.size());
    }

    @Override
    public long getItemId(int position) {
        return fixed(position) != null ? -1 : mAdapter.getItemId(position - mHeaders.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PLA_AbsListView.FixedViewInfo info = fixed(position);
        return info != null ? info.view : mAdapter.getView(position - mHeaders.size(), convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        PLA_AbsListView.FixedViewInfo info = fixed(position);
        return info != null ? info.isSelectable : mAdapter.isEnabled(position - mHeaders.size());
    }

    @Override
    public boolean areAllItemsEnabled() {
        for (PLA_AbsListView.FixedViewInfo info : mHeaders) {
            if (!info.isSelectable) {
                return false;
            }
        }
        for (PLA_AbsListView.FixedViewInfo info : mFooters) {
            if (!info.isSelectable) {
                return false;
            }
        }
        // When the wrapped adapter is null, this stub still answers false if any header or footer
        // is unselectable. Android's HeaderViewListAdapter answers true whenever its wrapped
        // adapter is null.
        return mAdapter == null || mAdapter.areAllItemsEnabled();
    }

    @Override
    public int getItemViewType(int position) {
        return fixed(position) != null ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                : mAdapter.getItemViewType(position - mHeaders.size());
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter != null && mAdapter.hasStableIds();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
