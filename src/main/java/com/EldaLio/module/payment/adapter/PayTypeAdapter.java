/*
 * ListView adapter that shows the available payment types. Each row is inflated once from
 * l_item_paytype, with its views cached in a PayTypeViewHolder, then rebound per position. The
 * type number chooses the icon drawable, and the title, optional description and selected or
 * unselected mark come from the PayType. Selection state lives in the PayType objects, so the
 * adapter only draws it.
 */
package com.EldaLio.module.payment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EldaLio.api.model.PayType;
import com.EldaLio.utils.ResourceUtils;

import java.util.ArrayList;

public class PayTypeAdapter extends BaseAdapter {

    /**
     * Read directly by index.
     */
    private ArrayList<PayType> payTypes;
    /**
     * Binding relies on this field, which is first set when a row is inflated.
     */
    private Context context;
    private LayoutInflater inflater;

    public PayTypeAdapter(ArrayList<PayType> payTypes) {
        this.payTypes = payTypes;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem and getView expect a non-null list and a valid
        // position.
        return payTypes == null ? 0 : payTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayTypeViewHolder holder;
        if (convertView == null) {
            holder = new PayTypeViewHolder();
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResourceUtils.getResourceId(context,
                    "l_item_paytype", "layout"), parent, false);
            holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "image"));
            holder.title = (TextView) convertView.findViewById(ResourceUtils.getId(context, "title"));
            holder.content = (TextView) convertView.findViewById(ResourceUtils.getId(context, "context"));
            holder.selectIcon = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "select"));
            convertView.setTag(holder);
        } else {
            holder = (PayTypeViewHolder) convertView.getTag();
        }

        int payType = payTypes.get(position).getType();
        String content = payTypes.get(position).getDesc();
        // Text and visibility are reset before the switch because a reused row may have had its
        // description hidden for an earlier item.
        holder.content.setText(content);
        holder.content.setVisibility(View.VISIBLE);
        // Types 1 to 5 each pick their own l_pay_type_ icon, then bind the title and selection
        // mark the same way. Any other type sets only the description, so the icon, title and mark
        // keep whatever the row view already had.
        switch (payType){
            case 1:
                holder.icon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                        "l_pay_type_alipay")));
                holder.title.setText(payTypes.get(position).getTitle());
                // An empty or null description hides the text view; it is shown again above for
                // the next type that a reused row gets.
                if(TextUtils.isEmpty(content)){
                    holder.content.setVisibility(View.GONE);
                }

                // isSelected() chooses between l_select_on and l_select_off. The mark is set on
                // every bind for these types, so a reused row does not keep the previous item's
                // state.
                if(payTypes.get(position).isSelected()){
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                            "l_select_on")));
                }else {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                            "l_select_off")));
                }
                break;
            // Cases 2 to 5 repeat case 1; only the icon drawable differs.
            case 2:
                holder.icon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                        "l_pay_type_wx")));
                holder.title.setText(payTypes.get(position).getTitle());
                if(TextUtils.isEmpty(content)){
                    holder.content.setVisibility(View.GONE);
                }

                if(payTypes.get(position).isSelected()){
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                            "l_select_on")));
                }else {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                            "l_select_off")));
                }
                break;
            case 3:
                holder.icon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                        "l_pay_type_unionpay")));
                holder.title.setText(payTypes.get(position).getTitle());
                if(TextUtils.isEmpty(content)){
                    holder.content.setVisibility(View.GONE);
                }

                if(payTypes.get(position).isSelected()){
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                            "l_select_on")));
                }else {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                            "l_select_off")));
                }
                break;
            case 4:
                holder.icon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                        "l_pay_type_backup")));
                holder.title.setText(payTypes.get(position).getTitle());
                if(TextUtils.isEmpty(content)){
                    holder.content.setVisibility(View.GONE);
                }

                if(payTypes.get(position).isSelected()){
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                            "l_select_on")));
                }else {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                            "l_select_off")));
                }
                break;
            case 5:
                holder.icon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                        "l_pay_type_huabei")));
                holder.title.setText(payTypes.get(position).getTitle());
                if(TextUtils.isEmpty(content)){
                    holder.content.setVisibility(View.GONE);
                }

                if(payTypes.get(position).isSelected()){
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                            "l_select_on")));
                }else {
                    holder.selectIcon.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,
                            "l_select_off")));
                }
                break;
        }

        return convertView;
    }

    /**
     * View cache stored as the row's tag; it holds the four views that are bound per position.
     */
    class PayTypeViewHolder {
        ImageView icon;

        TextView title;

        TextView content;

        ImageView selectIcon;
    }
}
