/*
 * Shows survey questions in a list, one row per question with its id, its text and up to twelve
 * answer buttons, and reports each answer pressed to the rest of the app. getView inflates a row
 * once, caches its views in a ViewHolder kept as the row's tag, and gives every button a listener
 * that sends the row's id, question and that button's label in a local broadcast with action
 * "custom-message". Each call then binds the QuestClass at that position, using its answer count
 * to decide how many buttons appear and which labels they carry. Since every position is its own
 * view type, a row and its answered buttons come back only to the question they were built for.
 */
package com.ht507.rodelagencuestas.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ht507.rodelagencuestas.R;
import com.ht507.rodelagencuestas.classes.QuestClass;

import java.util.ArrayList;

/**
 * An ArrayAdapter whose rows are built by getView below; the base class answers getCount from the
 * list given to the constructor, and both view-type methods depend on that count.
 */
public class QuestAdapter extends ArrayAdapter<QuestClass>{

    /**
     * Must be an Activity, because getView casts it to get a layout inflater; it also resolves the
     * green drawable and the LocalBroadcastManager instance that every click goes through.
     */
    private Context context;
    /**
     * Layout inflated for each new row; it has to contain tvQID, tvQuest and bt1 to bt12, which
     * getView looks up by id and then uses without null checks.
     */
    private int layoutResourceId;
    /**
     * The empty list set here is replaced by the constructor's argument, so getView reads the same
     * list that was handed to the base class.
     */
    private ArrayList<QuestClass> data = new ArrayList<QuestClass>();

