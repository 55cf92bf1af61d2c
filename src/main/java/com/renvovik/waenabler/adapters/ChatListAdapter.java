/*
 * Binds rows of a cursor over WhatsApp chats into chat_list_item views; the cursor must have
 * "key_remote_jid" and "subject" columns. Group chats show their subject and id. Other chats show
 * the number part of the id and, when one exists, the avatar file from WhatsApp's data folder.
 */
package com.renvovik.waenabler.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.renvovik.waenabler.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class ChatListAdapter extends CursorAdapter {
    public ChatListAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.chat_list_item, viewGroup, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view.findViewById(R.id.textNumeroNome);
        TextView textView2 = (TextView) view.findViewById(R.id.textGroupFounderNumber);
        TextView textView3 = (TextView) view.findViewById(R.id.textGroupFounder);
        CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.icona_tipo);
        String string = cursor.getString(cursor.getColumnIndexOrThrow("key_remote_jid"));
        String string2 = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
        if (string.contains("@g.us")) {
            textView.setText(string2);
            textView2.setText(string.substring(0, string.indexOf('@')));
            circleImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_group_green_24dp));
            return;
        }
        // For other jids, only the part before '@' is shown and the group lines are hidden. The
        // avatar is the file "<jid>.j" in WhatsApp's files/Avatars folder, and when that file is
        // missing the layout's default image stays.
        textView.setText(string.substring(0, string.indexOf('@')));
        textView3.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        if (new File(Environment.getDataDirectory() + "/data/com.whatsapp/files/Avatars/" + string + ".j").exists()) {
            circleImageView.setImageURI(Uri.parse(Environment.getDataDirectory() + "/data/com.whatsapp/files/Avatars/" + string + ".j"));
        }
    }

    /**
     * Each position is its own view type, so a row view is never reused for a different position.
     * An empty cursor still reports 1, because an adapter must declare at least one view type.
     */
    @Override
    public int getViewTypeCount() {
        if (getCount() < 1) {
            return 1;
        }
        return getCount();
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }
}
