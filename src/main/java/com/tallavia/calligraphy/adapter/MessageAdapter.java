/*
 * Binds Message objects into message_list_item rows through MessageItemHolder, reading from the
 * list it is given without copying it. Each new holder gets the adapter's context, and binding
 * passes the message at that position to setData.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Message;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageItemHolder> {

    private Context context;
    private List<Message> messageList;

    public MessageAdapter(Context context, List<Message> objectList) {
        this.context = context;
        messageList = objectList;
    }

    @Override
    public MessageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_* attributes on the item layout's root view are not
        // applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
        MessageItemHolder holder = new MessageItemHolder(itemView, context);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageItemHolder holder, int position) {
        Message message = messageList.get(position);
        holder.setData(message);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
