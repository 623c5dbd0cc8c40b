/*
 * Base list adapter that keeps a list of items and a row layout id. It answers the list view's
 * count, item and id queries from that list and hands each row to the subclass's convert together
 * with a ViewHolder. Data changes go through setDatas, which also refreshes the list.
 */
package com.eltator.gamesdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类只需实现convert填充每一行
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Starts empty, so the adapter shows no rows before setDatas is called.
     */
    protected List<T> mDatas = new ArrayList<T>();
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    public void setDatas(List<T> datas) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convert fills the row before it is returned, so subclasses read and update views through
        // holder.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position, holder.getConvertView());
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position, View convertView);
}
