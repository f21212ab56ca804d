/*
 * Presents a list of QiniuFile entries, each of which carries its own prebuilt row view from
 * getLayout. getView ignores the recycled view and returns the stored one, so a position always
 * shows that file's same view object.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tallavia.calligraphy.bean.QiniuFile;

import java.util.List;

public class BlogEditDragViewAdapter extends BaseAdapter{

    private Context context;
    private List<QiniuFile> qiniuFileList;

    public BlogEditDragViewAdapter(Context context,List<QiniuFile> qiniuFileList){
        this.context=context;
        this.qiniuFileList=qiniuFileList;
    }

    @Override
    public int getCount() {
        return qiniuFileList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        return qiniuFileList.get(i).getLayout();
    }
}