    /**
     * Passes the list to ArrayAdapter and also keeps it here, so the base class's item count and
     * getView's lookups by position both go through the same list reference.
     */
    public QuestAdapter(Context context, int layoutResourceId,ArrayList<QuestClass> data) {
        super(context,layoutResourceId,data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    /**
     * Each question is a view type of its own, so that the list view hands a row back only to the
     * question it was built for, and the answered buttons stay with their question.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    /**
     * Returning the position keeps each type inside the range 0 to getCount()-1 that
     * getViewTypeCount allows; for example, with five questions the types run 0 to 4, and row 2
     * only ever gets back a view built for position 2.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Builds or reuses the row for one question. A new row is inflated, its views are cached and
     * its twelve listeners are attached once; a reused row takes its holder from the tag. In both
     * cases the id, the question text and the buttons are then bound from the item at this
     * position, and the row is returned for the list to show.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is null the first time a position is shown; otherwise it is a row this
        // adapter returned earlier for the same view type, which here means the same position.
        View row = convertView;
        final ViewHolder holder;

        if(row == null){

            // The cast throws a ClassCastException if the adapter was built with a context that is
            // not an Activity.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout parameters but leaves it unattached, because the list view adds the returned
            // rows itself.
            row = inflater.inflate(layoutResourceId, parent, false);

            // The holder is built once per row so that later bindings skip the lookups by id;
            // every listener below captures this same holder.
            holder = new ViewHolder();

            // These two text views are also where the broadcast gets its data, because the
            // listeners read them when a button is pressed instead of capturing the item.
            holder.mTvQID = row.findViewById(R.id.tvQID);
            holder.mTvQuest = row.findViewById(R.id.tvQuest);

            // All twelve buttons are looked up whatever the question's answer count, since the
            // number shown is only decided later, when an item is bound.
            holder.mBt1 = row.findViewById(R.id.bt1);
            holder.mBt2 = row.findViewById(R.id.bt2);
            holder.mBt3 = row.findViewById(R.id.bt3);
            holder.mBt4 = row.findViewById(R.id.bt4);
            holder.mBt5 = row.findViewById(R.id.bt5);
            holder.mBt6 = row.findViewById(R.id.bt6);
            holder.mBt7 = row.findViewById(R.id.bt7);
            holder.mBt8 = row.findViewById(R.id.bt8);
            holder.mBt9 = row.findViewById(R.id.bt9);
            holder.mBt10 = row.findViewById(R.id.bt10);
            holder.mBt11 = row.findViewById(R.id.bt11);
            holder.mBt12 = row.findViewById(R.id.bt12);

            // Each listener is attached only once, when the row is created, and reads the holder's
            // texts at click time, so it reports whichever question is bound to the row when
            // pressed.
            holder.mBt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The green background and white text mark the answer as chosen; nothing in
                    // getView resets them, so they remain for as long as this row exists.
                    holder.mBt1.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bt_normal));
                    holder.mBt1.setTextColor(Color.WHITE);

                    // All three values go out as strings: the id is the text the binding wrote
                    // into tvQID, not the id object itself.
                    String questid = holder.mTvQID.getText().toString();
                    String quest = holder.mTvQuest.getText().toString();
                    // The reason is the button's label, which the binding sets from sbt1, so the
                    // broadcast carries the answer text and not a button number.
                    String reason = holder.mBt1.getText().toString();

                    // Receivers registered with LocalBroadcastManager for this action name are the
                    // ones that get the message.
                    Intent intent = new Intent("custom-message");

                    intent.putExtra("questid", questid);
                    intent.putExtra("quest", quest);
                    intent.putExtra("reason", reason);

                    // LocalBroadcastManager delivers only within this app's process, and
                    // sendBroadcast returns before receivers run, so the button is disabled right
                    // after queuing the message.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    // Disabling after sending allows one broadcast per button. The row's other
                    // buttons stay enabled, so pressing several answers of one question sends one
                    // broadcast for each, all with the same questid.
                    holder.mBt1.setEnabled(false);
                }
            });

            // Works like the bt1 listener but reads bt2's label, which the binding fills from
            // sbt2, and disables only bt2.
            holder.mBt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mBt2.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bt_normal));
                    holder.mBt2.setTextColor(Color.WHITE);

                    String questid = holder.mTvQID.getText().toString();
                    String quest = holder.mTvQuest.getText().toString();
                    String reason = holder.mBt2.getText().toString();

                    Intent intent = new Intent("custom-message");

                    intent.putExtra("questid", questid);
                    intent.putExtra("quest", quest);
                    intent.putExtra("reason", reason);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    holder.mBt2.setEnabled(false);
                }
            });

            // Listeners are attached to all twelve buttons even on questions that show fewer; a
            // button set to GONE is not drawn and receives no clicks.
            holder.mBt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mBt3.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bt_normal));
                    holder.mBt3.setTextColor(Color.WHITE);

                    String questid = holder.mTvQID.getText().toString();
                    String quest = holder.mTvQuest.getText().toString();
                    String reason = holder.mBt3.getText().toString();

                    Intent intent = new Intent("custom-message");

                    intent.putExtra("questid", questid);
                    intent.putExtra("quest", quest);
                    intent.putExtra("reason", reason);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    holder.mBt3.setEnabled(false);
                }
            });

            // Example: if the row shows question id "7" and bt4 is labelled with sbt4, pressing
            // bt4 sends questid "7", the question text and that label as reason, then turns bt4
            // green and disables it.
            holder.mBt4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mBt4.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bt_normal));
                    holder.mBt4.setTextColor(Color.WHITE);

                    String questid = holder.mTvQID.getText().toString();
                    String quest = holder.mTvQuest.getText().toString();
                    String reason = holder.mBt4.getText().toString();

                    Intent intent = new Intent("custom-message");

                    intent.putExtra("questid", questid);
                    intent.putExtra("quest", quest);
                    intent.putExtra("reason", reason);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    holder.mBt4.setEnabled(false);
                }
            });

            holder.mBt5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mBt5.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bt_normal));
                    holder.mBt5.setTextColor(Color.WHITE);

                    String questid = holder.mTvQID.getText().toString();
                    String quest = holder.mTvQuest.getText().toString();
                    String reason = holder.mBt5.getText().toString();

                    Intent intent = new Intent("custom-message");

                    intent.putExtra("questid", questid);
                    intent.putExtra("quest", quest);
                    intent.putExtra("reason", reason);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    holder.mBt5.setEnabled(false);
                }
            });

            holder.mBt6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mBt6.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bt_normal));
                    holder.mBt6.setTextColor(Color.WHITE);

                    String questid = holder.mTvQID.getText().toString();
                    String quest = holder.mTvQuest.getText().toString();
                    String reason = holder.mBt6.getText().toString();

                    Intent intent = new Intent("custom-message");

                    intent.putExtra("questid", questid);
                    intent.putExtra("quest", quest);
                    intent.putExtra("reason", reason);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    holder.mBt6.setEnabled(false);
                }
            });

            holder.mBt7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mBt7.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bt_normal));
                    holder.mBt7.setTextColor(Color.WHITE);

                    String questid = holder.mTvQID.getText().toString();
                    String quest = holder.mTvQuest.getText().toString();
                    String reason = holder.mBt7.getText().toString();

                    Intent intent = new Intent("custom-message");

                    intent.putExtra("questid", questid);
                    intent.putExtra("quest", quest);
                    intent.putExtra("reason", reason);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    holder.mBt7.setEnabled(false);
                }
            });

            holder.mBt8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mBt8.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bt_normal));
                    holder.mBt8.setTextColor(Color.WHITE);

                    String questid = holder.mTvQID.getText().toString();
                    String quest = holder.mTvQuest.getText().toString();
                    String reason = holder.mBt8.getText().toString();

                    Intent intent = new Intent("custom-message");

                    intent.putExtra("questid", questid);
                    intent.putExtra("quest", quest);
                    intent.putExtra("reason", reason);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    holder.mBt8.setEnabled(false);
                }
            });

            holder.mBt9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mBt9.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bt_normal));
                    holder.mBt9.setTextColor(Color.WHITE);

                    String questid = holder.mTvQID.getText().toString();
                    String quest = holder.mTvQuest.getText().toString();
                    String reason = holder.mBt9.getText().toString();

                    Intent intent = new Intent("custom-message");

                    intent.putExtra("questid", questid);
                    intent.putExtra("quest", quest);
                    intent.putExtra("reason", reason);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    holder.mBt9.setEnabled(false);
                }
            });

            holder.mBt10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mBt10.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bt_normal));
                    holder.mBt10.setTextColor(Color.WHITE);

                    String questid = holder.mTvQID.getText().toString();
                    String quest = holder.mTvQuest.getText().toString();
                    String reason = holder.mBt10.getText().toString();

                    Intent intent = new Intent("custom-message");

                    intent.putExtra("questid", questid);
                    intent.putExtra("quest", quest);
                    intent.putExtra("reason", reason);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    holder.mBt10.setEnabled(false);
                }
            });

            holder.mBt11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mBt11.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bt_normal));
                    holder.mBt11.setTextColor(Color.WHITE);

                    String questid = holder.mTvQID.getText().toString();
                    String quest = holder.mTvQuest.getText().toString();
                    String reason = holder.mBt11.getText().toString();

                    Intent intent = new Intent("custom-message");

                    intent.putExtra("questid", questid);
                    intent.putExtra("quest", quest);
                    intent.putExtra("reason", reason);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    holder.mBt11.setEnabled(false);
                }
            });

            // The binding makes bt12 visible only in the branch for a count of 12, and every other
            // branch sets it to GONE.
            holder.mBt12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.mBt12.setBackground(ContextCompat.getDrawable(context, R.drawable.green_bt_normal));
                    holder.mBt12.setTextColor(Color.WHITE);

                    String questid = holder.mTvQID.getText().toString();
                    String quest = holder.mTvQuest.getText().toString();
                    String reason = holder.mBt12.getText().toString();

                    Intent intent = new Intent("custom-message");

                    intent.putExtra("questid", questid);
                    intent.putExtra("quest", quest);
                    intent.putExtra("reason", reason);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    holder.mBt12.setEnabled(false);
                }
            });

            // The holder travels with the row as its tag, which is how the else branch recovers
            // the cached views and their listeners without another lookup.
            row.setTag(holder);
        }else {
            // A recycled row is reused exactly as it was left by the same question, answered
            // buttons included, and the binding below overwrites its texts and visibility.
            holder = (ViewHolder) row.getTag();
        }

        // position comes from the list view and lies in 0 to getCount()-1 of the same list that
        // the base class counts.
        QuestClass item = data.get(position);
        // getQuestId returns an object that is turned into text with toString, so a null id fails
        // here with a NullPointerException; this text is what clicks later send as questid.
        holder.mTvQID.setText(item.getQuestId().toString());
        // The question text shown here is also what clicks later send as the quest extra.
        holder.mTvQuest.setText(item.getQuest());

        // The answer count picks how many buttons are shown. A count of n shows bt1 through btn
        // with labels sbt1..sbtn and hides the rest with GONE. For example, 3 shows bt1 to bt3 and
        // hides bt4 to bt12. Every branch sets all twelve buttons, because a recycled row may
        // still hold the visibility left by an earlier binding.
        Integer anw = Integer.valueOf(item.getAnswers());

        // equals on the Integer compares values, since the literal 1 is boxed to an Integer. A
        // count outside 1 to 12 matches none of the branches and leaves the buttons' visibility
        // and labels as they were.
        if(anw.equals(1)){
            holder.mBt1.setVisibility(View.VISIBLE);
            holder.mBt1.setText(item.getSbt1());
            holder.mBt2.setVisibility(View.GONE);
            holder.mBt3.setVisibility(View.GONE);
            holder.mBt4.setVisibility(View.GONE);
            holder.mBt5.setVisibility(View.GONE);
            holder.mBt6.setVisibility(View.GONE);
            holder.mBt7.setVisibility(View.GONE);
            holder.mBt8.setVisibility(View.GONE);
            holder.mBt9.setVisibility(View.GONE);
            holder.mBt10.setVisibility(View.GONE);
            holder.mBt11.setVisibility(View.GONE);
            holder.mBt12.setVisibility(View.GONE);
            
        } else if(anw.equals(2)){
            // Only the visible buttons get a label; hidden ones keep whatever text they had
            // before, while GONE.
            holder.mBt1.setVisibility(View.VISIBLE);
            holder.mBt1.setText(item.getSbt1());
            holder.mBt2.setVisibility(View.VISIBLE);
            holder.mBt2.setText(item.getSbt2());
            holder.mBt3.setVisibility(View.GONE);
            holder.mBt4.setVisibility(View.GONE);
            holder.mBt5.setVisibility(View.GONE);
            holder.mBt6.setVisibility(View.GONE);
            holder.mBt7.setVisibility(View.GONE);
            holder.mBt8.setVisibility(View.GONE);
            holder.mBt9.setVisibility(View.GONE);
            holder.mBt10.setVisibility(View.GONE);
            holder.mBt11.setVisibility(View.GONE);
            holder.mBt12.setVisibility(View.GONE);

        }else if(anw.equals(3)){
            // Button index always matches label index: bt3 shows sbt3, never a shifted label,
            // whatever the count.
            holder.mBt1.setVisibility(View.VISIBLE);
            holder.mBt1.setText(item.getSbt1());
            holder.mBt2.setVisibility(View.VISIBLE);
            holder.mBt2.setText(item.getSbt2());
            holder.mBt3.setVisibility(View.VISIBLE);
            holder.mBt3.setText(item.getSbt3());
            holder.mBt4.setVisibility(View.GONE);
            holder.mBt5.setVisibility(View.GONE);
            holder.mBt6.setVisibility(View.GONE);
            holder.mBt7.setVisibility(View.GONE);
            holder.mBt8.setVisibility(View.GONE);
            holder.mBt9.setVisibility(View.GONE);
            holder.mBt10.setVisibility(View.GONE);
            holder.mBt11.setVisibility(View.GONE);
            holder.mBt12.setVisibility(View.GONE);

        }else if(anw.equals(4)){
            // With a count of 4, the first four buttons show sbt1 to sbt4, and the remaining
            // eight, bt5 to bt12, are hidden.
            holder.mBt1.setVisibility(View.VISIBLE);
            holder.mBt1.setText(item.getSbt1());
            holder.mBt2.setVisibility(View.VISIBLE);
            holder.mBt2.setText(item.getSbt2());
            holder.mBt3.setVisibility(View.VISIBLE);
            holder.mBt3.setText(item.getSbt3());
            holder.mBt4.setVisibility(View.VISIBLE);
            holder.mBt4.setText(item.getSbt4());
            holder.mBt5.setVisibility(View.GONE);
            holder.mBt6.setVisibility(View.GONE);
            holder.mBt7.setVisibility(View.GONE);
            holder.mBt8.setVisibility(View.GONE);
            holder.mBt9.setVisibility(View.GONE);
            holder.mBt10.setVisibility(View.GONE);
            holder.mBt11.setVisibility(View.GONE);
            holder.mBt12.setVisibility(View.GONE);

        }else if(anw.equals(5)){
            // Five answers: bt1 to bt5 visible, seven buttons hidden.
            holder.mBt1.setVisibility(View.VISIBLE);
            holder.mBt1.setText(item.getSbt1());
            holder.mBt2.setVisibility(View.VISIBLE);
            holder.mBt2.setText(item.getSbt2());
            holder.mBt3.setVisibility(View.VISIBLE);
            holder.mBt3.setText(item.getSbt3());
            holder.mBt4.setVisibility(View.VISIBLE);
            holder.mBt4.setText(item.getSbt4());
            holder.mBt5.setVisibility(View.VISIBLE);
            holder.mBt5.setText(item.getSbt5());
            holder.mBt6.setVisibility(View.GONE);
            holder.mBt7.setVisibility(View.GONE);
            holder.mBt8.setVisibility(View.GONE);
            holder.mBt9.setVisibility(View.GONE);
            holder.mBt10.setVisibility(View.GONE);
            holder.mBt11.setVisibility(View.GONE);
            holder.mBt12.setVisibility(View.GONE);

        }else if(anw.equals(6)){
            // Six answers fill exactly half of the twelve buttons, bt1 to bt6.
            holder.mBt1.setVisibility(View.VISIBLE);
            holder.mBt1.setText(item.getSbt1());
            holder.mBt2.setVisibility(View.VISIBLE);
            holder.mBt2.setText(item.getSbt2());
            holder.mBt3.setVisibility(View.VISIBLE);
            holder.mBt3.setText(item.getSbt3());
            holder.mBt4.setVisibility(View.VISIBLE);
            holder.mBt4.setText(item.getSbt4());
            holder.mBt5.setVisibility(View.VISIBLE);
            holder.mBt5.setText(item.getSbt5());
            holder.mBt6.setVisibility(View.VISIBLE);
            holder.mBt6.setText(item.getSbt6());
            holder.mBt7.setVisibility(View.GONE);
            holder.mBt8.setVisibility(View.GONE);
            holder.mBt9.setVisibility(View.GONE);
            holder.mBt10.setVisibility(View.GONE);
            holder.mBt11.setVisibility(View.GONE);
            holder.mBt12.setVisibility(View.GONE);

        }else if(anw.equals(7)){
            // Seven answers: bt1 to bt7 visible with sbt1 to sbt7, bt8 to bt12 hidden.
            holder.mBt1.setVisibility(View.VISIBLE);
            holder.mBt1.setText(item.getSbt1());
            holder.mBt2.setVisibility(View.VISIBLE);
            holder.mBt2.setText(item.getSbt2());
            holder.mBt3.setVisibility(View.VISIBLE);
            holder.mBt3.setText(item.getSbt3());
            holder.mBt4.setVisibility(View.VISIBLE);
            holder.mBt4.setText(item.getSbt4());
            holder.mBt5.setVisibility(View.VISIBLE);
            holder.mBt5.setText(item.getSbt5());
            holder.mBt6.setVisibility(View.VISIBLE);
            holder.mBt6.setText(item.getSbt6());
            holder.mBt7.setVisibility(View.VISIBLE);
            holder.mBt7.setText(item.getSbt7());
            holder.mBt8.setVisibility(View.GONE);
            holder.mBt9.setVisibility(View.GONE);
            holder.mBt10.setVisibility(View.GONE);
            holder.mBt11.setVisibility(View.GONE);
            holder.mBt12.setVisibility(View.GONE);

        }else if(anw.equals(8)){
            // Eight answers leave four buttons, bt9 to bt12, set to GONE.
            holder.mBt1.setVisibility(View.VISIBLE);
            holder.mBt1.setText(item.getSbt1());
            holder.mBt2.setVisibility(View.VISIBLE);
            holder.mBt2.setText(item.getSbt2());
            holder.mBt3.setVisibility(View.VISIBLE);
            holder.mBt3.setText(item.getSbt3());
            holder.mBt4.setVisibility(View.VISIBLE);
            holder.mBt4.setText(item.getSbt4());
            holder.mBt5.setVisibility(View.VISIBLE);
            holder.mBt5.setText(item.getSbt5());
            holder.mBt6.setVisibility(View.VISIBLE);
            holder.mBt6.setText(item.getSbt6());
            holder.mBt7.setVisibility(View.VISIBLE);
            holder.mBt7.setText(item.getSbt7());
            holder.mBt8.setVisibility(View.VISIBLE);
            holder.mBt8.setText(item.getSbt8());
            holder.mBt9.setVisibility(View.GONE);
            holder.mBt10.setVisibility(View.GONE);
            holder.mBt11.setVisibility(View.GONE);
            holder.mBt12.setVisibility(View.GONE);

        }else if(anw.equals(9)){
            // Nine answers: sbt9 is the highest label read, so sbt10 to sbt12 are not used for
            // this item.
            holder.mBt1.setVisibility(View.VISIBLE);
            holder.mBt1.setText(item.getSbt1());
            holder.mBt2.setVisibility(View.VISIBLE);
            holder.mBt2.setText(item.getSbt2());
            holder.mBt3.setVisibility(View.VISIBLE);
            holder.mBt3.setText(item.getSbt3());
            holder.mBt4.setVisibility(View.VISIBLE);
            holder.mBt4.setText(item.getSbt4());
            holder.mBt5.setVisibility(View.VISIBLE);
            holder.mBt5.setText(item.getSbt5());
            holder.mBt6.setVisibility(View.VISIBLE);
            holder.mBt6.setText(item.getSbt6());
            holder.mBt7.setVisibility(View.VISIBLE);
            holder.mBt7.setText(item.getSbt7());
            holder.mBt8.setVisibility(View.VISIBLE);
            holder.mBt8.setText(item.getSbt8());
            holder.mBt9.setVisibility(View.VISIBLE);
            holder.mBt9.setText(item.getSbt9());
            holder.mBt10.setVisibility(View.GONE);
            holder.mBt11.setVisibility(View.GONE);
            holder.mBt12.setVisibility(View.GONE);

        }else if(anw.equals(10)){
            // Ten answers: only bt11 and bt12 are hidden.
            holder.mBt1.setVisibility(View.VISIBLE);
            holder.mBt1.setText(item.getSbt1());
            holder.mBt2.setVisibility(View.VISIBLE);
            holder.mBt2.setText(item.getSbt2());
            holder.mBt3.setVisibility(View.VISIBLE);
            holder.mBt3.setText(item.getSbt3());
            holder.mBt4.setVisibility(View.VISIBLE);
            holder.mBt4.setText(item.getSbt4());
            holder.mBt5.setVisibility(View.VISIBLE);
            holder.mBt5.setText(item.getSbt5());
            holder.mBt6.setVisibility(View.VISIBLE);
            holder.mBt6.setText(item.getSbt6());
            holder.mBt7.setVisibility(View.VISIBLE);
            holder.mBt7.setText(item.getSbt7());
            holder.mBt8.setVisibility(View.VISIBLE);
            holder.mBt8.setText(item.getSbt8());
            holder.mBt9.setVisibility(View.VISIBLE);
            holder.mBt9.setText(item.getSbt9());
            holder.mBt10.setVisibility(View.VISIBLE);
            holder.mBt10.setText(item.getSbt10());
            holder.mBt11.setVisibility(View.GONE);
            holder.mBt12.setVisibility(View.GONE);

        }else if(anw.equals(11)){
            // Eleven answers leave bt12 as the only hidden button.
            holder.mBt1.setVisibility(View.VISIBLE);
            holder.mBt1.setText(item.getSbt1());
            holder.mBt2.setVisibility(View.VISIBLE);
            holder.mBt2.setText(item.getSbt2());
            holder.mBt3.setVisibility(View.VISIBLE);
            holder.mBt3.setText(item.getSbt3());
            holder.mBt4.setVisibility(View.VISIBLE);
            holder.mBt4.setText(item.getSbt4());
            holder.mBt5.setVisibility(View.VISIBLE);
            holder.mBt5.setText(item.getSbt5());
            holder.mBt6.setVisibility(View.VISIBLE);
            holder.mBt6.setText(item.getSbt6());
            holder.mBt7.setVisibility(View.VISIBLE);
            holder.mBt7.setText(item.getSbt7());
            holder.mBt8.setVisibility(View.VISIBLE);
            holder.mBt8.setText(item.getSbt8());
            holder.mBt9.setVisibility(View.VISIBLE);
            holder.mBt9.setText(item.getSbt9());
            holder.mBt10.setVisibility(View.VISIBLE);
            holder.mBt10.setText(item.getSbt10());
            holder.mBt11.setVisibility(View.VISIBLE);
            holder.mBt11.setText(item.getSbt11());
            holder.mBt12.setVisibility(View.GONE);

        }else if(anw.equals(12)){
            // The full set: every button is visible and labelled, and no button is set to GONE in
            // this branch.
            holder.mBt1.setVisibility(View.VISIBLE);
            holder.mBt1.setText(item.getSbt1());
            holder.mBt2.setVisibility(View.VISIBLE);
            holder.mBt2.setText(item.getSbt2());
            holder.mBt3.setVisibility(View.VISIBLE);
            holder.mBt3.setText(item.getSbt3());
            holder.mBt4.setVisibility(View.VISIBLE);
            holder.mBt4.setText(item.getSbt4());
            holder.mBt5.setVisibility(View.VISIBLE);
            holder.mBt5.setText(item.getSbt5());
            holder.mBt6.setVisibility(View.VISIBLE);
            holder.mBt6.setText(item.getSbt6());
            holder.mBt7.setVisibility(View.VISIBLE);
            holder.mBt7.setText(item.getSbt7());
            holder.mBt8.setVisibility(View.VISIBLE);
            holder.mBt8.setText(item.getSbt8());
            holder.mBt9.setVisibility(View.VISIBLE);
            holder.mBt9.setText(item.getSbt9());
            holder.mBt10.setVisibility(View.VISIBLE);
            holder.mBt10.setText(item.getSbt10());
            holder.mBt11.setVisibility(View.VISIBLE);
            holder.mBt11.setText(item.getSbt11());
            holder.mBt12.setVisibility(View.VISIBLE);
            holder.mBt12.setText(item.getSbt12());
        }

        // The returned view is the row that was inflated or recycled, now bound to this position's
        // question and answer labels.
        return row;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; there is one instance per inflated
     * row, reached through that row's tag.
     */
    static class ViewHolder {
        TextView mTvQID;
        TextView mTvQuest;

        /**
         * Numbered to match the bt ids and the sbt labels: mBtN shows sbtN whenever the answer
         * count is at least N.
         */
        Button mBt1;
        Button mBt2;
        Button mBt3;
        Button mBt4;
        Button mBt5;
        Button mBt6;
        Button mBt7;
        Button mBt8;
        Button mBt9;
        Button mBt10;
        Button mBt11;
        Button mBt12;
    }
}
