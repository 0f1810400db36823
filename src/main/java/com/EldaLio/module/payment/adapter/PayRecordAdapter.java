/*
 * ListView adapter for payment records. Rows are inflated once from the l_item_payrecord layout,
 * with their views cached in a PayRecordViewHolder tag. Each getView call rebinds the amount,
 * status icon, order number and time. A copy action in each row's swipe menu reports the row
 * position to a RecordActionListener and closes the menu.
 */
package com.EldaLio.module.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EldaLio.api.model.PayRecord;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.PullToRefresh.SwipeMenuLayout;

import java.util.ArrayList;

public class PayRecordAdapter extends BaseAdapter {


    /**
     * Held by reference, so changes the caller makes appear once the list is redrawn; a null list
     * shows zero rows.
     */
    private ArrayList<PayRecord> records;
    /**
     * Taken from the parent on first inflation and reused for resource lookups when later rows are
     * bound.
     */
    private Context context;
    private LayoutInflater inflater;
    private RecordActionListener listener;

    public PayRecordAdapter(ArrayList<PayRecord> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PayRecordViewHolder holder;
        if (convertView == null) {
            holder = new PayRecordViewHolder();
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResourceUtils.getResourceId(context,
                    "l_item_payrecord", "layout"), parent, false);
            holder.amountText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "amount"));
            holder.statusIcon = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "status"));
            holder.orderIdText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "orderId"));
            holder.timeText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "time"));
            holder.swipeMenu = (SwipeMenuLayout) convertView.findViewById(ResourceUtils.getId(context, "swipe_menu_layout"));
            holder.copyOrderIdText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "copyOrderId"));
            convertView.setTag(holder);
        } else {
            holder = (PayRecordViewHolder) convertView.getTag();
        }

        holder.amountText.setText(records.get(position).getAmount());
        // Status 0 maps to the l_pay_success drawable and 1 to l_pay_fail; other values have no
        // mapping.
        String status = "";
        if (records.get(position).getStatus() == 0) {
            status = "l_pay_success";
        } else if (records.get(position).getStatus() == 1) {
            status = "l_pay_fail";
        }
        holder.statusIcon.setImageResource(ResourceUtils.getDrawableId(context,status));
        holder.orderIdText.setText(records.get(position).getOrderNo());
        holder.timeText.setText(records.get(position).getTime());


        // A new listener is set on every bind, so the captured position matches the row's current
        // item after reuse. It reports to the listener first, then closes the swipe menu.
        holder.copyOrderIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopyClicked(position);
                }
                holder.swipeMenu.close();
            }
        });

        return convertView;
    }

    public void setListener(RecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class PayRecordViewHolder {

        TextView amountText;

        ImageView statusIcon;

        TextView orderIdText;

        TextView timeText;

        SwipeMenuLayout swipeMenu;

        TextView copyOrderIdText;


    }
    /**
     * Gets the adapter position of the row whose copy action was tapped.
     */
    public interface RecordActionListener {

        void onCopyClicked(int position);

    }
}
