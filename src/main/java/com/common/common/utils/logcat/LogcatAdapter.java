/*
 * Binds a list of log lines to a RecyclerView, one TextView per row, coloring each line by the
 * single letter at index 19 of its text. The row layout and the TextView id are both looked up by
 * resource name through CtUrlHelper. The adapter keeps the caller's list reference rather than a
 * copy, so rows reflect that list's contents when they are bound.
 */
package com.common.common.utils.logcat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.common.ct.CtUrlHelper;

import java.util.List;

public class LogcatAdapter extends RecyclerView.Adapter<LogcatAdapter.ViewHolder> {
    private List<String> items;
    private Context context;

    public LogcatAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int id = CtUrlHelper.getIdByName("layout", "layout_logcat_item");
        View view = LayoutInflater.from(context).inflate(id, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String content = items.get(position);
        // The substring from 19 to 20 yields exactly one character, so any line shorter than 20
        // characters throws StringIndexOutOfBoundsException. A letter outside D, W, I, A and E,
        // for example a V at index 19, keeps the default gray #BBBBBB.
        String l = content.substring(19, 20);
        int parseColor = Color.parseColor("#BBBBBB");
        switch (l) {
            case "D":
                parseColor = Color.parseColor("#0070BB");
                break;
            case "W":
                parseColor = Color.parseColor("#BBBB23");
                break;
            case "I":
                parseColor = Color.parseColor("#48BB31");
                break;
            case "A":
                parseColor = Color.parseColor("#8F0005");
                break;
            case "E":
                parseColor = Color.parseColor("#FF0006");
                break;
        }
        holder.textView.setTextColor(parseColor);
        holder.textView.setText(content);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(CtUrlHelper.getIdByName("id", "textView"));
        }
    }
}
