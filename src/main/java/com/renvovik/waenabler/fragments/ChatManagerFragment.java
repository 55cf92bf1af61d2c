package com.renvovik.waenabler.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovik.waenabler.R;
import com.renvovik.waenabler.adapters.ChatListAdapter;

import lib.root.shell.RootShell;

/**
 * Lists WhatsApp's chats (groups and contacts) from the chat_list table of its msgstore.db.
 */
public class ChatManagerFragment extends BaseFragment {

    String msgStorePath = Environment.getDataDirectory() + "/data/com.whatsapp/databases/msgstore.db";

    SQLiteDatabase database;
    ChatListAdapter adapter;

    public static ChatManagerFragment newInstance() {
        return new ChatManagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_manager, container, false);
        ListView listView = rootView.findViewById(R.id.chat_list);
        TextView noChatsText = rootView.findViewById(R.id.text_no_chats);
        listView.setEmptyView(noChatsText);

        // chmod lets this app's uid open the database inside WhatsApp's data folder; the avatars
        // are opened the same way by the adapter.
        String whatsAppData = Environment.getDataDirectory() + "/data/com.whatsapp";
        RootShell.SuperUser.run(new String[]{
                "chmod 777 " + whatsAppData, "chmod 777 " + whatsAppData + "/databases", "chmod 777 " + msgStorePath,
                "chmod 777 " + whatsAppData + "/files", "chmod -R 777 " + whatsAppData + "/files/Avatars"});
        try {
            database = SQLiteDatabase.openDatabase(msgStorePath, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = database.rawQuery("SELECT _id, key_remote_jid, subject FROM chat_list ORDER BY sort_timestamp DESC", null);
            adapter = new ChatListAdapter(appCompatActivity, cursor);
            listView.setAdapter(adapter);
        } catch (SQLiteException e) {
            e.printStackTrace();
            noChatsText.setText(R.string.chat_manager_no_database);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        if (database != null) {
            database.close();
        }
    }
}
